/*
 * Builds the drawing screen's bottom-sheet menus and a slider dialog, and turns each menu choice
 * into settings on the CanvasView passed in. Each public menu method loads a menu resource into a
 * grid BottomSheet and attaches a listener whose switch maps item ids to canvas calls. The
 * listener returns false for ids it does not handle and true otherwise. The brush menu can open a
 * second sheet for shapes, and the paint menu opens a SeekBar dialog that edits either stroke
 * width or opacity. The helper keeps no state of its own; every change is written straight to the
 * canvas.
 */
package com.evranix.learndraw.supercar.utils;

import android.app.Activity;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cocosw.bottomsheet.BottomSheet;
import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.activity.DrawingActivity;

/**
 * Static-only helper; each menu is rebuilt from scratch on every call, so no sheet or dialog is
 * reused between openings.
 */
public class ToolbarHelper {

    /**
     * Every tool choice sets mode, drawer and paint style together, so settings from the previous
     * tool never carry over; for example, picking Line after Fill resets the style to STROKE.
     */
    public static void menuBrush(final Activity activity, final CanvasView canvas) {
        BottomSheet.Builder builder = new BottomSheet.Builder(activity);
        builder.sheet(R.menu.paint_menu_toolbar);
        // The row limit is given as an integer resource id; the same resource is used by the other
        // list menus here.
        builder.limit(R.integer.bs_initial_list_row);
        builder.grid();
        builder.listener(new MenuItem.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mode_brush:
                        canvas.setMode(CanvasView.Mode.DRAW);
                        canvas.setDrawer(CanvasView.Drawer.PEN);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    case R.id.mode_line:
                        canvas.setMode(CanvasView.Mode.DRAW);
                        canvas.setDrawer(CanvasView.Drawer.LINE);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    case R.id.mode_fill:
                        canvas.setMode(CanvasView.Mode.DRAW);
                        canvas.setDrawer(CanvasView.Drawer.PEN);
                        canvas.setPaintStyle(Style.FILL);
                        break;
                    // The eraser reuses the PEN drawer and stroke style and differs from the brush
                    // only by ERASER mode.
                    case R.id.mode_eraser:
                        canvas.setMode(CanvasView.Mode.ERASER);
                        canvas.setDrawer(CanvasView.Drawer.PEN);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    // Bucket uses FILL style, like Fill, but with its own BUCKET drawer.
                    case R.id.mode_bucket:
                        canvas.setMode(CanvasView.Mode.DRAW);
                        canvas.setDrawer(CanvasView.Drawer.BUCKET);
                        canvas.setPaintStyle(Style.FILL);
                        break;
                    // Drawer, mode and style switch at once, but the text and font reach the
                    // canvas only when the input dialog calls onInput. The canvas's current text
                    // is passed in as the dialog's starting value.
                    case R.id.mode_text:
                        canvas.setDrawer(CanvasView.Drawer.PEN);
                        canvas.setMode(CanvasView.Mode.TEXT);
                        canvas.setPaintStyle(Style.FILL);
                        CanvasToolHelper.showDialogTextFontInput(activity, new CanvasToolHelper.InputText() {

                            public void onInput(String text, String font) {
                                canvas.setText(text);
                                Typeface typeface = Utils.loadFont(activity, font);
                                canvas.setFontFamily(typeface);
                                // View.setTextAlignment exists only from API 17, so on older
                                // devices the alignment step is skipped and only the text and font
                                // are applied.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    canvas.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                }
                            }
                        }, canvas.getText());
                        break;
                    // Mode and drawer stay as they were until a shape is picked in the second
                    // sheet.
                    case R.id.mode_shape:
                        shapeMenu(activity, canvas);
                        break;
                    default: return false;
                }
                return true;
            }
        });
        builder.show();
    }

    /**
     * Stroke and opacity share one dialog, chosen by the boolean flag. The five brush items change
     * only the filter and leave mode, drawer and style as they are.
     */
    public static void menuPaint(final Activity activity, final CanvasView canvas) {
        BottomSheet.Builder builder = new BottomSheet.Builder(activity);
        builder.sheet(R.menu.brush_option_menu);
        builder.limit(R.integer.bs_initial_list_row);
        builder.grid();
        builder.listener(new MenuItem.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.option_stroke:
                        // true selects the size variant of the dialog; false, on the next case,
                        // selects transparency.
                        strokeDialog(activity, canvas, true);
                        break;
                    case R.id.option_opacity:
                        strokeDialog(activity, canvas, false);
                        break;
                    case R.id.option_palette:
                        CanvasToolHelper.showColorPickerDialog(activity, canvas);
                        break;
                    case R.id.option_emboss:
                        canvas.setFilter(CanvasView.Filter.EMBOSS);
                        break;
                    case R.id.option_glow_brush:
                        canvas.setFilter(CanvasView.Filter.GLOW);
                        break;
                    case R.id.option_hard_brush:
                        canvas.setFilter(CanvasView.Filter.NORMAL);
                        break;
                    case R.id.option_neon_brush:
                        canvas.setFilter(CanvasView.Filter.NEON);
                        break;
                    case R.id.option_soft_brush:
                        canvas.setFilter(CanvasView.Filter.BLUR);
                        break;
                    default: return false;
                }
                return true;
            }
        });
        builder.show();
    }

    /**
     * Undo and redo act at once; delete goes through CanvasToolHelper.dialogClean rather than
     * clearing the canvas directly.
     */
    public static void menuUtils(final Activity activity, final CanvasView canvas) {
        BottomSheet.Builder builder = new BottomSheet.Builder(activity);
        builder.sheet(R.menu.utils_toolbar);
        builder.limit(R.integer.bs_initial_list_row);
        builder.grid();
        builder.listener(new MenuItem.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.toolbar_undo:
                        canvas.undo();
                        break;
                    case R.id.toolbar_redo:
                        canvas.redo();
                        break;
                    case R.id.toolbar_delete: CanvasToolHelper.dialogClean(activity, canvas);
                        break;
                    default: return false;
                }
                return true;
            }
        });
        builder.show();
    }

    /**
     * Takes a plain View instead of the canvas, because only sharing needs the view and saving
     * goes through the activity.
     */
    public static void menuMore(final Activity activity, final View view) {
        BottomSheet.Builder builder = new BottomSheet.Builder(activity);
        builder.sheet(R.menu.other_toolbar);
        builder.limit(R.integer.bs_initial_list_row);
        builder.grid();
        builder.listener(new MenuItem.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.toolbar_share:
                        Utils.ShareCacheBitmap(activity, view);
                        break;
                    // The activity is cast to DrawingActivity here, so menuMore must be called
                    // with a DrawingActivity or the save item throws ClassCastException.
                    case R.id.toolbar_save:
                        ((DrawingActivity)activity).showPreview();
                        break;
                    default: return false;
                }
                return true;
            }
        });
        builder.show();
    }

    /**
     * Reached only from the shape item of the brush menu. It adds a title and uses the grid
     * row-limit resource instead of the list one.
     */
    private static void shapeMenu(final Activity activity, final CanvasView canvas) {
        BottomSheet.Builder builder = new BottomSheet.Builder(activity);
        builder.sheet(R.menu.shape_toolbar);
        builder.title("Select Shape");
        builder.grid();
        builder.limit(R.integer.bs_initial_grid_row);
        builder.listener(new MenuItem.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                // Mode is set before the switch, so it becomes DRAW for any clicked item,
                // including ids that end in the default branch.
                canvas.setMode(CanvasView.Mode.DRAW);
                switch (item.getItemId()) {
                    // Each shape comes as a fill and a stroke item that share one drawer and
                    // differ only in paint style.
                    case R.id.mode_circle_fill:
                        canvas.setDrawer(CanvasView.Drawer.CIRCLE);
                        canvas.setPaintStyle(Style.FILL);
                        break;
                    case R.id.mode_circle_stroke:
                        canvas.setDrawer(CanvasView.Drawer.CIRCLE);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    case R.id.mode_rectangle_stroke:
                        canvas.setDrawer(CanvasView.Drawer.RECTANGLE);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    case R.id.mode_rectangle_fill:
                        canvas.setDrawer(CanvasView.Drawer.RECTANGLE);
                        canvas.setPaintStyle(Style.FILL);
                        break;
                    case R.id.mode_arrow_one_fill:
                        canvas.setDrawer(CanvasView.Drawer.ARROWONE);
                        canvas.setPaintStyle(Style.FILL);
                        break;
                    case R.id.mode_arrow_one_stroke:
                        canvas.setDrawer(CanvasView.Drawer.ARROWONE);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    case R.id.mode_arrow_three_fill:
                        canvas.setDrawer(CanvasView.Drawer.ARROWTHREE);
                        canvas.setPaintStyle(Style.FILL);
                        break;
                    case R.id.mode_arrow_three_stroke:
                        canvas.setDrawer(CanvasView.Drawer.ARROWTHREE);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    case R.id.mode_arrow_two_fill:
                        canvas.setDrawer(CanvasView.Drawer.ARROWTWO);
                        canvas.setPaintStyle(Style.FILL);
                        break;
                    case R.id.mode_arrow_two_stroke:
                        canvas.setDrawer(CanvasView.Drawer.ARROWTWO);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    case R.id.mode_love_fill:
                        canvas.setDrawer(CanvasView.Drawer.HEART);
                        canvas.setPaintStyle(Style.FILL);
                        break;
                    case R.id.mode_love_stroke:
                        canvas.setDrawer(CanvasView.Drawer.HEART);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    case R.id.mode_oval_fill:
                        canvas.setDrawer(CanvasView.Drawer.ELLIPSE);
                        canvas.setPaintStyle(Style.FILL);
                        break;
                    case R.id.mode_oval_stroke:
                        canvas.setDrawer(CanvasView.Drawer.ELLIPSE);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    case R.id.mode_star_fill:
                        canvas.setDrawer(CanvasView.Drawer.STAR);
                        canvas.setPaintStyle(Style.FILL);
                        break;
                    case R.id.mode_star_stroke:
                        canvas.setDrawer(CanvasView.Drawer.STAR);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    case R.id.mode_triangle_fill:
                        canvas.setDrawer(CanvasView.Drawer.TRIANGLE);
                        canvas.setPaintStyle(Style.FILL);
                        break;
                    case R.id.mode_triangle_stroke:
                        canvas.setDrawer(CanvasView.Drawer.TRIANGLE);
                        canvas.setPaintStyle(Style.STROKE);
                        break;
                    default: return false;
                }
                return true;
            }
        });
        builder.show();
    }

    /**
     * Opens a slider dialog for stroke width when stroke is true and for opacity otherwise. If the
     * custom view is missing, nothing is shown. The canvas changes only when Confirm is pressed.
     */
    private static void strokeDialog(final Activity activity, final CanvasView canvas, final boolean stroke) {
        final MaterialDialog progressDialog = new MaterialDialog.Builder(activity).title(stroke ? "Select Size" : "Select Transparency").customView(R.layout.stroke_dialog, false).build();
        if (progressDialog.getCustomView() != null) {
            final SeekBar bar = progressDialog.getCustomView().findViewById(R.id.dialog_seekbar);
            // The thumb offset is a fixed 9.5 dp converted to pixels for this screen.
            bar.setThumbOffset(convertDipToPixels(activity));
            // The label is looked up through the dialog rather than the custom view; either way it
            // must exist in stroke_dialog.
            final TextView text = (TextView) progressDialog.findViewById(R.id.stroke_text);
            if (stroke) {
                bar.setMax(100);
                // The float width is truncated for the bar, while the label shows the full value:
                // a width of 12.5 gives progress 12 but "Size 12.5".
                bar.setProgress((int) canvas.getPaintStrokeWidth());
                setTextView(text, String.valueOf(canvas.getPaintStrokeWidth()), true);
            } else {
                // Opacity uses the full 0–255 alpha range, so progress maps one-to-one onto
                // canvas.getOpacity().
                bar.setMax(255);
                bar.setProgress(canvas.getOpacity());
                // Integer math turns alpha into a whole percent: 128 gives 12800 / 255 = 50, so
                // "Transparency 50%".
                setTextView(text, (canvas.getOpacity() * 100) / 255 + "%", false);
            }
            // Dragging updates only the label; the canvas is left untouched until Confirm.
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (stroke) {
                        // After the first move the size label shows the integer progress, for
                        // example "Size 12", replacing the float shown at opening.
                        setTextView(text, progress + "", true);
                        return;
                    }
                    setTextView(text, ((progress * 100) / 255) + "%", false);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Only the Confirm callback writes to the canvas, using the bar's progress at that
            // moment.
            progressDialog.getBuilder().positiveText("Confirm").onPositive(new MaterialDialog.SingleButtonCallback() {

                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    int progress = bar.getProgress();
                    if (stroke) {
                        // The width is set to a whole number from 0 to 100, so a fractional
                        // starting width is lost once the user confirms.
                        canvas.setPaintStrokeWidth(progress);
                    } else {
                        // The raw 0–255 progress is stored as opacity without scaling.
                        canvas.setOpacity(progress);
                    }
                }
            }).show();
        }
    }

    /**
     * Prefixes the value with "Size " or "Transparency " according to the flag, which matches the
     * one passed to strokeDialog.
     */
    private static void setTextView(TextView t, String s, boolean stroke) {
        if (stroke) {
            t.setText("Size " + s);
        } else {
            t.setText("Transparency " + s);
        }
    }

    /**
     * Despite its name, converts only the fixed 9.5 dp and returns it in pixels.
     */
    private static int convertDipToPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics object from the default display; density is read from it on the next
        // line.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The cast truncates toward zero: density 2.0 gives 19, and 1.5 gives 14.25, which becomes
        // 14.
        return (int) (metrics.density * 9.5F);
    }
}
