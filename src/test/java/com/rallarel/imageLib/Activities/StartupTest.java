/*
 * Covers startup behaviour. A pending update flag shows a notice once, clears the flag, and the
 * notice's positive button opens the app's market URI. No interstitial is shown while none has
 * loaded. The storage permission dialog can either request both permissions or open the app's
 * settings page for result.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.rallarel.imageLib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;

public class StartupTest extends CardCase {

	@Test
	public void updateFlagShowsTheNoticeOnceAndIsCleared() {
		SharedPreferences prefs = activity.getSharedPreferences("WISH_GREETING_CARD_PREF", 0);
		// commit writes synchronously, so the new activity below is sure to read the flag.
		prefs.edit().putBoolean("IS_APPLICATION_UPDATE_AVAILABLE", true).commit();
		// A fresh activity is built so that its startup reads the flag.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(alertMessage().startsWith("New version"));
		// The default passed here is true, so a false result shows the flag was written as false
		// rather than removed.
		assertFalse(prefs.getBoolean("IS_APPLICATION_UPDATE_AVAILABLE", true));
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted work so the positive button's started intent can be read.
		idle();
		Intent store = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.rallarel.imageLib", store.getDataString());
	}

	@Test
	public void secondActivityShowsNoAdWhileNoneIsLoaded() {
		assertFalse(MainActivity.interstitialAdHelper.adManager.interstitialAd.isLoaded());
		// A second MainActivity is created; since no ad is loaded, the frames click must leave the
		// shown count at 0.
		Robolectric.buildActivity(MainActivity.class).setup();
		activity.framesButtonClickListener(null);
		assertEquals(0, MainActivity.interstitialShownCount);
	}

	@Test
	public void permissionDialogAsksForItsPermissionsAndSettingsReturnThrough80() {
		activity.savePicturebuttonClickListener(null);
		// Without storage permissions, save shows the permission dialog, and its ok button
		// requests both permissions under request code 13.
		dialog().findViewById(R.id.ok).performClick();
		PermissionsRequest asked = shadow.getLastRequestedPermission();
		assertEquals(13, asked.requestCode);
		assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
				Arrays.asList(asked.requestedPermissions));
		activity.savePicturebuttonClickListener(null);
		// The settings button starts the app details screen for this package for result, under
		// request code 80.
		dialog().findViewById(R.id.settings).performClick();
		IntentForResult settings = shadow.getNextStartedActivityForResult();
		assertEquals(80, settings.requestCode);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		assertEquals("package:com.rallarel.imageLib", settings.intent.getDataString());
	}
}
