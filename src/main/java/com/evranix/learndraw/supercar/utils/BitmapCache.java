package com.evranix.learndraw.supercar.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * In-memory bitmap cache of the drawing list's icons, keyed by row.
 */
public class BitmapCache {
    private final LruCache<String, Bitmap> bitmaps = new LruCache<>(64);

    public void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public Bitmap getAsBitmap(String key) {
        return bitmaps.get(key);
    }
}
