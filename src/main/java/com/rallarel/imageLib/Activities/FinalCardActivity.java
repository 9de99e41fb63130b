/*
 * Fills the screen with a single ImageView showing the Uri passed as the "imagePath" extra;
 * without that extra, setImageURI receives null.
 */
package com.rallarel.imageLib.Activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the image of the "imagePath" extra.
 */
public class FinalCardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageURI((Uri) getIntent().getParcelableExtra("imagePath"));
		setContentView(image);
	}
}
