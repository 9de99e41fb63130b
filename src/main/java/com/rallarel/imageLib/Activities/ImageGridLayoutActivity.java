/*
 * Lists every asset file of one folder as a grid of square thumbnails and returns the tapped one's
 * position. The "code" extra chooses the folder, and the file list is read once in onCreate. The
 * adapter decodes each thumbnail from assets as its cell is requested. The click handler sets
 * RESULT_OK with "id" and finishes.
 */
package com.rallarel.imageLib.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A grid of the files of assets/objects/ (code 98) or assets/frames/ (code 99); a tap returns
 * its position as "id".
 */
public class ImageGridLayoutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any code other than 99, including a missing extra (default 98), selects "objects".
		final String folder = getIntent().getIntExtra("code", 98) == 99 ? "frames" : "objects";
		String[] files;
		try {
			files = getAssets().list(folder);
		} catch (IOException e) {
			// A folder that cannot be listed gives an empty grid rather than a failure.
			files = new String[0];
		}
		// Cell side of 96dp, e.g. 288 px at density 3.0. It is used both as the column width and
		// as each cell's size.
		final int size = (int) (96 * getResources().getDisplayMetrics().density);
		GridView grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(size);
		// Resource 0 is never inflated, because getView is overridden and builds its own
		// ImageView.
		grid.setAdapter(new ArrayAdapter<String>(this, 0, files) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = new ImageView(getContext());
				image.setLayoutParams(new GridView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// A file that fails to open leaves its cell blank instead of stopping the grid.
				try {
					InputStream in = getAssets().open(folder + "/" + getItem(position));
					image.setImageBitmap(BitmapFactory.decodeStream(in));
					in.close();
				} catch (IOException e) {
				}
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The result is the index into the getAssets().list order, not a file name. A
				// caller must list the same folder to map it back.
				setResult(RESULT_OK, new Intent().putExtra("id", position));
				finish();
			}
		});
		setContentView(grid);
	}
}
