package co.cytero.videoapp.util

import android.graphics.Rect
import android.view.View

/**
 * The soft keyboard counts as shown when it covers more than a fifth of the window.
 */
fun View.isKeyboardVisible(): Boolean {
    val visible = Rect()
    getWindowVisibleDisplayFrame(visible)
    val screenHeight = rootView.height
    return screenHeight > 0 && screenHeight - visible.height() > screenHeight / 5
}

@JvmName("isKeyboardVisibleIn")
fun isKeyboardVisible(view: View): Boolean = view.isKeyboardVisible()
