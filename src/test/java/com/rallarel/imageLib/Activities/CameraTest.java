/*
 * Robolectric tests of MainActivity's camera flow: the permission dialog, the Camera and Gallery
 * picker, the live preview, and how photos with EXIF orientation land on the card. Photos are
 * built in the test from an 80 x 40 bitmap, red on the left and blue on the right, so the turn or
 * mirror can be checked by where the blue ends up.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.rallarel.imageLib.R;
import com.rallarel.singletouch.view.StickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CameraTest extends CardCase {

	@Test
	public void pickerOffersCameraAndGalleryAndCameraShowsThePreview() {
		// Permissions are granted first so that the picker opens directly instead of the
		// permission dialog.
		grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.cameraButtonClickListener(activity.effectsButton);
		PopupMenu picker = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals("Camera", picker.getMenu().getItem(0).getTitle());
		assertEquals("Gallery", picker.getMenu().getItem(1).getTitle());
		shadowOf(picker).getOnMenuItemClickListener().onMenuItemClick(picker.getMenu().getItem(0));
		assertEquals(View.VISIBLE, activity.surfaceView.getVisibility());
	}

	@Test
	public void grantingTheAskedPermissionsOpensThePicker() {
		activity.cameraButtonClickListener(activity.effectsButton);
		dialog().findViewById(R.id.ok).performClick();
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		// Grants exactly what the activity asked for, so the result below matches its request.
		grant(asked);
		int[] granted = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED };
		activity.onRequestPermissionsResult(10, asked, granted);
		assertEquals("Camera", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle());
	}

	/**
	 * The bitmap as a JPEG with an EXIF segment of one entry, its orientation (0x0112).
	 */
	private static byte[] jpeg(Bitmap bitmap, int orientation) {
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, plain);
		byte[] exif = { (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1,
				1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0 };
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// The segment goes in right after the plain JPEG's two-byte start marker, ahead of its
		// other segments.
		photo.write(plain.toByteArray(), 0, 2);
		photo.write(exif, 0, exif.length);
		photo.write(plain.toByteArray(), 2, plain.size() - 2);
		return photo.toByteArray();
	}

	/**
	 * 80 x 40, its left half red and its right half blue.
	 */
	private static Bitmap halves() {
		Bitmap halves = solid(80, 40, Color.RED);
		int[] blue = new int[40 * 40];
		java.util.Arrays.fill(blue, Color.BLUE);
		// Stride 40 with x offset 40 writes the 40 x 40 block over the right half.
		halves.setPixels(blue, 0, 40, 40, 0, 40, 40);
		return halves;
	}

	private static boolean isBlue(int color) {
		// Loose thresholds, since JPEG compression shifts the colours a little.
		return Color.blue(color) > 200 && Color.red(color) < 60;
	}

	@Test
	public void photoWithExifOrientationSixLandsTurnedAndHidesThePreview() {
		// The folder is created so the test can count the one file the capture saves there.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		activity.surfaceView.setVisibility(View.VISIBLE);
		// Orientation 6 is a quarter turn clockwise, so the blue right half ends up on top and the
		// result is portrait, 1:2, here 540 x 1080.
		activity.pictureCallback.onPictureTaken(jpeg(halves(), 6), null);
		StickerView added = MainActivity.selectedSticker;
		assertTrue(onCard(StickerView.class).contains(added));
		assertEquals(540, added.getBitmap().getWidth());
		assertEquals(1080, added.getBitmap().getHeight());
		assertTrue(isBlue(added.getBitmap().getPixel(270, 10)));
		assertEquals(1, dcim.list().length);
		assertEquals(View.GONE, activity.surfaceView.getVisibility());
	}

	@Test
	public void cameraResultWithAFlippedPhotoLandsMirrored() throws Exception {
		File file = new File(activity.getCacheDir(), "photo.jpeg");
		java.nio.file.Files.write(file.toPath(), jpeg(halves(), 2));
		android.os.Bundle state = new android.os.Bundle();
		state.putString("IMAGE_PATH", file.getPath());
		// Points the activity's saved image path at the prepared file before the camera result
		// arrives.
		activity.onRestoreInstanceState(state);
		activity.onActivityResult(2, android.app.Activity.RESULT_OK, null);
		// Orientation 2 mirrors left to right, so x = 5 on the left edge must now be blue.
		assertTrue(isBlue(MainActivity.selectedSticker.getBitmap().getPixel(5, 20)));
	}

	@Test
	public void withoutCameraPermissionThePermissionDialogShows() {
		activity.cameraButtonClickListener(activity.effectsButton);
		assertTrue(dialog().isShowing());
		assertTrue(((TextView) dialog().findViewById(R.id.permission_des1)).getText().toString().startsWith("ExampleStudio"));
	}
}
