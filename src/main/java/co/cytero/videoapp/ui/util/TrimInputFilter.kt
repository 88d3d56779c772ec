package co.cytero.videoapp.ui.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps the text from starting with white space: what is typed or pasted at the start loses its
 * leading spaces.
 */
class TrimInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        if (dstart != 0) {
            return null
        }
        var from = start
        while (from < end && source[from].isWhitespace()) {
            from++
        }
        return if (from == start) null else source.subSequence(from, end)
    }
}
