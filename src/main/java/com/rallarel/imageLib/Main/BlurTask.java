/*
 * Runs the card capture and the wallpaper call on a worker thread, then reports the outcome in a
 * toast on the main thread.
 */
package com.rallarel.imageLib.Main;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rallarel.imageLib.Activities.MainActivity;

/**
 * Sets the captured card as the wallpaper, off the main thread.
 */
public class BlurTask extends AsyncTask<Void, Void, Boolean> {
	private final MainActivity activity;

	public BlurTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Any exception here, from the capture or from WallpaperManager, turns into false
			// instead of escaping.
			Bitmap card = activity.captureLayout(activity.cardLayout);
			WallpaperManager.getInstance(activity).setBitmap(card);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// onPostExecute runs on the main thread, where the toast must be shown.
		Toast.makeText(activity, done ? "Wallpaper set." : "Wallpaper could not be set.", Toast.LENGTH_SHORT).show();
	}
}
