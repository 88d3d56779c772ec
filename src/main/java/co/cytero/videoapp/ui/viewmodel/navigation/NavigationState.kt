/*
 * Names the screens and overlays the navigation stack tracks. isOneOf reports whether this value
 * appears among the given states.
 */
package co.cytero.videoapp.ui.viewmodel.navigation

enum class NavigationState {
    LEFT_MENU,
    CONTENT_MENU,
    SEARCH_QUERY,
    INFO,
    LIVE_EVENT_INACTIVE,
    VIDEOS,
    ADS,
    MOVIE_INFO,
    EPG_PORTRAIT,
    EPG_LANDSCAPE,
    ADD_MOMENT,
    SHARE_MOMENT,
    CHANNEL_DETAILS,
    SUBSCRIBE_SCREEN,
    OTHER,
    PROFILE,
    CONFIRM_SUBSCRIPTION,
    SETTINGS,
    MANAGE_SUBSCRIPTIONS;

    fun isOneOf(vararg states: NavigationState) = states.contains(this)
}
