/*
 * Adapts an EffectFilter for a list. Each row stacks an effect's preview above its name in white.
 * The position is the effect number, since names and previews share indices.
 */
package com.rallarel.imageLib.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarel.imageLib.Main.EffectFilter;

/**
 * A row per effect: its preview and its name.
 */
public class EffectsAdapter extends BaseAdapter {
	private final Context context;
	private final EffectFilter effectFilter;

	public EffectsAdapter(Context context, EffectFilter effectFilter) {
		this.context = context;
		this.effectFilter = effectFilter;
	}

	@Override
	public int getCount() {
		// The count comes from names, so previews must have at least as many entries, which
		// EffectFilter guarantees.
		return effectFilter.names.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the effect's name; callers needing the effect number use the position.
		return effectFilter.names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call; convertView is not reused.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		ImageView preview = new ImageView(context);
		preview.setImageBitmap(effectFilter.previews[position]);
		row.addView(preview);
		TextView name = new TextView(context);
		name.setTextColor(Color.WHITE);
		name.setText(effectFilter.names[position]);
		row.addView(name);
		return row;
	}
}
