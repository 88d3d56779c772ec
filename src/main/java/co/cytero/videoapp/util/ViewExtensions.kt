/*
 * Small Android view helpers that recycle a TypedArray after reading it, tint a drawable from a
 * color resource, and convert pixels to density-independent units.
 */
package co.cytero.videoapp.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.content.res.TypedArray
import androidx.annotation.ColorRes
import androidx.core.graphics.drawable.DrawableCompat
import kotlin.math.roundToInt

inline fun TypedArray.use(block: TypedArray.() -> Unit) {
    // recycle sits in finally, so it runs even when block throws.
    try {
        block()
    } finally {
        recycle()
    }
}

fun Drawable.changeColor(context: Context, @ColorRes colorId: Int) {
    DrawableCompat.setTint(
        DrawableCompat.wrap(this),
        context.resources.getColor(colorId)
    )
}

fun Int.toDp(context: Context): Int =
    (this / context.resources.displayMetrics.density).roundToInt()
