package co.cytero.videoapp.ui.fragment.quality

/**
 * Told which quality row was picked.
 */
interface QualityListener {
    fun onClick(quality: Int)
}
