/* Stand-in for Google Mobile Ads (19.x API), which no registry here serves: there is no ad network,
 * so no native ad is ever loaded. Only the members this app calls. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
