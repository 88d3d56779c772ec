/*
 * Holds the landscape screen's flags; two are volatile for cross-thread access, and the tutorial
 * flag is read once, at construction.
 */
package co.cytero.videoapp.ui.fragment.videos.land

import co.cytero.videoapp.util.AppSettings

class LandscapeVideosModel {

    var controlsVisible = false

    @Volatile
    var momentsAutoScrollEnabled = true

    @Volatile
    var controlsEnabled = true

    val isTutorialEnabled = AppSettings.isTutorialEnabled()

    fun toggleMediaControlsVisible() {
        controlsVisible = !controlsVisible
    }
}
