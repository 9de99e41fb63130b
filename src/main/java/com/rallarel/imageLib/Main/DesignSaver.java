/*
 * Shows the "Design saved." toast on the activity passed to its constructor.
 */
package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.widget.Toast;

public class DesignSaver {
	private final Activity activity;

	public DesignSaver(Activity activity) {
		this.activity = activity;
	}

	public void showResult() {
		Toast.makeText(activity, "Design saved.", Toast.LENGTH_SHORT).show();
	}
}
