/*
 * Keeps one SharedPreferences file behind a lazily made singleton tied to the running application
 * context. Getters look the key up in getAll() and convert whatever type they find, returning the
 * default for a missing key or text that won't parse. Putters write through a fresh editor with
 * apply(), so each write returns before reaching disk but later reads see it at once.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Values are read back whatever type they were written with
 * ("3" reads as int 3, 3 reads as string "3"), so keys written by put() and by the typed putters
 * agree.
 */
public class PrefsHelper {

    private static final String FILE = "app_prefs";
    /**
     * volatile so the double-checked getInstance never hands out a half-built helper.
     */
    private static volatile PrefsHelper instance;

    /**
     * getInstance compares this by identity to notice that the application has changed.
     */
    private final Context owner;
    private final SharedPreferences prefs;

    private PrefsHelper(Context app) {
        owner = app;
        prefs = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The helper of the running application (a new one if the application is new). */
    public static PrefsHelper getInstance() {
        Context app = AppUtils.getAppContext().getApplicationContext();
        PrefsHelper current = instance;
        // The unlocked read serves the usual case; the locked re-check stops two threads from each
        // building a helper for the same application.
        if (current == null || current.owner != app) {
            synchronized (PrefsHelper.class) {
                current = instance;
                if (current == null || current.owner != app) {
                    current = new PrefsHelper(app);
                    instance = current;
                }
            }
        }
        return current;
    }

    private Object value(String key) {
        // getAll() returns entries of any type, which avoids the ClassCastException the typed
        // SharedPreferences getters throw on a type mismatch.
        return prefs.getAll().get(key);
    }

    /** The stored text, or null when the key was never written. */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object v = value(key);
        // Any stored type becomes text, e.g. int 3 gives "3" and boolean true gives "true".
        return v == null ? def : String.valueOf(v);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        Object v = value(key);
        // A stored long is narrowed with intValue, so 5000000000 reads as 705032704. Text is
        // trimmed and parsed, so " 7 " gives 7 and "7.5" gives def.
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public int getIntOrDefault(String key, int def) {
        return getInt(key, def);
    }

    public int readInt(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        Object v = value(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = value(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            // Only "true", in any letter case, parses as true, so any other text gives false,
            // never def; a stored number falls through to def.
            return Boolean.parseBoolean((String) v);
        }
        return def;
    }

    public void putString(String key, String value) {
        // In one editor the later put overrides the remove, so the key ends up holding only the
        // new value, whatever type it held before.
        prefs.edit().remove(key).putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().remove(key).putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().remove(key).putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().remove(key).putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }
}
