package co.cytero.tvapp.domain.bundle

import co.cytero.videoapp.util.AppSettings

/**
 * The bundle paywall can be offered only while in-app purchases are switched on (remote setting).
 */
class BundleTvDelegateImpl : BundleTvDelegate {
    override fun canHandleBundledVideoError(): Boolean = AppSettings.isIapEnabled()
}
