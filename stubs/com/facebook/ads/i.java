// Stand-in for the ad library's listener (an ad service is not rebuilt here): error, loaded,
// dismissed and three other events, as the app implements them.
package com.facebook.ads;

public interface i {
	void a(a_2 ad, c error);

	void a(a_2 ad);

	void b(a_2 ad);

	void c(a_2 ad);

	void d(a_2 ad);

	void e(a_2 ad);
}
