/*
 * Tests CanvasView on its own. The view is 200x200 with a transparent base, a blue 10 px stroke
 * and a listener counting change events, and it is drawn into a fresh bitmap for each pixel check,
 * so untouched pixels read 0. Touches are fed as MotionEvents through Testing.drag and the local
 * tap. One test goes through DrawingActivity and its brush sheet instead, to check that a shape
 * marks the drawing unsaved.
 */
package com.evranix.learndraw.supercar.utils;

import static com.evranix.learndraw.supercar.Testing.drag;
import static com.evranix.learndraw.supercar.Testing.latestDialog;
import static com.evranix.learndraw.supercar.Testing.pickFromSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.activity.DrawingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasViewTest {

    private CanvasView view;
    private int changes;

    @Before
    public void setUp() {
        view = new CanvasView(RuntimeEnvironment.getApplication());
        view.setBaseColor(Color.TRANSPARENT);
        view.setPaintStrokeColor(Color.BLUE);
        view.setPaintStrokeWidth(10);
        view.setListener(() -> changes++);
        // Measuring and laying out at exactly 200x200 fixes the size for touches and drawing
        // without a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
    }

    @Test
    public void shapeFromBrushSheetDrawsAndMarksDrawingUnsaved() {
        DrawingActivity activity = Robolectric.buildActivity(DrawingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class).putExtra("Num", 0))
                .setup().get();
        CanvasView canvas = activity.findViewById(R.id.canvas);
        // Opens the brush sheet directly; "Shape" then leads to a second sheet where "Rectangle
        // fill" is chosen.
        ToolbarHelper.menuBrush(activity, canvas);
        latestDialog();
        pickFromSheet("Shape");
        pickFromSheet("Rectangle fill");
        drag(canvas, 60, 60, 140, 140);

        // (100,100) lies inside the dragged rectangle from (60,60) to (140,140), so it shows the
        // fill colour.
        int centre = Utils.getBitmapFromView(activity.layoutDraw, Color.WHITE).getPixel(100, 100);
        assertTrue(Integer.toHexString(centre), Color.blue(centre) > 200 && Color.red(centre) < 60);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("You have unsaved drawing",
                ((MaterialDialog) latestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void undoRedoClearFollowHistoryAndFireOnChange() {
        drag(view, 20, 50, 180, 50);
        drag(view, 20, 150, 180, 150);
        view.undo();
        assertEquals(Color.BLUE, pixel(100, 50));
        // 0 is fully transparent, the base colour, so the second stroke is gone.
        assertEquals(0, pixel(100, 150));
        view.redo();
        assertEquals(Color.BLUE, pixel(100, 150));
        view.undo();
        drag(view, 20, 100, 180, 100);
        view.redo(); // the new stroke emptied the redo list
        assertEquals(0, pixel(100, 150));
        assertEquals(Color.BLUE, pixel(100, 100));
        // Six changes: three drags, two undos and one redo; the redo after the new stroke had
        // nothing to restore and is not counted.
        assertEquals(6, changes);
        view.clear();
        view.undo();
        view.redo();
        assertEquals(0, pixel(100, 50));
        assertEquals(0, pixel(100, 100));
        // clear adds one change; the undo and redo after it restore nothing and are not counted,
        // so the cleared strokes stay gone.
        assertEquals(7, changes);
    }

    @Test
    public void eraserClearsBackToTransparent() {
        // The 30 px width also applies to the eraser, so x=85..115 is erased while (40,100) keeps
        // its blue.
        view.setPaintStrokeWidth(30);
        drag(view, 20, 100, 180, 100);
        view.setMode(CanvasView.Mode.ERASER);
        drag(view, 100, 20, 100, 180);
        // Erased pixels go back to the transparent base (0), not to white.
        assertEquals(0, pixel(100, 100));
        assertEquals(Color.BLUE, pixel(40, 100));
    }

    @Test
    public void bucketFillStaysInsideClosedShape() {
        view.setDrawer(CanvasView.Drawer.RECTANGLE);
        drag(view, 50, 50, 150, 150);
        view.setDrawer(CanvasView.Drawer.BUCKET);
        view.setPaintStrokeColor(Color.RED);
        tap(100, 100);
        tap(250, 100); // outside the view: no entry
        // The fill reaches inside corners such as (60,140) but stops at the outline, which stays
        // blue at (50,100); outside at (20,20) stays empty. Two changes: the rectangle and the one
        // fill, since the tap outside does nothing.
        assertEquals(Color.RED, pixel(60, 140));
        assertEquals(Color.BLUE, pixel(50, 100));
        assertEquals(0, pixel(20, 20));
        assertEquals(2, changes);
    }

    @Test
    public void textIsCentredOnTheTap() {
        view.setMode(CanvasView.Mode.TEXT);
        view.setText("WWW");
        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tap(100, 100);
        // Every drawn pixel must lie within 40 px of y=100, and the pixels are counted on each
        // side of x=100.
        Bitmap b = render();
        int left = 0;
        int right = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                if (Color.alpha(b.getPixel(x, y)) > 0) {
                    assertTrue("far from the tap", Math.abs(y - 100) < 40);
                    if (x < 100) {
                        left++;
                    } else {
                        right++;
                    }
                }
            }
        }
        assertTrue(left > 20 && right > 20);
        // Each side needs over 20 pixels, and the difference must be under a quarter of the total;
        // for example left 60 and right 80 give 20 < 35.
        assertTrue(Math.abs(left - right) < (left + right) / 4);
    }

    @Test
    public void eachEntryKeepsItsOwnPaint() {
        drag(view, 20, 50, 180, 50);
        view.setPaintStrokeColor(Color.RED);
        view.setOpacity(128);
        view.setPaintStyle(Paint.Style.FILL);
        view.setFilter(CanvasView.Filter.BLUR);
        drag(view, 20, 150, 180, 150);
        // The first stroke is redrawn exactly BLUE, not with the red, half-opaque, filled, blurred
        // settings set later.
        view.undo(); // replays the history with the later settings in place
        assertEquals(Color.BLUE, pixel(100, 50));
        assertEquals(Color.BLUE, pixel(20, 50));
    }

    private Bitmap render() {
        // A new transparent bitmap each time means a pixel read shows only what view.draw paints.
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private int pixel(int x, int y) {
        return render().getPixel(x, y);
    }

    private void tap(float x, float y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down then an up at the same point, both at time 0 with no meta state; each event
            // is recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
