/*
 * Pairs a native ad with a flag saying whether it loaded, so the list can show or hide the ad row.
 */
package com.evranix.learndraw.supercar;

import com.appodeal.ads.NativeAd;

public class AdItem {
	private boolean loaded;
	private NativeAd nativeAd;

	public void setNativeAd(NativeAd nativeAd, boolean loaded) {
		this.loaded = loaded;
		this.nativeAd = nativeAd;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public boolean isLoaded() {
		return loaded;
	}

}
