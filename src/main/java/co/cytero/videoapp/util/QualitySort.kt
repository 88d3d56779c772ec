package co.cytero.videoapp.util

import com.google.android.exoplayer2.Format

/**
 * Orders video formats from the highest picture down.
 */
object QualitySort {

    fun sort(formats: List<Format>): List<Format> = formats.sortedByDescending { it.height }
}
