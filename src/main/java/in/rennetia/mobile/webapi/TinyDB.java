/*
 * Wraps the app's default SharedPreferences so callers read and write single values by key. Each
 * getter supplies a fixed fallback ("", 0, false) or, for longs, one the caller gives. Every write
 * opens its own editor and ends with apply(), so the in-memory value changes at once while the
 * disk write happens in the background.
 */
package in.rennetia.mobile.webapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The app's key-value store over the default SharedPreferences.
 */
public class TinyDB {

    /** The one slot of the key-less date calls getLong(long) / putLong(long). */
    private static final String DATE_KEY = "lastdatecheck";

    /**
     * Fetched once in the constructor; every method reads and writes this one preferences file.
     */
    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /** The stored text, or "" when the key is absent. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Reads the single DATE_KEY slot; the argument comes back only when nothing was ever stored
     * there.
     */
    public long getLong(long defaultValue) {
        return preferences.getLong(DATE_KEY, defaultValue);
    }

    public void putLong(long value) {
        preferences.edit().putLong(DATE_KEY, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putStringList(String key, ArrayList<String> list) {
        // Joins the items into one string under the key, so an empty list is stored as "".
        preferences.edit().putString(key, TextUtils.join("‚‗‚", list.toArray(new String[0]))).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
