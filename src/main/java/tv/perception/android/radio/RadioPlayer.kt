/*
 * Radio playback screen that shows the current station and drives play/pause, favorite toggling,
 * channel switching and volume through the shared PlayerManager. onCreate inflates the binding and
 * wires the cast button, toolbar tint, fling gestures and click listeners. It then restores the
 * channel id from saved state or the launch intent, fills the views with updateChannelViews and
 * attaches itself as the player's listener. The player calls back through the PlayerView overrides
 * to swap the play/pause icon, toggle the spinner, show error dialogs and re-read its content id
 * into the views. The volume seek bar converts between a 0–100 percentage and either the music
 * stream's range or the cast session volume, and onPause and onDestroy pass the finish state from
 * the mode getter to the player.
 */
package tv.perception.android.radio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.SeekBar

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastStateListener

import app.ids.BaseActivity
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.GlideApp
import app.ids.MenuResources
import app.ids.ResourceIds
import app.ids.StringRes
import channellist.ChannelListHandler
import app.state.ChannelCache
import chromecast.CastManager
import app.content.PlaybackType
import app.binding.PlayerControlsBinding
import app.base.MessageDialog
import app.media.MediaKind
import cast.controls.DialogThemeHelper
import app.thumbnail.ThumbnailPresenter
import app.util.FileLogger
import app.util.DeviceUtil
import app.util.PermissionHelper
import app.util.ViewUtils

import java.util.ArrayList

import tv.perception.android.App
import tv.perception.android.model.ApiThumbnail
import tv.perception.android.model.ApiVideoAd
import tv.perception.android.model.Channel
import tv.perception.android.player.PlayerActivity
import tv.perception.android.player.PlayerEvent
import tv.perception.android.player.PlayerManager
import tv.perception.android.player.PlayerView
import tv.perception.clients.mobile.android.Harrow

/**
 * Activity that is both the player's view callback target and the listener for cast state and
 * volume seek bar changes; `play`, `binding`, `audioManager` and `channelListHandler` are lateinit
 * and are all assigned in onCreate before anything reads them.
 */
class RadioPlayer : BaseActivity(), CastStateListener, PlayerView, SeekBar.OnSeekBarChangeListener {

    private lateinit var binding : PlayerControlsBinding
    private lateinit var play : PlayerManager

    private var castContext : CastContext? = null

    private lateinit var radioChannel : Channel

    private lateinit var channelListHandler : ChannelListHandler
    private lateinit var gestureDetector : GestureDetectorCompat

    private lateinit var audioManager : AudioManager
    /**
     * Set by close() and cleared in onResume; while true, the mode getter yields FORCE_PLAY.
     */
    private var isClosing = false
    /**
     * Set when the system reports the user leaving the screen and cleared again in onResume, so
     * only the latest visit counts toward the finish state.
     */
    private var userLeaveHint = false
    /**
     * -1 means no channel yet; it is saved in onSaveInstanceState and reassigned from the player's
     * content id in updateChannelViews.
     */
    private var channelId = -1
    /**
     * Main-thread handler used only for the delayed volume refresh after hardware volume keys.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object Launcher {

        private val EXTRA_START_PLAYBACK = "EXTRA_START_PLAYBACK"

        private val EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID"

        private fun createIntent(context: Context): Intent {
            return Intent(context, RadioPlayer::class.java)
        }

        // Opens the radio screen for a result with request code 700, so the caller receives the
        // RESULT_OK that close() sets.
        fun start(activity: FragmentActivity, channelId: Int, startPlayback: Boolean) {
            val intent = RadioPlayer.createIntent(activity)
            intent.putExtra(EXTRA_CHANNEL_ID, channelId)
            intent.putExtra(EXTRA_START_PLAYBACK, startPlayback)
            activity.startActivityForResult(intent, 700)
        }

        // Brings the Harrow activity to the front of the existing task instead of creating a new
        // copy, with a "Result" extra of 701.
        fun start(context: Context) {
            val i = Intent(context, Harrow::class.java)
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            i.putExtra("Result", 701)
            context.startActivity(i)
        }

        // Same as start(context) but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the
        // context is not an Activity.
        fun startInNewTask(context: Context) {
            var i = Intent(context, Harrow::class.java)
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            i.putExtra("Result", 701)
            context.startActivity(i)
        }
    }

    /**
     * State 1 hides the cast button and states 2 to 4 show it; any other value leaves its
     * visibility unchanged.
     */
    override fun onCastStateChanged(routerState: Int) {
        when (routerState) {
            1 -> binding.castButton.setVisibility(View.GONE)
            2, 3, 4 -> binding.castButton.setVisibility(View.VISIBLE)
        }
    }

