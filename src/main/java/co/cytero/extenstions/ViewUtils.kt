package co.cytero.extenstions

import android.view.View

/**
 * Focus helpers for D-pad navigation.
 */
object ViewUtils {
    /**
     * The relative focus directions (FOCUS_FORWARD, FOCUS_BACKWARD) as the vertical moves they make
     * in a column; the absolute ones (up, down, left, right) are kept.
     */
    @JvmStatic
    fun toAbsoluteDirection(direction: Int): Int = when (direction) {
        View.FOCUS_FORWARD -> View.FOCUS_DOWN
        View.FOCUS_BACKWARD -> View.FOCUS_UP
        else -> direction
    }
}
