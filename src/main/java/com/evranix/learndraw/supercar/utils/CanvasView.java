/*
 * Draws finger gestures onto an offscreen bitmap that is shown over a solid base colour. A touch
 * down places text, runs a bucket fill, or starts a new entry whose path grows as the finger
 * moves. On up the entry is added to the history, drawn into the bitmap and reported to the
 * listener. Undo, clear, a cancelled gesture and a size change rebuild the bitmap by erasing it
 * and replaying the whole history, while redo and new entries draw only the one entry on top. Each
 * entry copies the current settings into its own paint, so a setter only affects entries begun
 * after it.
 */
package com.evranix.learndraw.supercar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The drawing surface. Each finished gesture is a history entry with its own paint. The history
 * is rendered into an offscreen bitmap, so the eraser can clear it back to transparent.
 */
public class CanvasView extends View {

    public enum Mode { DRAW, TEXT, ERASER }

    public enum Drawer {
        PEN, LINE, RECTANGLE, CIRCLE, ELLIPSE, BUCKET, ARROWONE, ARROWTWO, ARROWTHREE, HEART, STAR, TRIANGLE
    }

    public enum Filter { NORMAL, EMBOSS, GLOW, NEON, BLUR }

    /**
     * Called after each change to the history: add, undo, redo or clear.
     */
    public interface Listener {
        void onChange();
    }

    /**
     * Given in sp and converted to pixels for each entry, using the display's metrics.
     */
    private static final float TEXT_SIZE_SP = 32;
    /**
     * Passed to CanvasShape.getStarMulti together with five points.
     */
    private static final float STAR_INNER = 0.5f;

    /**
     * Entries oldest first. redoList holds undone entries, with the most recent undo at its end,
     * and any new entry empties it.
     */
    private final List<Entry> history = new ArrayList<Entry>();
    private final List<Entry> redoList = new ArrayList<Entry>();
    /**
     * The gesture in progress. It is null between gestures, and text and bucket taps never set it.
     */
    private Entry current;
    /**
     * Sized to the view on each size change. It is null until the first non-zero size, and touches
     * are ignored until then.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Listener listener;
    /**
     * start is the touch-down point that shapes grow from. last is the previous point, used as the
     * control point of the smoothing curve.
     */
    private float startX, startY, lastX, lastY;

    private Mode mode = Mode.DRAW;
    private Drawer drawer = Drawer.PEN;
    private Paint.Style paintStyle = Paint.Style.STROKE;
    private Filter filter = Filter.NORMAL;
    /**
     * Painted behind the bitmap on every frame and never into it. Erased areas therefore show the
     * base colour, and changing it needs no replay.
     */
    private int baseColor = Color.WHITE;
    private float strokeWidth = 3;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.BLACK;
    /**
     * Ranges from 0 to 255 and is applied as each new paint's alpha.
     */
    private int opacity = 255;
    private Paint.Cap lineCap = Paint.Cap.ROUND;
    private String text = "";
    private Typeface fontFamily = Typeface.DEFAULT;