    fun onPlayerEvent(type: PlayerEvent.Type, message: String?, flag: Boolean) {}

    /**
     * `previousButton` serves as the play/pause toggle here, so showing the play icon marks
     * playback as stopped.
     */
    fun onPlaybackStopped() {
        binding.previousButton.setIconResource(DrawableRes.iconPlay)
    }

    override fun getControlsOverlay(): ThumbnailPresenter? {
        return null
    }

    override fun onPlaybackPrepared() {}

    override fun onResult(code: Int, bundle: Bundle?) {}

    fun onBufferingStart() {}

    fun onBufferingEnd() {}

    fun onSeekCompleted() {}

    override fun onPlaybackPaused() {
        setLoadingVisible(false)
        binding.previousButton.setIconResource(DrawableRes.iconPlay)
    }

    override fun onContentChanged(mediaType: MediaKind?) {}

    override fun onPlaybackCompleted() {}

    fun onPlayerClosed() {
        finish()
    }

    /**
     * The spinner is hidden and the play icon restored before any early return, so the screen
     * never stays in a loading state after an error.
     */
    override fun onPlayerError(code: Int, message: String?, extras: Bundle?) {
        setLoadingVisible(false)
        binding.previousButton.setIconResource(DrawableRes.iconPlay)
        var title = getString(StringRes.errorTitle)
        var errorMessage = message
        // Code -300 with a null or empty message falls back to a generic no-stream string. Code
        // -406 returns without any dialog.
        if (code == -300 && TextUtils.isEmpty(errorMessage)) {
            errorMessage = getString(StringRes.errorNoStream)
        }
        if (code == -406) {
            return
        }
        MessageDialog.showTitledError(
            supportFragmentManager,
            code,
            title,
            errorMessage
        )
    }

    /**
     * Once playback starts, the player host's view is attached to `playerContainer`, if the player
     * manager has a host.
     */
    override fun onPlaybackStarted(isFullscreen: Boolean) {
        setLoadingVisible(false)
        binding.previousButton.setIconResource(DrawableRes.iconPause)
        var playerHost = play.getPlayerHost()
        if (playerHost != null) {
            playerHost.attachView(binding.progressSection.playerContainer)
        }
    }

    fun onAdsCompleted() {}

    override fun getOverlayView(): View? {
        return null
    }

    override fun onTracksChanged() {}

    fun onPlayerInfo(code: Int, extras: Bundle?) {}

