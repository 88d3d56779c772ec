package co.cytero.core.analytics

import co.cytero.core.analytics.core.Screen

/**
 * Records which screen the user is looking at.
 */
interface ScreenAnalytics {

    fun trackScreen(screen: Screen)
}
