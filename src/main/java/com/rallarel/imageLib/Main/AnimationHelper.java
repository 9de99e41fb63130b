/*
 * Moves views horizontally with 300 ms translation animations and returns them to their laid-out
 * place.
 */
package com.rallarel.imageLib.Main;

import android.content.Context;
import android.view.View;

/**
 * Slides the effects list out to the left and the buttons out to the right, each by its own
 * width, and back; a hidden view stays VISIBLE, so a toggle slid along with it can still be
 * pressed.
 */
public class AnimationHelper {
	private static final int DURATION = 300;

	public AnimationHelper(Context context) {
	}

	/**
	 * Direction -1 moves the view left; for a 200 px wide view, translationX becomes -200.
	 */
	public void hideListView(View view) {
		slideOut(view, -1);
	}

	public void showListView(View view) {
		slideIn(view);
	}

	public void hideButtons(View view) {
		slideOut(view, 1);
	}

	public void showButtons(View view) {
		slideIn(view);
	}

	private void slideOut(View view, int direction) {
		// getWidth is 0 before the view is laid out, so a hide called that early does not move it.
		view.animate().translationX(direction * view.getWidth()).setDuration(DURATION);
	}

	private void slideIn(View view) {
		// Visibility is set first, so a view hidden by other means becomes visible as it slides
		// back.
		view.setVisibility(View.VISIBLE);
		view.animate().translationX(0).setDuration(DURATION);
	}
}
