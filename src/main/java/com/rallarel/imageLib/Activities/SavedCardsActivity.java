/*
 * Shows the designs saved in slot 1 as thumbnail cells, loading the list once with
 * CardDatabase.getCards when the activity is created. Each cell decodes its thumbnail bytes on
 * demand. A tap passes the design's database id to MainActivity as "CARD_NUMBER" and closes this
 * screen.
 */
package com.rallarel.imageLib.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.rallarel.imageLib.database.CardDatabase;
import com.rallarel.imageLib.model.CardDesign;
import com.rallarel.utils.BitmapUtils;

/**
 * The saved designs of slot 1, newest first, as thumbnails; a tap reopens one in MainActivity.
 */
public class SavedCardsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		// Columns of 120dp, as many as fit the width.
		grid.setColumnWidth((int) (120 * getResources().getDisplayMetrics().density));
		// getCards leaves out frames and elements, so the list holds only ids, timestamps and
		// thumbnails.
		grid.setAdapter(new ArrayAdapter<CardDesign>(this, 0, CardDatabase.getInstance(this).getCards(1)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = new ImageView(getContext());
				image.setAdjustViewBounds(true);
				// A new ImageView is built on every call; convertView is not reused.
				image.setImageBitmap(BitmapUtils.decodeBitmap(getItem(position).thumbnail));
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CardDesign design = (CardDesign) parent.getItemAtPosition(position);
				// The id is the database row id, which CardDatabase.getCard takes together with a
				// slot.
				startActivity(new Intent(SavedCardsActivity.this, MainActivity.class).putExtra("CARD_NUMBER", design.id));
				// finish removes this list from the back stack, so back from MainActivity does not
				// return here.
				finish();
			}
		});
		setContentView(grid);
	}
}
