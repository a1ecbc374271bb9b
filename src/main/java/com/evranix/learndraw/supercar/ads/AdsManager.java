/*
 * Routes ad events from one shared NetworkAdapter to app listeners held in static fields, as a
 * static facade. initialize must run first. It builds and starts the adapter with a Callback that
 * switches on the Advertising type constant and calls whichever listener is registered for that
 * format. Every public entry point checks that the adapter exists. If it does not, the method
 * drops the listener or calls its onFailed, and shows a toast when debug is set. Events travel
 * from Appodeal callbacks through Advertising and NetworkAdapter into this Callback, and then to
 * the app.
 */
package com.evranix.learndraw.supercar.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class AdsManager {
    /**
     * Toast texts used by the guards in the public methods when nAdapter is null; the MREC and
     * banner setters reuse the native text.
     */
    protected static final String NOTINITIALIZE = "Method failed cause missing adapter, did you forget to call AdsManager.initialize()";
    protected static final String REWARDMISSING  = "Set reward listener but missing adapter, did you forget to call AdsManager.initialize()";
    protected static final String INTERSTITIALMISSING = "Set interstitial listener but missing adapter, did you forget to call AdsManager.initialize()";
    protected static final String NATIVEMISSING = "Set native listener but missing adapter, did you forget to call AdsManager.initialize()";
    protected static final String LINKMISSING = "Set link listener but missing adapter, did you forget to call AdsManager.initialize()";

    /**
     * Defaults to false, so showToast returns early and the guards only report failures through
     * listeners until this is set true.
     */
    private static boolean debug;
    /**
     * Each format has one static slot, so registering a listener replaces the previous one. A
     * listener passed to showReward or showInterstitial stays registered and also receives later
     * events of that type.
     */
    private static InterstitialListener interstitialListener;
    private static RewardVideoDisplayListener rewardListener;
    private static RewardLoadListener rewardLoadListener;
    private static NativeAdLoadListener nativeAdListener;
    private static BannerListener bannerListener;
    private static MRecListener mRecListener;
    /**
     * Null until initialize runs; notInit compares against it, and the capping setters dereference
     * it directly.
     */
    public static NetworkAdapter nAdapter;


    /**
     * Each call stops the previous adapter, builds a new one and restarts the load rotation.
     * Listeners set earlier stay registered because they are static.
     */
    public static void initialize(Activity context){
        if (nAdapter != null)
            nAdapter.stop();
        nAdapter = new NetworkAdapter(context, new NetworkAdapter.Callback() {
            @Override
            public void logS(String str) {
                Log.v("ADVERT", "@@: "+str);
            }

            @Override
            public void onAdFailed(int adType) {
                // Events are routed by the Advertising type constant. A native failure is not
                // forwarded.
                switch (adType){
                    case Advertising.NATIVE:
                        break;
                    case Advertising.MREC:
                        if (mRecListener !=null)
                            mRecListener.onFailed();
                        break;
                    case Advertising.BANNER:
                        if (bannerListener !=null)
                            bannerListener.onFailed();
                        break;
                    case Advertising.INTERSTITIAL:
                        if (interstitialListener!=null)
                            interstitialListener.onFailed();
                        break;
                    case Advertising.REWARD:
                        if (rewardListener!=null)
                            rewardListener.onFailed();
                        break;
                }

            }

            // An interstitial cache event is not forwarded. A reward cache goes to
            // rewardLoadListener, not to the display listener.
            @Override
            public void onAdCache(int adType) {

                switch (adType){
                    case Advertising.NATIVE:
                        if (nativeAdListener !=null)
                            nativeAdListener.onReceived();
                        break;
                    case Advertising.MREC:
                        if (mRecListener !=null)
                            mRecListener.onReceived();
                        break;
                    case Advertising.BANNER:
                        if (bannerListener !=null)
                            bannerListener.onReceived();
                        break;
                    case Advertising.REWARD:
                        if (rewardLoadListener!=null)
                            rewardLoadListener.onReceived();
                        break;
                    case Advertising.INTERSTITIAL:
                        break;
                }
            }

            // Only interstitial and reward formats report a close.
            @Override
            public void onAdClose(int adType) {
                switch (adType){
                    case Advertising.INTERSTITIAL:
                        if (interstitialListener!=null)
                            interstitialListener.onClose();
                        break;
                    case Advertising.REWARD:
                        if (rewardListener!=null)
                            rewardListener.onClose();
                        break;
                }
            }

            // Shown events stop here for every format.
            @Override
            public void onAdShown(int adType) {
            }

            // Clicks reach the app only for banner, native and MREC.
            @Override
            public void onAdClick(int adType) {
                switch (adType){
                    case Advertising.BANNER:
                        if (bannerListener!=null)
                        bannerListener.onClicked();
                        break;
                    case Advertising.NATIVE:
                        if (nativeAdListener!=null)
                        nativeAdListener.onClicked();
                        break;
                    case Advertising.MREC:
                        if (mRecListener!=null)
                        mRecListener.onClicked();
                        break;
                }
            }
            // The display listener is rewarded without regard to adType or zoneId.
            @Override
            public void onRewardSuccess(int adType, String zoneId) {
                if (rewardListener!=null)
                    rewardListener.onReward();
            }
        });
        // start creates Advertising, which initializes the SDK, and schedules the first rotation
        // step 3 s later.
        nAdapter.start();
    }

    /**
     * Seconds become milliseconds, so 30 gives a 30000 ms timer. This must come after initialize.
     * Values above 2147483 seconds overflow the int product.
     */
    public static void setInterstitialFrequencyCapping(int sec){
        nAdapter.setInterstitialFrequencyCapping(sec * 1000);
    }
    public static void setRewardFrequencyCapping(int sec){
        nAdapter.setRewardFrequencyCapping(sec * 1000);
    }
    public static void setNativeRefreshCapping(int sec){
        nAdapter.setNativeFrequencyCapping(sec * 1000);
    }


    /**
     * Returns null when initialize has not run, so callers must check the result.
     */
    public static NetworkAdapter getAdapter(Activity context){
        if (notInit()){
            showToast(context, NOTINITIALIZE);
            return null;
        }
        return nAdapter;
    }

    /**
     * Without an adapter the listener is dropped rather than kept for later.
     */
    public static void setRewardLoadListener(Activity context, RewardLoadListener listener){
        if (notInit()){
            showToast(context, REWARDMISSING);
            return;
        }
        rewardLoadListener = listener;
    }

    /**
     * The listener is stored before showReward so that a capped or uncached reward fails
     * synchronously back into it through onAdFailed.
     */
    public static void showReward(Activity context, RewardVideoDisplayListener listener){
        if (notInit()){
            listener.onFailed();
            showToast(context, REWARDMISSING);
            return;
        }
        rewardListener = listener;
        nAdapter.showReward();
    }

    /**
     * Same order as showReward: store the listener first, then show, so an immediate failure
     * reaches this listener.
     */
    public static void showInterstitial(Activity context, InterstitialListener listener){
        if (notInit()){
            listener.onFailed();
            showToast(context, INTERSTITIALMISSING);
            return;
        }
        interstitialListener = listener;
        nAdapter.showInterstitial();
    }

    public static void setNativeLoadListener(Activity context, NativeAdLoadListener listener){

        if (notInit()){
            listener.onFailed();
            showToast(context, NATIVEMISSING);
            return;
        }
        nativeAdListener = listener;
        // Replays a native that is already cached and not capped, so a listener registered late
        // still gets onReceived.
        if (nAdapter.hasNative()){
            nativeAdListener.onReceived();
        }
    }
    /**
     * Unlike the native setter, no cached MREC is replayed to the new listener.
     */
    public static void setMRecListener(Activity context, MRecListener listener){
        if (notInit()){
            showToast(context, NATIVEMISSING);
            return;
        }
        mRecListener = listener;
    }

    public static void setBannerListener(Activity context, BannerListener listener){
        if (notInit()){
            showToast(context, NATIVEMISSING);
            return;
        }
        bannerListener = listener;
    }



    private static boolean notInit(){
        return nAdapter ==null;
    }

    private static boolean didInit(){
        return nAdapter !=null;
    }

    private static void showToast(Activity context, String msg){
        if (!debug) return;
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public interface InterstitialListener {

        void onFailed();

        void onClose();
    }
    /**
     * onFailed covers both a missing adapter and a capped or uncached video. onReward follows the
     * SDK's finished event.
     */
    public interface RewardVideoDisplayListener {

        void onFailed();

        void onClose();

        void onReward();
    }

    /**
     * Fires when a rewarded video is cached, separately from the display listener.
     */
    public interface RewardLoadListener {

        void onReceived();
    }
    public interface NativeAdLoadListener {

        void onFailed();

        void onReceived();

        void onClicked();
    }

    public interface MRecListener {

        void onFailed();

        void onReceived();

        void onClicked();
    }

    public interface BannerListener {

        void onFailed();

        void onReceived();

        void onClicked();
    }
}
