/*
 * Makes small copies of bitmaps for the effect previews, always returning a bitmap separate from
 * the source.
 */
package com.rallarel.imageLib.Main;

import android.graphics.Bitmap;

import com.rallarel.utils.BitmapUtils;

public class BitmapProcessor {
	private static final int PREVIEW_SIZE = 96;

	/**
	 * A small copy, at most PREVIEW_SIZE on its longest side, for the effect previews. An
	 * immutable bitmap already at that size comes back from scaling as itself, so it is copied.
	 */
	public Bitmap createPreview(Bitmap bitmap) {
		Bitmap preview = BitmapUtils.scaleBitmap(bitmap, PREVIEW_SIZE, PREVIEW_SIZE).get();
		// Returns a bitmap the caller may recycle without touching the source.
		return preview == bitmap ? bitmap.copy(bitmap.getConfig(), false) : preview;
	}
}
