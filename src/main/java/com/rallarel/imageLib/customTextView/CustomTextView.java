/*
 * Provides a movable text element for the card: a padded TextView with two small controls laid
 * over its top corners. Dragging changes its RelativeLayout margins. A press makes it
 * MainActivity's textElement and shows the controls. The X control removes the view and clears
 * that reference when it points here. The F control steps to the next font file of assets/fonts.
 * Colour, size and font name are stored alongside the TextView so their getters return the values
 * as set.
 */
package com.rallarel.imageLib.customTextView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarel.imageLib.Activities.MainActivity;

import java.util.Arrays;

/**
 * A text on the card, moved by dragging. Its controls delete it and move it to the next font of
 * assets/fonts/.
 */
public class CustomTextView extends FrameLayout {
	/**
	 * textView holds the text; the other two are the corner controls.
	 */
	private final TextView textView, deleteControl, fontControl;
	/**
	 * May be null; the touch and delete handlers check it first.
	 */
	private MainActivity mainActivity;
	private int textColor;
	/**
	 * lastX and lastY hold the raw position of the previous touch event, for drag deltas.
	 */
	private float textSize, lastX, lastY;
	private String fontName;

	public CustomTextView(Context context) {
		super(context);
		// 20dp of padding on every side, e.g. 60 px at density 3.0, with the controls placed
		// inside it at the top corners.
		int pad = (int) (20 * getResources().getDisplayMetrics().density);
		textView = new TextView(context);
		textView.setPadding(pad, pad, pad, pad);
		addView(textView);
		deleteControl = addControl("X", Gravity.TOP | Gravity.LEFT);
		fontControl = addControl("F", Gravity.TOP | Gravity.RIGHT);
		deleteControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reference is cleared only when it is this view's text, so another selected
				// text stays selected.
				if (mainActivity != null && mainActivity.textElement == textView) {
					mainActivity.textElement = null;
				}
				((ViewGroup) getParent()).removeView(CustomTextView.this);
			}
		});
		fontControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String[] fonts = getContext().getAssets().list("fonts");
					// With no font set, index is -1, so the first listed font is chosen. For a
					// font at index 2 with fontCount 3, (2 + 1) % 3 wraps to 0.
					int index = fontName == null ? -1 : Arrays.asList(fonts).indexOf(fontName);
					// Any failure, such as an unreadable folder or an index outside fonts, leaves
					// the current font unchanged.
					setFontName(fonts[(index + 1) % MainActivity.fontCount]);
				} catch (Exception e) {
				}
			}
		});
		// These params make the casts in params() valid. The margins set through them are the
		// view's position in its RelativeLayout parent.
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	private TextView addControl(String label, int gravity) {
		TextView control = new TextView(getContext());
		control.setText(label);
		control.setTextColor(Color.WHITE);
		control.setBackgroundColor(Color.DKGRAY);
		control.setPadding(8, 2, 8, 2);
		addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return control;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	private RelativeLayout.LayoutParams params() {
		return (RelativeLayout.LayoutParams) getLayoutParams();
	}

	/**
	 * Note the argument order: top first, then left.
	 */
	public void setControlPosition(int top, int left) {
		RelativeLayout.LayoutParams params = params();
		params.topMargin = top;
		params.leftMargin = left;
		setLayoutParams(params);
	}

	public int getControlLeft() {
		return params().leftMargin;
	}

	public int getControlTop() {
		return params().topMargin;
	}

	public int getControlWidth() {
		return getWidth();
	}

	public int getControlHeight() {
		return getHeight();
	}

	public void setTextColor(int color) {
		// Stored so getTextColor returns the value as passed.
		textColor = color;
		textView.setTextColor(color);
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextSize(float size) {
		// TextView.setTextSize takes sp while its getter returns pixels, so the value is kept here
		// to read it back in the same units.
		textSize = size;
		textView.setTextSize(size);
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * A font file of assets/fonts/; null keeps the current font.
	 */
	public void setFontName(String name) {
		if (name != null) {
			fontName = name;
			// The asset is read on every call; a missing file throws from createFromAsset.
			textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + name));
		}
	}

	public String getFontName() {
		return fontName;
	}

	public void setTypeFace(Typeface typeface) {
		// fontName is not changed, so getFontName still reports the last asset set by setFontName.
		textView.setTypeface(typeface);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public String getText() {
		return textView.getText().toString();
	}

	public void setControlsHidden(boolean hidden) {
		// INVISIBLE keeps the controls' layout space, so hiding them does not move the text.
		deleteControl.setVisibility(hidden ? INVISIBLE : VISIBLE);
		fontControl.setVisibility(hidden ? INVISIBLE : VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mainActivity != null) {
				mainActivity.textElement = textView;
			}
			setControlsHidden(false);
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates are used because the view moves under the finger, which would
			// shift view-relative coordinates. A 30 px move right adds 30 to leftMargin.
			setControlPosition(getControlTop() + (int) (event.getRawY() - lastY),
					getControlLeft() + (int) (event.getRawX() - lastX));
			break;
		}
		// Updated for every event, including DOWN, so the first MOVE measures from the press
		// point.
		lastX = event.getRawX();
		lastY = event.getRawY();
		// Returning true claims the gesture, so the MOVE events of the drag are delivered here.
		return true;
	}
}
