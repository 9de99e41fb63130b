/*
 * Builds a plain-text send intent from the current text element and starts a chooser limited to
 * the package at the given share-row position. The background step does nothing, so all the work
 * happens in onPostExecute on the main thread.
 */
package com.rallarel.imageLib.Main;

import android.content.Intent;
import android.os.AsyncTask;

import com.rallarel.imageLib.Activities.MainActivity;

/**
 * Sends the selected text to the app at that position of the share row.
 */
public class ShareTextTask extends AsyncTask<Void, Void, Void> {
	private final MainActivity activity;
	private final int position;

	public ShareTextTask(MainActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Reads the text at run time, not at construction, so edits made in between are sent.
		intent.putExtra(Intent.EXTRA_TEXT, activity.textElement.getText().toString());
		// setPackage limits the intent to that one app; the row's item is its package name.
		intent.setPackage(activity.galleryAdapter.getItem(position));
		activity.startActivity(Intent.createChooser(intent, "Share text"));
	}
}
