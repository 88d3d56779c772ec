/*
 * Drives the full-screen playback screen around the PlayerManager singleton: it registers with the
 * manager, puts the play view the manager returns into its container, and gets loading, start,
 * pause, error and mask callbacks through PlayerView to switch the spinner, the message and the
 * bars. The bars live in fadeView, which each touch shows again and hands to a new
 * FadeOutListener, kept so the next show can cancel it. onPause records whether playback was
 * running and passes a finish state to the manager, onResume attaches again and resumes what
 * leaving stopped, and onDestroy passes the finish state once more.
 */
package tv.perception.android.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.List;

import app.base.MessageDialog;
import app.base.OptionDialogFragment;
import app.callerel.SubStreamSelector;
import app.callerel.TrackSelectionDialog;
import app.content.PlaybackType;
import app.ids.BaseActivity;
import app.ids.MenuResources;
import app.ids.ResourceIds2;
import app.media.MediaKind;
import app.playback.RecordNowDialogFragment;
import app.util.PermissionHelper;
import tv.perception.android.R;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.ApiVideoAd;
import tv.perception.android.model.Bookmark;
import tv.perception.android.player.preview.FreePreviewBannerView;

/**
 * The full-screen player: hosts the engine's view from PlayerManager, the programme pager with
 * its seek bar, the bookmark overlay and the channel list, and shows loading, errors and masks.
 */
public class PlayerActivity extends BaseActivity implements PlayerView, OptionDialogFragment.OptionSelectionListener {
    /**
     * Flings must cover more than this distance and exceed SWIPE_MIN_VELOCITY; MotionEvent
     * coordinates are pixels and fling velocities pixels per second.
     */
    private static final float SWIPE_MIN_DISTANCE = 120;
    private static final float SWIPE_MIN_VELOCITY = 200;

    /** What happens to playback when this screen goes. */
    public enum FinishState {
        FORCE_PLAY,
        FORCE_STOP,
        IF_ENABLED
    }

    /** Told when another stream starts in the player. */
    public interface StreamChangeListener {
        void onStreamChanged();
    }

    /**
     * Kept free of duplicates by addStreamChangeListener and copied before refreshUi calls them,
     * so a listener may remove itself during the call.
     */
    private final List<StreamChangeListener> streamChangeListeners = new ArrayList<>();
    private PlayerManager player;
    private FrameLayout playerContainer;
    private View fadeView;
    private TextView messageView;
    private View spinner;
    private BottomBarViewPager bottomBarPager;
    private ChannelListOverlay channelList;
    private FadeOutListener fadeOut;
    private GestureDetectorCompat gestureDetector;
    /**
     * Replaced in onCreate when the intent carries an OPEN_PLAYER_MODE extra.
     */
    private PlayerManager.OpenMode lastPlayerMode = PlayerManager.OpenMode.FULLSCREEN;
    /**
     * Null until finishWith sets it; getFinishState then returns it in place of the derived state.
     */
    private FinishState finishState;
    private long hideDelay = 5000;
    private boolean secondaryBarHidden = true;
    /**
     * Written in onPause and saved in onSaveInstanceState, so onCreate restores it after the
     * activity is recreated and onResume can act on it.
     */
    private boolean playingWhenLeft;

    public static Intent createIntent(Context context) {
        return new Intent(context, PlayerActivity.class);
    }

    public static void startWithIntent(Activity activity, Intent intent) {
        // Only the extras are copied, not the action, so onCreate skips resumePlayback and the
        // highlights for a screen started this way.
        Intent playerIntent = createIntent(activity);
        if (intent.getExtras() != null) {
            playerIntent.putExtras(intent.getExtras());
        }
        activity.startActivity(playerIntent);
    }

    public static void startWithAction(Activity activity, Bundle bundle, String action, View sourceView) {
        Intent intent = createIntent(activity);
        intent.setAction(action);
        intent.putExtras(bundle);
        ActivityOptionsCompat options = BaseActivity.makeScaleUpOptions(sourceView);
        // With null options the activity starts without a transition.
        activity.startActivity(intent, options != null ? options.toBundle() : null);
    }

