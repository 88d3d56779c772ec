/*
 * Opens the private SharedPreferences file named after the package plus "_preferences", the name
 * PreferenceManager uses for default preferences.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default shared preferences.
 */
public final class PreferencesProvider {
    private PreferencesProvider() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
