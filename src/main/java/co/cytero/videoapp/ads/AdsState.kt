package co.cytero.videoapp.ads

/**
 * Where the ads of the current video are.
 */
enum class AdsState {
    IDLE,
    LOADING,
    LOADED,
    CONTENT_PAUSE_REQUESTED,
    CONTENT_RESUME_REQUESTED,
    CONTENT_AND_ADS_COMPLETED,
    FORCE_STOPPED
}
