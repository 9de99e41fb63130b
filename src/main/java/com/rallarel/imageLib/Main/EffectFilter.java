/*
 * Builds all effect previews once from one small bitmap, at matching indices.
 */
package com.rallarel.imageLib.Main;

import android.content.Context;
import android.graphics.Bitmap;

import com.rallarel.imageLib.R;

/**
 * The preview of every effect on one small bitmap.
 */
public class EffectFilter {
	public final String[] names;
	public final Bitmap[] previews;

	public EffectFilter(Context context, Bitmap preview) {
		// Index i of names labels effect number i, which previews[i] shows.
		names = context.getResources().getStringArray(R.array.effect_names);
		previews = new Bitmap[names.length];
		EffectApplier applier = new EffectApplier();
		for (int i = 0; i < names.length; i++) {
			previews[i] = applier.applyEffect(context, preview, i);
		}
	}

	/**
	 * Recycles every preview. Nothing may draw them afterwards, including an EffectsAdapter built
	 * on this object.
	 */
	public void release() {
		for (Bitmap preview : previews) {
			preview.recycle();
		}
	}
}
