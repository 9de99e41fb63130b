/*
 * Lists the greetings of the string array greetings and returns the tapped one to the caller.
 */
package com.rallarel.imageLib.Quotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallarel.imageLib.R;

/**
 * Ready greetings; the tapped one is returned as "greetings_text".
 */
public class QuotesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.greetings)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The result is the greeting text itself. Leaving with back returns
				// RESULT_CANCELED with no data.
				setResult(RESULT_OK, new Intent().putExtra("greetings_text", (String) parent.getItemAtPosition(position)));
				finish();
			}
		});
		setContentView(list);
	}
}
