/*
 * Drives the crop overlay opened on the selected image. A drag of its bottom-right corner followed
 * by the first button commits a crop that replaces the image on the card, and the second button
 * cancels. startCrop and press wrap the shared sequence: open the overlay, run the looper, click a
 * button in the overlay's second child, then require the overlay to be gone.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.rallarel.imageLib.R;
import com.rallarel.singletouch.view.StickerView;

import org.junit.Test;

public class CropTest extends CardCase {

	private ViewGroup startCrop() {
		activity.cropButtonClickListener(null);
		idle();
		ViewGroup crop = (ViewGroup) activity.findViewById(R.id.crop_layout);
		assertEquals(View.VISIBLE, crop.getVisibility());
		return crop;
	}

	/**
	 * Buttons are the children of the overlay's second child: index 0 commits the crop and index 1
	 * cancels it, as the tests use them.
	 */
	private static void press(ViewGroup crop, int button) {
		((ViewGroup) crop.getChildAt(1)).getChildAt(button).performClick();
		assertEquals(View.GONE, crop.getVisibility());
	}

	@Test
	public void cropToHalfTheWidthReplacesTheSelectedImage() {
		StickerView photo = addPhoto(solid(100, 60, Color.RED));
		ViewGroup crop = startCrop();
		View box = crop.getChildAt(0);
		// The image is fitted by the smaller ratio. For a 400x300 box, min(4, 5) = 4, so the
		// 100x60 image shows as 400x240, centred, with its bottom-right corner at (400, 270).
		float scale = Math.min(box.getWidth() / 100f, box.getHeight() / 60f);
		float right = (box.getWidth() + 100 * scale) / 2, bottom = (box.getHeight() + 60 * scale) / 2;
		// Moving that corner left by 50 image pixels, converted to screen units, should leave a
		// crop 50 wide and still 60 high.
		drag(box, right, bottom, right - 50 * scale, bottom);
		press(crop, 0);
		assertEquals(50, MainActivity.selectedSticker.getBitmap().getWidth());
		assertEquals(60, MainActivity.selectedSticker.getBitmap().getHeight());
		assertTrue(onCard(StickerView.class).contains(MainActivity.selectedSticker));
		assertFalse(onCard(StickerView.class).contains(photo));
	}

	@Test
	public void cancelKeepsTheCardAndAnotherCropCanStart() {
		StickerView photo = addPhoto(solid(100, 60, Color.RED));
		press(startCrop(), 1);
		assertSame(photo, MainActivity.selectedSticker);
		assertEquals(1, onCard(StickerView.class).size());
		// startCrop asserts visibility again, so this fails if cancelling left the overlay unable
		// to reopen.
		startCrop();
	}
}
