package com.evranix.learndraw.supercar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {

    public static String getPackage(Context context) {
        return context.getPackageName();
    }

    public static boolean hasResource(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, getPackage(context)) != 0;
    }

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public static void toast(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The view drawn at its size over the background colour.
     */
    public static Bitmap getBitmapFromView(View view, int backgroundColor) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the view, over white, to the app's external cache, where the receiving app can read
     * it, and shares that file.
     */
    public static void ShareCacheBitmap(Activity activity, View view) {
        File file = new File(activity.getExternalCacheDir(), "share.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!getBitmapFromView(view, Color.WHITE).compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ShareFile(activity, file.getAbsolutePath());
    }

    public static void ShareFile(Activity activity, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(Intent.createChooser(share, "Share image"));
    }

    public static void openMarketLink(Activity activity, String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * The font the text dialog's spinner names, shipped as assets/fonts/<name>.ttf.
     */
    public static Typeface loadFont(Activity activity, String font) {
        return Typeface.createFromAsset(activity.getAssets(), "fonts/" + font + ".ttf");
    }

    /**
     * The colour without its alpha, e.g. 0xFF3366CC gives "#3366CC".
     */
    public static String getColorHex(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * Degrees, as Matrix.postRotate takes them on screen coordinates (y down), of the direction
     * from (x2,y2) to (x1,y1).
     */
    public static double getAngleBetweenTwoCoor(float x1, float y1, float x2, float y2) {
        return Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    public static class BottomNavigationViewHelper {

        /**
         * Every item keeps its label and an equal width instead of shifting.
         */
        public static void disableShiftMode(BottomNavigationView view) {
            view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
            view.setItemHorizontalTranslationEnabled(false);
        }
    }
}
