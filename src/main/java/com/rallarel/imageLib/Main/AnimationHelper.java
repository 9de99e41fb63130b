package com.rallarel.imageLib.Main;

import android.content.Context;
import android.view.View;

/**
 * Slides the effects list out to the left and the buttons out to the right, and back; a hidden
 * view ends GONE, a shown one VISIBLE.
 */
public class AnimationHelper {
	private static final int DURATION = 300;

	public AnimationHelper(Context context) {
	}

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

	private void slideOut(final View view, int direction) {
		view.animate().translationX(direction * (view.getRight() + 1)).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
			}
		});
	}

	private void slideIn(View view) {
		view.setVisibility(View.VISIBLE);
		view.animate().translationX(0).setDuration(DURATION).withEndAction(null);
	}
}
