package com.evranix.learndraw.supercar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.Supplier;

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
}
