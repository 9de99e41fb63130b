/*
 * Both methods load a face from the app's assets through Typeface.createFromAsset: DejaVuSans for
 * text on the card, DejaVuSerif for dialogs.
 */
package com.rallarel.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Fonts from assets/fonts/.
 */
public class FontUtils {

	public static Typeface getTextTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
	}

	public static Typeface getDialogTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSerif.ttf");
	}
}
