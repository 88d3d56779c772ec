/*
 * Vizbee remote button whose only change is equal padding, the med_margin dimension on all four
 * sides, set once at construction.
 */
package co.cytero.videoapp.ui.view

import android.content.Context
import android.util.AttributeSet
import co.cytero.videoapp.R
import tv.vizbee.api.RemoteButton

class VizbeeRemoteButton(context: Context, attrs: AttributeSet? = null) : RemoteButton(context, attrs) {
    init {
        setPadding(
            resources.getDimensionPixelSize(R.dimen.med_margin),
            resources.getDimensionPixelSize(R.dimen.med_margin),
            resources.getDimensionPixelSize(R.dimen.med_margin),
            resources.getDimensionPixelSize(R.dimen.med_margin)
        )
    }
}
