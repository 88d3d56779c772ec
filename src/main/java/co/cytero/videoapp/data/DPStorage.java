/*
 * Wraps one SharedPreferences instance with typed getters and setters keyed by string. Getters
 * without a default fall back to null for strings and false for booleans, and each write opens its
 * own editor.
 */
package co.cytero.videoapp.data;

import android.content.SharedPreferences;

/**
 * The session's values in its shared preferences.
 */
class DPStorage {

    private final SharedPreferences preferences;

    DPStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    String getString(String key) {
        return preferences.getString(key, null);
    }

    String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Each put commits with apply, so later reads in this process see the value at once while the
     * write to disk happens in the background.
     */
    void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * All keys are removed through one editor and one apply, so the removals land together; an
     * empty array applies an edit that changes nothing.
     */
    void remove(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
