package co.cytero.core.util

import android.app.Activity
import android.app.Dialog
import android.view.WindowManager

/**
 * Shows the dialog without bringing back the system bars the activity hides: the window opens
 * unfocusable with the activity's system UI flags, and takes focus once shown.
 */
fun Dialog.hideSystemUiForOnActivityCreated(activity: Activity?) {
    val window = window ?: return
    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    activity?.window?.decorView?.let { decor ->
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = decor.systemUiVisibility
    }
    setOnShowListener { window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) }
}
