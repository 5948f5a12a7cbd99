/*
 * Stores Drawable.ConstantState objects by string key in an LruCache of at most maxSize entries.
 * put() takes a drawable's state, get() builds a fresh drawable from it with the caller's
 * resources, and clear() empties the cache.
 */
package it.jalteno.PillReminderLite.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

/**
 * Least recently used cache of drawables. It keeps each drawable's constant state, not the
 * drawable itself, so that no cached drawable holds a callback to a view, and every get() gives a
 * new drawable of its own.
 */
public class DrawableLruCache {

    private final LruCache<String, Drawable.ConstantState> cache;

    /**
     * @param maxSize the number of drawables kept
     */
    public DrawableLruCache(int maxSize) {
        cache = new LruCache<String, Drawable.ConstantState>(maxSize);
    }

    /**
     * @return a new drawable made with the context's resources, or null when the key is not cached
     */
    public Drawable get(Context context, String key) {
        Drawable.ConstantState state = cache.get(key);
        if (state == null)
            return null;
        // Built with the given context's resources, so the result follows that context's
        // configuration.
        return state.newDrawable(context.getResources());
    }

    /**
     * A drawable without a constant state cannot be copied and is not cached.
     */
    public void put(String key, Drawable drawable) {
        // A drawable whose getConstantState returns null is skipped silently, and get() then
        // returns null for that key.
        Drawable.ConstantState state = drawable.getConstantState();
        if (state != null)
            cache.put(key, state);
    }

    public void clear() {
        cache.evictAll();
    }
}
