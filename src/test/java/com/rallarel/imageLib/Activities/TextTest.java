/*
 * Covers the ways text reaches the card and what it does there. Typed text is added unless the
 * field is empty, and a greeting chosen in the quotes screen arrives through result 90. Dragging
 * text moves its control and copies its string into textElement, and the control's child buttons
 * cycle fonts and delete the text. addText delivers a result 90 directly, then returns the first
 * text view on the card.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarel.imageLib.Quotes.QuotesActivity;
import com.rallarel.imageLib.R;
import com.rallarel.imageLib.customTextView.CustomTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class TextTest extends CardCase {

	private void typeText(String text) {
		activity.textButtonClickListener(null);
		// The dialog's ok button must close it whatever was typed.
		Dialog dialog = dialog();
		((TextView) dialog.findViewById(R.id.textview_auto_text)).setText(text);
		dialog.findViewById(R.id.ok_but).performClick();
		assertFalse(dialog.isShowing());
	}

	private CustomTextView addText(String text) {
		activity.onActivityResult(90, Activity.RESULT_OK, new Intent().putExtra("greetings_text", text));
		idle();
		return onCard(CustomTextView.class).get(0);
	}

	@Test
	public void typedTextLandsOnTheCardAndAnEmptyFieldAddsNone() {
		// An empty field closes the dialog without adding any text.
		typeText("");
		assertEquals(0, onCard(CustomTextView.class).size());
		typeText("Happy day");
		assertEquals(1, onCard(CustomTextView.class).size());
		assertEquals("Happy day", onCard(CustomTextView.class).get(0).getText());
	}

	@Test
	public void greetingChosenInQuotesLandsOnTheCard() {
		activity.greetingsTextButtonClickListener(null);
		IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(90, started.requestCode);
		// Tapping row 1 of the quotes list should add greetings[1] to the card.
		QuotesActivity quotes = Robolectric.buildActivity(QuotesActivity.class, started.intent).setup().get();
		((ListView) content(quotes)).performItemClick(null, 1, 1);
		ShadowActivity chosen = Shadows.shadowOf(quotes);
		// Handing the quotes screen's result back to the main activity places its text on the
		// card.
		shadow.receiveResult(started.intent, chosen.getResultCode(), chosen.getResultIntent());
		assertEquals(activity.getResources().getStringArray(R.array.greetings)[1],
				onCard(CustomTextView.class).get(0).getText());
	}

	@Test
	public void draggingMovesTheTextAndSelectsIt() {
		CustomTextView text = addText("Hello");
		int left = text.getControlLeft(), top = text.getControlTop();
		// The touch starts at the centre of the text view.
		int x = text.getWidth() / 2, y = text.getHeight() / 2;
		touch(text, MotionEvent.ACTION_DOWN, x, y);
		touch(text, MotionEvent.ACTION_MOVE, x + 30, y + 20);
		touch(text, MotionEvent.ACTION_UP, x + 30, y + 20);
		// A move of (30, 20) shifts the control's left and top by the same amounts.
		assertEquals(left + 30, text.getControlLeft());
		assertEquals(top + 20, text.getControlTop());
		// Dragging also selects the text, copying its string into the editable textElement.
		assertEquals("Hello", activity.textElement.getText().toString());
	}

	@Test
	public void controlsMoveToTheNextFontAndDelete() {
		CustomTextView text = addText("Hello");
		// Before the first click no font is set.
		assertNull(text.getFontName());
		// The third click returns to the first font, so the font list wraps around.
		String[] fonts = { "DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSans.ttf" };
		for (String font : fonts) {
			text.getChildAt(2).performClick();
			assertEquals(font, text.getFontName());
		}
		// Child 1 deletes the text from the card.
		text.getChildAt(1).performClick();
		assertEquals(0, onCard(CustomTextView.class).size());
	}
}
