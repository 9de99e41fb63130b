/*
 * Records finger drawing as a stack of finished strokes plus the one in progress, and repaints
 * them all on each invalidate. A stroke begins on touch down, grows on move and is pushed to
 * undoStack on release; undo and redo shift the top stroke between the two stacks. After every
 * change the FingerPaintController is told whether undo and redo are available.
 */
package com.rallarel.imageLib.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.Main.FingerPaintController;

import java.util.Stack;

/**
 * Finger strokes, each a path in the colour MainActivity.currentColor had when it began, with
 * undo and redo. While paintEnabled is false, touches pass through.
 */
public class FingerPaintView extends View {
	public boolean paintEnabled;
	public final Stack<Stroke> undoStack = new Stack<Stroke>(), redoStack = new Stack<Stroke>();
	private final FingerPaintController controller;
	private Stroke current;

	public static class Stroke {
		final Path path = new Path();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Stroke(int color, float width) {
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(width);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
		}
	}

	public FingerPaintView(Context context, FingerPaintController controller) {
		super(context);
		this.controller = controller;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stack iterates oldest first, so newer strokes paint over older ones; the stroke still
		// being drawn comes last, on top.
		for (Stroke stroke : undoStack) {
			canvas.drawPath(stroke.path, stroke.paint);
		}
		if (current != null) {
			canvas.drawPath(current.path, current.paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Refusing the down also means no later event of that gesture reaches this view.
		if (!paintEnabled) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Width is 6 dp converted to pixels and, like the colour, fixed for the life of the
			// stroke.
			current = new Stroke(MainActivity.currentColor, 6 * getResources().getDisplayMetrics().density);
			current.path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (current != null) {
				current.path.lineTo(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (current != null) {
				current.path.lineTo(x, y);
				undoStack.push(current);
				current = null;
				// A new stroke ends the redo history, which is why the controller is then told
				// redo is gone.
				redoStack.clear();
				controller.restoreUndoState();
				controller.clearRedoState();
			}
			break;
		}
		invalidate();
		return true;
	}

	public void undo() {
		move(undoStack, redoStack);
	}

	public void redo() {
		move(redoStack, undoStack);
	}

	private void move(Stack<Stroke> from, Stack<Stroke> to) {
		if (from.isEmpty()) {
			return;
		}
		to.push(from.pop());
		// Both stacks are reported after every move, whichever way it went; e.g. undoing the only
		// stroke empties undoStack and fills redoStack, so undo is cleared and redo restored.
		if (undoStack.isEmpty()) {
			controller.clearUndoState();
		} else {
			controller.restoreUndoState();
		}
		if (redoStack.isEmpty()) {
			controller.clearRedoState();
		} else {
			controller.restoreRedoState();
		}
		invalidate();
	}
}
