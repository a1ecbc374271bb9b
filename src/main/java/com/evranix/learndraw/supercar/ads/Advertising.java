/*
 * Wraps the Appodeal SDK for the five ad formats. The constructor turns off auto-caching for each
 * format, sets native options and initializes the SDK with the key from string resources. It then
 * registers callbacks that turn each SDK event into an AdListener call tagged with the format
 * constant. NetworkAdapter's rotation calls requestAd, which either caches the format or skips it
 * and asks the adapter for the next step. The SDK callbacks that follow then advance the rotation
 * too. Native availability is tracked in a local flag rather than queried from the SDK.
 */
package com.evranix.learndraw.supercar.ads;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.MrecCallbacks;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.evranix.learndraw.supercar.R;

import java.util.ArrayList;
import java.util.List;

public class Advertising {
    /**
     * These values go straight into Appodeal.show and Appodeal.isLoaded, so each is the SDK's flag
     * for that format.
     */
    public static final int REWARD = Appodeal.REWARDED_VIDEO;
    public static final int BANNER = Appodeal.BANNER;
    public static final int MREC = Appodeal.MREC;
    public static final int NATIVE = Appodeal.NATIVE;
    public static final int INTERSTITIAL = Appodeal.INTERSTITIAL;
    private NetworkAdapter adapter;
    private Activity activity;
    /**
     * Replaced by the SDK's list on each native load; getNative indexes it directly, so an index
     * past its size throws.
     */
    public List<NativeAd> nativeAds = new ArrayList<>();
    private AdListener listener;
    /**
     * One native ad is fetched per load.
     */
    private int nativeCountReq = 1;
    /**
     * Package-visible so that NetworkAdapter's native cap timer can clear it. It is set on load
     * and cleared on click.
     */
    boolean hasCacheNative;

    public Advertising(NetworkAdapter adapter, Activity context, AdListener listener) {
        this.activity = context;
        this.adapter = adapter;
        this.listener = listener;
        Appodeal.setTesting(false);
        Appodeal.disableLocationPermissionCheck();
        // With auto-caching off, loads happen only when requestAd calls Appodeal.cache during the
        // rotation.
        Appodeal.setAutoCache(Appodeal.INTERSTITIAL, false);
        Appodeal.setAutoCache(Appodeal.REWARDED_VIDEO, false);
        Appodeal.setAutoCache(Appodeal.BANNER, false);
        Appodeal.setAutoCache(Appodeal.NATIVE, false);
        Appodeal.setAutoCache(Appodeal.MREC, false);
        Appodeal.setNativeAdType(Native.NativeAdType.Auto);
        Appodeal.setAutoCacheNativeMedia(true);
        Appodeal.initialize(context, getStr(R.string.appodeal),
                Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO
                    | Appodeal.BANNER | Appodeal.NATIVE | Appodeal.MREC);
        // Callbacks are registered after initialize and route every event through the listener
        // given to the constructor.
        initCallback();
    }

    private String getStr(int id){
        return activity.getResources().getString(id);
    }


    public void showAd(int type) {
        Appodeal.show(activity, type);
    }

    /**
     * On a skip, adapter.next schedules the following rotation step because no SDK callback will
     * arrive. Otherwise the loaded or failed callback advances the rotation. Example: if an
     * interstitial is already loaded, nothing is cached and the next step runs 3 s later.
     */
    public void requestAd(int type){
        if (skipAd(type)){
            adapter.next();
            return;
        }
        Appodeal.cache(activity, type);
    }

    public NativeAd getNative(int index) {
        return nativeAds.get(index);
    }

    /**
     * True means no request is made. Interstitial and MREC are skipped when already loaded, native
     * when hasCacheNative is set, and reward and banner always. An unrecognised type returns
     * false.
     */
    private boolean skipAd(int type) {
        if (type == INTERSTITIAL){
            return Appodeal.isLoaded(Appodeal.INTERSTITIAL);
        } else if (type == REWARD){
            return true;
        } else if (type == NATIVE){
            return hasCache(NATIVE);
        } else if (type == BANNER){
            return true;
        } else if (type == MREC) {
            return Appodeal.isLoaded(Appodeal.MREC);
        }
        return false;
    }

    private void initCallback() {

        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                listener.onAdCache(BANNER);
            }

            @Override
            public void onBannerFailedToLoad() {
                listener.onAdFailed(BANNER);
            }

            @Override
            public void onBannerShown() {
                listener.onAdShown(BANNER);
            }

            @Override
            public void onBannerClicked() {
                listener.onAdClick(BANNER);
            }
        });
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                listener.onAdCache(INTERSTITIAL);
            }

            @Override
            public void onInterstitialFailedToLoad() {
                listener.onAdFailed(INTERSTITIAL);
            }

            @Override
            public void onInterstitialShown() {
                listener.onAdShown(INTERSTITIAL);
            }

            @Override
            public void onInterstitialClicked() {
                listener.onAdClick(INTERSTITIAL);
            }

            @Override
            public void onInterstitialClosed() {
                listener.onAdClose(INTERSTITIAL);
            }
        });
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded() {
                listener.onAdCache(REWARD);
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                listener.onAdFailed(REWARD);
            }

            @Override
            public void onRewardedVideoShown() {
                listener.onAdShown(REWARD);
            }

            // Both values are passed on unchanged as the type and zoneId of onRewardSuccess.
            @Override
            public void onRewardedVideoFinished(int i, String s) {
                listener.onRewardSuccess(i, s);
            }

            @Override
            public void onRewardedVideoClosed(boolean b) {
                listener.onAdClose(REWARD);
            }
        });
        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                // The flag is set before the listener runs, so a listener that calls hasNative
                // sees the ad as available.
                hasCacheNative = true;
                nativeAds = Appodeal.getNativeAds(nativeCountReq);
                listener.onAdCache(NATIVE);
            }

            @Override
            public void onNativeFailedToLoad() {
                listener.onAdFailed(NATIVE);
            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {
                listener.onAdShown(NATIVE);
            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {
                // Clearing the flag makes the next native rotation step request a fresh ad.
                hasCacheNative = false;
                listener.onAdClick(NATIVE);
            }
        });
        Appodeal.setMrecCallbacks(new MrecCallbacks() {
            @Override
            public void onMrecLoaded(boolean isPrecache) {
                listener.onAdCache(MREC);
            }

            @Override
            public void onMrecFailedToLoad() {
                listener.onAdFailed(MREC);
            }

            @Override
            public void onMrecShown() {
                listener.onAdShown(MREC);
            }

            @Override
            public void onMrecClicked() {
                listener.onAdClick(MREC);
            }
        });
    }


    /**
     * Only the banner format is resumed with the activity.
     */
    public void onResume() {
        Appodeal.onResume(activity, Appodeal.BANNER);
    }

    /**
     * Native uses the local flag; every other format asks the SDK directly.
     */
    public boolean hasCache(int type) {
        if (type == NATIVE) {
            return hasCacheNative;
        }
        return Appodeal.isLoaded(type);
    }

    public interface AdListener {
        void onAdFailed(int type);
        void onAdCache(int type);
        void onAdShown(int type);
        void onAdClick(int type);
        void onAdClose(int type);
        void onRewardSuccess(int type, String zoneId);
    }
}
