/*
 * Covers how the finished card leaves the app. Share writes a JPEG into the ExampleStudio folder
 * on external storage and opens the share screen; the tests also cover preview, wallpaper, frame
 * blur, the alert with no network, and the share row that sends the selection to the package at a
 * tapped position. sent() unwraps the chooser intent that each share starts, to reach the intent
 * inside it. The share, preview and wallpaper card bitmaps are each expected to be 700 pixels
 * wide.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.rallarel.imageLib.R;
import com.rallarel.imageLib.customTextView.CustomTextView;
import com.rallarel.imageLib.share.SaveShareCard;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class ShareTest extends CardCase {

	private Intent sent(Activity from) {
		Intent chooser = shadowOf(from).getNextStartedActivity();
		// Each share starts the system chooser, and the real send intent travels inside it as
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareWritesTheCardThatSavedPicturesThenShows() {
		grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.viewSavedPicturesButtonClickHandler(null);
		// Before any share the folder holds nothing, so viewing saved pictures shows this alert.
		assertEquals("No Photo Saved Yet and/or check the SdCard.", alertMessage());
		activity.sharePicturebuttonClickListener(null);
		idle();
		// A single share writes exactly one .jpg file to the folder.
		String[] files = new File(Environment.getExternalStorageDirectory(), "ExampleStudio").list();
		assertEquals(1, files.length);
		assertTrue(files[0].endsWith(".jpg"));
		Intent started = shadow.getNextStartedActivity();
		assertEquals("Portrait", started.getStringExtra("ORIENTATION"));
		SaveShareCard screen = Robolectric.buildActivity(SaveShareCard.class, started).setup().get();
		// The share screen is started with a portrait card and receives the bitmap through the
		// static cardBitmap field; its content view's second child sends the card.
		assertEquals(700, SaveShareCard.cardBitmap.getWidth());
		((ViewGroup) content(screen)).getChildAt(1).performClick();
		Intent send = sent(screen);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		activity.viewSavedPicturesButtonClickHandler(null);
		// After the share, viewing saved pictures lists the one written file as an image in the
		// dialog view's first child.
		ViewGroup pictures = (ViewGroup) ((ViewGroup) shadowOf((AlertDialog) dialog()).getView()).getChildAt(0);
		assertEquals(1, pictures.getChildCount());
		assertNotNull(((ImageView) pictures.getChildAt(0)).getDrawable());
	}

	@Test
	public void shareWithoutANetworkAlerts() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, shareCard shows an alert instead of sharing.
		shadowOf(manager).setActiveNetworkInfo(null);
		activity.shareCard();
		assertEquals("No Internet! Please check once.", alertMessage());
	}

	@Test
	public void previewOpensAPictureOfTheCard() throws Exception {
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.finalPicturebuttonClickListener(null);
		Intent started = shadow.getNextStartedActivity();
		assertEquals(FinalCardActivity.class.getName(), started.getComponent().getClassName());
		Uri uri = started.getParcelableExtra("imagePath");
		// Preview passes a content Uri in imagePath, and decoding that Uri gives the 700-wide
		// card.
		Bitmap card = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
		assertEquals(700, card.getWidth());
		FinalCardActivity preview = Robolectric.buildActivity(FinalCardActivity.class, started).setup().get();
		assertNotNull(((ImageView) content(preview)).getDrawable());
	}

	@Test
	public void wallpaperIsSetFromTheCard() {
		activity.setWallpaperButtonClickListener(null);
		confirm();
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(700, wallpaper.getWidth());
	}

	@Test
	public void blurSpreadsTheFrameIntoItsMiddle() {
		// The pixel at (20, 160) is transparent in the frame's middle; after blur is confirmed it
		// must no longer be transparent.
		assertEquals(0, Color.alpha(frame().getPixel(20, 160)));
		activity.blurFramesButtonClickListener(null);
		confirm();
		assertNotEquals(0, Color.alpha(frame().getPixel(20, 160)));
	}

	@Test
	public void shareRowSendsTheSelectionToThePackageAtItsPosition() {
		Gallery row = (Gallery) activity.findViewById(R.id.galleryShare);
		// Position 0 with nothing selected only shows the alert.
		row.performItemClick(null, 0, 0);
		assertEquals("Please select image / sticker / text you want to share and try again.", alertMessage());
		addPhoto(solid(30, 30, Color.BLUE));
		// With a photo selected, position 1 sends it as image/png to the package for that position
		// and writes it as temp1.png among the app's files, 30 pixels wide.
		row.performItemClick(null, 1, 1);
		idle();
		Intent image = sent(activity);
		assertEquals("com.facebook.katana", image.getPackage());
		assertEquals("image/png", image.getType());
		assertEquals(30, BitmapFactory.decodeFile(activity.getFileStreamPath("temp1.png").getPath()).getWidth());
		// Clearing the selected sticker lets the text, once touched, become the selection to
		// share.
		MainActivity.selectedSticker = null;
		activity.onActivityResult(90, Activity.RESULT_OK, new Intent().putExtra("greetings_text", "Hi there"));
		idle();
		CustomTextView text = onCard(CustomTextView.class).get(0);
		touch(text, MotionEvent.ACTION_DOWN, text.getWidth() / 2, text.getHeight() / 2);
		// Position 2 sends the selected text as EXTRA_TEXT to the package for that position.
		row.performItemClick(null, 2, 2);
		idle();
		Intent words = sent(activity);
		assertEquals("com.instagram.android", words.getPackage());
		assertEquals("Hi there", words.getStringExtra(Intent.EXTRA_TEXT));
	}
}
