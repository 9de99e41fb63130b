/*
 * Controls three paint buttons. The boolean flags hold the undo and redo availability while the
 * tools are hidden. enable re-applies those flags when the tools are shown again.
 */
package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.view.View;

import com.rallarel.imageLib.R;

/**
 * Shows the paint tools (undo, redo, colour) while painting is on, and keeps the undo and redo
 * buttons on only while they can act.
 */
public class FingerPaintController {
	/**
	 * Always updated together with the buttons by the restore and clear methods below.
	 */
	public boolean hasUndo, hasRedo;
	private final View undoButton, redoButton, colorButton;

	/**
	 * Build this only after the activity's content view holds these buttons, or the lookups return
	 * null.
	 */
	public FingerPaintController(Activity activity) {
		undoButton = activity.findViewById(R.id.buttonUndo);
		redoButton = activity.findViewById(R.id.buttonRedo);
		colorButton = activity.findViewById(R.id.buttonColor);
	}

	public void enable() {
		setTools(View.VISIBLE);
		// setTools changes only visibility, so the enabled state is restored from the flags here.
		undoButton.setEnabled(hasUndo);
		redoButton.setEnabled(hasRedo);
	}

	public void disable() {
		setTools(View.GONE);
	}

	private void setTools(int visibility) {
		undoButton.setVisibility(visibility);
		redoButton.setVisibility(visibility);
		colorButton.setVisibility(visibility);
	}

	public void restoreUndoState() {
		// Sets the flag and the button in one step, keeping them in step.
		undoButton.setEnabled(hasUndo = true);
	}

	public void clearUndoState() {
		undoButton.setEnabled(hasUndo = false);
	}

	public void restoreRedoState() {
		redoButton.setEnabled(hasRedo = true);
	}

	public void clearRedoState() {
		redoButton.setEnabled(hasRedo = false);
	}
}
