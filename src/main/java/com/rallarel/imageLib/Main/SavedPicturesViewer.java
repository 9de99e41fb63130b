/*
 * Builds a scrolling column of the named image files from the storage folder named after the app,
 * each decoded at reduced size, and shows it in an OK dialog.
 */
package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rallarel.imageLib.R;

import java.io.File;

/**
 * Shows the pictures saved in the storage folder named after the app, in a dialog.
 */
public class SavedPicturesViewer {

	public void show(Activity activity, String[] files) {
		File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
		// Half the screen width is passed as both target sides. On a 1080 px screen, each image
		// keeps at least 540 x 540 after subsampling.
		int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		for (String name : files) {
			ImageView image = new ImageView(activity);
			image.setAdjustViewBounds(true);
			// A file that fails to decode gives a null bitmap and an empty ImageView; the rest
			// still show.
			image.setImageBitmap(ImageLoader.loadScaledBitmap(new File(dir, name).getPath(), width, width));
			list.addView(image);
		}
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(list);
		new AlertDialog.Builder(activity).setTitle("Saved pictures").setView(scroll).setPositiveButton("OK", null).show();
	}
}
