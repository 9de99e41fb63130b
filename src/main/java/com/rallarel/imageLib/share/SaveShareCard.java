/*
 * Builds its screen in code, with the card image filling the height above a Share button. Sharing
 * writes the bitmap to a file through BitmapUtils.saveToUri and hands its content Uri to a
 * chooser, with a read grant for whichever app is picked.
 */
package com.rallarel.imageLib.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rallarel.utils.BitmapUtils;

/**
 * Shows the saved card (cardBitmap, set by MainActivity's SaveCardTask) with a Share button that
 * sends it as an image.
 */
public class SaveShareCard extends Activity {
	public static Bitmap cardBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(cardBitmap);
		// Height 0 with weight 1 lets the image take all the space the button leaves.
		layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button share = new Button(this);
		share.setText("Share");
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					intent.putExtra(Intent.EXTRA_STREAM, BitmapUtils.saveToUri(SaveShareCard.this, cardBitmap));
					// Without this flag the receiving app could not open the content Uri.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(Intent.createChooser(intent, "Share card"));
				} catch (Exception e) {
					Toast.makeText(SaveShareCard.this, "The card could not be shared.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		layout.addView(share);
		setContentView(layout);
	}
}
