/*
 * Answers whether a network connection is currently up.
 */
package com.rallarel.imageLib.Main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetChecker {

	/**
	 * Whether a network is connected; the second argument is not read.
	 */
	public boolean isConnected(Context context, int unused) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which gives false.
		return info != null && info.isConnected();
	}
}
