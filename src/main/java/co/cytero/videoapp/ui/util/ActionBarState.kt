package co.cytero.videoapp.ui.util

/**
 * What the action bar shows in one screen state; ActionBarStateHelper fills it per State and the
 * action bar fragments read the visibilities.
 */
class ActionBarState(val state: State) {
    enum class State {
        INITIAL,
        ADS_PORT,
        ADS_LAND,
        VIDEOS_PORT,
        VIDEOS_LAND,
        EPG_PORT,
        EPG_LAND,
        PLAYER_SETTINGS_PORT,
        PLAYER_SETTINGS_LAND,
        CONTENT_MENU,
        LIVE_EVENT_INACTIVE,
        PROFILE,
        SUBSCRIPTION,
        MANAGE_SUBSCRIPTIONS,
        SETTINGS,
        LEFT_MENU,
        OTHER_SHOW_MENU_ONLY,
        OTHER_HIDE_ALL,
        OTHER
    }

    var animated = false
        private set
    var forced = false
        private set
    var menuVisibility = false
        private set
    var rightContainerVisibility = false
        private set
    var shareVisibility = false
        private set
    var infoVisibility = false
        private set
    var shareVideoVisibility = false
        private set
    var settingsVisibility = false
        private set
    var searchVisibility = true
        private set
    var subtitlesEmpty = true
        private set

    /**
     * The menu button goes with the subtitles row (or the landscape left-menu button), the right
     * container with the add-new button, the share button with the back arrow of a single item,
     * the player buttons with the logo bar, and search with navigateOut (cleared off the feed).
     */
    fun setValues(
        withSubtitlesVisibility: Boolean = false,
        showAddNewButton: Boolean = false,
        showAddNewContainer: Boolean = false,
        navigateOut: Boolean = true,
        showBackArrow: Boolean = false,
        showCyteroLogo: Boolean = false,
        showLeftMenuButton: Boolean = false,
        showRightContainer: Boolean = false
    ) {
        menuVisibility = withSubtitlesVisibility || showLeftMenuButton
        rightContainerVisibility = showAddNewButton || showRightContainer
        animated = showAddNewContainer
        searchVisibility = navigateOut
        shareVisibility = showBackArrow
        infoVisibility = showCyteroLogo
        shareVideoVisibility = showCyteroLogo
        settingsVisibility = showCyteroLogo
    }

    fun setForced(forced: Boolean) {
        this.forced = forced
    }

    fun setMenuVisibility(visibility: Boolean) {
        menuVisibility = visibility
    }

    fun setRightContainerVisibility(visibility: Boolean) {
        rightContainerVisibility = visibility
    }

    fun setSubtitlesEmpty(empty: Boolean) {
        subtitlesEmpty = empty
    }

    override fun toString(): String = "ActionBarState($state, animated=$animated, forced=$forced)"
}
