/*
 * Runs a timed rotation that loads one ad format at a time and enforces per-format show caps.
 * start creates Advertising, resets the counter and schedules the first load 3 s later. Each load
 * advances the counter through five formats and asks Advertising to request that format. It also
 * arms a 60 s fallback that schedules the next load. Cache and failure events call next, which
 * schedules the following load after 3 s. The show methods require a could flag and a cached ad;
 * cap timers clear the flag while running and restore it when they finish.
 */
package com.evranix.learndraw.supercar.ads;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;

import com.appodeal.ads.NativeAd;

public class NetworkAdapter {
    public static final boolean INTERSTITIAL = true;
    public static final boolean REWARD = false;
    public static final boolean BANNER = false;
    public static final boolean NATIVE = true;
    public static final boolean MREC = true;
    /**
     * Counter values map to formats, so the rotation order is banner, native, interstitial, MREC,
     * reward.
     */
    private static final int LOAD_BANNER = 1;
    private static final int LOAD_NATIVE = 2;
    private static final int LOAD_INTERSTITIAL = 3;
    private static final int LOAD_MREC = 4;
    private static final int LOAD_REWARD = 5;
    Activity act;
    /**
     * A fallback that keeps the rotation moving when no SDK callback follows a request.
     */
    private Runnable trigger;
    private Runnable load;
    /**
     * Static, so each new adapter replaces it and every instance reports through the most recent
     * callback.
     */
    private static Callback callback;
    private int nextCounter;

    private Advertising ads;
    private Handler handler;
    private CountDownTimer capNative;

    public NetworkAdapter(Activity activity, Callback callback) {
        act = activity;
        NetworkAdapter.callback = callback;
        // The no-argument Handler binds to the calling thread's looper, so construction must
        // happen on a thread with a looper.
        handler = new Handler();
        trigger = new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        };
        load = new Runnable() {
            @Override
            public void run() {
                load();
            }
        };

