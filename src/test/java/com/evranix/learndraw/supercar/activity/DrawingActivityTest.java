/*
 * Drives the drawing screen under Robolectric with native graphics. Each test opens the first
 * tutorial ("Num" 0) and acts on the canvas through the shared Testing helpers (drag, bottom-sheet
 * picks, latest dialog). It then checks rendered pixels, dialogs, toasts, written files and the
 * intents the activity starts. Saving needs the more-sheet, two dialogs and a storage permission
 * request; the tests deliver the permission result by hand to cover granted, denied and
 * unwritable-folder cases. Leaving with onBackPressed is checked against the unsaved-drawing
 * prompt, which must appear only while the drawing is unsaved.
 */
package com.evranix.learndraw.supercar.activity;

import static com.evranix.learndraw.supercar.Testing.drag;
import static com.evranix.learndraw.supercar.Testing.latestDialog;
import static com.evranix.learndraw.supercar.Testing.pickFromSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.utils.CanvasView;
import com.evranix.learndraw.supercar.utils.Utils;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingActivityTest {
    /**
     * The same array goes to the shadow application's grant and to onRequestPermissionsResult, so
     * both name the same permission.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private DrawingActivity activity;
    private CanvasView canvas;

    @Before
    public void openFirstDrawing() {
        activity = Robolectric.buildActivity(DrawingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class).putExtra("Num", 0))
                .setup().get();
        // Drags go to this CanvasView, while pixel checks render activity.layoutDraw, which holds
        // what the user sees.
        canvas = activity.findViewById(R.id.canvas);
    }

    private int drawnAt(int x, int y) {
        // Renders the drawing area with white passed in, so untouched areas read white and strokes
        // read in their own colour.
        return Utils.getBitmapFromView(activity.layoutDraw, Color.WHITE).getPixel(x, y);
    }

    private static void assertBlue(int color) {
        // Thresholds rather than exact values absorb anti-aliasing and JPEG loss; the hex string
        // is the failure message. Blue is the canvas's starting stroke colour, which the colour
        // dialog shows as #0000FF.
        assertTrue(Integer.toHexString(color), Color.blue(color) > 200 && Color.red(color) < 60 && Color.green(color) < 60);
    }

    private static void assertWhite(int color) {
        assertTrue(Integer.toHexString(color), Color.red(color) > 240 && Color.green(color) > 240 && Color.blue(color) > 240);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // The dialog returned here is dropped; callers fetch it again through dialog() when they
        // need it.
        latestDialog();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) latestDialog();
    }

    /**
     * Runs the whole save flow (more sheet, "Save", confirm, type the name, confirm) and stops at
     * the permission request, checked through the extra of the started request intent. No result
     * is delivered, so each caller picks grant or deny.
     */
    private void saveAs(String name) {
        tap(R.id.bottom_nav_more);
        pickFromSheet("Save");
        // dialog() is read afresh at each step because this confirm opens the naming dialog, which
        // becomes the latest one.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        dialog().getInputEditText().setText(name);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
    }

    @Test
    public void stepPagerWrapsRoundBothWays() {
        ViewPager pager = activity.findViewById(R.id.view_pagercake);
        TextView step = activity.findViewById(R.id.textView_stepsize);
        assertEquals("Step 1 of 16", step.getText().toString());
        // The adapter has 17 pages for 16 steps.
        assertEquals(17, pager.getAdapter().getCount());

        // Going back from step 1 wraps to the last item, 16; going forward from there wraps to
        // item 1, not 0, so the shown step number matches the item index.
        tap(R.id.button_prev);
        assertEquals(16, pager.getCurrentItem());
        assertEquals("Step 16 of 16", step.getText().toString());
        tap(R.id.button_next);
        assertEquals(1, pager.getCurrentItem());
        tap(R.id.button_next);
        assertEquals("Step 2 of 16", step.getText().toString());
    }

    @Test
    public void savedAfterGrantAsJpegThenViewedAndLeftWithoutAsking() {
        // A horizontal stroke along y=100 from x=50 to 150, so (100,100) lies on it and (100,300)
        // lies well away from it.
        drag(canvas, 50, 100, 150, 100);
        saveAs("my car");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The grant is given to the shadow and then reported with request code 1; the file is
        // written only after this call.
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});

        // The drawing lands in DCIM/Supercar Drawing as the typed name plus ".jpg".
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Supercar Drawing/my car.jpg");
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertBlue(saved.getPixel(100, 100));
        assertWhite(saved.getPixel(100, 300));
        // After writing, the activity opens the saved file with ACTION_VIEW.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getPath(), view.getData().getPath());

        // A successful save clears the unsaved state, so back finishes without asking.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedSaveWritesNothingAndLeavingAsksThenDiscards() {
        drag(canvas, 50, 100, 150, 100);
        saveAs("nothing");
        // A denial leaves no file. Nothing else is started, because saveAs already consumed the
        // permission request intent.
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Supercar Drawing/nothing.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        // The stroke is still unsaved, so back shows the prompt instead of finishing; its negative
        // button discards the drawing and finishes.
        assertFalse(activity.isFinishing());
        MaterialDialog ask = dialog();
        assertEquals("You have unsaved drawing", ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveThatCannotWriteTheFileStaysUnsavedAndOpensNoViewer() throws Exception {
        // A plain file where the app's DCIM folder should be, so the drawing can't be written.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Supercar Drawing");
        folder.getParentFile().mkdirs();
        // createNewFile returns false if the path already exists, so this also guards against
        // leftovers.
        assertTrue(folder.createNewFile());
        drag(canvas, 50, 100, 150, 100);
        saveAs("my car");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});

        // The write fails, so no viewer opens, the drawing stays unsaved, and a toast names the
        // file.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertEquals("You have unsaved drawing", dialog().getTitleView().getText().toString());
        assertEquals("Could not save my car", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textFromTheTextDialogIsPlacedWhereTapped() {
        tap(R.id.bottom_nav_mode);
        pickFromSheet("Text");
        EditText input = (EditText) dialog().findViewById(R.id.text_font_input);
        // The confirm button stays disabled for empty and whitespace-only input and turns on once
        // there is visible text.
        assertFalse(dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        input.setText("   ");
        assertFalse(dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        input.setText("Hi");
        assertTrue(dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        ((Spinner) dialog().findViewById(R.id.button_font_selector)).setSelection(1);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Hi", canvas.getText());

        // A drag with equal start and end points acts as a tap at (160,200), where the text is
        // placed.
        drag(canvas, 160, 200, 160, 200);
        int[] row = new int[320];
        Utils.getBitmapFromView(activity.layoutDraw, Color.WHITE).getPixels(row, 0, 320, 0, 200, 320, 1);
        // The sentinels start inverted (left 320, right 0), so a row with no blue pixel fails the
        // check below.
        int left = 320, right = 0;
        for (int x = 0; x < 320; x++) {
            if (Color.blue(row[x]) > 200 && Color.red(row[x]) < 100) {
                left = Math.min(left, x);
                right = Math.max(right, x);
            }
        }
        // The blue run must reach both sides of x=160, so the text sits across the tap point, not
        // only to one side of it.
        assertTrue(left + ".." + right, left < 160 && right > 160);
    }

    @Test
    public void shareSendsTheDrawingAsAnImageFile() {
        drag(canvas, 50, 100, 150, 100);
        tap(R.id.bottom_nav_more);
        pickFromSheet("Share");
        // The started intent carries the real SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a file URI, so decoding its path shows that the shared image holds the
        // stroke.
        assertBlue(BitmapFactory.decodeFile(stream.getPath()).getPixel(100, 100));
    }

    @Test
    public void paintSheetSetsSizeTransparencyAndColourOnConfirm() {
        tap(R.id.bottom_nav_option);
        pickFromSheet("Size");
        ((SeekBar) dialog().findViewById(R.id.dialog_seekbar)).setProgress(40);
        assertEquals("Size 40", ((TextView) dialog().findViewById(R.id.stroke_text)).getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(40f, canvas.getPaintStrokeWidth(), 0);

        tap(R.id.bottom_nav_option);
        pickFromSheet("Transparency");
        ((SeekBar) dialog().findViewById(R.id.dialog_seekbar)).setProgress(128);
        assertEquals("Transparency 50%", ((TextView) dialog().findViewById(R.id.stroke_text)).getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(128, canvas.getOpacity());

        tap(R.id.bottom_nav_option);
        pickFromSheet("Colour");
        TextView hex = (TextView) dialog().findViewById(R.id.cpv_color_text_preview);
        assertEquals("#0000FF", hex.getText().toString());
        ((ColorPickerView) dialog().findViewById(R.id.cpv_color_picker_view)).setColor(0xFF3366CC, true);
        assertEquals("#3366CC", hex.getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0xFF3366CC, canvas.getPaintStrokeColor());
    }

    @Test
    public void editSheetUndoesRedoesAndCleansAllAfterConfirm() {
        drag(canvas, 50, 100, 150, 100);
        tap(R.id.bottom_nav_utils);
        pickFromSheet("Undo");
        assertWhite(drawnAt(100, 100));
        tap(R.id.bottom_nav_utils);
        pickFromSheet("Redo");
        assertBlue(drawnAt(100, 100));

        tap(R.id.bottom_nav_utils);
        // "Clean all" only asks first, so the stroke stays until the positive button is pressed.
        pickFromSheet("Clean all");
        assertBlue(drawnAt(100, 100));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertWhite(drawnAt(100, 100));
    }
}
