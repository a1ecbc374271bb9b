/*
 * Stand-in for the Appodeal ad SDK (see Appodeal.java): the callback interface the app implements.
 */
package com.appodeal.ads;

public interface MrecCallbacks {
    void onMrecLoaded(boolean isPrecache);
    void onMrecFailedToLoad();
    void onMrecShown();
    void onMrecClicked();
}
