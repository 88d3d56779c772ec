package co.cytero.core.analytics

/**
 * Why a video could not be played, with the code the analytics report.
 */
enum class FailedReason(val code: Int) {
    PRIVATE(1),
    UNPLAYBLE(2),
    GEOBLOCKING(3)
}
