// Stand-in for the ad library's ad type (an ad service is not rebuilt here): only what the app calls.
package com.facebook.ads;

public interface a_2 {
}
