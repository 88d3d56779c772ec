/*
 * Keyboard and toast helpers, made callable from Java as static methods through JvmStatic.
 */
package co.cytero.videoapp.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import co.cytero.videoapp.CyteroApplication

/**
 * Small helpers of the profile screens.
 */
object Utils {

    @JvmStatic
    fun hideKeyboard(view: View) {
        // Takes the input method service from the view's own context, so no Activity is needed.
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showStyledToast(message: String) {
        // The application instance is the context, so a toast can be shown without an Activity.
        Toast.makeText(CyteroApplication.getInstance(), message, Toast.LENGTH_SHORT).show()
    }
}
