package com.evrotia.go.backup.pro.cache;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Icons kept by key; the memory of an icon may be taken back when the system runs short, and
 * get then answers null.
 */
public final class ImageCache {
    private final Map<Object, SoftReference<Drawable>> icons = new HashMap<Object, SoftReference<Drawable>>();

    public synchronized Drawable get(Object key) {
        SoftReference<Drawable> ref = icons.get(key);
        Drawable icon = ref != null ? ref.get() : null;
        if (ref != null && icon == null) {
            icons.remove(key);
        }
        return icon;
    }

    public synchronized void put(Object key, Drawable icon) {
        if (key != null && icon != null) {
            icons.put(key, new SoftReference<Drawable>(icon));
        }
    }

    public synchronized void clear() {
        icons.clear();
    }
}
