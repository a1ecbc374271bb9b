/*
 * Stand-in for the Appodeal ad SDK (see Appodeal.java): the callback interface the app implements.
 */
package com.appodeal.ads;

public interface NativeCallbacks {
    void onNativeLoaded();
    void onNativeFailedToLoad();
    void onNativeShown(NativeAd nativeAd);
    void onNativeClicked(NativeAd nativeAd);
}
