/*
 * Screen helpers: a thread-safe counter handing out view ids, and the display's size in pixels.
 */
package com.rallarel.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.concurrent.atomic.AtomicInteger;

public class ScreenUtils {
	private static final AtomicInteger nextId = new AtomicInteger(1);

	/**
	 * A view id that aapt never gives (those are 0x7f......), for versions without
	 * View.generateViewId.
	 */
	public static int generateViewId() {
		while (true) {
			int id = nextId.get();
			// Ids run from 1 to 0x00FFFFFF, then wrap to 1; a failed compareAndSet means another
			// thread took this id, so the loop tries again.
			int next = id + 1 > 0x00FFFFFF ? 1 : id + 1;
			if (nextId.compareAndSet(id, next)) {
				return id;
			}
		}
	}

	/**
	 * {width, height} of the screen in pixels.
	 */
	public int[] getScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
