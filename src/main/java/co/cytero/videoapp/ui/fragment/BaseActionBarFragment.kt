/*
 * Manages a shared action bar for video screens: it finds the toolbar buttons and keeps their
 * visibility in step with ActionBarState values from ActionBarStateHelper. When the host is
 * MainActivity, onActivityCreated gets activity-scoped view models and keeps either the Vizbee or
 * the Chromecast button. It then observes navigation state and subscribes to helper streams.
 * initViews must run before onActivityCreated, or the nullable button fields are still null and
 * get skipped. Subscriptions live in a CompositeDisposable that is created in onActivityCreated
 * and disposed in onDestroyView. The menu button's click action follows the last navigation state.
 */
package co.cytero.videoapp.ui.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.mediarouter.app.MediaRouteButton
import butterknife.BindView
import co.cytero.core.util.DPLog
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.playback.PlaybackManager
import co.cytero.videoapp.ui.dialog.PlayerSettingsDialog
import co.cytero.videoapp.ui.util.ActionBarState
import co.cytero.videoapp.ui.util.ActionBarStateHelper
import co.cytero.videoapp.ui.util.MenuButtonState
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationViewModel
import co.cytero.videoapp.ui.viewmodel.playback.PlaybackControlsViewModel
import co.cytero.videoapp.util.AnimUtil
import co.cytero.videoapp.util.AppSettings
import co.cytero.videoapp.util.LogTags
import co.cytero.videoapp.viewmodels.ToolbarViewModel
import co.cytero.videoapp.viewmodels.VideosViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import tv.vizbee.api.RemoteButton

/**
 * Serves as the click listener for the toolbar buttons and as the dismiss listener for the player
 * settings dialog.
 */
abstract class BaseActionBarFragment : Fragment(), View.OnClickListener, DialogInterface.OnDismissListener {
    var menuButton: ImageButton? = null
    var shareButton: ImageButton? = null
    var shareVideo: ImageButton? = null
    var infoButton: AppCompatImageView? = null

    /**
     * ButterKnife binds this before onViewCreated runs, since onViewCreated calls it directly; if
     * it is unbound, access throws.
     */
    @BindView(R.id.btn_player_settings)
    protected lateinit var mPlayerSettings: ImageButton

    /**
     * Owns this fragment's action bar state; refreshByState reacts to its emissions.
     */
    protected var actionBarStateHelper: ActionBarStateHelper = ActionBarStateHelper()
    var mChromecastButton: MediaRouteButton? = null
    var mVizbeeButton: RemoteButton? = null
    var rightButtonsContainer: ViewGroup? = null

    /**
     * These view models are assigned only when the host is MainActivity, but
     * observeNavigationViewModel reads navigationViewModel straight after, so any other host fails
     * there.
     */
    lateinit var toolbarViewModel: ToolbarViewModel
    protected lateinit var videosViewModel: VideosViewModel
    protected lateinit var playbackControlsViewModel: PlaybackControlsViewModel
    lateinit var navigationViewModel: NavigationViewModel

    /**
     * Stays null until the first navigation state arrives; the menu click handler falls back to
     * back navigation while it is null.
     */
    private var mMenuButtonState: MenuButtonState? = null

    /**
     * Is read only at the next refreshByState, so toggling it has no visible effect until the
     * helper emits again.
     */
    private var isSearchEnabled = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getActivity()?.let {
            if (it is MainActivity) {
                toolbarViewModel = ViewModelProviders.of(it).get(ToolbarViewModel::class.java)
                navigationViewModel = ViewModelProviders.of(it).get(NavigationViewModel::class.java)
                videosViewModel = ViewModelProviders.of(it).get(VideosViewModel::class.java)
                playbackControlsViewModel = ViewModelProviders.of(it).get(PlaybackControlsViewModel::class.java)

                // Removes views from rightButtonsContainer, so initViews must already have filled
                // the button fields.
                setupCastingButtons(it)
            }
        }
        shareButton?.setOnClickListener(this)
        infoButton?.setOnClickListener(this)
        shareVideo?.setOnClickListener(this)

        // Uses viewLifecycleOwner, so the observer stops with the view, not with the fragment.
        observeNavigationViewModel()

        // A new container is made for each view, because onDestroyView disposes and clears the
        // previous one.
        mCompositeDisposable = CompositeDisposable()
        // first is the state and second is the forced-hide flag; the default onStateChanged always
        // passes false.
        mCompositeDisposable!!.add(onStateChanged().subscribe(
                Consumer { stateForced -> refreshByState(stateForced.first, stateForced.second) })
        )

