/*
 * Keeps the landscape feed's control state and moment actions in step with the current video.
 * Control changes go through the LandscapeVideosModel and then refresh the right pane. Selection
 * and position updates feed currentVideo and position, which the add and share actions read. A
 * main-thread handler holds the delayed tutorial post, and a disposable container holds the
 * moments load, so pause and detach can cancel them.
 */
package co.cytero.videoapp.ui.fragment.videos;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.api.model.Moment;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ui.fragment.moments.AddMomentFragment;
import co.cytero.videoapp.ui.fragment.moments.ShareMomentFragment;
import co.cytero.videoapp.ui.fragment.videos.land.LandscapeVideosModel;
import co.cytero.videoapp.util.AppSettings;
import co.cytero.videoapp.util.PlaybackState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * The landscape side of the video feed: the playback controls and the moments pane over the
 * full-screen pager, and the moment dialogs.
 */
public abstract class LandscapeBehavior {

    private static final String ADD_MOMENT_TAG = "add_moment";
    private static final String SHARE_MOMENT_TAG = "share_moment";
    /**
     * The tutorial waits 3 seconds, which is 3000 ms.
     */
    private static final long TUTORIAL_DELAY = TimeUnit.SECONDS.toMillis(3);

    @Inject
    IDataRepository mDataRepository;

    private final LandscapeVideosModel model = new LandscapeVideosModel();
    /**
     * The handler is bound to the main looper, so the tutorial runnable runs on the UI thread
     * whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * clear empties the container but leaves it usable for later loads.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Runnable tutorialRunnable = () -> DPLog.d("Landscape tutorial due");
    private VideoItem currentVideo;
    private PlaybackState playbackState = PlaybackState.IDLE;
    /**
     * Holds seconds into currentVideo. It is reset to 0 on each new selection and when the queue
     * is cleared.
     */
    private long position;

    /**
     * Fills mDataRepository during construction, so the share action can use it from the start.
     */
    LandscapeBehavior() {
        CyteroApplication.getInstance().getAppComponent().inject(this);
    }

    abstract Context getContext();

    abstract VideosFragment getVideosFragment();

    void onActivityCreatedBahavior() {
        model.setControlsVisible(false);
    }

    void setupEvents() {
        VideosFragment fragment = getVideosFragment();
        if (fragment.mRightPane != null) {
            fragment.mRightPane.setOnClickListener(v -> onVideoContainerClickedBehavior());
        }
    }

    /**
     * Controls show only while they are enabled, so passing visible true while controls are
     * disabled stores false. The moments pane is then refreshed from the stored value.
     */
    void setPlaybackControlsVisibility(boolean visible, boolean animated) {
        model.setControlsVisible(visible && model.getControlsEnabled());
        refreshWheelVisibility(AppSettings.isMomentsEnabled(), animated);
    }

    void enableVideoControlsBehavior(boolean isAnimated) {
        model.setControlsEnabled(true);
        // Re-applies the model's stored visible flag, so enabling does not by itself show controls
        // that were hidden.
        setPlaybackControlsVisibility(model.getControlsVisible(), isAnimated);
    }

    void disableVideoControlsBehavior() {
        model.setControlsEnabled(false);
        setPlaybackControlsVisibility(false, false);
    }

    void onVideoContainerClickedBehavior() {
        if (model.getControlsEnabled()) {
            model.toggleMediaControlsVisible();
            setPlaybackControlsVisibility(model.getControlsVisible(), true);
        }
    }

    /**
     * The moments pane shows beside visible controls, and only where moments are enabled.
     */
    void refreshWheelVisibility(boolean enabled, boolean animated) {
        VideosFragment fragment = getVideosFragment();
        // Makes no change when the pane is not bound (it is null after unbind) or the feed is in
        // portrait.
        if (fragment.mRightPane == null || !fragment.isLandscape()) {
            return;
        }
        fragment.mRightPane.setVisibility(enabled && model.getControlsVisible() ? View.VISIBLE : View.GONE);
    }

