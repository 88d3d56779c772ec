/*
 * Presents the live guide. When the view is created it loads the category's guide on an IO thread,
 * trims each channel's programmes to the timeline and fills the gaps, hands the rows to the view
 * and selects a first channel, whose preview the view restarts. While the guide is shown it
 * forwards the clock, the current programme and the player's state to the view. On hide it pauses
 * the player if the screen is being removed, and otherwise may pass playback to the audio service.
 * setEpgRefresher must be called before the guide arrives, because the load handler reads the
 * timeline's first time from it.
 */
package co.cytero.videoapp.ui.fragment.epg;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.LiveChannel;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.playback.PlaybackManager;
import co.cytero.videoapp.playback.audio.AudioServiceHelper;
import co.cytero.videoapp.repositories.IPlaybackRepository;
import co.cytero.videoapp.ui.MainRouter;
import co.cytero.videoapp.ui.adapter.epg.channels.EpgModel;
import co.cytero.videoapp.ui.base.BasePresenter;
import co.cytero.videoapp.util.PlaybackState;

import com.google.android.exoplayer2.ui.PlayerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Drives the live guide: loads the category's channels and their programmes, plays the selected
 * channel in the preview player, keeps the clock and the fullscreen info panel up to date.
 */
public class EpgPresenter extends BasePresenter<MainRouter> {

    /**
     * The screen side: all drawing goes through these calls, and getCyteroPlayerView supplies the
     * player surface handed to the audio service helper on show and hide.
     */
    public interface View {
        void refreshFullscreenInfo(LiveChannel.IntervalEntry selectedChannel, FullscreenInfoState fullscreenInfoState);
        void displayPortraitViews(boolean displayPortrait);
        void restartChannelsVideo(LiveChannel selectedChannel);
        void refreshVideoSurfaceContainer(boolean isPortrait);
        void refreshTimes();
        void refreshData(EpgModel model);
        void refreshVideoSurfaceVisibility(int visibility);
        void scrollToPosition(int position);
        void showThumbnail();
        void hideThumbnail();
        void showLoadingVideoProgress();
        void hideLoadingVideoProgress();
        Context getApplicationContext();
        void refreshCurrentTime(String text);
        void showLoadingProgress();
        void hideLoadingProgress();
        void refreshNavigationModel(boolean isPortraitEpg);
        void timeChangedEverySecond(long timeInMillis);
        void showError(String errorMessage);
        void clearError();
        void setKeepScreenOn(boolean b);
        PlayerView getCyteroPlayerView();
        void setLocalPlayer();
        boolean isSkipRunningAudioService();
        boolean isRemoving();
    }

    /**
     * Within this presenter, GONE stands for portrait, COLLAPSED is the landscape default, and the
     * two click handlers move between COLLAPSED, HIDDEN and EXPANDED.
     */
    public enum FullscreenInfoState {
        VISIBLE,
        HIDDEN,
        COLLAPSED,
        EXPANDED,
        GONE
    }

    /**
     * Filled by the inject(this) call in the constructor, before any method reads it.
     */
    @Inject
    IDataRepository mDataRepository;

    @Inject
    IPlaybackRepository mPlaybackRepository;

    private final View view;
    private final PlaybackManager playbackManager;
    private final Category category;
    /**
     * The channel id to select first on load; it is cleared after the first selection, so a later
     * load starts on the first channel.
     */
    private String guideToPlay;
    private final AudioServiceHelper audioServiceHelper;
    private final EpgStateHandler stateHandler = new EpgStateHandler();
    /**
     * A twelve-hour clock label for refreshCurrentTime, in the default locale.
     */
    private final SimpleDateFormat currentTimeFormat = new SimpleDateFormat("h:mm a");
    private EpgRefresher epgRefresher;
    /**
     * Replaced by a fresh copy on each successful load and read by selectInitialChannel; empty
     * until then.
     */
    private List<LiveChannel> channels = new ArrayList<>();
    private boolean portrait = true;
    /**
     * Stays GONE until updateOrientation sets it; every orientation update resets it, so a
     * rotation drops a hidden or expanded panel.
     */
    private FullscreenInfoState fullscreenInfoState = FullscreenInfoState.GONE;

