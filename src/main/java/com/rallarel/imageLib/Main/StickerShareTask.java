/*
 * Writes the selected sticker to a PNG in the app's private files and then hands it to
 * MainActivity.shareToWhatsApp, with the package taken from the share row.
 */
package com.rallarel.imageLib.Main;

import android.graphics.Bitmap;

import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.utils.BitmapUtils;

import java.io.IOException;

/**
 * Writes the selected sticker (with its effect, if any) to temp1.png and sends it to the app at
 * that position of the share row.
 */
public class StickerShareTask {
	private final MainActivity activity;
	private final int position;

	public StickerShareTask(MainActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	/**
	 * Runs both steps on the calling thread. ShareImageTask calls them separately to move the
	 * write off the main thread.
	 */
	public void share() throws IOException {
		write();
		send();
	}

	void write() throws IOException {
		// The bitmap with its effect applied is preferred; without one, the plain sticker is used.
		Bitmap bitmap = MainActivity.selectedSticker.filteredBitmap != null ? MainActivity.selectedSticker.filteredBitmap
				: MainActivity.selectedSticker.getBitmap();
		// getFileStreamPath resolves temp1.png in the app's files directory. Each share overwrites
		// the same file.
		BitmapUtils.writeBitmap(bitmap, activity.getFileStreamPath("temp1.png"), Bitmap.CompressFormat.PNG);
	}

	void send() {
		activity.shareToWhatsApp(activity.galleryAdapter.getItem(position));
	}
}
