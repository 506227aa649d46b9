/*
 * Stand-in for the ad service's banner view, not the real ad SDK: the ad service can't be had
 * here, so a loaded request shows a plain "Ad" placeholder in the banner's place.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}
}