        mCompositeDisposable!!.add(onSettingsDialogDismiss()
                .subscribe { dismissSettingsDialog() }
        )


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPlayerSettings.setOnClickListener(this)
    }

    /**
     * Is open so subclasses can emit their own forced-hide flag along with the state.
     */
    open fun onStateChanged(): Observable<Pair<ActionBarState, Boolean>> {
        return actionBarStateHelper.onActionBarStateChanged().map { state -> Pair(state, false) }
    }

    open fun onSettingsDialogDismiss(): Observable<Unit> {
        return actionBarStateHelper.onDismissSettingsChanged()
    }

    open fun initViews(rootView: View) {
        menuButton = rootView.findViewById(R.id.btn_menu)
        shareButton = rootView.findViewById(R.id.btn_share)
        shareVideo = rootView.findViewById(R.id.share_video)
        infoButton = rootView.findViewById(R.id.btn_info)
        mChromecastButton = rootView.findViewById(R.id.btn_chromecast)
        mVizbeeButton = rootView.findViewById(R.id.btn_vizbee)
        rightButtonsContainer = rootView.findViewById(R.id.right_buttons_container)
    }

    /**
     * Each element is visible only if its state flag is true and forcedHide is false; for example,
     * shareVisibility true with forcedHide true hides the share button.
     */
    protected open fun refreshByState(actionBarState: ActionBarState, forcedHide: Boolean = false) {
        changeVisibilityState(menuButton, actionBarState.menuVisibility && !forcedHide, actionBarState.animated)
        changeVisibilityState(rightButtonsContainer,
                actionBarState.rightContainerVisibility && !forcedHide, actionBarState.animated)
        changeVisibilityState(shareButton,
                actionBarState.shareVisibility && !forcedHide, actionBarState.animated)
        changeVisibilityState(infoButton,
                actionBarState.infoVisibility && !forcedHide, actionBarState.animated)
        changeVisibilityState(shareVideo,
                actionBarState.shareVideoVisibility && !forcedHide, actionBarState.animated)

        setSearchVisibility(actionBarState.searchVisibility && !forcedHide &&
                isSearchEnabled, actionBarState.animated)
        // When subtitles are empty and moments are not allowed, the settings button stays hidden
        // whatever settingsVisibility says.
        val allEmpty = actionBarState.subtitlesEmpty && !AppSettings.isMomentsAllowed()

        changeVisibilityState(mPlayerSettings,
                !allEmpty && actionBarState.settingsVisibility && !forcedHide, actionBarState.animated)

    }

    /**
     * Returns null both when no fragment carries the tag and when the tagged fragment has another
     * type.
     */
    fun findPlayerSettingsFragment(): PlayerSettingsDialog? {
        val fragment = childFragmentManager.findFragmentByTag(PLAYER_SETTING_FRAGMENT)
        return if (fragment is PlayerSettingsDialog) {
            fragment
        } else null
    }

    fun dismissSettingsDialog() {
        // The lookup runs on a later turn of the main loop; if the view is already gone, no
        // dismiss is attempted.
        view?.post {
            val dialog = findPlayerSettingsFragment()
            if (dialog != null && dialog.isAdded) {
                dialog.dismiss()
            }
        }
    }

    protected open fun setSearchVisibility(searchVisibility: Boolean, isAnimated: Boolean) {
    }

    /**
     * Holds the Rx subscriptions made in onActivityCreated.
     */
    private var mCompositeDisposable: CompositeDisposable? = null

    /**
     * Disposes before super so no state emission reaches views that are being torn down.
     */
    override fun onDestroyView() {
        mCompositeDisposable?.dispose()
        mCompositeDisposable = null
        super.onDestroyView()
    }

    open fun refreshChannelInfo(context: Context?, navigationData: Any?) {}
    open fun refreshChannelInfo(navigationData: Any?) {}

    /**
     * Runs on every start and replaces the menu button listener each time.
     */
    override fun onStart() {
        super.onStart()
        setupEvents()
    }

    /**
     * A null listener removes this fragment's handling; otherwise a click reaches onClick and is
     * passed to toolbarViewModel.
     */
    fun setVizbeeButtonBehaviour(isDefaultBehaviour: Boolean) {
        if (mVizbeeButton == null) {
            return
        }
        DPLog.dt(LogTags.VIZBEE, "Vizbee Button Behaviour is default: [%s]", isDefaultBehaviour)
        if (isDefaultBehaviour) {
            mVizbeeButton!!.setOnClickListener(null)
        } else {
            mVizbeeButton!!.setOnClickListener(this)
        }
    }

    private fun setupCastingButtons(mainActivity: MainActivity) {
        // An empty resource value selects Chromecast; any other value keeps the Vizbee button.
        val vizbeeAppId = getString(R.string.vizbee_app_id)

        // Without a Vizbee app id the Chromecast button is used instead
        if (TextUtils.isEmpty(vizbeeAppId)) {
            rightButtonsContainer?.removeView(mVizbeeButton)
            // Set to null so setVizbeeButtonBehaviour and buttonsEnabled skip it from now on.
            mVizbeeButton = null

            mChromecastButton?.visibility = View.VISIBLE
            val pm = mainActivity.playbackManager

            setupChromecastButton(pm)

        } else {
            // The Chromecast view is removed, but its field keeps the reference, so buttonsEnabled
            // still toggles it.
            rightButtonsContainer?.removeView(mChromecastButton)

            mVizbeeButton?.visibility = View.VISIBLE
        }
    }

    fun enableSearch() {
        isSearchEnabled = true
    }

    fun disableSearch() {
        isSearchEnabled = false
    }

    private fun observeNavigationViewModel() {
        // For each state, the menu icon is updated, channel info is refreshed, and the state is
        // passed to the helper, which may then emit a new action bar state.
        navigationViewModel.currentState.observe(viewLifecycleOwner, Observer { navigationState ->
            updateMenuButton(navigationState)
            refreshChannelInfo(activity, DataProvider.getInstance().channel)

            actionBarStateHelper.setNavigationState(navigationState)
        })
    }

    private fun updateMenuButton(navigationState: NavigationState?) {
        if (navigationState == null) return
        val menuState: MenuButtonState
        // For example, LEFT_MENU gives ACTIVE_BURGER, the five other listed states give
        // INACTIVE_BURGER, and every other state gives BACK.
        when (navigationState) {
            NavigationState.LEFT_MENU -> menuState = MenuButtonState.ACTIVE_BURGER
            NavigationState.CONTENT_MENU -> menuState = MenuButtonState.INACTIVE_BURGER
            NavigationState.EPG_PORTRAIT -> menuState = MenuButtonState.INACTIVE_BURGER
            NavigationState.EPG_LANDSCAPE -> menuState = MenuButtonState.INACTIVE_BURGER
            NavigationState.SETTINGS -> menuState = MenuButtonState.INACTIVE_BURGER
            NavigationState.SUBSCRIBE_SCREEN -> menuState = MenuButtonState.INACTIVE_BURGER
            else -> menuState = MenuButtonState.BACK
        }
        // The state's level picks the drawable level of the menu icon.
        menuButton?.setImageLevel(menuState.level)
        // Is stored for the click handler set in setupEvents.
        mMenuButtonState = menuState
    }

    private fun setupChromecastButton(pm: PlaybackManager) {
        mChromecastButton?.let { pm.initMediaRouteButton(it) }
    }

    protected open fun setupEvents() {
        menuButton?.setOnClickListener(View.OnClickListener {
            if (mMenuButtonState == null) {
                DPLog.e("Menu button state is null")
                activity?.onBackPressed()
                return@OnClickListener
            }

            // ACTIVE_BURGER passes false and INACTIVE_BURGER passes true to toggleLeftMenu; BACK
            // delegates to the activity.
            when (mMenuButtonState!!) {
                MenuButtonState.BACK -> activity?.onBackPressed()
                MenuButtonState.ACTIVE_BURGER -> navigationViewModel.toggleLeftMenu(false)
                MenuButtonState.INACTIVE_BURGER -> navigationViewModel.toggleLeftMenu(true)
                else -> {}
            }
        })
    }

    /**
     * A null view is ignored; animated changes use slide animations, while the others switch at
     * once between VISIBLE and GONE.
     */
    protected fun changeVisibilityState(view: View?, isVisible: Boolean, isAnimated: Boolean) {
        view?.let {
            if (isAnimated) {
                if (isVisible) {
                    AnimUtil.show(it, R.anim.slide_in_down)
                } else {
                    AnimUtil.hide(it, R.anim.slide_out_up)
                }
            } else {
                it.visibility = if (isVisible) View.VISIBLE else View.GONE
            }
        }

    }

    fun setOrientation(orientation: Int) {
        actionBarStateHelper.setOrientation(orientation)
    }

    /**
     * Is passed on to the helper, whose resulting state emission drives refreshByState.
     */
    fun changeVisibility(menuVisible: Boolean, rightContainerVisible: Boolean, isAnimated: Boolean) {
        actionBarStateHelper.forceChange(menuVisible, rightContainerVisible, isAnimated)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_player_settings -> {
                // The helper is marked as showing before the dialog opens; onDismiss clears the
                // flag when it is called.
                actionBarStateHelper.setPlayerSettingsShowing(true, true)

                val activity = activity as MainActivity?
                if (activity != null) {
                    val playerSettingsDialog = PlayerSettingsDialog()
                    playerSettingsDialog.show(childFragmentManager, PLAYER_SETTING_FRAGMENT)

                    DPLog.d("Player settings dialog show")
                }
            }
            else -> // TODO: toolbar buttons clicks are here
                toolbarViewModel.onViewClicked(v)
        }
    }

    /**
     * Resets the showing flag that was set when the settings button was clicked.
     */
    override fun onDismiss(dialog: DialogInterface) {
        actionBarStateHelper.setPlayerSettingsShowing(false, true)
    }

    open fun showSearchProgress() {

    }

    open fun hideSearchProgress() {

    }

    companion object {
        /**
         * The same tag is used to show the dialog and to find it again for dismissal.
         */
        const val PLAYER_SETTING_FRAGMENT = "player_Settings_fragment"
    }

    /**
     * Acts only while a view exists; the menu button and mPlayerSettings are left unchanged.
     */
    fun buttonsEnabled(buttonEnabled: Boolean) {
        if (view != null) {
            shareButton?.isEnabled = buttonEnabled
            shareVideo?.isEnabled = buttonEnabled
            infoButton?.isEnabled = buttonEnabled
            mChromecastButton?.isEnabled = buttonEnabled
            mVizbeeButton?.isEnabled = buttonEnabled
            rightButtonsContainer?.isEnabled = buttonEnabled
        }
    }
}
