/*
 * Decodes image files at a reduced size by reading their bounds first.
 */
package com.rallarel.imageLib.Main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoader {

	/**
	 * Decodes the file with the largest power-of-two sample that keeps it at least width x
	 * height; where either is 0, the whole file.
	 */
	public static Bitmap loadScaledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// decoded.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			// For a 4000 x 3000 file and a target of 500 x 500, sample goes 1, 2, 4. At 8 the
			// height would be 375, below 500, so the bitmap decodes at 1000 x 750.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
