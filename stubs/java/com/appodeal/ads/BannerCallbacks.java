/*
 * Stand-in for the Appodeal ad SDK (see Appodeal.java): the callback interface the app implements.
 */
package com.appodeal.ads;

public interface BannerCallbacks {
    void onBannerLoaded(int height, boolean isPrecache);
    void onBannerFailedToLoad();
    void onBannerShown();
    void onBannerClicked();
}
