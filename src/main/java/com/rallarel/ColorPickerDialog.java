/*
 * Shows a row of fixed colour swatches in a dialog and reports the user's choice through
 * ColorChangeListener. The constructor builds one swatch view per entry of COLORS and sets up two
 * exits. A tap on a swatch calls onColorChanged and closes the dialog. A cancel calls onCancel.
 * The swatch equal to the colour passed in is drawn raised.
 */
package com.rallarel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A palette of colours; a tap reports that colour and closes, cancel reports onCancel.
 */
public class ColorPickerDialog extends Dialog {
	/**
	 * The callbacks are exclusive: a tap reports only onColorChanged, and a cancel reports only
	 * onCancel.
	 */
	public interface ColorChangeListener {
		void onColorChanged(ColorPickerDialog dialog, int color);

		void onCancel(ColorPickerDialog dialog);
	}

	/**
	 * The order of this array is the left-to-right order of the swatches.
	 */
	private static final int[] COLORS = { Color.RED, Color.rgb(255, 140, 0), Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.WHITE, Color.GRAY, Color.BLACK };

	public ColorPickerDialog(Context context, int color, final ColorChangeListener listener) {
		super(context);
		setTitle("Colour");
		// Converts 40dp to pixels with the screen density; at density 2.0 each swatch is 80 x 80
		// px.
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		LinearLayout palette = new LinearLayout(context);
		palette.setPadding(8, 8, 8, 8);
		for (final int c : COLORS) {
			View swatch = new View(context);
			swatch.setBackgroundColor(c);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// The chosen swatch gets top 0 and bottom 16 instead of 8 and 8, so it takes the same
			// height but sits 8 px higher. The match is an exact int comparison, so a colour not
			// in COLORS raises no swatch.
			params.setMargins(4, c == color ? 0 : 8, 4, c == color ? 16 : 8);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called before dismiss. Dismissing does not fire the cancel
					// listener, so a tap never also produces onCancel.
					listener.onColorChanged(ColorPickerDialog.this, c);
					dismiss();
				}
			});
			palette.addView(swatch, params);
		}
		setContentView(palette);
		// Runs on back press or an outside touch, not on the dismiss after a swatch tap.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel(ColorPickerDialog.this);
			}
		});
	}
}
