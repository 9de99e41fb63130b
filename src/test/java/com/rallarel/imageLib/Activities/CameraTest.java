package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
	public void photoWithExifOrientationSixLandsTurnedAndHidesThePreview() {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		solid(80, 40, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		byte[] plain = jpeg.toByteArray();
		// An EXIF segment with one entry: orientation (0x0112) 6, rotate 90.
		byte[] exif = { (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1,
				1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0 };
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		photo.write(plain, 0, 2);
		photo.write(exif, 0, exif.length);
		photo.write(plain, 2, plain.length - 2);
		activity.surfaceView.setVisibility(View.VISIBLE);
		activity.pictureCallback.onPictureTaken(photo.toByteArray(), null);
		StickerView added = MainActivity.selectedSticker;
		assertTrue(onCard(StickerView.class).contains(added));
		assertEquals(540, added.getBitmap().getWidth());
		assertEquals(1080, added.getBitmap().getHeight());
		assertEquals(1, dcim.list().length);
		assertEquals(View.GONE, activity.surfaceView.getVisibility());
	}

	@Test
	public void withoutCameraPermissionThePermissionDialogShows() {
		activity.cameraButtonClickListener(activity.effectsButton);
		assertTrue(dialog().isShowing());
		assertTrue(((TextView) dialog().findViewById(R.id.permission_des1)).getText().toString().startsWith("ExampleStudio"));
	}
}
