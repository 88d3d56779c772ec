/*
 * Each setting is stored under its enum name. set chooses the stored type from the value, and
 * onKeyChanged turns change callbacks into a stream for one key. Every call goes through
 * CyteroApplication.getInstance, so the application must exist first.
 */
package co.cytero.common.utils

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import co.cytero.videoapp.CyteroApplication
import io.reactivex.Observable

/**
 * The user's settings in the app's default shared preferences, one key per setting.
 */
object Prefs {

    enum class Keys {
        BackgroundPlayback,
        DefaultVideoQuality,
        MomentsEnabled,
        NotificationsEnabled
    }

    @JvmStatic
    fun defaultPrefs(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(CyteroApplication.getInstance())

    @JvmStatic
    fun getInt(key: Keys, defaultValue: Int): Int = defaultPrefs().getInt(key.toString(), defaultValue)

    /**
     * Booleans and Ints keep their type, and anything else is stored as its string. A Long 5
     * therefore becomes "5", and getInt on that key then throws ClassCastException.
     */
    @JvmStatic
    fun set(key: Keys, value: Any) {
        val editor = defaultPrefs().edit()
        when (value) {
            is Boolean -> editor.putBoolean(key.toString(), value)
            is Int -> editor.putInt(key.toString(), value)
            else -> editor.putString(key.toString(), value.toString())
        }
        editor.apply()
    }

    /**
     * Emits the key each time its value changes, while subscribed.
     */
    @JvmStatic
    fun onKeyChanged(key: Keys): Observable<Keys> = Observable.create { emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
            if (changed == key.toString()) emitter.onNext(key)
        }
        defaultPrefs().registerOnSharedPreferenceChangeListener(listener)
        // The cancellable also keeps the listener strongly reachable, which matters because
        // SharedPreferences holds its listeners only weakly.
        emitter.setCancellable { defaultPrefs().unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
