// Stand-in for the ad library's interstitial (an ad service is not rebuilt here, and there is no
// ad network): a() loads and always reports an error through the listener, c() shows nothing
// because no ad is ever loaded, b() destroys.
package com.facebook.ads;

import android.content.Context;

public class g implements a_2 {
	private i listener;

	public g(Context context, String unitId) {
	}

	public void a(i listener) {
		this.listener = listener;
	}

	public void a() {
		if (listener != null) {
			listener.a(this, new c("No ad network here"));
		}
	}

	public void b() {
		listener = null;
	}

	public void c() {
		// Nothing is ever loaded, so there is nothing to show.
	}
}
