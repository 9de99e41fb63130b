/*
 * Shows a message in an alert with a single OK button that just closes it.
 */
package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertHelper {

	public void showAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
	}
}
