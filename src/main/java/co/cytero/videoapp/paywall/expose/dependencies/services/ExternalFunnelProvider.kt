package co.cytero.videoapp.paywall.expose.dependencies.services

/**
 * The bundle that the host app's funnel offers on the paywall.
 */
interface ExternalFunnelProvider {
    fun getBundleId(): String?
}
