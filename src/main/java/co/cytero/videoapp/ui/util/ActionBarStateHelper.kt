/*
 * Turns the screen orientation, the navigation state, whether player settings are showing, and the
 * subtitle flag into an ActionBarState, then publishes it on a BehaviorSubject. Each public setter
 * updates one shared field and then calls refreshActionBarState. That method rebuilds the whole
 * state from all fields, so callers can change inputs in any order and still get a complete
 * snapshot. The state is chosen first from player settings, then from navigation state plus
 * orientation, and is then filled with per-state flags. A separate stream asks the settings dialog
 * to close.
 */
package co.cytero.videoapp.ui.util

import android.content.res.Configuration
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.util.ActionBarState.State
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ActionBarStateHelper {
    /**
     * Holds a Configuration orientation constant and is 0 until init reads the real value;
     * isLandscape only compares it with ORIENTATION_LANDSCAPE, so any other value counts as
     * portrait.
     */
    private var mOrientation: Int = 0

    private var mNavigationState: NavigationState? = null
    /**
     * Used only by the LEFT_MENU case, to tell whether the menu was opened from SETTINGS.
     */
    private var mPrevNavigationState: NavigationState? = null
    private var mPlayerSettingsShowing: Boolean = false
    private var mSubtitlesEmpty: Boolean = false
    /**
     * A BehaviorSubject replays the latest state to each new subscriber, so a view that subscribes
     * late still gets the current action bar.
     */
    private val mActionBarState: BehaviorSubject<ActionBarState> = BehaviorSubject.create()
    /**
     * Emits Unit when player settings are showing during ADS navigation; subscribers treat it as a
     * close signal.
     */
    private val mSettingsDialogDismiss: BehaviorSubject<Unit> = BehaviorSubject.create()


    init {
        // Needs the CyteroApplication instance to exist before this helper is built.
        val resources = CyteroApplication.getInstance().resources
        mOrientation = resources.configuration.orientation
        // Starts as true, so every state built before the first setSubtitlesEmpty call reports
        // empty subtitles.
        mSubtitlesEmpty = true
    }

    fun setPlayerSettingsShowing(showing: Boolean, animated: Boolean) {
        mPlayerSettingsShowing = showing
        refreshActionBarState(animated)
    }

    fun setSubtitlesEmpty(subtitlesEmpty: Boolean) {
        mSubtitlesEmpty = subtitlesEmpty
        // The orientation result is passed as the animated flag, so the refresh is animated in
        // landscape and not in portrait.
        refreshActionBarState(isLandscape)
    }

    /**
     * The two visibility overrides apply only to the single state this call emits; the next
     * refresh from any other setter builds a fresh ActionBarState without them.
     */
    fun forceChange(menuVisibility: Boolean, rigthContainerVisibility: Boolean, animated: Boolean) {
        DPLog.dtrace(0, "Set force change $menuVisibility $rigthContainerVisibility, animated = $animated")
        refreshActionBarState(animated, true, menuVisibility, rigthContainerVisibility)
    }

    fun setOrientation(orientation: Int) {
        mOrientation = orientation
        refreshActionBarState(isLandscape)
    }

    val isLandscape: Boolean
        get() {
            return Configuration.ORIENTATION_LANDSCAPE == mOrientation
        }

    fun setNavigationState(navigationState: NavigationState?) {
        // The old value moves into mPrevNavigationState before it is overwritten, which the
        // LEFT_MENU mapping depends on.
        mPrevNavigationState = mNavigationState
        mNavigationState = navigationState
        // Navigation changes always request an animated refresh.
        refreshActionBarState(true)
    }

    /**
     * Runs on every input change and reads all shared fields, so the emitted state depends only on
     * current values, not on which setter called it.
     */
    private fun refreshActionBarState(animated: Boolean, forced: Boolean = false, menuVisibility: Boolean? = null, rightContainerVisibility: Boolean? = null) {
        val newState: State
        // Player settings take priority over the navigation state; while they show, navigation
        // only decides whether the dismiss signal fires.
        if (mPlayerSettingsShowing) {
            if (NavigationState.ADS == mNavigationState) {
                // Fires on every refresh while both conditions hold, so rotating during ads with
                // settings open emits it again.
                mSettingsDialogDismiss.onNext(Unit)
            }
            newState = if (isLandscape) {
                State.PLAYER_SETTINGS_LAND
            } else {
                State.PLAYER_SETTINGS_PORT
            }
        } else {
            newState = when (mNavigationState) {
                // No navigation state yet, as before the first setNavigationState call, or after
                // null was passed.
                null -> State.INITIAL
                NavigationState.ADS -> if (isLandscape) {
                    State.ADS_LAND
                } else {
                    State.ADS_PORT
                }
                NavigationState.VIDEOS -> if (isLandscape) {
                    State.VIDEOS_LAND
                } else {
                    State.VIDEOS_PORT
                }
                NavigationState.EPG_LANDSCAPE -> State.EPG_LAND
                NavigationState.EPG_PORTRAIT -> State.EPG_PORT
                NavigationState.CONTENT_MENU -> State.CONTENT_MENU
                NavigationState.ADD_MOMENT, NavigationState.SHARE_MOMENT -> State.OTHER_HIDE_ALL
                NavigationState.LIVE_EVENT_INACTIVE -> State.LIVE_EVENT_INACTIVE
                NavigationState.PROFILE -> State.PROFILE
                NavigationState.CONFIRM_SUBSCRIPTION, NavigationState.SUBSCRIBE_SCREEN -> State.SUBSCRIPTION
                NavigationState.SETTINGS -> State.SETTINGS
                NavigationState.MANAGE_SUBSCRIPTIONS -> State.MANAGE_SUBSCRIPTIONS
                // Example: SETTINGS then LEFT_MENU yields SETTINGS. Calling
                // setNavigationState(LEFT_MENU) again moves LEFT_MENU into prev, which yields
                // LEFT_MENU.
                NavigationState.LEFT_MENU -> if (mPrevNavigationState == NavigationState.SETTINGS) {
                    State.SETTINGS
                } else {
                    State.LEFT_MENU
                }
                else -> State.OTHER
            }
        }

        // Built fresh on each refresh, so no flag carries over from an earlier emission.
        val actionBarState = ActionBarState(newState)

        // Arguments left out of a setValues call take whatever defaults setValues declares. Every
        // branch passes animated as showAddNewContainer except SUBSCRIPTION.
        when (newState) {
            State.ADS_PORT -> {
                actionBarState.setValues(
                    withSubtitlesVisibility = true,
                    showAddNewButton = false,
                    showAddNewContainer = animated,
                    navigateOut = false
                )
            }
            State.ADS_LAND -> {
                actionBarState.setValues(
                    withSubtitlesVisibility = true,
                    showAddNewButton = false,
                    showAddNewContainer = animated,
                    navigateOut = false
                )
            }
            State.EPG_PORT -> {
                actionBarState.setValues(
                    withSubtitlesVisibility = true,
                    showAddNewButton = false,
                    showAddNewContainer = animated,
                    navigateOut = false
                )
            }
            State.EPG_LAND -> {
                actionBarState.setValues(
                    withSubtitlesVisibility = false,
                    showAddNewButton = false,
                    showAddNewContainer = animated,
                    navigateOut = false
                )
            }
            // Unlike PLAYER_SETTINGS_LAND, the portrait variant leaves subtitles visibility and
            // the add button to the setValues defaults.
            State.PLAYER_SETTINGS_PORT -> {
                actionBarState.setValues(
                    showAddNewContainer = animated,
                    showCyteroLogo = true
                )
            }
            State.PLAYER_SETTINGS_LAND -> {
                actionBarState.setValues(
                    withSubtitlesVisibility = false,
                    showAddNewButton = false,
                    showAddNewContainer = animated,
                    showCyteroLogo = true
                )
            }
            State.VIDEOS_PORT -> {
                actionBarState.setValues(
                    withSubtitlesVisibility = true,
                    showAddNewButton = true,
                    showAddNewContainer = animated,
                    showCyteroLogo = true
                )
            }
            State.VIDEOS_LAND -> {
                actionBarState.setValues(
                    showAddNewContainer = animated,
                    showLeftMenuButton = true,
                    showRightContainer = true,
                    showCyteroLogo = true
                )
            }
            State.LIVE_EVENT_INACTIVE -> {
                actionBarState.setValues(
                    withSubtitlesVisibility = true,
                    showAddNewButton = false,
                    showAddNewContainer = animated,
                    navigateOut = false,
                    showBackArrow = true
                )
            }
            State.PROFILE -> {
                actionBarState.setValues(
                    withSubtitlesVisibility = true,
                    showAddNewButton = false,
                    showAddNewContainer = animated,
                    navigateOut = false,
                    showBackArrow = false
                )
            }
            State.OTHER_SHOW_MENU_ONLY -> {
                actionBarState.setValues(
                    withSubtitlesVisibility = true,
                    showAddNewButton = false,
                    showAddNewContainer = animated
                )
            }
            State.OTHER_HIDE_ALL -> {
                actionBarState.setValues(
                    withSubtitlesVisibility = false,
                    showAddNewButton = false,
                    showAddNewContainer = animated
                )
            }
            State.SUBSCRIPTION -> {
                actionBarState.setValues(
                    withSubtitlesVisibility = true,
                    showAddNewButton = false,
                    navigateOut = false
                )
            }
            State.MANAGE_SUBSCRIPTIONS -> {
                actionBarState.setValues(
                    showAddNewButton = false,
                    showAddNewContainer = animated,
                    navigateOut = false
                )
            }
            State.SETTINGS -> {
                actionBarState.setValues(
                    showAddNewButton = false,
                    showAddNewContainer = animated,
                    navigateOut = false
                )
            }
            State.INITIAL -> {
                actionBarState.setValues(
                    showAddNewButton = false,
                    showAddNewContainer = animated,
                    navigateOut = false
                )
            }
            else -> {
                actionBarState.setValues(
                    showAddNewContainer = animated
                )
            }
        }

        // forceChange always passes both booleans, so its calls always reach this block; other
        // callers leave the nulls in place and skip it.
        if (forced && menuVisibility != null && rightContainerVisibility != null) {
            actionBarState.setForced(forced)
            actionBarState.setMenuVisibility(menuVisibility)
            actionBarState.setRightContainerVisibility(rightContainerVisibility)
        }

        // Applied after the state flags and any overrides, on every emitted state.
        actionBarState.setSubtitlesEmpty(mSubtitlesEmpty)

        // Emitted even when equal to the previous state, since nothing here filters duplicates.
        mActionBarState.onNext(actionBarState)
    }

    fun onActionBarStateChanged(): Observable<ActionBarState> {
        // doOnNext is attached on each call, so each subscriber logs each state separately,
        // including the replayed latest one.
        return mActionBarState.doOnNext { state -> DPLog.dtrace(0, "Action bar state changed to : $state") }
    }

    fun onDismissSettingsChanged(): Observable<Unit> {
        // Returned without logging; as a BehaviorSubject it replays the last dismiss signal to new
        // subscribers.
        return mSettingsDialogDismiss
    }
}
