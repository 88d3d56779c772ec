/*
 * Reduces an Android Configuration to its orientation; any value other than landscape, undefined
 * included, counts as Portrait.
 */
package co.cytero.core.util

import android.content.res.Configuration

/**
 * The screen state a configuration change reports.
 */
data class ScreenConfiguration(val orientation: Orientation) {

    enum class Orientation { Portrait, Landscape }

    companion object {
        fun from(configuration: Configuration) = ScreenConfiguration(
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) Orientation.Landscape else Orientation.Portrait
        )
    }
}
