/*
 * Covers finger-paint mode: strokes go onto the undo stack, undo and redo move them between stacks
 * and switch the redo button on and off, and a colour chosen in the picker is used for the next
 * stroke. With painting switched off, touches reach the card's stickers again. paintOn turns paint
 * mode on and returns the paint view held inside frameLayoutFingerPaint; calling the same listener
 * again turns it off.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import com.rallarel.ColorPickerDialog;
import com.rallarel.imageLib.R;
import com.rallarel.imageLib.paint.FingerPaintView;
import com.rallarel.singletouch.model.StickerTransform;
import com.rallarel.singletouch.view.StickerView;

import org.junit.Test;

public class PaintTest extends CardCase {

	private FingerPaintView paintOn() {
		activity.fingerPaintButtonClickListener(null);
		idle();
		return (FingerPaintView) ((ViewGroup) activity.findViewById(R.id.frameLayoutFingerPaint)).getChildAt(0);
	}

	@Test
	public void undoAndRedoMoveTheLastStroke() {
		FingerPaintView paint = paintOn();
		drag(paint, 10, 10, 100, 100);
		drag(paint, 20, 200, 150, 200);
		activity.undoCanvasButtonClickHandler(null);
		// Two strokes and one undo leave one stroke on each stack, and the redo button becomes
		// enabled.
		assertEquals(1, paint.undoStack.size());
		assertEquals(1, paint.redoStack.size());
		assertTrue(activity.findViewById(R.id.buttonRedo).isEnabled());
		activity.redoCanvasButtonClickHandler(null);
		assertEquals(2, paint.undoStack.size());
		// After redo the redo stack is empty again, so the redo button is disabled.
		assertFalse(activity.findViewById(R.id.buttonRedo).isEnabled());
	}

	@Test
	public void strokeAfterAColourPickIsDrawnInThatColour() {
		activity.colorChangeButtonClickHandler(null);
		// Clicking the sixth child of the picker's content row chooses that swatch and closes the
		// picker; the stroke drawn afterwards is expected to be blue.
		ColorPickerDialog picker = (ColorPickerDialog) dialog();
		((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(5).performClick();
		assertFalse(picker.isShowing());
		FingerPaintView paint = paintOn();
		drag(paint, 10, 50, 150, 50);
		// The paint view is rendered into a bitmap so that a pixel on the horizontal stroke at y
		// 50 can be read.
		Bitmap drawn = Bitmap.createBitmap(paint.getWidth(), paint.getHeight(), Bitmap.Config.ARGB_8888);
		paint.draw(new Canvas(drawn));
		assertEquals(Color.BLUE, drawn.getPixel(80, 50));
	}

	@Test
	public void withPaintingOffTouchesReachTheCard() {
		StickerView photo = addPhoto(solid(60, 60, Color.GREEN));
		StickerTransform t = transform(photo);
		paintOn();
		// While painting is on, a drag starting at the photo's centre must leave the photo where
		// it is.
		drag(activity.cardLayout, t.centerX, t.centerY, t.centerX + 20, t.centerY);
		assertEquals(t.centerX, transform(photo).centerX, 0.01);
		// The second call turns painting off, so the same drag now moves the photo 20 to the
		// right.
		activity.fingerPaintButtonClickListener(null);
		drag(activity.cardLayout, t.centerX, t.centerY, t.centerX + 20, t.centerY);
		assertEquals(t.centerX + 20, transform(photo).centerX, 0.01);
	}
}
