/*
 * Lists the tracked screens as a sealed hierarchy, with search split into fixed per-content
 * screens.
 */
package co.cytero.core.analytics.core

/**
 * The screens tracked through ScreenAnalytics.
 */
sealed class Screen {

    sealed class Search : Screen() {
        object Movies : Search()
        object Series : Search()
        object Videos : Search()
        object LiveEvents : Search()
        object Moments : Search()
    }
}
