package co.cytero.videoapp.ui.parental.gate

import android.graphics.Rect
import android.view.View
import co.cytero.videoapp.R
import co.cytero.videoapp.util.isKeyboardVisible

/**
 * Keeps the answer field on screen when the gate's layout changes under the soft keyboard.
 */
class ParentalGateLayoutChangeListener(private val root: View) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (root.isKeyboardVisible()) {
            val answer = root.findViewById<View>(R.id.challengeResult) ?: return
            answer.requestRectangleOnScreen(Rect(0, 0, answer.width, answer.height))
        }
    }
}
