/*
 * Covers how images reach the card and how a sticker on it is handled. A gallery photo arrives
 * through a fake media provider. Stickers and frames come through the ImageGridLayoutActivity
 * chooser, driven by choose(): it takes the pending started-for-result intent, checks its request
 * code, builds the chooser and taps a cell. It then hands the chooser's result back and returns
 * the selected sticker. Stickers are also dragged, turned, scaled, flipped and deleted, and
 * rebuilt from their transform.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;

import com.rallarel.singletouch.model.StickerTransform;
import com.rallarel.singletouch.view.StickerView;
import com.rallarel.utils.BitmapUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

public class StickersTest extends CardCase {

	/**
	 * The gallery's media provider, answering every query with one picture's path.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Static so the test can set it before the provider is registered; every query answers
		 * with this path.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns follow the caller's projection, but each row holds a single
			// value, so a projection of more than one column makes addRow throw
			// IllegalArgumentException.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void galleryPhotoEndsOnTheCardAsTheSelectedImage() throws Exception {
		File file = new File(activity.getCacheDir(), "photo.png");
		// The photo is 1280 pixels square, and the test expects it on the card at 640 wide.
		BitmapUtils.writeBitmap(solid(1280, 1280, Color.BLUE), file, android.graphics.Bitmap.CompressFormat.PNG);
		Media.path = file.getPath();
		Robolectric.setupContentProvider(Media.class, "media");
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.galleryImageLoaderButtonClickListener(null);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		// The result is delivered and window focus regained before the card is checked.
		activity.onWindowFocusChanged(true);
		StickerView photo = MainActivity.selectedSticker;
		assertTrue(onCard(StickerView.class).contains(photo));
		assertFalse(photo.isSticker);
		assertEquals(640, photo.getBitmap().getWidth());
	}

	private StickerView choose(int code, int position) {
		IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(code, started.requestCode);
		// The chooser is built from the exact intent that was started, and a cell is tapped at the
		// given position.
		Activity chooser = Robolectric.buildActivity(ImageGridLayoutActivity.class, started.intent).setup().get();
		((GridView) content(chooser)).performItemClick(null, position, position);
		// The chooser's result code and intent go back to the main activity as if the chooser had
		// finished.
		shadow.receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		idle();
		return MainActivity.selectedSticker;
	}

	/**
	 * Typed as ShadowActivity so getResultCode and getResultIntent are available on the chooser.
	 */
	private static org.robolectric.shadows.ShadowActivity shadowOf(Activity activity) {
		return org.robolectric.Shadows.shadowOf(activity);
	}

	@Test
	public void stickerFromTheChooserStaysAbovePhotos() {
		StickerView before = addPhoto(solid(50, 50, Color.BLUE));
		activity.stickersButtonClickListener(null);
		// Position 1 in the chooser opened with code 98 yields a sticker, not a photo.
		StickerView sticker = choose(98, 1);
		assertTrue(sticker.isSticker);
		StickerView after = addPhoto(solid(50, 50, Color.GREEN));
		int index = activity.cardLayout.indexOfChild(sticker);
		// The sticker stays above both photos, including one added after it.
		assertTrue(index > activity.cardLayout.indexOfChild(before));
		assertTrue(index > activity.cardLayout.indexOfChild(after));
	}

	@Test
	public void frameFromTheChooserShowsAndIdZeroClearsIt() {
		activity.framesButtonClickListener(null);
		IntentForResult started = shadow.peekNextStartedActivityForResult();
		// The frames chooser also receives 99 as its code extra.
		assertEquals(99, started.intent.getIntExtra("code", 0));
		choose(99, 2);
		// Position 2 gives a frame 300 wide; after confirming, the activity asks for landscape
		// orientation.
		confirm();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(300, frame().getWidth());
		// A result with id 0 removes the frame entirely.
		activity.onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra("id", 0));
		assertNull(frame());
	}

	@Test
	public void dragTurnAndScaleMoveTheStickerAndItsTransformPutsItBack() {
		StickerView sticker = addPhoto(solid(100, 60, Color.RED));
		StickerTransform t = transform(sticker);
		drag(sticker, t.centerX, t.centerY, t.centerX + 30, t.centerY + 20);
		StickerTransform moved = transform(sticker);
		assertEquals(t.centerX + 30, moved.centerX, 0.01);
		assertEquals(t.centerY + 20, moved.centerY, 0.01);
		// The drag starts at corner offset (50, 30) from the centre and ends at (-60, 100). The
		// lengths are 58.3 and 116.6, so the scale is 2, and the angles are 31° and 121°, so the
		// rotation is 90°.
		drag(sticker, moved.centerX + 50, moved.centerY + 30, moved.centerX - 60, moved.centerY + 100);
		StickerTransform turned = transform(sticker);
		assertEquals(90, turned.rotation, 0.01);
		assertEquals(2, turned.scale, 0.01);
		StickerView copy = new StickerView(activity);
		// Applying the transform to a fresh view must give back identical values. Comparing them
		// as one string makes the float match exact.
		copy.setBitmap(sticker.getBitmap(), turned);
		StickerTransform back = transform(copy);
		assertEquals(turned.centerX + "," + turned.centerY + "," + turned.rotation + "," + turned.scale,
				back.centerX + "," + back.centerY + "," + back.rotation + "," + back.scale);
	}

	@Test
	public void handlesFlipAndDeleteTheSticker() {
		StickerView sticker = addPhoto(solid(100, 60, Color.RED));
		StickerTransform t = transform(sticker);
		// A touch on the top-right corner (+50, -30) flips the sticker, and one on the top-left
		// corner (-50, -30) removes it from the card.
		touch(sticker, MotionEvent.ACTION_DOWN, t.centerX + 50, t.centerY - 30);
		assertTrue(sticker.isToggled());
		touch(sticker, MotionEvent.ACTION_DOWN, t.centerX - 50, t.centerY - 30);
		assertFalse(onCard(StickerView.class).contains(sticker));
	}
}
