/*
 * Shows a popup with two sources for a photo. Camera makes MainActivity's surfaceView visible and
 * raises it above its siblings. Gallery hands the anchor view to MainActivity's gallery loader.
 * init must run before picker is used.
 */
package com.rallarel.imageLib.camera;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.rallarel.imageLib.Activities.MainActivity;

/**
 * The picker of where a photo comes from: Camera shows the preview surface, where a tap takes
 * the photo; Gallery picks one from the gallery.
 */
public class CameraCapture {
	/**
	 * Null until init is called.
	 */
	public Picker picker;
	private final MainActivity activity;

	public CameraCapture(MainActivity activity) {
		this.activity = activity;
	}

	public void init() {
		picker = new Picker();
	}

	public class Picker {
		public void show(final View anchor) {
			PopupMenu menu = new PopupMenu(activity, anchor);
			menu.getMenu().add("Camera");
			menu.getMenu().add("Gallery");
			menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Matched by title text. Renaming a menu entry here also changes which branch
					// it takes.
					if ("Camera".equals(item.getTitle())) {
						activity.surfaceView.setVisibility(View.VISIBLE);
						// bringToFront puts the surface above the card views in its parent, so it
						// receives taps.
						activity.surfaceView.bringToFront();
					} else {
						activity.galleryImageLoaderButtonClickListener(anchor);
					}
					return true;
				}
			});
			menu.show();
		}
	}
}
