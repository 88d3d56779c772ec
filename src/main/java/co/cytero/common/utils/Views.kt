package co.cytero.common.utils

import android.view.View

/** Makes the view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Removes the view from the layout. */
fun View.hide() {
    visibility = View.GONE
}

/** Hides the view but keeps its place in the layout. */
fun View.setInvisible() {
    visibility = View.INVISIBLE
}
