/* Stand-in for Google Mobile Ads (19.x API), which no registry here serves: there is no ad network,
 * so no native ad is ever loaded. Only the members this app calls. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
	public abstract static class Image {
		public abstract Drawable getDrawable();
	}
}
