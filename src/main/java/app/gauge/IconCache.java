package app.gauge;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Icons of the map drum, decoded once (on a "map-drum" thread) and shared by every drum through
 * CapMapDrum.iconCache. Keyed by the drawable's resource id.
 */
public final class IconCache {
    private final HashMap<Integer, Bitmap> icons = new HashMap<>();

    public synchronized Bitmap get(int resId) {
        return icons.get(resId);
    }

    public synchronized void put(int resId, Bitmap icon) {
        icons.put(resId, icon);
    }

    public synchronized boolean isEmpty() {
        return icons.isEmpty();
    }
}
