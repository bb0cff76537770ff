/* Stand-in for Google Mobile Ads (19.x API), which no registry here serves: there is no ad network,
 * so every load fails as "no fill" through the listener. Only the members this app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	/** Never: no ad network fills a load here. */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
