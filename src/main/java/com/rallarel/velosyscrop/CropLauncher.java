/*
 * Runs a crop inside the activity's crop_layout container: the constructor adds a CropView and a
 * Done and Cancel button row, and close removes them, hides the container and clears
 * cropInProgress. CropView stores the box in bitmap pixels and converts only touches and drawing
 * through its fit scale and offset, so Done can cut the bitmap with no further mapping.
 */
package com.rallarel.velosyscrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.R;

/**
 * Shows the bitmap in crop_layout with a crop box, dragged by its middle and sized by its
 * bottom right corner. Done puts the cropped part on the card in place of the selected image;
 * Cancel keeps the card as it was.
 */
public class CropLauncher {
	private final MainActivity activity;
	private final ViewGroup cropLayout;

	public CropLauncher(Context context, MainActivity activity, final Bitmap bitmap, final boolean isFrame) {
		this.activity = activity;
		cropLayout = (ViewGroup) activity.findViewById(R.id.crop_layout);
		final CropView cropView = new CropView(context, bitmap);
		cropLayout.addView(cropView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout buttons = new LinearLayout(context);
		cropLayout.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		addButton(buttons, "Done", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RectF box = cropView.box;
				Bitmap cropped = Bitmap.createBitmap(bitmap, Math.round(box.left), Math.round(box.top),
						Math.max(1, Math.round(box.width())), Math.max(1, Math.round(box.height())));
				// The old sticker is deleted before addSticker, because addSticker makes the new
				// sticker MainActivity.selectedSticker, as CardCase.addPhoto relies on, and a
				// later delete would hit the new one.
				MainActivity.selectedSticker.delete();
				close();
				CropLauncher.this.activity.addSticker(cropped, isFrame, false);
			}
		});
		addButton(buttons, "Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	private void addButton(LinearLayout buttons, String label, View.OnClickListener listener) {
		Button button = new Button(buttons.getContext());
		button.setText(label);
		button.setOnClickListener(listener);
		buttons.addView(button);
	}

	private void close() {
		cropLayout.removeAllViews();
		cropLayout.setVisibility(View.GONE);
		activity.cropInProgress = false;
	}

	/**
	 * Draws the bitmap fitted to the view and the crop box, which is kept in the bitmap's
	 * coordinates.
	 */
	static class CropView extends View {
		final RectF box;
		private final Bitmap bitmap;
		private final Paint paint = new Paint();
		/**
		 * scale, left and top map bitmap pixels to the view: view = left + bitmap * scale.
		 */
		private float scale = 1, left, top, lastX, lastY;
		private boolean sizing;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			box = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Fits the whole bitmap and centres it; e.g. a 200 x 100 bitmap in a 400 x 400 view
			// gives scale 2, left 0, top 100.
			scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			left = (w - bitmap.getWidth() * scale) / 2;
			top = (h - bitmap.getHeight() * scale) / 2;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.save();
			canvas.translate(left, top);
			canvas.scale(scale, scale);
			canvas.drawBitmap(bitmap, 0, 0, null);
			paint.setStyle(Paint.Style.STROKE);
			// Widths are divided by scale because the canvas is scaled, so the border stays 3 px
			// and the corner dot 12 px in radius on screen.
			paint.setStrokeWidth(3 / scale);
			paint.setColor(Color.WHITE);
			canvas.drawRect(box, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(box.right, box.bottom, 12 / scale, paint);
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Touches are turned into bitmap pixels by undoing the fit, so the box, lastX and
			// lastY all share its units.
			float x = (event.getX() - left) / scale, y = (event.getY() - top) / scale;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The distance is scaled back to screen pixels, so the corner grabs within 36 px
				// on screen whatever the fit; anywhere else the gesture moves the box.
				sizing = Math.hypot(x - box.right, y - box.bottom) * scale <= 36;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastX, dy = y - lastY;
				if (sizing) {
					// The corner stays at least 1 pixel right of and below the opposite edges and
					// inside the bitmap.
					box.right = Math.max(box.left + 1, Math.min(bitmap.getWidth(), box.right + dx));
					box.bottom = Math.max(box.top + 1, Math.min(bitmap.getHeight(), box.bottom + dy));
				} else {
					// Each offset is clamped so the box stops at the bitmap's edges; e.g. with
					// left at 10, a dx of -20 becomes -10.
					box.offset(Math.max(-box.left, Math.min(bitmap.getWidth() - box.right, dx)),
							Math.max(-box.top, Math.min(bitmap.getHeight() - box.bottom, dy)));
				}
				invalidate();
				break;
			}
			lastX = x;
			lastY = y;
			return true;
		}
	}
}