    public CanvasView(Context context) {
        super(context);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A path, a text or a bucket-fill bitmap, with the paints it was made with. */
    private static class Entry {
        /**
         * Exactly one of path, text or fill is set. x and y are used only for text.
         */
        Path path;
        String text;
        Bitmap fill;
        float x, y;
        Paint paint;
        Paint core; // NEON's white core, drawn over the coloured glow

        void draw(Canvas canvas) {
            // A fill bitmap holds only the filled pixels, so drawing it at the origin leaves every
            // other pixel as it was. Its paint carries only the opacity.
            if (fill != null) {
                canvas.drawBitmap(fill, 0, 0, paint);
                return;
            }
            draw(canvas, paint);
            if (core != null) {
                draw(canvas, core);
            }
        }

        /**
         * Draws either the text at its baseline point or the path, with the given paint, so that
         * NEON can draw the same shape twice.
         */
        private void draw(Canvas canvas, Paint p) {
            if (text != null) {
                canvas.drawText(text, x, y, p);
            } else {
                canvas.drawPath(path, p);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects a zero size, so the old bitmap is kept until the view has a real
        // size.
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            // A new bitmap starts empty, so the history is replayed into it. Entries keep their
            // view coordinates and are not scaled to the new size.
            replay();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(baseColor);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        // an eraser stroke in progress is drawn into the bitmap directly
        if (current != null && mode != Mode.ERASER) {
            current.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first layout there is nothing to draw into. Returning false lets the event go
        // elsewhere.
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Eraser strokes follow the finger whatever shape is selected.
        boolean freehand = mode == Mode.ERASER || drawer == Drawer.PEN;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Text and bucket taps act once on touch down and start no entry. The moves and up
                // that follow therefore find current null and do nothing.
                if (mode == Mode.TEXT) {
                    placeText(x, y);
                } else if (mode == Mode.DRAW && drawer == Drawer.BUCKET) {
                    bucketFill((int) x, (int) y);
                } else {
                    startX = lastX = x;
                    startY = lastY = y;
                    current = newEntry();
                    current.path = new Path();
                    current.path.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    break;
                }
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (!freehand) {
                    // The shape is rebuilt from the start point on every move, so only the latest
                    // finger position counts.
                    current.path = shapePath(x, y);
                } else if (up) {
                    current.path.lineTo(x, y);
                } else {
                    // Each move curves to the midpoint of the last two points, using the last
                    // point as the control. For example, from last (10,10) to (20,30) the curve
                    // ends at (15,20), which smooths the stroke.
                    current.path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                }
                lastX = x;
                lastY = y;
                // The eraser clears the bitmap as it goes, because onDraw skips it. Redrawing the
                // whole path on each move is harmless, since clearing a pixel twice changes
                // nothing.
                if (mode == Mode.ERASER) {
                    current.draw(bitmapCanvas);
                }
                if (up) {
                    // A tap makes a dot with the pen, but no shape.
                    if (freehand || x != startX || y != startY) {
                        add(current);
                    }
                    current = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The gesture is dropped. The replay restores anything an eraser stroke had
                // already cleared from the bitmap.
                current = null;
                replay();
                break;
            default:
                break;
        }
        // Every event handled here redraws the view, so the entry in progress follows the finger.
        invalidate();
        return true;
    }

    private Path shapePath(float x, float y) {
        switch (drawer) {
            case LINE:
                Path line = new Path();
                line.moveTo(startX, startY);
                line.lineTo(x, y);
                return line;
            case RECTANGLE: return CanvasShape.getRect(startX, startY, x, y);
            case CIRCLE: return CanvasShape.getCircle(startX, startY, x, y);
            case ELLIPSE: return CanvasShape.getOval(startX, startY, x, y);
            case TRIANGLE: return CanvasShape.getEqualTriangle(startX, startY, x, y);
            case HEART: return CanvasShape.getHeart(startX, startY, x, y);
            case STAR: return CanvasShape.getStarMulti(startX, startY, x, y, STAR_INNER, 5);
            case ARROWONE: return CanvasShape.getArrowOne(startX, startY, x, y);
            case ARROWTWO: return CanvasShape.getArrowTwo(startX, startY, x, y);
            // Only ARROWTHREE gets here: PEN and the eraser are freehand, and BUCKET fills on
            // touch down.
            default: return CanvasShape.getArrowThree(startX, startY, x, y);
        }
    }

    /** A new entry with a paint made from the current settings. */
    private Entry newEntry() {
        Entry e = new Entry();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        e.paint = p;
        p.setStrokeWidth(strokeWidth);
        p.setStrokeCap(lineCap);
        p.setStrokeJoin(Paint.Join.ROUND);
        // The eraser paint needs no colour or filter, because CLEAR makes every pixel it covers
        // transparent.
        if (mode == Mode.ERASER) {
            p.setStyle(Paint.Style.STROKE);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return e;
        }
        p.setStyle(paintStyle);
        p.setColor(strokeColor);
        // setColor also sets the alpha from the colour, so the opacity has to be applied after it.
        p.setAlpha(opacity);
        p.setTypeface(fontFamily);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        // View text alignment exists only from API 17 on, so older devices always get left-aligned
        // text.
        boolean centre = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getTextAlignment() == TEXT_ALIGNMENT_CENTER;
        p.setTextAlign(centre ? Paint.Align.CENTER : Paint.Align.LEFT);
        // Kept at 1 or more because a blur mask needs a positive radius, so a stroke width of 0
        // still blurs by one pixel.
        float radius = Math.max(strokeWidth, 1);
        switch (filter) {
            case EMBOSS:
                p.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f));
                break;
            case BLUR:
                p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
                break;
            case GLOW:
                p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.SOLID));
                break;
            case NEON:
                // The core is copied before the blur is set, so it stays sharp. The result is a
                // white line at half the stroke width over a blurred coloured one at twice the
                // width, e.g. width 4 gives a 2 px core over an 8 px glow.
                e.core = new Paint(p);
                e.core.setColor(Color.WHITE);
                // setColor reset the copied alpha, so the opacity is applied again.
                e.core.setAlpha(opacity);
                e.core.setStrokeWidth(strokeWidth / 2);
                p.setStrokeWidth(strokeWidth * 2);
                p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
                break;
            default:
                break;
        }
        return e;
    }

    private void placeText(float x, float y) {
        // An empty or null text adds nothing and fires no change.
        if (text == null || text.isEmpty()) {
            return;
        }
        Entry e = newEntry();
        e.text = text;
        e.x = x;
        // centre the text vertically on the touch point
        e.y = y - (e.paint.ascent() + e.paint.descent()) / 2;
        add(e);
    }

