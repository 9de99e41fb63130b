/*
 * Keeps all placement in one StickerTransform; a Matrix built from it draws the bitmap and,
 * inverted, maps touches back to bitmap pixels for hit tests. A touch down picks a mode from what
 * it hits, moves change the transform in that mode, and up or cancel resets it, with the
 * OperationListener told along the way. Transforms go in and out of the view only as copies.
 */
package com.rallarel.singletouch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.rallarel.singletouch.model.StickerTransform;

/**
 * Draws a bitmap (filteredBitmap when set) through a transform. In edit it shows a border and
 * three handles: delete at the top left, flip at the top right, and turn and scale at the bottom
 * right. Touches outside the bitmap and its handles pass through to the views beneath.
 */
public class StickerView extends View {
	public interface OperationListener {
		void onDelete();

		void onSelect(StickerView stickerView);

		void onToggle(StickerView stickerView);

		void onRelease(StickerView stickerView);
	}

	/**
	 * Gesture modes; mode stays NONE after a handle tap, so later moves of that gesture change
	 * nothing.
	 */
	private static final int NONE = 0, DRAG = 1, TURN = 2;
	public boolean isSticker;
	public Bitmap filteredBitmap;
	private Bitmap bitmap;
	private StickerTransform transform = new StickerTransform();
	/**
	 * fitPending means the bitmap still has to be fitted once the view has a size, since before
	 * layout the width is 0.
	 */
	private boolean inEdit, fitPending;
	private OperationListener operationListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final float handleRadius;
	private int mode = NONE;
	private float lastX, lastY, startAngle, startDistance, startRotation, startScale;

	public StickerView(Context context) {
		super(context);
		handleRadius = 14 * getResources().getDisplayMetrics().density;
	}

	public void setOperationListener(OperationListener listener) {
		operationListener = listener;
	}

	/**
	 * Centres the bitmap, scaled down to fit the view, once the view has its size.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		transform = new StickerTransform();
		fitPending = true;
		if (getWidth() > 0) {
			fit(getWidth(), getHeight());
		}
		invalidate();
	}

	public void setBitmap(Bitmap bitmap, StickerTransform transform) {
		this.bitmap = bitmap;
		this.transform = copy(transform, new StickerTransform());
		fitPending = false;
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public StickerTransform getTransform(StickerTransform out) {
		return copy(transform, out);
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public boolean isToggled() {
		return transform.mirrored;
	}

	public void setToggled(boolean toggled) {
		transform.mirrored = toggled;
		invalidate();
	}

	/**
	 * What the delete handle does.
	 */
	public void delete() {
		if (operationListener != null) {
			operationListener.onDelete();
		}
	}

	private static StickerTransform copy(StickerTransform from, StickerTransform to) {
		to.centerX = from.centerX;
		to.centerY = from.centerY;
		to.scale = from.scale;
		to.rotation = from.rotation;
		to.mirrored = from.mirrored;
		return to;
	}

	private void fit(int width, int height) {
		fitPending = false;
		transform.centerX = width / 2f;
		transform.centerY = height / 2f;
		// Scale never passes 1, so a small bitmap is never enlarged; e.g. a 2160 x 1080 bitmap in
		// a 1080 x 1080 view gets min(1, 0.5, 1) = 0.5 and sits centred.
		transform.scale = Math.min(1, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fitPending && bitmap != null && w > 0) {
			fit(w, h);
		}
	}

	/**
	 * Maps the bitmap's own coordinates to the view; mirroring is left out, so that the border
	 * and handles stay where they are.
	 */
	private Matrix matrix(boolean withMirror) {
		Matrix m = new Matrix();
		// The bitmap's centre is moved to the origin first, so scale, mirror and turn all pivot
		// about it before it is placed at centerX, centerY.
		m.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		m.postScale(withMirror && transform.mirrored ? -transform.scale : transform.scale, transform.scale);
		m.postRotate(transform.rotation);
		m.postTranslate(transform.centerX, transform.centerY);
		return m;
	}

	/**
	 * The corners top left, top right, bottom right, bottom left, as x, y pairs.
	 */
	private float[] corners() {
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		float[] points = { 0, 0, w, 0, w, h, 0, h };
		matrix(false).mapPoints(points);
		return points;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		// A recycled filteredBitmap is passed over, since drawing a recycled bitmap fails.
		Bitmap shown = (filteredBitmap != null && !filteredBitmap.isRecycled()) ? filteredBitmap : bitmap;
		Matrix m = matrix(true);
		// The shown bitmap may differ in size from bitmap; prescaling stretches it onto the same
		// place, e.g. a 100 x 50 filter of a 400 x 200 bitmap is scaled by 4 on both axes.
		m.preScale((float) bitmap.getWidth() / shown.getWidth(), (float) bitmap.getHeight() / shown.getHeight());
		canvas.drawBitmap(shown, m, paint);
		if (inEdit) {
			float[] c = corners();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.WHITE);
			for (int i = 0; i < 8; i += 2) {
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
			}
			paint.setStyle(Paint.Style.FILL);
			// Colours follow the order of corners(): red on delete, blue on flip, green on turn
			// and scale; the bottom left corner gets no handle.
			int[] colors = { Color.RED, Color.BLUE, Color.GREEN };
			for (int i = 0; i < 3; i++) {
				paint.setColor(colors[i]);
				canvas.drawCircle(c[i * 2], c[i * 2 + 1], handleRadius, paint);
			}
		}
	}

	private boolean near(float[] c, int corner, float x, float y) {
		return Math.hypot(c[corner * 2] - x, c[corner * 2 + 1] - y) <= handleRadius * 1.5;
	}

	private boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		// Leaving out mirroring does not change the answer, since mirroring about the centre maps
		// the bitmap's rectangle onto itself.
		matrix(false).invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float[] c = corners();
			// Handles are tried in the order delete, flip, turn, so where they overlap on a small
			// sticker delete wins.
			if (inEdit && near(c, 0, x, y)) {
				delete();
				return true;
			}
			if (inEdit && near(c, 1, x, y)) {
				if (operationListener != null) {
					operationListener.onToggle(this);
				}
				return true;
			}
			if (inEdit && near(c, 2, x, y)) {
				mode = TURN;
				startAngle = angle(x, y);
				// startDistance and startScale fix the ratio that moves use; e.g. grabbed 100 px
				// from the centre at scale 1 and dragged to 150 px gives scale 1.5.
				startDistance = (float) Math.hypot(x - transform.centerX, y - transform.centerY);
				startRotation = transform.rotation;
				startScale = transform.scale;
			} else if (contains(x, y)) {
				mode = DRAG;
			} else {
				return false;
			}
			lastX = x;
			lastY = y;
			if (operationListener != null) {
				operationListener.onSelect(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				transform.centerX += x - lastX;
				transform.centerY += y - lastY;
			} else if (mode == TURN && startDistance > 0) {
				// Rotation follows the change of angle about the centre, in degrees from atan2;
				// crossing ±180 jumps by 360, which looks the same.
				transform.rotation = startRotation + angle(x, y) - startAngle;
				transform.scale = startScale * (float) Math.hypot(x - transform.centerX, y - transform.centerY)
						/ startDistance;
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			if (operationListener != null) {
				operationListener.onRelease(this);
			}
			return true;
		}
		// Other actions are claimed only while a drag or turn is under way.
		return mode != NONE;
	}

	private float angle(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - transform.centerY, x - transform.centerX));
	}
}
