/*
 * Wraps one SharedPreferences file in a process-wide instance tied to the current application
 * context. Reads and writes go straight to that file. The get and put overloads choose the stored
 * type from the type of the default or the value, and the named getters and putters forward to
 * them. The three-argument boolean forms join category and key with a slash. Writes use apply, so
 * reads see them at once and they reach disk later.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.bbase;

/**
 * The business layer's key-value store, on SharedPreferences file "bbase_prefs". A category keeps
 * its keys apart by prefixing them.
 */
public class AppPrefs {
    private static AppPrefs instance;
    private final Context app;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        // Holds the application context rather than the caller's, so the singleton keeps no
        // activity alive.
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences("bbase_prefs", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance() {
        return getInstance(bbase.getContext());
    }

    public static synchronized AppPrefs getInstance(Context context) {
        // Builds a new instance when the caller's application context differs from the one held;
        // the class lock gives concurrent callers one instance.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public static AppPrefs from(Context context) {
        return getInstance(context);
    }

    /**
     * The type of def picks the overload: get("k", 5) reads an int and get("k", 5L) a long;
     * SharedPreferences throws ClassCastException when the key was stored with another type.
     */
    public String get(String key, String def) {
        return prefs.getString(key, def);
    }

    public long get(String key, long def) {
        return prefs.getLong(key, def);
    }

    public int get(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean get(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     * An absent key gives null here, and 0 from getInt(key).
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     * Example: category "usage_once" and key "start" read the key "usage_once/start", the same key
     * putBoolean writes for that pair.
     */
    public boolean getBoolean(String category, String key, boolean def) {
        return prefs.getBoolean(category + "/" + key, def);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void saveBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putBoolean(String category, String key, boolean value) {
        put(category + "/" + key, value);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
