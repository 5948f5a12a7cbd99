/*
 * Caches PorterDuffColorFilter objects under a string key built from color and mode, dropping the
 * least recently used once maxSize filters are held. Callers check get() first and put() a new
 * filter on a miss; no filter is ever built here.
 */
package it.jalteno.PillReminderLite.util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.util.LruCache;

/**
 * Least recently used cache of color filters, keyed by color and mode, so that repeated tints with
 * the same color share one filter object.
 */
public class ColorFilterCache {

    private final LruCache<String, PorterDuffColorFilter> cache;

    /**
     * @param maxSize the number of filters kept
     */
    public ColorFilterCache(int maxSize) {
        cache = new LruCache<String, PorterDuffColorFilter>(maxSize);
    }

    private static String key(int color, PorterDuff.Mode mode) {
        // Example: red 0xFFFF0000 is the int -65536, so with SRC_IN the key is "-65536:SRC_IN".
        return color + ":" + mode;
    }

    /**
     * @return the cached filter, or null when none is cached for this color and mode
     */
    public PorterDuffColorFilter get(int color, PorterDuff.Mode mode) {
        return cache.get(key(color, mode));
    }

    public void put(int color, PorterDuff.Mode mode, PorterDuffColorFilter filter) {
        cache.put(key(color, mode), filter);
    }
}