    override fun close() {
        isClosing = true
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * The pause icon shows while loading as well as while running, so pressing the button during
     * buffering calls togglePlayback's pause branch whenever the player already reports running.
     */
    override fun onLoading(loading: Boolean) {
        setLoadingVisible(loading)
        binding.previousButton.setIconResource(if (loading || play.isPlayerRunning()) DrawableRes.iconPause else DrawableRes.iconPlay)
    }

    /**
     * Posted by onKeyDown so the seek bar is re-read from the volume source after a short delay.
     */
    private inner class VolumeRefresh : Runnable {

        override fun run() {
            refreshVolume()
        }
    }

    /**
     * Re-reads the player's current content id into the field and the channel list before
     * redrawing, so the screen follows channel changes made inside the player.
     */
    override fun refreshUi() {
        val channel = ChannelCache.getChannelById(play.getContentId())
        radioChannel = channel
        channelListHandler.onChannelChanged(play.getContentId())
        updateChannelViews()
    }

    override fun showThumbnail(thumbnail: ApiThumbnail, masks: ArrayList<*>, duration: Long?, contentType: PlaybackType) {
        showThumbnails(thumbnail, masks, duration!!, contentType)
    }

    fun showThumbnails(
            thumbnail: ApiThumbnail,
            masks: ArrayList<*>,
            duration: Long,
            contentType: PlaybackType
        ) {
    }

    override fun onStreamError(code: Int, message: String?, position: Long) {}

    override fun onControlsHidden() {}

    fun onStreamEnded() {}

    override fun playAd(ad: ApiVideoAd?) {}

    override fun onControlsShown() {}

    /**
     * Takes the channel from the player's content id rather than from the `channelId` field, so
     * the views show what the player holds. It also resets both button icons, the artwork and its
     * tint, and the volume bar.
     */
    private fun updateChannelViews() {
        channelId = play.getContentId()
        val channel = ChannelCache.getChannelById(channelId)
        radioChannel = channel
        binding.infoSection.titleText.setText(radioChannel.name)
        binding.thumbnailSection.titleText.setText(radioChannel.name)
        binding.infoSection.subtitleText.setText(radioChannel.number.toString())

        binding.previousButton.setIconResource(if (play.isPlayerRunning()) DrawableRes.iconPause else DrawableRes.iconPlay)
        binding.nextButton.setIconResource(if (radioChannel.isFavorite()) DrawableRes.iconFavoriteOn else DrawableRes.iconFavoriteOff)

        // The large-screen variant of the URL decides whether artwork exists, but the image
        // actually loaded is always the `getImageUrl(true, true)` variant.
        var state = radioChannel.getImageUrl(DeviceUtil.isLargeScreen(this), true)

        // Default tint for the artwork area; it is replaced by the image's average color only when
        // artwork exists.
        var selected = ContextCompat.getColor(this, ColorRes.radioBackground)

        // A null or empty URL falls through to the bundled placeholder drawable, drawn centered
        // inside with the default background tint.
        if (state != null && state.length > 0) {
            binding.loadingSection.placeholderImage.setScaleType(ImageView.ScaleType.FIT_CENTER)
            var image = GlideApp.with(this)
                .load(radioChannel.getImageUrl(true, true))
            image.into(this.binding.loadingSection.placeholderImage)

            selected = radioChannel.getImageAverageColor(DeviceUtil.isLargeScreen(this), true)
        } else {
            binding.loadingSection.placeholderImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            binding.loadingSection.placeholderImage.setImageResource(DrawableRes.radioPlaceholder)
        }
        binding.loadingSection.getRoot().setBackgroundTintList(ColorStateList.valueOf(selected))

        refreshVolume()
        // Running playback reports no further loading end, so the spinner is hidden here.
        if (play.isPlayerRunning()) {
            setLoadingVisible(false)
        }
    }

    /**
     * The placeholder becomes INVISIBLE rather than GONE, so it keeps its layout space while the
     * spinner shows. The spinner uses GONE when hidden.
     */
    private fun setLoadingVisible(isVisible : Boolean) {
        var visible = View.VISIBLE
        if (isVisible) {
            binding.loadingSection.placeholderImage.setVisibility(View.INVISIBLE)
            binding.loadingSection.loadingIndicator.setVisibility(visible)
        } else {
            binding.loadingSection.placeholderImage.setVisibility(View.VISIBLE)
            binding.loadingSection.loadingIndicator.setVisibility(View.GONE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view binding must be set before any callback touches `binding`, because every UI
        // method here reads it without checks.
        binding = PlayerControlsBinding.inflate(getLayoutInflater())
        var rootView = binding.getRoot()
        setContentView(rootView)


        // The cast button starts hidden and becomes visible only when a route selector and cast
        // context exist and the cast state is not 1, matching onCastStateChanged.
        binding.castButton.setVisibility(View.GONE)

        var routeSelector = CastManager.getMediaRouteSelector()
        if (routeSelector != null) {
            binding.castButton.setRouteSelector(routeSelector)
            castContext = CastManager.getCastContext()
            if (castContext != null) {
                castContext!!.addCastStateListener(this)
                binding.castButton.setVisibility(if (castContext == null || castContext!!.getCastState() != 1) View.VISIBLE else View.GONE)
            }
        }


        // The overflow icon is tinted with the alternate toolbar color in a floating context and
        // the regular one otherwise. The resource id is resolved to a color integer before
        // tinting.
        this.toolbar = binding.infoSection.toolbar
        var overflowIcon = toolbar.getOverflowIcon()
        var targetColor:Int
        if (overflowIcon != null) {
            targetColor = if (DialogThemeHelper.isFloatingContext(this)) {
                ColorRes.toolbarIconAlternate
            } else {
                ColorRes.toolbarIcon
            }

            targetColor = ContextCompat.getColor(this, targetColor)
            DrawableCompat.setTint(overflowIcon, targetColor)
            toolbar.setOverflowIcon(overflowIcon)
        }


        refreshToolbar(true)
        // Hardware volume keys now adjust the music stream, and getVolumeControlStream() returns
        // it for the volume bar math below.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        var audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        this.audioManager = audioManager

        // `play` and `audioManager` must be set before the first updateChannelViews call below,
        // which reads both through refreshVolume.
        play = PlayerManager.getInstance()
        play.setActivity(this)


        var listener = object : GestureDetector.SimpleOnGestureListener() {

            // The last two arguments are the fling velocities from the framework. A mostly
            // horizontal fling toggles the channel list, a mostly vertical one closes the screen,
            // and a fling rejected by the PlayerActivity swipe checks is not consumed.
            override fun onFling(startEvent: MotionEvent?, endEvent: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (PlayerActivity.isSwipeHorizontal(startEvent!!, endEvent, distanceX, true)) {
                        App.logDurationEvent(StringRes.channelListGesture, 1L)
                        channelListHandler.toggleChannelList()
                        return true
                    }
                } else {
                    if (PlayerActivity.isSwipeVertical(startEvent!!, endEvent, distanceY, true)) {
                        close()
                        return true
                    }
                }
                return false
            }


        }
        gestureDetector = GestureDetectorCompat(this, listener)
        // The saved instance state wins over the launch intent, so a recreated screen keeps its
        // channel. If the cache has no index for the id, the channel list starts at index 0.
        var i = -1
        if (savedInstanceState != null) {
            i = savedInstanceState.getInt(EXTRA_CHANNEL_ID, -1)
        }
        if (i == -1) {
            i = intent.getIntExtra(EXTRA_CHANNEL_ID, -1)
        }
        channelId = i
        var handler = ChannelListHandler(this, ChannelCache.getChannelIndex(i) ?: 0)
        channelListHandler = handler

        var channel = ChannelCache.getChannelById(channelId)
        radioChannel = channel

        this.toolbar = binding.infoSection.toolbar
        toolbar.setNavigationIcon(DrawableRes.iconClose)
        toolbar.setNavigationOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                close()
            }
        })

