// Stand-in for the ad library's error (an ad service is not rebuilt here): b() is its message.
package com.facebook.ads;

public class c {
	private final String message;

	public c(String message) {
		this.message = message;
	}

	public String b() {
		return message;
	}
}