    void onCurrentVideoIndexChanged(int index, boolean force) {
        VideosFragment fragment = getVideosFragment();
        // Writes the index only when forced or when it differs, then always passes the current
        // video on to onVideoSelected.
        if (force || !fragment.mData.isCurrentIndex(index)) {
            fragment.mData.setCurrentVideoIndex(index);
        }
        onVideoSelected(fragment.mData.getCurrentVideo(), force);
    }

    void onVideoSelected(VideoItem item, boolean force) {
        // The check compares references, so a repeat call for the same object keeps its position
        // unless forced.
        if (item == null || (!force && item == currentVideo)) {
            return;
        }
        currentVideo = item;
        // Resets position so the moment actions do not use the previous video's time.
        position = 0;
        bindVideoInfo(item);
    }

    void bindVideoInfo(VideoItem item) {
        if (item != null) {
            currentVideo = item;
        }
    }

    void setPlaybackState(PlaybackState state) {
        playbackState = state;
    }

    /** Takes the player's position in ms; moments mark their time in seconds. */
    void updateByVideoPosition(long position) {
        // The conversion truncates: 45999 ms becomes 45 s.
        this.position = TimeUnit.MILLISECONDS.toSeconds(position);
    }

    void scheduleTutorialIfNeeded() {
        // Cancelling first leaves at most one tutorial post pending.
        cancelTutorial();
        if (model.isTutorialEnabled() && playbackState.isPlaying()) {
            handler.postDelayed(tutorialRunnable, TUTORIAL_DELAY);
        }
    }

    void cancelTutorial() {
        handler.removeCallbacks(tutorialRunnable);
    }

    void showAddMomentBehavior() {
        if (currentVideo == null) {
            return;
        }
        // A null title becomes an empty string, and position goes in as whole seconds.
        AddMomentFragment.newInstance(currentVideo.getUid(),
                currentVideo.getTitle() != null ? currentVideo.getTitle() : "", position, null)
                .show(getVideosFragment().getChildFragmentManager(), ADD_MOMENT_TAG);
    }

    /**
     * Shares the latest moment at or before the current position.
     */
    void showShareMomentBehavior() {
        // Captured so the dialog shares the video the request was made for, even if currentVideo
        // changes while the moments load.
        final VideoItem video = currentVideo;
        if (video == null) {
            return;
        }
        // firstOrError takes the first list emitted; if the stream ends without one, the result is
        // an error that is only logged. Loading runs on the io scheduler and the result is handled
        // on the main thread.
        disposables.add(mDataRepository.getMoments(video.getUid())
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(moments -> {
                    Moment shared = null;
                    // Keeps the moment with the highest marker that is not past position, reading
                    // position when the list arrives. For example, markers 10, 40 and 90 with
                    // position 45 choose 40. Among equal markers the first one is kept, and if
                    // every marker is after 45, none is chosen.
                    for (Moment moment : moments) {
                        if (moment.getTimeMarker() <= position
                                && (shared == null || moment.getTimeMarker() > shared.getTimeMarker())) {
                            shared = moment;
                        }
                    }
                    // Shows no dialog when no moment qualifies or the fragment is no longer added.
                    if (shared != null && getVideosFragment().isAdded()) {
                        ShareMomentFragment.newInstance(video, shared, null, video.getThumb())
                                .show(getVideosFragment().getChildFragmentManager(), SHARE_MOMENT_TAG);
                    }
                }, e -> DPLog.e("Moments load failed: " + e.getMessage())));
    }

    void onPauseBehavior() {
        cancelTutorial();
    }

    void onDetachBehavior() {
        cancelTutorial();
        // Disposes the pending moments load so its callback cannot reach a detached fragment.
        disposables.clear();
    }

    void onQueueCleared() {
        // With no current video, the add and share actions return at once.
        currentVideo = null;
        position = 0;
        setPlaybackControlsVisibility(false, false);
    }
}
