/*
 * Starts MainActivity through Testing.startMain and checks its pages, switched with
 * Testing.openPage: the drawing list, the gallery grid of saved JPEGs, and the more-apps list. The
 * tests cover the list-position shift caused by the ad row, the ad row staying hidden until the
 * main looper clock reaches the native-ad load, and the gallery's permission gate, thumbnail size
 * and share preview.
 */
package com.evranix.learndraw.supercar.activity;

import static com.evranix.learndraw.supercar.Testing.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.Testing;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void start() {
        main = Testing.startMain();
    }


    @Test
    public void pagesSwitchAndTappingADrawingOpensItsTutorial() {
        ListView list = main.findViewById(R.id.listView_main);
        // Row 8 is the ad row, so row 9 is the ninth drawing.
        list.performItemClick(null, 9, 9);
        Intent drawing = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawingActivity.class.getName(), drawing.getComponent().getClassName());
        // "Num" is zero-based, so the ninth drawing, at list position 9 after the ad row, is 8.
        assertEquals(8, drawing.getIntExtra("Num", -1));

        Testing.openPage(main, R.id.nav_gallery);
        // Switching pages replaces the page's views, so the drawing list is gone and the new
        // page's view is found.
        assertNull(main.findViewById(R.id.listView_main));
        assertNotNull(main.findViewById(R.id.gridView1));
        Testing.openPage(main, R.id.nav_more);
        assertNotNull(main.findViewById(R.id.moreAppList));
        Testing.openPage(main, R.id.nav_select);
        // The count of 16 includes the ad row at position 8.
        assertEquals(16, ((ListView) main.findViewById(R.id.listView_main)).getAdapter().getCount());
    }

    @Test
    public void adRowStaysHiddenUntilTheAdSdkLoadsANativeAd() {
        ListView list = main.findViewById(R.id.listView_main);
        // The row is built straight from the adapter with no convert view, so its state is read
        // without laying out the list.
        View row = list.getAdapter().getView(8, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.native_item).getVisibility());

        // The rotation asks for a native ad as its second step, 3 s apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The row is built again, because its content is bound when getView runs.
        row = list.getAdapter().getView(8, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.native_item).getVisibility());
        assertEquals("Stand-in ad", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // With no rating, the rating bar is INVISIBLE and keeps its space, while the media view is
        // GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rb_rating).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.appodeal_media_view_content).getVisibility());
        // The square ad icon is shown with rounded corners.
        Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
        assertEquals(255, Color.alpha(icon.getPixel(48, 48)));
    }

    @Test
    public void galleryListsSavedDrawingsAndItsPreviewShares() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Supercar Drawing");
        folder.mkdirs();
        File saved = new File(folder, "car.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // A 300x300 JPEG gives the gallery exactly one file to list.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Storage is marked mounted so the gallery looks at external storage at all.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Testing.openPage(main, R.id.nav_gallery);
        GridView grid = main.findViewById(R.id.gridView1);
        assertNull("not listed before the storage permission is granted", grid.getAdapter());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand with request code 1 after the grant, and the grid is
        // filled in place.
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, grid.getAdapter().getCount());
        // Leaving and returning rebuilds the page, which now lists files without asking again, so
        // the grid is looked up afresh.
        Testing.openPage(main, R.id.nav_select);
        Testing.openPage(main, R.id.nav_gallery);

        grid = main.findViewById(R.id.gridView1);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("car.jpg", ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.grid_image)).getDrawable()).getBitmap();
        // The thumbnail is 150 px wide, half the 300 px source.
        assertEquals(150, thumbnail.getWidth());

        grid.performItemClick(cell, 0, 0);
        MaterialDialog preview = (MaterialDialog) latestDialog();
        assertNotNull(((ImageView) preview.getCustomView().findViewById(R.id.art)).getDrawable());
        // Positive shares the file's URI and leaves the preview open; only negative closes it.
        preview.getActionButton(DialogAction.POSITIVE).performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(preview.isShowing());
        preview.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(!preview.isShowing());
    }
}