    private void bucketFill(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A touch outside the bitmap fills nothing.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        // Reads the offscreen bitmap, not the screen. Untouched areas are transparent there
        // whatever the base colour, and the array holds w*h ints, e.g. 3,686,400 for 1440x2560.
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // Required: if the tapped pixel already had the stroke colour, filled pixels would still
        // match the target and the fill would never end.
        if (px[y * w + x] == strokeColor) {
            return;
        }
        Entry e = new Entry();
        // The result holds the stroke colour only in the filled area and zero, which is
        // transparent, everywhere else, so it can be layered over the history.
        e.fill = Bitmap.createBitmap(floodFill(px, w, y * w + x, strokeColor), w, h, Bitmap.Config.ARGB_8888);
        e.paint = new Paint();
        e.paint.setAlpha(opacity);
        add(e);
    }

    /** Scanline fill of the area of like colour at start; returns only the filled pixels. */
    private static int[] floodFill(int[] px, int w, int start, int color) {
        // out starts all zero and gets the colour only where px is overwritten.
        int target = px[start];
        int[] out = new int[px.length];
        Deque<Integer> stack = new ArrayDeque<Integer>();
        stack.push(start);
        while (!stack.isEmpty()) {
            int i = stack.pop();
            // A seed may have been filled by a neighbouring run after it was pushed, so it is
            // skipped.
            if (px[i] != target) {
                continue;
            }
            // Index of the row's first pixel. For example, w = 100 and i = 257 give 200, so the
            // run stays within row 2.
            int rowStart = i - i % w;
            int l = i;
            int r = i;
            // Widens to the whole run of target pixels in this row, never crossing the row's ends.
            while (l > rowStart && px[l - 1] == target) {
                l--;
            }
            while (r < rowStart + w - 1 && px[r + 1] == target) {
                r++;
            }
            boolean above = false;
            boolean below = false;
            for (int j = l; j <= r; j++) {
                // Overwriting px marks these pixels as done, which is what lets the loop end.
                px[j] = color;
                out[j] = color;
                // push one seed for each run of target pixels in the rows above and below
                boolean a = j >= w && px[j - w] == target;
                boolean b = j + w < px.length && px[j + w] == target;
                // A seed is pushed only where a match begins after a non-match. For example, a row
                // above reading T T X T gives seeds at its first and fourth pixels.
                if (a && !above) {
                    stack.push(j - w);
                }
                if (b && !below) {
                    stack.push(j + w);
                }
                above = a;
                below = b;
            }
        }
        return out;
    }

    private void add(Entry e) {
        history.add(e);
        // A new entry ends any redo chain.
        redoList.clear();
        // Only the new entry is drawn, since the bitmap already holds all the others.
        e.draw(bitmapCanvas);
        changed();
    }

    private void replay() {
        if (bitmap == null) {
            return;
        }
        // Cleared to transparent rather than the base colour, so onDraw's base colour shows
        // wherever nothing is drawn or has been erased.
        bitmap.eraseColor(Color.TRANSPARENT);
        for (Entry e : history) {
            e.draw(bitmapCanvas);
        }
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onChange();
        }
    }

    public void undo() {
        if (history.isEmpty()) {
            return;
        }
        // Eraser strokes and fills can be undone too. The whole history is replayed because drawn
        // pixels cannot be taken back out of the bitmap.
        redoList.add(history.remove(history.size() - 1));
        replay();
        changed();
    }

    public void redo() {
        if (redoList.isEmpty()) {
            return;
        }
        Entry e = redoList.remove(redoList.size() - 1);
        history.add(e);
        // Draws only the restored entry on top, as add does, but leaves the rest of redoList in
        // place.
        e.draw(bitmapCanvas);
        changed();
    }

    public void clear() {
        // With nothing to clear there is no replay and no change event.
        if (history.isEmpty() && redoList.isEmpty()) {
            return;
        }
        history.clear();
        redoList.clear();
        replay();
        changed();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setDrawer(Drawer drawer) {
        this.drawer = drawer;
    }

    public void setPaintStyle(Paint.Style style) {
        this.paintStyle = style;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setBaseColor(int color) {
        this.baseColor = color;
        // Only the base colour needs an immediate redraw, because the other setters affect later
        // entries only.
        invalidate();
    }

    public float getPaintStrokeWidth() {
        return strokeWidth;
    }

    public void setPaintStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public int getPaintStrokeColor() {
        return strokeColor;
    }

    public void setPaintStrokeColor(int color) {
        this.strokeColor = color;
    }

    /** Stored only: strokes, shapes, text and fills are all drawn in the stroke colour. */
    public void setPaintFillColor(int color) {
        this.fillColor = color;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setLineCap(Paint.Cap cap) {
        this.lineCap = cap;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontFamily(Typeface typeface) {
        this.fontFamily = typeface;
    }
}
