package co.cytero.extenstions

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.annotation.IdRes

import kotlin.math.roundToInt

/**
 * Looks a view up by id; a missing view throws.
 */
fun <T : View> View.find(@IdRes id: Int): T = findViewById<T>(id)!!

fun <T : View> Activity.find(@IdRes id: Int): T = findViewById<T>(id)!!

/**
 * This many density-independent pixels in pixels of the context's screen.
 */
fun Int.dpToPx(context: Context): Int = (this * context.resources.displayMetrics.density).roundToInt()