        // All formats start uncapped; a flag becomes false only while its cap timer runs.
        couldMRec = true;
        couldBanner = true;
        couldNative = true;
        couldReward = true;
        couldInterstitial = true;

    }

    public NetworkAdapter start() {

        ads = new Advertising(this, act, new Advertising.AdListener() {
            @Override
            public void onAdFailed(int type) {
                log("Ad type " + type + " failed");
                callback.onAdFailed(type);
                next();
            }

            @Override
            public void onAdCache(int type) {
                log("Ad type " + type + " cached");
                callback.onAdCache(type);
                next();
            }

            @Override
            public void onAdShown(int type) {
                callback.onAdShown(type);
            }

            @Override
            public void onAdClick(int type) {
                callback.onAdClick(type);
            }

            // Interstitial and reward caps start on close. If no capping setter was called, the
            // timer is null and there is no cap.
            @Override
            public void onAdClose(int type) {
                callback.onAdClose(type);
                switch (type) {
                    case Advertising.INTERSTITIAL:
                        if (capInterstitial != null)
                            capInterstitial.start();
                        break;
                    case Advertising.REWARD:
                        if (capReward != null)
                            capReward.start();
                        break;
                }
            }

            @Override
            public void onRewardSuccess(int type, String zoneId) {
                callback.onRewardSuccess(type, zoneId);
            }
        });

        // Reset so that the first load is the banner.
        nextCounter = 0;
        loadAd();
        return this;
    }

    /**
     * Removes the pending loads and cancels the cap timers, so a replaced adapter requests no
     * more ads and holds its activity no longer.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (capInterstitial != null)
            capInterstitial.cancel();
        if (capReward != null)
            capReward.cancel();
        if (capNative != null)
            capNative.cancel();
    }

    private CountDownTimer capInterstitial;
    private CountDownTimer capReward;
    private boolean couldInterstitial;
    private boolean couldReward;
    private boolean couldMRec;
    private boolean couldBanner;
    private boolean couldNative;


    /**
     * The pending load is removed first, so several next calls within 3 s collapse into a single
     * load.
     */
    private void loadAd() {
        handler.removeCallbacks(load);
        handler.postDelayed(load, 3000L);
    }

    public void next() {
        loadAd();
    }

    /**
     * The counter wraps after 5. For example, 5 becomes 6, which resets to 1, and the banner is
     * requested.
     */
    private void load() {
        nextCounter++;
        if (nextCounter > 5) {
            nextCounter = 1;
        }
        switch (nextCounter) {
            case LOAD_BANNER:
                ads.requestAd(Advertising.BANNER);
                break;
            case LOAD_NATIVE:
                ads.requestAd(Advertising.NATIVE);
                break;
            case LOAD_MREC:
                ads.requestAd(Advertising.MREC);
                break;
            case LOAD_INTERSTITIAL:
                ads.requestAd(Advertising.INTERSTITIAL);
                break;
            case LOAD_REWARD:
                ads.requestAd(Advertising.REWARD);
                break;
        }
        // Each load replaces the fallback, so it fires only after 60 s without another load.
        handler.removeCallbacks(trigger);
        handler.postDelayed(trigger, 60000L);

        log("load ad "+nextCounter);
    }

    /**
     * A capped or uncached interstitial is reported as a failure through the static callback
     * instead of being shown.
     */
    public void showInterstitial() {
        if (!hasInterstitial()) {
            callback.onAdFailed(Advertising.INTERSTITIAL);
            return;
        }
        ads.showAd(Advertising.INTERSTITIAL);
    }

    private boolean hasInterstitial() {
        return couldInterstitial && ads.hasCache(Advertising.INTERSTITIAL);
    }

    public void showReward() {
        if (!hasReward()) {
            callback.onAdFailed(Advertising.REWARD);
            return;
        }
        ads.showAd(Advertising.REWARD);
    }

    private boolean hasReward() {
        return couldReward && ads.hasCache(Advertising.REWARD);
    }

    /**
     * Handing out a native starts its refresh cap, and restarting the timer pushes its end out
     * again.
     */
    public NativeAd getNative(int index) {
        if (capNative != null)
            capNative.start();
        return ads.getNative(index);
    }

    public boolean hasNative() {
        return couldNative && ads.hasCache(Advertising.NATIVE);
    }

    /**
     * MREC has no cap flag and depends only on the SDK cache.
     */
    public boolean hasMRec() {
        return ads.hasCache(Advertising.MREC);
    }

    /**
     * time is in milliseconds, with 1 s ticks. A tick clears couldInterstitial and onFinish
     * restores it, so shows are blocked for time ms after the timer starts.
     */
    public void setInterstitialFrequencyCapping(int time) {
        capInterstitial = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                if (couldInterstitial) {
                    couldInterstitial = false;
                }
            }

            public void onFinish() {
                couldInterstitial = true;
            }
        };
    }

    /**
     * Same pattern as the interstitial cap, applied to couldReward.
     */
    public void setRewardFrequencyCapping(int time) {
        capReward = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                if (couldReward) {
                    couldReward = false;
                }
            }

            public void onFinish() {
                couldReward = true;
            }
        };
    }

    public void setNativeFrequencyCapping(int time) {
        capNative = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                if (couldNative) {
                    couldNative = false;
                }
            }

            public void onFinish() {
                // Clearing the native cache flag makes the next native rotation step request a
                // fresh ad instead of skipping it.
                ads.hasCacheNative = false;
                couldNative = true;
            }
        };
    }

    public String getStr(int id) {
        return act.getResources().getString(id);
    }

    public void log(String str) {
        callback.logS(str);
    }

    /**
     * Implemented by AdsManager; type values are the Advertising constants.
     */
    public interface Callback {

        void onAdFailed(int type);

        void onAdCache(int type);

        void onAdShown(int type);

        void onAdClick(int type);

        void onRewardSuccess(int type, String amount);

        void onAdClose(int type);

        void logS(String str);
    }
}
