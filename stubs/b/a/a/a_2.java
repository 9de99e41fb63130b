// Stand-in for an outside dialog builder that can't be had: a(int) and b(int) are its two
// settings, a() builds a plain AlertDialog.
package b.a.a;

import android.app.AlertDialog;
import android.content.Context;

public class a_2 {
	private final Context context;
	private int first, second;

	public a_2(Context context) {
		this.context = context;
	}

	public a_2 a(int value) {
		first = value;
		return this;
	}

	public a_2 b(int value) {
		second = value;
		return this;
	}

	public AlertDialog a() {
		return new AlertDialog.Builder(context).setCancelable(false).create();
	}
}
