package co.cytero.core.analytics

import co.cytero.core.analytics.core.Screen

/**
 * Records which screen the user is looking at.
 */
interface ScreenAnalytics {

    fun trackScreen(screen: Screen)

    /**
     * Hands each screen on to the app's page-view analytics (AnalyticsHelper.goingToScreen).
     * The page-view analytics have no live event search page, so that screen is not sent.
     */
    object Impl : ScreenAnalytics {
        override fun trackScreen(screen: Screen) {
            when (screen) {
                Screen.Search.Movies -> co.cytero.core.analytics.Screen.SEARCH_MOVIES
                Screen.Search.Series -> co.cytero.core.analytics.Screen.SEARCH_SERIES
                Screen.Search.Videos -> co.cytero.core.analytics.Screen.SEARCH_VIDEOS
                Screen.Search.LiveEvents -> null
                Screen.Search.Moments -> co.cytero.core.analytics.Screen.SEARCH_MOMENTS
            }?.let { AnalyticsHelper.goingToScreen(ScreenSelection(it)) }
        }
    }
}
