/*
 * Runs an effect of the native library ImageFilters on a copy of a bitmap's pixels and returns
 * them as a new ARGB_8888 bitmap.
 */
package com.rallarel.imageLib.Main;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Runs the effects of the native library ImageFilters (loaded by MainActivity), named in the
 * string array effect_names, on a copy of a bitmap.
 */
public class EffectApplier {

	private static native void filter(int[] pixels, int effect);

	public Bitmap applyEffect(Context context, Bitmap bitmap, int effect) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// One int per pixel in row order; stride w means no padding between rows.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// The result is built from this array after filter returns, so an effect shows only
		// through changes filter makes to it.
		filter(pixels, effect);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
