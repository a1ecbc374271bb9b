/*
 * Robolectric tests, run with native graphics so paths have real geometry, that check the arrow
 * and circle paths built from a drag and that a toast requested off the main thread appears only
 * once the main looper runs.
 */
package com.evranix.learndraw.supercar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    private static boolean passesThrough(Path path, float x, float y) {
        // approximate returns flat triples of fraction, x and y, so the loop steps by three and
        // compares the coordinates at offsets one and two within half a unit.
        float[] points = path.approximate(0.5f);
        for (int i = 0; i < points.length; i += 3) {
            if (Math.abs(points[i + 1] - x) < 0.5f && Math.abs(points[i + 2] - y) < 0.5f) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shapesFollowTheDragInEveryQuadrant() {
        // The arrow's tip lies one drag length from the start, so a right angle puts it on the finish.
        float[][] finishes = {{130, 110}, {70, 110}, {90, 70}, {110, 70}};
        for (float[] f : finishes) {
            Path arrow = CanvasShape.getArrowOne(100, 100, f[0], f[1]);
            assertTrue(f[0] + "," + f[1], passesThrough(arrow, f[0], f[1]));
        }
        RectF circle = new RectF();
        // A drag of 3 by 4 is 5 long, so a width of 10 means the circle's diameter is twice the
        // drag.
        CanvasShape.getCircle(0, 0, 3, 4).computeBounds(circle, true);
        assertEquals(10f, circle.width(), 0.01f);
    }

    @Test
    public void toastFromABackgroundThreadShowsOnTheMainThread() throws Exception {
        Thread worker = new Thread(() -> Utils.toast(RuntimeEnvironment.getApplication(), "missing step1_1"));
        worker.start();
        worker.join();
        // Nothing shows yet because the toast waits, posted, on the main looper.
        assertNull(ShadowToast.getLatestToast());
        // Idling runs the posted toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("missing step1_1", ShadowToast.getTextOfLatestToast());
    }
}
