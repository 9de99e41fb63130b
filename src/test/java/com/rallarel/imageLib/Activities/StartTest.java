/*
 * Checks that the launcher intent targets MainActivity and that the default 200x320 frame is
 * scaled to the screen width with its aspect ratio kept.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends CardCase {

	@Test
	public void launcherStartsCardWithFrameOneFittedToTheScreen() {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(200, frame().getWidth());
		assertEquals(320, frame().getHeight());
		int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals(displayWidth, activity.cardLayout.getLayoutParams().width);
		// The height follows the frame's aspect ratio: for example, a display 480 wide gives 320 *
		// 480 / 200 = 768.
		assertEquals(320 * displayWidth / 200, activity.cardLayout.getLayoutParams().height);
	}
}
