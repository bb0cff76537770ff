/* Stand-in for Google Mobile Ads (19.x API), which no registry here serves: there is no ad network,
 * so no native ad is ever loaded. Only the members this app calls. */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd extends NativeAd {
	public interface OnUnifiedNativeAdLoadedListener {
		void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
	}

	public abstract String getHeadline();

	public abstract String getBody();

	public abstract String getCallToAction();

	public abstract NativeAd.Image getIcon();

	public abstract String getPrice();

	public abstract String getStore();

	public abstract Double getStarRating();

	public abstract String getAdvertiser();
}
