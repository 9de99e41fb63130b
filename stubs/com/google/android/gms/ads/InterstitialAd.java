// Stand-in for an interstitial ad (an ad service is not rebuilt here, and there is no ad
// network): loadAd() never loads, so isLoaded() stays false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context, String unitId) {
	}

	public void loadAd() {
	}

	/**
	 * Always false here, unlike the Google Mobile Ads class, which returns true once an ad loads.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
