/* Stand-in for Google Mobile Ads (19.x API), which no registry here serves: there is no ad network,
 * so no native ad is ever loaded. Only the members this app calls. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the ad's asset views, as the app registers them. */
public class UnifiedNativeAdView extends FrameLayout {
	private View headlineView, bodyView, callToActionView, iconView, priceView, starRatingView, storeView, advertiserView;

	public UnifiedNativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaView(MediaView mediaView) {
	}

	public void setNativeAd(UnifiedNativeAd ad) {
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void setBodyView(View view) {
		bodyView = view;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	public View getIconView() {
		return iconView;
	}

	public void setIconView(View view) {
		iconView = view;
	}

	public View getPriceView() {
		return priceView;
	}

	public void setPriceView(View view) {
		priceView = view;
	}

	public View getStarRatingView() {
		return starRatingView;
	}

	public void setStarRatingView(View view) {
		starRatingView = view;
	}

	public View getStoreView() {
		return storeView;
	}

	public void setStoreView(View view) {
		storeView = view;
	}

	public View getAdvertiserView() {
		return advertiserView;
	}

	public void setAdvertiserView(View view) {
		advertiserView = view;
	}
}
