/*
 * Splits StickerShareTask in two: write runs on a worker thread, and send runs only after the
 * write has succeeded.
 */
package com.rallarel.imageLib.Main;

import android.os.AsyncTask;

import com.rallarel.imageLib.Activities.MainActivity;

/**
 * Shares the selected image as StickerShareTask does, writing it off the main thread.
 */
public class ShareImageTask extends AsyncTask<Void, Void, Boolean> {
	private final StickerShareTask task;

	public ShareImageTask(MainActivity activity, int position) {
		task = new StickerShareTask(activity, position);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			task.write();
			return true;
		} catch (Exception e) {
			// A failed write ends silently: nothing is sent and no message is shown.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean written) {
		if (written) {
			// onPostExecute runs on the main thread, where starting the share is done.
			task.send();
		}
	}
}
