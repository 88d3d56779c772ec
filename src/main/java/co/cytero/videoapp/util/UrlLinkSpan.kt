package co.cytero.videoapp.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A link in a text, drawn in the given colour, that opens its URL in the browser.
 */
open class UrlLinkSpan(
    private val url: String,
    private val context: Context,
    private val color: Int
) : ClickableSpan() {

    override fun onClick(widget: View) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
    }
}
