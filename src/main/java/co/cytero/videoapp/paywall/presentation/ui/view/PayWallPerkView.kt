package co.cytero.videoapp.paywall.presentation.ui.view

import android.content.Context
import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatTextView

/**
 * One perk line of the paywall; a highlighted perk (the trial) is drawn bold.
 */
class PayWallPerkView(context: Context) : AppCompatTextView(context) {

    fun setHighlighted(highlighted: Boolean) {
        val style = if (highlighted) Typeface.BOLD else Typeface.NORMAL
        setTypeface(Typeface.create(typeface, style), style)
    }

    fun setTitle(title: String) {
        text = title
    }
}