    public EpgPresenter(View view, PlaybackManager playbackManager, Category category, String guide,
                        AudioServiceHelper audioServiceHelper) {
        CyteroApplication.getInstance().getAppComponent().inject(this);
        this.view = view;
        this.playbackManager = playbackManager;
        this.category = category;
        this.guideToPlay = guide;
        this.audioServiceHelper = audioServiceHelper;
    }

    public EpgRefresher getEpgRefresher() {
        return epgRefresher;
    }

    public void setEpgRefresher(EpgRefresher epgRefresher) {
        this.epgRefresher = epgRefresher;
    }

    @Override
    public void onViewCreated() {
        // Orientation is applied before loading, so the portrait or landscape views and the panel
        // state are in place when the rows arrive.
        updateOrientation(getResources().getConfiguration().orientation);
        view.showLoadingProgress();
        disposeOnDetached(mDataRepository.loadEpg(category.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.hideLoadingProgress();
                    view.clearError();
                    channels = new ArrayList<>(response.getChannels());
                    for (LiveChannel channel : channels) {
                        // Needs epgRefresher to be set: times.get(0) is the timeline's first
                        // half-hour slot, and programmes that stop at or before it are dropped.
                        channel.epg.modifiedEntries = modifiedEntries(channel.epg, epgRefresher.getTimes().get(0));
                    }
                    // The model gets its own copy of the channels, separate from the presenter's
                    // list.
                    EpgModel model = new EpgModel(new ArrayList<>(), new ArrayList<>(channels));
                    view.refreshData(model);
                    view.refreshTimes();
                    // Selection runs after refreshData, so the row index found for the channel
                    // matches what the view now shows.
                    selectInitialChannel(model.getItems());
                }, e -> {
                    DPLog.e("EPG load failed: " + e.getMessage());
                    view.hideLoadingProgress();
                    view.showError(e.getMessage());
                }));
    }

    /**
     * The programmes from the timeline's start on, as the rows and the current entry read them,
     * with a Space where the guide has a gap.
     */
    private static ArrayList<LiveChannel.IntervalEntry> modifiedEntries(LiveChannel.Epg epg, long from) {
        ArrayList<LiveChannel.IntervalEntry> result = new ArrayList<>();
        long last = from;
        // Entries are walked in list order. For example, with from = 100, entries 50–120, 150–200
        // and 200–260 give 50–120, a Space from 120 to 150, then 150–200 and 200–260. An entry
        // ending at or before 100 is dropped, and no Space is added where a programme starts at or
        // before the previous stop.
        for (LiveChannel.Entry entry : epg.entries) {
            if (entry.getStopTime() > from) {
                if (entry.getStartTime() > last) {
                    result.add(new LiveChannel.Space(last, entry.getStartTime()));
                }
                result.add(entry);
                last = entry.getStopTime();
            }
        }
        return result;
    }

    /**
     * The channel named by the guide argument is played first, else the first channel; its row is
     * found among the guide's rows, which hold section headers too.
     */
    private void selectInitialChannel(List<Object> rows) {
        // With no channels, nothing is selected or scrolled.
        if (channels.isEmpty()) {
            return;
        }
        int position = 0;
        for (int i = 0; i < channels.size(); i++) {
            // guideToPlay is matched against channel ids; with no match, position stays 0.
            if (guideToPlay != null && guideToPlay.equals(channels.get(i).channelId)) {
                position = i;
                break;
            }
        }
        guideToPlay = null;
        // The rows can hold headers, so the row differs from the channel index: with rows header,
        // a, b and channel b at index 1, row is 2.
        int row = rows.indexOf(channels.get(position));
        selectChannel(channels.get(position), row);
        view.scrollToPosition(row);
    }

    @Override
    public void onShown() {
        super.onShown();
        stateHandler.onShown();
        // Playback is taken back from the audio service each time the guide is shown again.
        audioServiceHelper.stopAudioService(playbackManager, view.getCyteroPlayerView());
        view.setKeepScreenOn(true);
        disposeOnHide(stateHandler.onCurrentTimeSubjectChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    view.refreshCurrentTime(currentTimeFormat.format(new Date(time)));
                    view.timeChangedEverySecond(time);
                }));
        disposeOnHide(stateHandler.onCurrentEntryChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entry -> view.refreshFullscreenInfo(entry, fullscreenInfoState)));
        disposeOnHide(mPlaybackRepository.getPlaybackState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlaybackStateChanged));
    }

    @Override
    public void onHide() {
        PlaybackState state = mPlaybackRepository.getPlaybackState().getValue();
        LiveChannel channel = stateHandler.getSelectedLiveChannel();
        if (view.isRemoving()) {
            // The guide is left for another screen: its preview stops; a guide opened again plays its channel.
            playbackManager.forcePause();
        } else if (state != null && channel != null && !view.isSkipRunningAudioService()) {
            // With a known state, a selected channel and no request from the view to skip it, the
            // audio service can carry on the channel's playback while the guide is hidden.
            audioServiceHelper.startAudioServiceIfNeed(state, view.getCyteroPlayerView(), channel);
        }
        view.setKeepScreenOn(false);
        stateHandler.onHide();
        super.onHide();
    }

    private void onPlaybackStateChanged(PlaybackState state) {
        // PREPARED or any playing state ends the loading look that selectChannel put up, while
        // preparing shows the spinner again; other states change nothing here.
        if (state == PlaybackState.PREPARED || state.isPlaying()) {
            stateHandler.handleChannelPreparedEvent();
            view.hideLoadingVideoProgress();
            view.hideThumbnail();
        } else if (state.isPreparing()) {
            view.showLoadingVideoProgress();
        }
    }

    public boolean isSamePositionSelected(int position) {
        // Compares with the position recorded by the last selectChannel call.
        return stateHandler.getSelectedPosition() == position;
    }

    public void selectChannel(LiveChannel channel, int position) {
        // Selection is recorded first, so later panel refreshes read this channel.
        stateHandler.setSelectedLiveChannel(channel, position);
        view.clearError();
        // The thumbnail and the spinner stay until onPlaybackStateChanged sees PREPARED or a
        // playing state.
        view.showThumbnail();
        view.showLoadingVideoProgress();
        view.refreshVideoSurfaceVisibility(android.view.View.VISIBLE);
        view.restartChannelsVideo(channel);
        view.refreshFullscreenInfo(channel.getCurrentEntry(), fullscreenInfoState);
    }

    /**
     * In landscape a tap on the video shows or hides the info panel; portrait has no panel.
     */
    public void onCLickChangeFullscreenDisplayState() {
        if (portrait) {
            return;
        }
        // HIDDEN becomes COLLAPSED, and COLLAPSED or EXPANDED becomes HIDDEN.
        fullscreenInfoState = fullscreenInfoState == FullscreenInfoState.HIDDEN
                ? FullscreenInfoState.COLLAPSED : FullscreenInfoState.HIDDEN;
        refreshFullscreenInfo();
    }

    public void onCLickInfoBtn() {
        if (portrait) {
            return;
        }
        // EXPANDED goes back to COLLAPSED, and COLLAPSED or HIDDEN goes to EXPANDED, so the info
        // button also brings back a hidden panel.
        fullscreenInfoState = fullscreenInfoState == FullscreenInfoState.EXPANDED
                ? FullscreenInfoState.COLLAPSED : FullscreenInfoState.EXPANDED;
        refreshFullscreenInfo();
    }

    public void updateOrientation(int orientation) {
        // Only landscape counts as not portrait; any other value, undefined included, is treated
        // as portrait.
        portrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
        fullscreenInfoState = portrait ? FullscreenInfoState.GONE : FullscreenInfoState.COLLAPSED;
        view.displayPortraitViews(portrait);
        view.refreshVideoSurfaceContainer(portrait);
        view.refreshNavigationModel(portrait);
        refreshFullscreenInfo();
    }

    private void refreshFullscreenInfo() {
        LiveChannel channel = stateHandler.getSelectedLiveChannel();
        // Before any channel is selected, the view gets a null entry.
        view.refreshFullscreenInfo(channel != null ? channel.getCurrentEntry() : null, fullscreenInfoState);
    }
}
