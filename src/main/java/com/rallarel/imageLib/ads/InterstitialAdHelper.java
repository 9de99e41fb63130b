/*
 * Wraps an interstitial ad whose unit id is read from resources. Each loadAd call builds a fresh
 * AdManager around a new InterstitialAd and replaces the previous one in adManager.
 */
package com.rallarel.imageLib.ads;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;
import com.rallarel.imageLib.R;

/**
 * Loads the interstitial ad whose unit id is the string interstitial_unit.
 */
public class InterstitialAdHelper {
	/**
	 * Null until the first loadAd call.
	 */
	public AdManager adManager;
	private final Activity activity;

	public InterstitialAdHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Requests an ad, and shows it at once if it is already loaded and showWhenLoaded.
	 */
	public void loadAd(boolean showWhenLoaded) {
		adManager = new AdManager(new InterstitialAd(activity, activity.getString(R.string.interstitial_unit)));
		adManager.requestNewInterstitial();
		// The check runs right after the load request, so the ad shows only if it reports loaded
		// at that moment.
		if (showWhenLoaded && adManager.interstitialAd.isLoaded()) {
			adManager.interstitialAd.show();
		}
	}

	public static class AdManager {
		public final InterstitialAd interstitialAd;

		AdManager(InterstitialAd interstitialAd) {
			this.interstitialAd = interstitialAd;
		}

		public void requestNewInterstitial() {
			interstitialAd.loadAd();
		}
	}
}
