/* Stand-in for Google Mobile Ads (19.x API), which no registry here serves: there is no ad network,
 * so every load fails as "no fill" through the listener. Only the members this app calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(LoadAdError error) {
	}

	/** Tells the listener, on the main thread once the caller's own setup is done, that the load found no ad. */
	static void failLater(final Supplier<AdListener> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener.get() != null) {
					listener.get().onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill"));
				}
			}
		});
	}
}