    public static void startCustom(Activity activity, Bundle bundle, String action) {
        startWithAction(activity, bundle, action, null);
    }

    static View getFadeView(PlayerActivity activity) {
        return activity.fadeView;
    }

    static long getHideDelay(PlayerActivity activity) {
        return activity.hideDelay;
    }

    /** A horizontal fling far and fast enough; forward is to the right. */
    public static boolean isSwipeHorizontal(MotionEvent start, MotionEvent end, float velocity, boolean forward) {
        if (start == null || end == null) {
            return false;
        }
        float distance = end.getX() - start.getX();
        // Example: start x 100, end x 300, velocity 500 gives distance 200 > 120 and 500 > 200, so
        // true for forward and false for backward; a distance of exactly 120 fails, as the tests
        // are strict.
        return Math.abs(distance) > SWIPE_MIN_DISTANCE && Math.abs(velocity) > SWIPE_MIN_VELOCITY && (distance > 0) == forward;
    }

    /** A vertical fling far and fast enough; forward is downwards. */
    public static boolean isSwipeVertical(MotionEvent start, MotionEvent end, float velocity, boolean forward) {
        if (start == null || end == null) {
            return false;
        }
        float distance = end.getY() - start.getY();
        // Same tests on the y axis, where a positive distance means the finger moved down the
        // screen.
        return Math.abs(distance) > SWIPE_MIN_DISTANCE && Math.abs(velocity) > SWIPE_MIN_VELOCITY && (distance > 0) == forward;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent state, as on a first start, reads as not playing.
        playingWhenLeft = savedInstanceState != null && savedInstanceState.getBoolean("playingWhenLeft");
        setContentView(R.layout.player_screen);
        playerContainer = findViewById(R.id.player_container);
        fadeView = findViewById(R.id.player_fade);
        messageView = findViewById(R.id.player_message);
        spinner = findViewById(R.id.player_spinner);
        bottomBarPager = findViewById(R.id.bottom_bar_pager);
        initToolbar();

        PlayerManager.OpenMode openMode = (PlayerManager.OpenMode) getIntent().getSerializableExtra("OPEN_PLAYER_MODE");
        if (openMode != null) {
            lastPlayerMode = openMode;
        }
        player = PlayerManager.getInstance();
        // The activity is set before attaching, and the view the attach returns goes straight into
        // playerContainer.
        player.setActivity(this);
        onPlayViewChanged(player.attachListener(this, true));
        channelList = new ChannelListOverlay(this);
        gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
                // A mostly horizontal fling to the right opens the channel list, as on the radio screen.
                if (Math.abs(vX) > Math.abs(vY) && isSwipeHorizontal(e1, e2, vX, true)) {
                    channelList.show();
                    return true;
                }
                return false;
            }
        });
        EpgPagerAdapter pagerAdapter = new EpgPagerAdapter(this);
        // The adapter is also the page change listener, and the initial page is set without a
        // smooth scroll.
        bottomBarPager.setAdapter(pagerAdapter);
        bottomBarPager.addOnPageChangeListener(pagerAdapter);
        bottomBarPager.setCurrentItem(bottomBarPager.getInitialPage(player), false);
        // Records the live channel from now on.
        findViewById(R.id.record_now).setOnClickListener(v -> RecordNowDialogFragment.show(getSupportFragmentManager(), player.getContentId()));
        // Only a first creation with an action starts playback; a recreated activity has a saved
        // state and skips this.
        if (savedInstanceState == null && getIntent().getAction() != null) {
            player.resumePlayback();
            // A raw list, cast without checks, passed as is to startHighlights.
            ArrayList highlights = (ArrayList) getIntent().getSerializableExtra(Bookmark.EXTRA_HIGHLIGHTS);
            if (highlights != null) {
                player.startHighlights(highlights);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees the touch first; only an unconsumed touch reaches the default
        // handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The channel list gets each key first; keys it does not handle go to the default
        // handling.
        return channelList.handleKey(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the channel list gets bus events
        // only while the screen is visible.
        channelList.registerBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setActivity(this);
        // Attaching again on each resume puts the play view back into this container if it was
        // moved away; onPlayViewChanged ignores a view already here.
        onPlayViewChanged(player.attachListener(this, true));
        // Playback that leaving the screen stopped (see handleFinishStateAndPlay) plays again.
        player.resumeIf(playingWhenLeft && player.isPaused());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playing or still loading: not paused by the user (whose pause stops the stream and hides the spinner).
        playingWhenLeft = player.isPlayerRunning() || spinner.getVisibility() == View.VISIBLE;
        // While not finishing, getFinishState gives IF_ENABLED here; a finishing screen gives
        // FORCE_STOP or, while casting, FORCE_PLAY.
        player.handleFinishStateAndPlay(getFinishState());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("playingWhenLeft", playingWhenLeft);
    }

    /** Leaving with the home key moves the video to the floating window once overlays are allowed. */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        PermissionHelper.requestPermission(this, null, 1, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        channelList.unregisterBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same state goes to the manager again when the screen is destroyed.
        player.handleFinishState(getFinishState());
    }

    /** Set by finishWith; otherwise a finishing screen stops playback unless casting. */
    private FinishState getFinishState() {
        // Examples: finishWith(FORCE_PLAY) gives FORCE_PLAY in both onPause and onDestroy; a back
        // press that finishes the screen without casting gives FORCE_STOP; a rotation, which does
        // not finish, gives IF_ENABLED.
        if (finishState != null) {
            return finishState;
        }
        if (isFinishing()) {
            return player.isCasting() ? FinishState.FORCE_PLAY : FinishState.FORCE_STOP;
        }
        return FinishState.IF_ENABLED;
    }

    public void finishWith(FinishState state) {
        // Set before finish() so the pause and destroy callbacks that follow see it.
        finishState = state;
        finish();
    }

    public boolean isMinimized() {
        return isInPictureInPictureMode();
    }

    public PlayerManager.OpenMode getLastPlayerMode() {
        return lastPlayerMode;
    }

    public BottomBarViewPager getControls() {
        return bottomBarPager;
    }

    public BottomBarViewPager getBottomBarPager() {
        return bottomBarPager;
    }

    public void addStreamChangeListener(StreamChangeListener listener) {
        // A listener already present is not added twice.
        if (!streamChangeListeners.contains(listener)) {
            streamChangeListeners.add(listener);
        }
    }

    public void removeStreamChangeListener(StreamChangeListener listener) {
        streamChangeListeners.remove(listener);
    }

    public boolean isSecondaryBarHidden() {
        return secondaryBarHidden;
    }

    /** Hides the bars after the hide delay, or at once. */
    public void hideBars(boolean immediately) {
        if (immediately) {
            fadeView.setVisibility(View.GONE);
        } else {
            // A zero-length animation to full opacity whose FadeOutListener is stored in fadeOut
            // so onControlsShown can cancel it.
            fadeView.animate().alpha(1).setDuration(0).setListener(fadeOut = new FadeOutListener(this)).start();
        }
    }

    /** A touch (a tap on the picture) brings the bars back and starts the countdown over. */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // The manager hears of every touch before the bars are shown again.
        player.notifyUserInteraction();
        onControlsShown();
    }

    /** Shows the bars: the pending fade-out is dropped and the bars fade again after the hide delay. */
    @Override
    public void onControlsShown() {
        if (fadeOut != null && fadeOut.fade != null) {
            // Listeners are removed before cancel, since cancelling an Animator calls its
            // listeners' cancel and end callbacks.
            fadeOut.fade.removeAllListeners();
            fadeOut.fade.cancel();
        }
        fadeView.setAlpha(1);
        fadeView.setVisibility(View.VISIBLE);
        hideBars(false);
    }

    public void switchChannelTo(int channelId) {
        // Ids of 0 or less and the id already playing are ignored; for example channelId 0 does
        // nothing.
        if (channelId > 0 && channelId != player.getContentId()) {
            player.switchChannel(channelId);
        }
    }

    /** The shared player menu; its track option shows while the stream offers a choice. */
    @Override
    protected void prepareMenu(Toolbar toolbar) {
        // Cleared first so inflating again does not add the items twice.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(MenuResources.playerMenu);
    }

    @Override
    protected void populateMenu(Menu menu) {
        super.populateMenu(menu);
        menu.findItem(R.id.trackSelection).setVisible(SubStreamSelector.hasCalleRel());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the track selection item is handled here; every other item goes to BaseActivity.
        if (item.getItemId() == R.id.trackSelection) {
            TrackSelectionDialog.show(getSupportFragmentManager());
            return true;
        }
        return super.onMenuItemClick(item);
    }

    @Override
    public void onOptionSelected(Object chosenOption, int position) {
    }

    @Override
    public void onResult(int code, Bundle bundle) {
    }

    @Override
    public void onPlaybackStarted(boolean playing) {
        // The stream's tracks are known once it plays.
        refreshToolbar(false);
        // Once the picture first plays, the bars fade after the hide delay.
        if (fadeOut == null) {
            onControlsShown();
        }
        // Playback has started, so the spinner and any earlier message are hidden.
        spinner.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void onStreamError(int errorType, String errorMessage, long errorArg) {
        showMessage(errorMessage);
    }

    @Override
    public void onPlayViewChanged(View playView) {
        // Nothing to do for a null view or one already in playerContainer.
        if (playView == null || playView.getParent() == playerContainer) {
            return;
        }
        // A view can have only one parent and Android throws when adding one that has a parent, so
        // it is detached from its old container first.
        if (playView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playView.getParent()).removeView(playView);
        }
        // Emptying the container keeps one play view at a time, filling the whole container.
        playerContainer.removeAllViews();
        playerContainer.addView(playView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onLoading(boolean showLoading) {
        spinner.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showThumbnail(ApiThumbnail thumbnail, ArrayList captions, Long currentTime, PlaybackType contentType) {
    }

    @Override
    public void onPlaybackPaused() {
        // Hiding the spinner on pause makes onPause treat the stream as not playing.
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerError(int errorType, String errorMessage, Bundle extras) {
        showMessage(errorMessage);
    }

    @Override
    public void refreshUi() {
        // The record button shows only for live or timeshift playback.
        findViewById(R.id.record_now).setVisibility(player.isLiveOrTimeshift() ? View.VISIBLE : View.GONE);
        FreePreviewBannerView banner = findViewById(R.id.free_preview_banner);
        if (player.isPreviewRunning() && !player.isPreviewExpired()) {
            banner.refreshCountdown();
        } else {
            // At once: a fade-out still running would hide the banner of the next stream.
            banner.setVisibility(View.GONE);
        }
        for (StreamChangeListener listener : new ArrayList<>(streamChangeListeners)) {
            listener.onStreamChanged();
        }
    }

    @Override
    public void playAd(ApiVideoAd apiVideoAd) {
    }

    @Override
    public void onPlaybackCompleted() {
    }

    @Override
    public void onContentChanged(MediaKind mediaKind) {
    }

    @Override
    public void showMask(MaskController.MaskType type, String message, boolean onlyHide) {
        // Every mask shows its message; only the restricted-content type also opens a dialog, with
        // the current EPG.
        showMessage(message);
        // Age-restricted: the profile's PIN unlocks the programme, which then plays.
        if (type == MaskController.MaskType.RESTRICTED_CONTENT) {
            MessageDialog.showDialogWithListener(getSupportFragmentManager(), null, 501, null, null, player.getCurrentEpg(), new MessageDialog.DialogListener() {
                @Override
                public void onConfirmed() {
                    // Confirming resumes playback; cancel and neutral do nothing.
                    player.resumePlayback();
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onNeutral() {
                }
            });
        }
    }

    @Override
    public void close() {
        // Closing always stops playback, even while casting, because the state is set explicitly.
        finishWith(FinishState.FORCE_STOP);
    }

    private void showMessage(String message) {
        spinner.setVisibility(View.GONE);
        // Hides the spinner and shows the message, or the generic error text when the message is
        // null.
        messageView.setText(message != null ? message : getString(ResourceIds2.genericError));
        messageView.setVisibility(View.VISIBLE);
    }
}
