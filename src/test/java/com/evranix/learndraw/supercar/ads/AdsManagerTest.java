/*
 * Exercises the static AdsManager facade over the Appodeal classes, advancing time only through
 * the main looper's clock. Each test builds an activity with leftover ads used up, then usually
 * calls initialize and sets a 60 s interstitial cap. A recording Rec captures which callbacks each
 * listener gets. Following the rotation in the class comment, the native step falls at 6 s and
 * then every 15 s, and the interstitial step at 9 s and 24 s. Facade and SDK state are static, so
 * call order matters and one test resets AdsManager.nAdapter directly.
 */
package com.evranix.learndraw.supercar.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import com.appodeal.ads.Appodeal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ads facade through the ad SDK stand-in, joined as SplashActivity joins it: initialize, then a
 * 60 s interstitial cap. The rotation loads 3 s after each step: banner (skipped), native,
 * interstitial, MREC, reward (skipped).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /** Records the calls of any AdsManager listener, e.g. "[received, clicked]". */
    static class Rec implements AdsManager.InterstitialListener, AdsManager.RewardVideoDisplayListener,
            AdsManager.RewardLoadListener, AdsManager.NativeAdLoadListener, AdsManager.MRecListener,
            AdsManager.BannerListener {
        /**
         * Holds callback names in call order; toString makes assertions compact, and several Recs
         * can be concatenated in one string.
         */
        final List<String> got = new ArrayList<>();
        public void onFailed() { got.add("failed"); }
        public void onClose() { got.add("close"); }
        public void onReward() { got.add("reward"); }
        public void onReceived() { got.add("received"); }
        public void onClicked() { got.add("clicked"); }
        @Override public String toString() { return got.toString(); }
    }

    private static void run(long millis) {
        // Advances the paused main looper by the given time and runs everything that falls due;
        // run(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An activity; the stand-in's statics keep loaded ads between tests, so those are used up. */
    private static Activity activity() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Appodeal.show(a, Appodeal.INTERSTITIAL);
        Appodeal.show(a, Appodeal.REWARDED_VIDEO);
        // Runs the results of those shows now, before any test listener is set.
        run(0);
        return a;
    }

    private static Activity started() {
        Activity a = activity();
        AdsManager.initialize(a);
        // The cap is in seconds: each shown interstitial blocks the next for 60 s.
        AdsManager.setInterstitialFrequencyCapping(60);
        return a;
    }

    @Test
    public void rotationCachesNativeForEarlyAndLateListenerAndReloadsItAfterClick() {
        Activity a = started();
        Rec early = new Rec();
        AdsManager.setNativeLoadListener(a, early);
        run(5999);
        assertEquals("[]", early.toString());
        // At 5999 ms nothing has loaded; one more millisecond reaches the native step at 6000 ms.
        run(1); // 6 s: banner skipped at 3 s, native loaded now
        assertEquals("[received]", early.toString());

        Rec late = new Rec();
        AdsManager.setNativeLoadListener(a, late);
        // Setting a listener after the ad is cached reports it at once.
        assertEquals("told of the ad cached before it was set", "[received]", late.toString());

        FrameLayout view = new FrameLayout(a);
        // Registering the view makes its click count as a native-ad click.
        AdsManager.getAdapter(a).getNative(0).registerViewForInteraction(view);
        view.performClick();
        assertEquals("[received, clicked]", late.toString());
        run(15000); // 21 s: the next native step loads a new ad in place of the clicked one
        assertEquals("[received, clicked, received]", late.toString());
        // The early listener was replaced by the late one, so it hears neither the click nor the
        // reload.
        assertEquals("[received]", early.toString());
    }

    @Test
    public void rotationCachesInterstitialWhichIsShownThenCappedFor60s() {
        Activity a = started();
        run(9000); // 9 s: interstitial loaded
        Rec shown = new Rec();
        AdsManager.showInterstitial(a, shown);
        run(0);
        assertEquals("[close]", shown.toString());

        run(59000); // 68 s: loaded again at 24 s, but the cap from the close at 9 s still runs
        // An interstitial is loaded, so the failure below comes from the cap and not from a
        // missing ad.
        assertTrue(Appodeal.isLoaded(Appodeal.INTERSTITIAL));
        Rec capped = new Rec();
        AdsManager.showInterstitial(a, capped);
        run(0);
        assertEquals("[failed]", capped.toString());

        run(2000); // 70 s: cap over
        Rec again = new Rec();
        AdsManager.showInterstitial(a, again);
        run(0);
        assertEquals("[close]", again.toString());
    }

    @Test
    public void initialisingAgainStopsTheEarlierRotationAndStartHandsBackItsAdapter() {
        Activity a = started();
        AdsManager.initialize(a); // as a recreated SplashActivity does
        Rec nativeAd = new Rec();
        AdsManager.setNativeLoadListener(a, nativeAd);
        run(6000);
        // Only one native ad arrives at 6 s; a second rotation still running would deliver two.
        assertEquals("one rotation asks for one native ad", "[received]", nativeAd.toString());
        // start returns the same adapter object instead of a new one.
        assertSame(AdsManager.nAdapter, AdsManager.nAdapter.start());
    }

    @Test
    public void rewardBannerAndMrecListenersHearTheSdk() {
        Activity a = started();
        Rec rewardLoad = new Rec(), banner = new Rec(), mrec = new Rec();
        AdsManager.setRewardLoadListener(a, rewardLoad);
        AdsManager.setBannerListener(a, banner);
        AdsManager.setMRecListener(a, mrec);
        Appodeal.cache(a, Appodeal.REWARDED_VIDEO);
        Appodeal.cache(a, Appodeal.BANNER);
        Appodeal.cache(a, Appodeal.MREC);
        // The three cache calls reach their listeners once the looper runs.
        run(0);
        assertEquals("[received][received][received]", "" + rewardLoad + banner + mrec);

        Rec reward = new Rec();
        AdsManager.showReward(a, reward);
        run(0);
        // The reward callback comes before close.
        assertEquals("[reward, close]", reward.toString());
        Rec usedUp = new Rec();
        AdsManager.showReward(a, usedUp);
        run(0);
        // The one cached reward was spent by the first show, so the second fails.
        assertEquals("[failed]", usedUp.toString());
    }

    @Test
    public void neverInitialisedListenersFailAtOnceOrAreNotKept() {
        Activity a = activity();
        // Clearing nAdapter undoes initialize from earlier tests, giving the never-initialised
        // state.
        AdsManager.nAdapter = null;
        Rec interstitial = new Rec(), reward = new Rec(), nativeAd = new Rec();
        AdsManager.showInterstitial(a, interstitial);
        AdsManager.showReward(a, reward);
        AdsManager.setNativeLoadListener(a, nativeAd);
        // Each of these fails at once, with no looper run needed.
        assertEquals("[failed][failed][failed]", "" + interstitial + reward + nativeAd);
        assertNull(AdsManager.getAdapter(a));

        Rec rewardLoad = new Rec(), banner = new Rec(), mrec = new Rec();
        AdsManager.setRewardLoadListener(a, rewardLoad);
        AdsManager.setBannerListener(a, banner);
        AdsManager.setMRecListener(a, mrec);
        AdsManager.initialize(a); // later loads (native at 6 s) must not reach the listeners above
        Appodeal.cache(a, Appodeal.REWARDED_VIDEO);
        Appodeal.cache(a, Appodeal.BANNER);
        Appodeal.cache(a, Appodeal.MREC);
        run(6000);
        // Listeners set before initialize stay empty, and the native listener that failed is not
        // kept, so it hears nothing of the 6 s load.
        assertEquals("[][][][failed]", "" + rewardLoad + banner + mrec + nativeAd);
    }
}
