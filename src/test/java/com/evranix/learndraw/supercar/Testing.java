package com.evranix.learndraw.supercar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import com.evranix.learndraw.supercar.activity.MainActivity;
import com.evranix.learndraw.supercar.ads.AdsManager;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers shared by the screens' tests. */
public final class Testing {

    /** Runs the main looper, as the app would, until the value appears (background work included). */
    public static <T> T idleUntil(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }

    /** The main screen, after the ads are initialised as SplashActivity does before it opens it. */
    public static MainActivity startMain() {
        AdsManager.initialize(Robolectric.buildActivity(Activity.class).setup().get());
        AdsManager.setInterstitialFrequencyCapping(60);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens a page of the main screen through its bottom navigation. */
    public static void openPage(MainActivity main, int page) {
        ((BottomNavigationView) main.findViewById(R.id.main_navigation)).setSelectedItemId(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of that title in the bottom sheet on screen, through its "More" cell if needed. */
    public static void pickFromSheet(String title) {
        GridView grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        for (int round = 0; round < 2; round++) {
            int count = grid.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                Object item = grid.getAdapter().getItem(i);
                if (item instanceof MenuItem && title.contentEquals(((MenuItem) item).getTitle())) {
                    grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
            grid.performItemClick(null, count - 1, grid.getAdapter().getItemId(count - 1));
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("no sheet item " + title);
    }

    /** A finger drag from (x1,y1) to (x2,y2) in a few moves. */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on screen now. */
    public static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
