/*
 * Reads and writes typed settings through MMKV: each getter and setter resolves its store with
 * getMmkv, which opens a multi-process store whose ID equals the key, then decodes or encodes
 * under that same key. The many alias methods only delegate to getMmkv, getString, putString,
 * getBoolean, putBoolean or putLong, and putValue picks a typed setter from the value's runtime
 * class. e must run before the stores can open. When opening fails, getters return their fallback
 * and setters return without writing.
 */
package com.elrara.ahura.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.mmkv.MMKV;

/**
 * App-wide key-value settings. Every key lives in its own MMKV store named after the key, so a
 * caller holding the store from getMmkv(key) reads the same value as getX(key). Without MMKV
 * (not initialised) reads give the default and writes are dropped.
 */
public final class FileManager {
    private static final String TAG = "FileManager";

    private static Context appContext;

    private FileManager() {
    }

    /** Called from Application.onCreate, after MMKV.initialize. */
    public static void e(Context context) {
        // The application context is kept when there is one, so holding it does not pin an
        // Activity. Otherwise the given context is used as it is.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // MMKV.initialize runs only while no root directory is set, so calling e a second time, or
        // after MMKV was initialised elsewhere, leaves the existing setup alone.
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(appContext);
        }
    }

    /** The store that holds the given key, or null when MMKV is unavailable. */
    public static MMKV getMmkv(String key) {
        try {
            // MULTI_PROCESS_MODE lets another process of the app, such as one started through
            // AppInitializer, open the same store and see the same values.
            return MMKV.mmkvWithID(key, MMKV.MULTI_PROCESS_MODE);
        } catch (RuntimeException e) {
            Log.w(TAG, "No store for " + key, e);
            return null;
        }
    }

    public static MMKV getMMKV(String key) {
        return getMmkv(key);
    }

    public static MMKV getStore(String key) {
        return getMmkv(key);
    }

    public static MMKV getStorage(String key) {
        return getMmkv(key);
    }

    public static MMKV storageFor(String key) {
        return getMmkv(key);
    }

    public static MMKV storeFor(String key) {
        return getMmkv(key);
    }

    public static MMKV openMmkv(String key) {
        return getMmkv(key);
    }

    public static MMKV mmkvFor(String key) {
        return getMmkv(key);
    }

    public static MMKV j(String key) {
        return getMmkv(key);
    }

    public static String getString(String key, String defaultValue) {
        MMKV mmkv = getMmkv(key);
        return mmkv == null ? defaultValue : mmkv.decodeString(key, defaultValue);
    }

    public static String d(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        MMKV mmkv = getMmkv(key);
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public static void h(String key, String value) {
        putString(key, value);
    }

    /**
     * A null defaultValue counts as false, so the result is always a primitive even when no
     * default is given.
     */
    public static boolean getBoolean(String key, Boolean defaultValue) {
        boolean fallback = defaultValue != null && defaultValue;
        MMKV mmkv = getMmkv(key);
        return mmkv == null ? fallback : mmkv.decodeBool(key, fallback);
    }

    public static boolean a(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getPreference(String key, Boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        MMKV mmkv = getMmkv(key);
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static int getInt(String key) {
        return b(key, 0);
    }

    /**
     * A null defaultValue gives 0, which is also the default getInt passes.
     */
    public static int b(String key, Integer defaultValue) {
        int fallback = defaultValue == null ? 0 : defaultValue;
        MMKV mmkv = getMmkv(key);
        return mmkv == null ? fallback : mmkv.decodeInt(key, fallback);
    }

    /**
     * The value comes before the key here and in putLong, the reverse of putString and putBoolean.
     */
    public static void putInt(int value, String key) {
        MMKV mmkv = getMmkv(key);
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public static long getLong(String key, long defaultValue) {
        MMKV mmkv = getMmkv(key);
        return mmkv == null ? defaultValue : mmkv.decodeLong(key, defaultValue);
    }

    public static void putLong(long value, String key) {
        MMKV mmkv = getMmkv(key);
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    public static void saveLong(long value, String key) {
        putLong(value, key);
    }

    public static void g(long value, String key) {
        putLong(value, key);
    }

    /** Stores a value of any of the supported kinds under its key. */
    public static void putValue(String key, Object value) {
        // Short and Byte are widened to int, and Float is widened to double, so putValue("k",
        // 2.5f) stores the double 2.5 rather than a float.
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            putInt(((Number) value).intValue(), key);
        } else if (value instanceof Long) {
            putLong((Long) value, key);
        } else if (value instanceof Float || value instanceof Double) {
            MMKV mmkv = getMmkv(key);
            if (mmkv != null) {
                mmkv.encode(key, ((Number) value).doubleValue());
            }
        } else {
            // Any other object is stored as its toString() text. A null value is passed on to
            // putString as null.
            putString(key, value == null ? null : value.toString());
        }
    }
}
