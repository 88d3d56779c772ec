package co.cytero.tvapp.domain.bundle

/**
 * Tells whether the TV app can offer the bundle paywall for a video that is sold in bundles.
 */
interface BundleTvDelegate {
    fun canHandleBundledVideoError(): Boolean
}
