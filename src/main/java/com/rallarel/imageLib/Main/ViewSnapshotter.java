/*
 * Hides MainActivity's surfaceView around a capture and then restores it. prepare records its
 * visibility and sets GONE; restore puts back the recorded value.
 */
package com.rallarel.imageLib.Main;

import android.view.View;

import com.rallarel.imageLib.Activities.MainActivity;

/**
 * Hides the camera preview surface for a capture of the card, then gives it back its visibility.
 */
public class ViewSnapshotter {
	private final MainActivity activity;
	/**
	 * Starts at 0, which is View.VISIBLE. A restore without a prior prepare therefore makes the
	 * surface visible.
	 */
	private int surfaceVisibility;

	public ViewSnapshotter(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Calls must pair with restore. A second prepare first would record GONE, and restore would
	 * then leave the surface hidden.
	 */
	public void prepare() {
		if (activity.surfaceView != null) {
			surfaceVisibility = activity.surfaceView.getVisibility();
			activity.surfaceView.setVisibility(View.GONE);
		}
	}

	public void restore() {
		if (activity.surfaceView != null) {
			activity.surfaceView.setVisibility(surfaceVisibility);
		}
	}
}
