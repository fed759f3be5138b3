/*
 * Wraps one SharedPreferences file opened in MODE_PRIVATE, with typed getters that return the
 * caller's default when a key is absent. Each write opens its own editor and calls apply(), so the
 * value is visible to later reads in the process at once while the disk write happens in the
 * background.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.dao.account;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences prefs;

    public PreferenceStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }


    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * Deletes the key so that getters return the default, which differs from storing an empty
     * string.
     */
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
