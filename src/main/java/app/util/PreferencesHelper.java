/*
 * Static wrappers over the SharedPreferences that PreferencesProvider returns for a context.
 * Getters without an explicit default return false for booleans and -1 for int, long and float, so
 * a stored -1 cannot be told apart from a missing key. Each put opens its own editor and finishes
 * with apply, which updates memory at once and writes to disk in the background, so consecutive
 * puts are separate edits. remove takes no context and always uses the application context from
 * App.
 */
package app.util;

import app.prefs.PreferencesProvider;

import android.content.Context;
import android.content.SharedPreferences;

import tv.perception.android.App;

public abstract class PreferencesHelper {
   public static boolean getBoolean(String key, Context context) {
      return getBooleanOrDefault(key, false, context);
   }

   public static boolean getBooleanOrDefault(String key, boolean def, Context context) {
      // If the key holds a value of another type, SharedPreferences throws ClassCastException
      // rather than returning the default.
      return PreferencesProvider.getPreferences(context).getBoolean(key, def);
   }

   public static float getFloat(String key, Context context) {
      // -1 is returned when the key is missing; unlike int and boolean, there is no overload that
      // takes another default.
      return PreferencesProvider.getPreferences(context).getFloat(key, -1.0F);
   }

   public static int getInt(String key, Context context) {
      return getIntOrDefault(key, -1, context);
   }

   public static int getIntOrDefault(String key, int def, Context context) {
      return PreferencesProvider.getPreferences(context).getInt(key, def);
   }

   public static long getLong(String key, Context context) {
      // -1 is returned when the key is missing; there is no overload that takes another default.
      return PreferencesProvider.getPreferences(context).getLong(key, -1L);
   }

   public static String getString(String key, String def, Context context) {
      // def is returned only when the key is missing.
      return PreferencesProvider.getPreferences(context).getString(key, def);
   }

   public static void putBoolean(String key, boolean value, Context context) {
      SharedPreferences.Editor editor = PreferencesProvider.getPreferences(context).edit();
      editor.putBoolean(key, value);
      // apply does not report whether the write to disk succeeded.
      editor.apply();
   }

   public static void putFloat(String key, float value, Context context) {
      SharedPreferences.Editor editor = PreferencesProvider.getPreferences(context).edit();
      editor.putFloat(key, value);
      editor.apply();
   }

   public static void putInt(String key, int i, Context context) {
      SharedPreferences.Editor editor = PreferencesProvider.getPreferences(context).edit();
      editor.putInt(key, i);
      editor.apply();
   }

   public static void putLong(String key, long l, Context context) {
      SharedPreferences.Editor editor = PreferencesProvider.getPreferences(context).edit();
      editor.putLong(key, l);
      editor.apply();
   }

   public static void putString(String key, String value, Context context) {
      SharedPreferences.Editor editor = PreferencesProvider.getPreferences(context).edit();
      editor.putString(key, value);
      editor.apply();
   }

   public static void remove(String key) {
      SharedPreferences.Editor editor = PreferencesProvider.getPreferences(App.getContext()).edit();
      editor.remove(key);
      editor.apply();
   }
}
