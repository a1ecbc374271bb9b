/*
 * Stand-in for the Appodeal ad SDK, which no package registry serves. It shows no real ads and
 * talks to no ad network: cache() "loads" one plain ad of a format at once and reports it through
 * that format's callback on the main thread, show() plays a loaded interstitial or rewarded video
 * through its callbacks, and getNativeAds() hands out the loaded native ads. Only the members that
 * the app calls are here.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 64;
    public static final int REWARDED_VIDEO = 128;
    public static final int MREC = 256;
    public static final int NATIVE = 512;

    private static final Set<Integer> loaded = new HashSet<>();
    private static final List<NativeAd> nativeAds = new ArrayList<>();
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static NativeCallbacks nativeCallbacks;
    private static MrecCallbacks mrecCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void setTesting(boolean testing) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void setAutoCache(int adType, boolean autoCache) {
    }

    public static void setNativeAdType(Native.NativeAdType type) {
    }

    public static void setAutoCacheNativeMedia(boolean autoCache) {
    }

    public static void onResume(Activity activity, int adType) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    public static void setMrecCallbacks(MrecCallbacks callbacks) {
        mrecCallbacks = callbacks;
    }

    /**
     * Loads one ad of the format and reports it on the main thread.
     */
    public static void cache(Activity activity, final int adType) {
        onMain(new Runnable() {
            @Override
            public void run() {
                switch (adType) {
                    case NATIVE:
                        nativeAds.add(new NativeAd());
                        if (nativeCallbacks != null) nativeCallbacks.onNativeLoaded();
                        return;
                    case INTERSTITIAL:
                        loaded.add(adType);
                        if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialLoaded(false);
                        return;
                    case REWARDED_VIDEO:
                        loaded.add(adType);
                        if (rewardedVideoCallbacks != null) rewardedVideoCallbacks.onRewardedVideoLoaded();
                        return;
                    case BANNER:
                        loaded.add(adType);
                        if (bannerCallbacks != null) bannerCallbacks.onBannerLoaded(50, false);
                        return;
                    case MREC:
                        loaded.add(adType);
                        if (mrecCallbacks != null) mrecCallbacks.onMrecLoaded(false);
                }
            }
        });
    }

    public static boolean isLoaded(int adType) {
        return adType == NATIVE ? !nativeAds.isEmpty() : loaded.contains(adType);
    }

    /**
     * Plays a loaded interstitial or rewarded video and uses it up; anything else is not shown.
     */
    public static boolean show(Activity activity, final int adType) {
        if ((adType != INTERSTITIAL && adType != REWARDED_VIDEO) || !loaded.remove(adType)) {
            return false;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (adType == INTERSTITIAL && interstitialCallbacks != null) {
                    interstitialCallbacks.onInterstitialShown();
                    interstitialCallbacks.onInterstitialClosed();
                } else if (adType == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
                    rewardedVideoCallbacks.onRewardedVideoShown();
                    rewardedVideoCallbacks.onRewardedVideoFinished(1, "default");
                    rewardedVideoCallbacks.onRewardedVideoClosed(true);
                }
            }
        });
        return true;
    }

    /**
     * Hands out up to count loaded native ads; those handed out are no longer loaded.
     */
    public static List<NativeAd> getNativeAds(int count) {
        List<NativeAd> ads = new ArrayList<>();
        while (ads.size() < count && !nativeAds.isEmpty()) {
            ads.add(nativeAds.remove(0));
        }
        return ads;
    }

    static void nativeClicked(NativeAd ad) {
        if (nativeCallbacks != null) nativeCallbacks.onNativeClicked(ad);
    }

    private static void onMain(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
