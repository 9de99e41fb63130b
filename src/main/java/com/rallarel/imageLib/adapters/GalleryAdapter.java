/*
 * Adapts two parallel string arrays, share_names and share_packages. Each cell shows a display
 * name in a white TextView. getItem returns the package at the same position, which the share
 * tasks pass on.
 */
package com.rallarel.imageLib.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallarel.imageLib.R;

/**
 * The share row: an app package per position, shown by its name.
 */
public class GalleryAdapter extends BaseAdapter {
	private final Context context;
	private final String[] names, packages;

	public GalleryAdapter(Context context) {
		this.context = context;
		names = context.getResources().getStringArray(R.array.share_names);
		packages = context.getResources().getStringArray(R.array.share_packages);
	}

	@Override
	public int getCount() {
		// The count comes from packages. share_names must have at least as many entries, or
		// getView throws for the extra positions.
		return packages.length;
	}

	@Override
	public String getItem(int position) {
		return packages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call; convertView is not reused.
		TextView name = new TextView(context);
		name.setTextColor(Color.WHITE);
		name.setPadding(16, 8, 16, 8);
		name.setText(names[position]);
		return name;
	}
}
