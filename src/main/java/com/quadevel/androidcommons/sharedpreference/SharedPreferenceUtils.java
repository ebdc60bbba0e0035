package com.quadevel.androidcommons.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;

/**
 * Wraps one SharedPreferences file. Every write uses apply(), so the change is visible in memory
 * at once, is written to disk in the background and gives no success result.
 */
public class SharedPreferenceUtils {

    private final String encSuffix = "_enc";

    private SharedPreferences mPrefs;

    private Map<String, byte[]> signatureIdMap;

    /**
     * Uses the app's default preferences file, the same one PreferenceManager hands to other
     * callers.
     */
    private SharedPreferenceUtils(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private SharedPreferenceUtils(Context context, String preferenceName) {
        mPrefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtils create(Context context) {
        return new SharedPreferenceUtils(context);
    }

    /**
     * A null or empty name falls back to the default file, so such callers share storage with
     * create().
     */
    public static SharedPreferenceUtils createWithName(Context context, String preferenceName) {
        if (!TextUtils.isEmpty(preferenceName)) {
            return new SharedPreferenceUtils(context, preferenceName);
        } else {
            return new SharedPreferenceUtils(context);
        }
    }

    /**
     * Removes every key in this file, including keys written by other users of the same file.
     */
    public void clear() {
        mPrefs.edit().clear().apply();
    }

    public Map<String, ?> getAll() {
        return mPrefs.getAll();
    }

    /**
     * Retrieves the boolean value associated with the provided key from shared preferences.
     *
     * @param key The key used to identify the boolean value in the shared preferences.
     * @return The boolean value associated with the key, or false if the key is not found.
     */
    public boolean getBoolean(String key) {
        // Like the other getters, this throws ClassCastException if the key holds a value of
        // another type.
        return mPrefs.getBoolean(key, false);
    }

    /**
     * Retrieves a boolean value associated with the provided key from shared preferences.
     *
     * @param key The key used to identify the boolean value in the shared preferences.
     * @param defaultValue The default boolean value to return if the key is not found.
     * @return The boolean value associated with the key, or the default value if the key is not found.
     */
    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }


    public int getInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    /**
     * A missing key returns "", so it can't be told apart from a stored empty string. Use
     * getStringOrDefault with null to tell them apart.
     */
    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    /**
     * Get value for key.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    /**
     * Don't modify the returned set. Store a new set through putStringSet instead.
     */
    public Set<String> getStringSet(String key, Set<String> defaultSet) {
        return mPrefs.getStringSet(key, defaultSet);
    }

    /**
     * Put the value against key in shared preferences.
     */
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * A null value removes the key rather than storing null.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Put a Set of String in shared preferences.
     */
    public void putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
