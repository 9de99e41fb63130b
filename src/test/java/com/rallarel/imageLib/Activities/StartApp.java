/*
 * Resolves the launcher activity's class from the package manager instead of naming it directly,
 * and runs that activity through Robolectric on its own, outside CardCase.
 */
package com.rallarel.imageLib.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start (README): Robolectric is the host. Starts MainActivity from the manifest's launcher
 * intent, brings it to resumed and writes a picture of its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.rallarel.imageLib");
		Class<? extends MainActivity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(MainActivity.class);
		MainActivity activity = Robolectric.buildActivity(main, launch).setup().get();
		// Running posted tasks first means the drawn window shows the finished layout.
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The path is relative to the working directory, so the target folder must already exist
		// or FileNotFoundException is thrown.
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + activity + ", window written to target/start.png");
	}
}
