/*
 * Checks the app's start from end to end. The splash's progress has to reach 100 with no toast,
 * the intent it starts must name MainActivity, and that screen must then list 16 drawings, the
 * first named Noble M600, and cache the first row's icon. Testing.idleUntil runs the main looper
 * between checks so that background work can finish.
 */
package com.evranix.learndraw.supercar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import com.evranix.learndraw.supercar.activity.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: the launcher activity of the manifest runs until it opens the main screen. The
 * splash half-way is saved as target/splash.png and the main screen as target/start.png (README's
 * start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherRunsSplashThenShowsDrawingList() throws Exception {
        // The launcher is looked up through the package manager, so the test follows whichever
        // activity the manifest marks as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ProgressBar progress = splash.findViewById(R.id.progressBar);
        // Waits until the bar is at least half full, so the first screenshot catches the splash
        // mid-way.
        Testing.idleUntil(() -> progress.getProgress() >= 50 ? progress : null);
        save(splash, "splash.png");
        // Keeps looping until the splash starts another activity. Robolectric records the intent
        // instead of starting it.
        Intent next = Testing.idleUntil(() -> shadowOf(splash).getNextStartedActivity());

        assertEquals(100, progress.getProgress());
        assertNull("a step image is missing", ShadowToast.getLatestToast());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built by hand from the recorded intent, since Robolectric does not launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the first page's fragment transaction run, because commit only schedules it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.listView_main);
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("Noble M600", ((List_Item) list.getAdapter().getItem(0)).getName());
        // Icons load in the background, so the screenshot waits until the first row's icon is in
        // the activity's cache.
        Testing.idleUntil(() -> main.cache.getAsBitmap("listItem0"));

        save(main, "start.png");
    }

    private static void save(Activity activity, String name) throws Exception {
        // The decor view covers the whole window, so the image is the full screen at the
        // configured size. The target folder must already exist for the write to succeed.
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
