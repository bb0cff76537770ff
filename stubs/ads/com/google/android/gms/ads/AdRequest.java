/* Stand-in for Google Mobile Ads (19.x API), which no registry here serves: there is no ad network,
 * so every load fails as "no fill" through the listener. Only the members this app calls. */
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