        binding.thumbnailSection.previousChannelButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                channelListHandler.previousChannel()
            }
        })
        binding.thumbnailSection.nextChannelButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                channelListHandler.nextChannel()
            }
        })
        binding.previousButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                togglePlayback()
            }
        })

        binding.infoSection.subtitleText.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                channelListHandler.showChannelList()
            }
        })
        binding.channelListButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                channelListHandler.showChannelList()
            }
        })
        // `nextButton` is the favorite toggle. It flips the cached favorite flag and redraws the
        // icon from what the channel reports afterward.
        binding.nextButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                var channelId = radioChannel.getId()
                ChannelCache.setChannelFavorite(channelId, !radioChannel.isFavorite())
                var favoriteButton = binding.nextButton
                var favorite = radioChannel.isFavorite()
                favoriteButton.setIconResource(if (favorite) DrawableRes.iconFavoriteOn else DrawableRes.iconFavoriteOff)
            }
        })


        // Seek bar changes go to onProgressChanged, so the arrow buttons below change the volume
        // through the same path as dragging.
        binding.seekBar.setOnSeekBarChangeListener(this)
        binding.leftIcon.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {

                // Steps down by 5 and clamps at 0, e.g. progress 3 becomes 0.
                binding.seekBar.setProgress(Math.max(binding.seekBar.getProgress() - 5, 0))
            }
        })
        binding.rightIcon.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {


                // Steps up by 5 and clamps at the bar's maximum, e.g. 98 becomes 100 when the max
                // is 100.
                binding.seekBar.setProgress(Math.min(binding.seekBar.getProgress() + 5, binding.seekBar.getMax()))
            }
        })


        binding.thumbnailSection.previousChannelButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {

                channelListHandler.previousChannel()
            }
        })


        binding.thumbnailSection.nextChannelButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {

                channelListHandler.nextChannel()
            }
        })



        // The player listener is attached only after the views are filled. Playback is resumed
        // only on a fresh start whose intent asked for it, so recreating the activity never
        // restarts playback on its own.
        updateChannelViews()
        play.attachListener(this, false)
        if (savedInstanceState == null) {
            var startIntent = intent
            if (startIntent != null && startIntent.getBooleanExtra(EXTRA_START_PLAYBACK, false)) {
                play.resumePlayback()
            }
        }

        PermissionHelper.requestPermission(this, null, 4, false)
    }

    /**
     * Leaves the cast state listener and passes the finish state from `mode` to the player, which
     * decides whether playback continues after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (castContext != null) {
            castContext!!.removeCastStateListener(this)
        }
        play.handleFinishState(mode)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var result = super.onKeyDown(keyCode, event)
        // Only volume keys schedule a refresh; the super result is returned unchanged. Any pending
        // refresh is dropped first, so a burst of presses ends in a single re-read 100 ms after
        // the last one.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Sync the volume bar once the system has applied the key press
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(VolumeRefresh(), 100L)
        }
        return result
    }

    /**
     * Flips the audio-only item's checked state and passes the new value to the player; any other
     * item is not handled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item != null && item.getItemId() == ResourceIds.audioOnly) {

            item.setChecked(!item.isChecked())
            play.setAudioOnly(item.isChecked())
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so the finish state is evaluated here too, at a point where
        // isFinishing() may still be false.
        play.handleFinishStateAndPlay(mode)
    }

    override fun onPlayViewChanged(playView: View?) {
        updateChannelViews()
    }

    /**
     * Runs for user drags, arrow buttons and any programmatic setProgress while this listener is
     * attached. refreshVolume detaches it so that reading the volume does not write it back.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        FileLogger.logInfo("[VOLUME] onProgressChanged progress = " + progress)
        setVolume(progress)
    }

    /**
     * All of the setup below is skipped in audio-only mode. Otherwise it re-attaches the listener,
     * clears the closing and leave flags, sets up the cast button and redraws the channel.
     */
    override fun onResume() {
        super.onResume()
        if (!play.isAudioOnly()) {
            var screenName = getString(StringRes.radioScreenName)
            App.trackScreen(screenName)
            play.attachListener(this, false)
            isClosing = false
            userLeaveHint = false

            CastButtonFactory.setUpMediaRouteButton(this, binding.castButton)
            val runnable = Runnable {

                binding.castButton.refreshDrawableState()
            }
            // The cast button's drawable state is refreshed half a second after setup, once it has
            // been set up for this resume.
            binding.castButton.postDelayed(runnable, 500L)
            updateChannelViews()
            play.onActivityResumed()
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        var channelId = channelId
        savedInstanceState.putInt(EXTRA_CHANNEL_ID, channelId)
    }

    /**
     * In audio-only mode the screen backs out right away; otherwise it re-attaches as the player
     * listener and reports the start to the player.
     */
    override fun onStart() {
        super.onStart()
        if (play.isAudioOnly()) {
            onBackPressed()
        } else {
            play.attachListener(this, false)
            play.onActivityStarted()
        }
    }

    override fun onStop() {
        super.onStop()
        play.onActivityStopped()

        // The cast listener is dropped here only when the activity is finishing; a plain stop
        // keeps it registered.
        if (isFinishing() && castContext != null) {
            castContext!!.removeCastStateListener(this)
        }
    }

    override fun onStartTrackingTouch(seekbar: SeekBar?) {}

    override fun onStopTrackingTouch(seekbar: SeekBar?) {}

    /**
     * Every touch goes through the fling detector, and the result is whatever the detector
     * reports.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event!!)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        userLeaveHint = true
    }

    /**
     * Converts the current volume to a 0–100 percentage. With a connected cast session, 0.37
     * becomes 37. Otherwise the stream range is used: with max 15, min 0 and current 6 the result
     * is 40; with min 1 (API 28+ only) it is (6-1)/(15-1)*100 = 35.7, which rounds to 36.
     */
    private fun refreshVolume() {
        // The listener is detached while the bar is set and re-attached at the end, so setProgress
        // does not feed back into setVolume.
        binding.seekBar.setOnSeekBarChangeListener(null)

        var mSession = CastManager.getCastSession()

        var maxVolume = 0.0
        var minVolume = 0.0
        var curVolume = 0.0

        if (mSession != null && mSession.isConnected()) {
            curVolume = mSession.getVolume() * 100
            maxVolume = 100.0
        } else {


            var volume = audioManager.getStreamMaxVolume(getVolumeControlStream())


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                minVolume = audioManager.getStreamMinVolume(getVolumeControlStream()).toDouble()
            }


            curVolume = audioManager.getStreamVolume(getVolumeControlStream()).toDouble()
            maxVolume = volume.toDouble()
        }


        // Volume as a percentage of the stream's range
        var progress = Math.rint(((curVolume - minVolume) / (maxVolume.minus(minVolume))) * 100).toInt()

        FileLogger.logInfo("[VOLUME] refreshVolume progress = " + progress)
        binding.seekBar.setProgress(progress)
        binding.seekBar.setOnSeekBarChangeListener(this)
    }

    /**
     * Reverses refreshVolume. For the device stream the percentage is scaled onto min..max and
     * rounded: 40 with max 15 and min 0 gives 6, and with min 1 it gives 14*0.4+1 = 6.6, rounded
     * to 7. With a connected cast session the percentage is sent as a 0–1 fraction, so 40 becomes
     * 0.4.
     */
    private fun setVolume(progress: Int) {
        var session = CastManager.getCastSession()
        var progress = progress

        if (session == null || !session.isConnected()) {


            var maxVolume = audioManager.getStreamMaxVolume(getVolumeControlStream())
            var minVolume = 0


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                minVolume = audioManager.getStreamMinVolume(getVolumeControlStream())
            }
            var value = progress / 100.0f


            // Map the percentage back onto the stream's volume range
            var newPercent = maxVolume.minus(minVolume).toDouble() * value


            progress = Math.rint(newPercent.plus(minVolume)).toInt()
        }

        FileLogger.logInfo("[VOLUME] setVolume newVolume = " + progress)
        if (session != null && session.isConnected()) {
            var castVolume = progress / 100.0

            FileLogger.logInfo("[VOLUME] setVolume newVolume for cast = " + castVolume)
            session.setVolume(castVolume)
        } else {
            // Flag 0 changes the stream volume without showing the system volume UI.
            audioManager.setStreamVolume(getVolumeControlStream(), progress, 0)
        }
    }

    // Playback is stopped only when the user really leaves the player while nothing is casting
    private val mode: PlayerActivity.FinishState
        get() {
            // Example: the user left (userLeaveHint) or the screen is only pausing (not
            // finishing), so the result is FORCE_PLAY. When finishing without close() or a leave
            // hint, only an active cast keeps FORCE_PLAY; otherwise it is FORCE_STOP.
            if (isClosing || userLeaveHint || !isFinishing()) {
                return PlayerActivity.FinishState.FORCE_PLAY
            }
            return if (play.isCasting()) {
                PlayerActivity.FinishState.FORCE_PLAY
            } else {
                PlayerActivity.FinishState.FORCE_STOP
            }
        }


    override fun isOpenedFromSharedView(): Boolean {
        return true
    }

    override fun hasNavigationIcon(): Boolean {
        return true
    }

    /**
     * Inflates the shared player menu and routes its clicks to onMenuItemClick.
     */
    override fun prepareMenu(toolbar: Toolbar) {
        toolbar.inflateMenu(MenuResources.playerMenu)
        toolbar.setOnMenuItemClickListener(this)
    }

    /**
     * The audio-only entry is removed from this screen's menu.
     */
    override fun populateMenu(menu: Menu) {

        menu.removeItem(ResourceIds.audioOnly)
    }

    /**
     * Updates the field, the cached channel and the channel list before redrawing. Only a positive
     * id is passed on to the player's switchChannel.
     */
    fun selectChannel(channelId: Int) {
        this.channelId = channelId
        var channel = ChannelCache.getChannelById(channelId)
        radioChannel = channel
        channelListHandler.onChannelChanged(channelId)
        updateChannelViews()
        if (channelId > 0) {
            play.switchChannel(channelId)
        }
    }

    /**
     * The button action follows the player's running state, not the icon: a running player is
     * paused, anything else is resumed.
     */
    private fun togglePlayback() {
        if (play.isPlayerRunning()) {
            play.pausePlayback(false)
        } else {
            play.resumePlayback()
        }
    }
}
