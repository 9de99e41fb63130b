/*
 * Covers saving a card design to the database, reopening it by id, listing saved templates, and
 * flattening elements into the frame. describe() builds a fingerprint of every sticker and text on
 * the card, so a reopened card can be compared with the one that was saved. Saving needs storage
 * permissions granted first and the dialog confirmed. Reopening goes through onNewIntent with a
 * CARD_NUMBER extra, followed by idle so that posted work finishes before the card is read.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;

import com.rallarel.imageLib.customTextView.CustomTextView;
import com.rallarel.imageLib.database.CardDatabase;
import com.rallarel.imageLib.model.CardDesign;
import com.rallarel.singletouch.view.StickerView;
import com.rallarel.utils.BitmapUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class DesignTest extends CardCase {

	private String describe() {
		StringBuilder card = new StringBuilder();
		for (StickerView sticker : onCard(StickerView.class)) {
			// Each sticker contributes its isSticker flag, centre x and bitmap width, and each
			// text contributes its string and its control's left and top. Every entry ends in ';',
			// so split(";") counts the elements.
			card.append(sticker.isSticker).append(transform(sticker).centerX).append(sticker.getBitmap().getWidth()).append(';');
		}
		for (CustomTextView text : onCard(CustomTextView.class)) {
			card.append(text.getText()).append(text.getControlLeft()).append(',').append(text.getControlTop()).append(';');
		}
		return card.toString();
	}

	@Test
	public void savedCardReopensWithItsElementsAndAnUnknownIdChangesNothing() {
		grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		addPhoto(solid(60, 40, Color.BLUE));
		// Result 98 with id 0 adds a sticker from the chooser, so the card ends up with the photo,
		// this sticker and the text added below: three entries in all.
		activity.onActivityResult(98, Activity.RESULT_OK, new Intent().putExtra("id", 0));
		StickerView sticker = MainActivity.selectedSticker;
		// Moving the sticker to (30, 40) gives it a position that differs from where it was
		// placed, so the saved transform is actually checked.
		drag(sticker, transform(sticker).centerX, transform(sticker).centerY, 30, 40);
		activity.onActivityResult(90, Activity.RESULT_OK, new Intent().putExtra("greetings_text", "Hello card"));
		idle();
		String saved = describe();
		activity.savePicturebuttonClickListener(null);
		confirm();
		assertEquals("Design saved.", ShadowToast.getTextOfLatestToast());
		List<CardDesign> designs = CardDatabase.getInstance(activity).getCards(1);
		assertEquals(1, designs.size());
		// An extra photo is added before reopening; equality with the saved fingerprint then shows
		// that reopening replaces the card's contents rather than adding to them.
		addPhoto(solid(20, 20, Color.RED));
		activity.onNewIntent(new Intent().putExtra("CARD_NUMBER", designs.get(0).id));
		idle();
		assertEquals(saved, describe());
		assertEquals(3, saved.split(";").length);
		// This id is one past the only saved row, so it matches nothing and the card must stay
		// exactly as it is.
		activity.onNewIntent(new Intent().putExtra("CARD_NUMBER", designs.get(0).id + 1));
		idle();
		assertEquals(saved, describe());
	}

	@Test
	public void savedTemplatesListNewestFirstAndATapCarriesItsId() throws Exception {
		CardDatabase database = CardDatabase.getInstance(activity);
		CardDesign design = new CardDesign();
		design.thumbnail = design.frameImage = BitmapUtils.encodeBitmap(solid(10, 10, Color.RED));
		database.saveCard(1, design);
		// Saving the same design again after setTimestamp(1) gives a second row, and its returned
		// id is kept as the newest.
		design.setTimestamp(1);
		long newest = database.saveCard(1, design);
		activity.viewSavedTemplateButtonClickHandler(null);
		Intent started = shadow.getNextStartedActivity();
		SavedCardsActivity saved = Robolectric.buildActivity(SavedCardsActivity.class, started).setup().get();
		GridView grid = (GridView) content(saved);
		assertEquals(2, grid.getAdapter().getCount());
		// A tap on the first grid cell must start MainActivity carrying that row's id as
		// CARD_NUMBER, which is the newest one if the list is ordered newest first.
		grid.performItemClick(null, 0, 0);
		Intent back = Shadows.shadowOf(saved).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(newest, back.getLongExtra("CARD_NUMBER", 0));
	}

	@Test
	public void applyChangesFlattensTheCardIntoItsFrame() {
		addPhoto(solid(60, 40, Color.BLUE));
		activity.onActivityResult(90, Activity.RESULT_OK, new Intent().putExtra("greetings_text", "Hello"));
		// Once confirmed, apply removes every sticker and text, and the frame bitmap takes the
		// card layout's exact size.
		activity.applyChangesButtonClickListener(null);
		confirm();
		assertTrue(onCard(StickerView.class).isEmpty() && onCard(CustomTextView.class).isEmpty());
		assertEquals(activity.cardLayout.getWidth(), frame().getWidth());
		assertEquals(activity.cardLayout.getHeight(), frame().getHeight());
	}

	@Test
	public void designSavedAfterApplyReopensWithoutItsStickers() {
		grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		addPhoto(solid(60, 40, Color.BLUE));
		activity.onActivityResult(98, Activity.RESULT_OK, new Intent().putExtra("id", 0));
		activity.applyChangesButtonClickListener(null);
		confirm();
		activity.savePicturebuttonClickListener(null);
		confirm();
		// The design was saved after apply had flattened the sticker into the frame, so reopening
		// it brings back no separate stickers.
		activity.onNewIntent(new Intent().putExtra("CARD_NUMBER", CardDatabase.getInstance(activity).getCards(1).get(0).id));
		idle();
		assertTrue(onCard(StickerView.class).isEmpty());
	}
}
