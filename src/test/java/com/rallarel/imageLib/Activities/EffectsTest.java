/*
 * Tests the effects list shown for the selected image. It checks that there is one row per name in
 * effect_names and that the first row yields a grey filteredBitmap while the source bitmap is
 * kept. It also checks that opening effects twice does not recycle the image and that having no
 * image shows an alert. Finally, the hide toggles must move the list and the button bar out of the
 * window, and the same toggles must bring them back.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.rallarel.imageLib.R;
import com.rallarel.singletouch.view.StickerView;

import org.junit.Test;

public class EffectsTest extends CardCase {
	/**
	 * The channels give a whole-number grey value: (200*299 + 100*587 + 50*114) / 1000 = (59800 +
	 * 58700 + 5700) / 1000 = 124.
	 */
	private static final int ORANGE = Color.rgb(200, 100, 50);

	@Test
	public void effectsListHasARowPerEffect() {
		addPhoto(solid(40, 30, ORANGE));
		activity.effectsButtonClickListener(null);
		ListView list = activity.effectsListViewField;
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(activity.getResources().getStringArray(R.array.effect_names).length, list.getAdapter().getCount());
	}

	@Test
	public void greyEffectGreysTheSelectedImageAndKeepsItsBitmap() throws Exception {
		StickerView photo = addPhoto(solid(40, 30, ORANGE));
		activity.effectsButtonClickListener(null);
		activity.effectsListViewField.performItemClick(null, 0, 0);
		// filteredBitmap appears asynchronously, so the test polls up to 500 times at 10 ms (about
		// 5 s), then idles to run any posted UI work.
		for (int i = 0; i < 500 && photo.filteredBitmap == null; i++) {
			Thread.sleep(10);
		}
		idle();
		int grey = photo.filteredBitmap.getPixel(5, 5);
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		assertEquals((200 * 299 + 100 * 587 + 50 * 114) / 1000, Color.red(grey));
		assertEquals(ORANGE, photo.getBitmap().getPixel(5, 5));
	}

	@Test
	public void effectsOpenedTwiceOnADecodedImageKeepItsBitmap() {
		// The copy is an immutable ARGB_8888 bitmap; opening effects twice must not recycle it.
		StickerView sticker = addPhoto(solid(96, 96, ORANGE).copy(Bitmap.Config.ARGB_8888, false));
		activity.effectsButtonClickListener(null);
		activity.effectsButtonClickListener(null);
		assertFalse(sticker.getBitmap().isRecycled());
	}

	@Test
	public void effectsWithoutAnImageAlert() {
		activity.effectsButtonClickListener(null);
		assertEquals("Please choose an image and try again.", alertMessage());
	}

	private static boolean inWindow(View view) {
		Rect rect = new Rect();
		// Returns true when part of the view is on screen and that visible part is as wide as the
		// view, meaning it is not clipped by the window edge.
		return view.getGlobalVisibleRect(rect) && rect.width() == view.getWidth();
	}

	@Test
	public void hiddenListAndButtonsLeaveTheWindowAndTheirTogglesBringThemBack() {
		addPhoto(solid(40, 30, ORANGE));
		activity.effectsButtonClickListener(null);
		idle();
		// Each pair holds a view and the toggle button that hides it or shows it again.
		View[][] shownByToggle = { { activity.effectsListView, activity.hideListButton },
				{ activity.buttonsScrollView, activity.hideButtonsButton } };
		for (View[] pair : shownByToggle) {
			// The first click on each toggle hides its view.
			pair[1].performClick();
		}
		idle();
		// Reopening effects must not bring back the hidden views: each one stays off screen while
		// its toggle remains fully visible.
		activity.effectsButtonClickListener(null);
		for (View[] pair : shownByToggle) {
			assertFalse(pair[0].getGlobalVisibleRect(new Rect()));
			assertTrue(inWindow(pair[1]));
			pair[1].performClick();
		}
		idle();
		for (View[] pair : shownByToggle) {
			assertTrue(inWindow(pair[0]));
			// A second toggle click shows each view again with translationX reset to 0, back in
			// its resting place.
			assertEquals(0, pair[0].getTranslationX(), 0);
		}
	}
}
