/*
 * Shows the electronic programme guide: a vertical list of channels, a horizontal timeline with a
 * moving arrow, a live video player and a landscape info overlay. The fragment acts as the passive
 * view for EpgPresenter. It forwards taps, orientation changes and channel clicks to the
 * presenter, and the presenter calls back through the EpgPresenter.View methods to change what is
 * shown. An EpgRefresher is created in onCreateView and stored on the presenter. The adapter, the
 * timeline and the arrow all reach scroll, width and position logic through that single instance.
 */
package co.cytero.videoapp.ui.fragment.epg;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.Screen;
import co.cytero.core.analytics.ScreenSelection;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.LiveChannel;
import co.cytero.core.api.model.LiveChannelCategory;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.playback.PlaybackManager;
import co.cytero.videoapp.ui.MainRouter;
import co.cytero.videoapp.ui.adapter.epg.channels.EpgAdapter;
import co.cytero.videoapp.ui.adapter.epg.channels.EpgModel;
import co.cytero.videoapp.ui.adapter.epg.timeline.TimesAdapter;
import co.cytero.videoapp.ui.base.BasePresenteredFragment;
import co.cytero.videoapp.ui.view.CyteroPlayerView;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationViewModel;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.ImageUtil;
import co.cytero.videoapp.util.LogTags;

import com.google.android.exoplayer2.ui.PlayerView;

import java.text.SimpleDateFormat;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static java.lang.Math.min;

public class EpgFragment
extends BasePresenteredFragment<MainRouter, EpgPresenter>
implements EpgPresenter.View {

    /**
     * Bundle keys. The category key is always set by newInstance. The channel key is set only when
     * a guide is given, and createPresenter removes it after reading it.
     */
    public static final String ARG_SELECTED_CATEGORY = "selected_category";
    public static final String ARG_SELECTED_CHANNEL = "selected_channel";

    @BindView(R.id.epg)
    protected RecyclerView epgRecyclerView;
    @BindView(R.id.timeline)
    protected RecyclerView timelineRecyclerView;
    @BindView(co.cytero.videoapp.R.id.progress)
    protected View loadingProgressView;
    @BindView(R.id.loading_video_progress)
    protected View loadingVideoProgressView;
    @BindView(R.id.arrow_lt)
    protected View arrowLt;
    @BindView(R.id.epg_layout)
    protected View epgContainer;
    @BindView(R.id.timeline_layout)
    protected View timelineContainer;
    @BindView(R.id.tv_error)
    protected TextView tvError;
    @BindView(R.id.left_panel)
    protected View currentTimePanel;
    @BindView(R.id.current_time)
    protected TextView currentTime;
    @BindView(R.id.cytero_player_view)
    protected CyteroPlayerView cyteroPlayerView;
    @BindView(R.id.video_thumb)
    protected ImageView videoThumb;
    private LinearLayoutManager epgLayoutManager;
    private LinearLayoutManager timelineLayoutManager;
    private EpgAdapter epgAdapter;
    private TimesAdapter timesAdapter;
    /**
     * Used together as "start-stop" in refreshCategoryWithTime: only the stop time carries the
     * AM/PM marker, as in 9:30-10:00 PM. Both follow the device's default locale.
     */
    private SimpleDateFormat startTimeFormat = new SimpleDateFormat("h:mm");
    private SimpleDateFormat stopTimeFormat = new SimpleDateFormat("h:mm a");
    @BindView(R.id.selected_channel)
    protected View selectedChannelContainer;
    @BindView(R.id.selected_channel_icon)
    protected AppCompatImageView selectedChannelIcon;
    @BindView(R.id.selected_channel_title)
    protected TextView selectedChannelTitle;
    @BindView(R.id.surface_container)
    protected View videoSurfaceContainer;
    private PlaybackManager playbackManager;
    @BindView(R.id.fake_action_bar)
    protected View landFakeActionBar;
    /**
     * Remembers the listener that refreshTimes registered for the timeline, so the next
     * refreshTimes can remove it before adding a new one instead of stacking listeners.
     */
    private EpgRefresher.AutoScrollListener timelineAutoScrollListener;
    @BindView(R.id.horizontal_info_lt)
    protected View horizontalInfoContainer;
    @BindView(R.id.horizontal_info_scroll_lt)
    protected View horizontalInfoScrollView;
    @BindView(R.id.tv_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_description)
    protected TextView tvDescription;
    @BindView(R.id.tv_category_with_time)
    protected TextView tvCategoryWithTime;
    @BindView(R.id.info_btn)
    protected ImageView infoBtn;
    /**
     * Resolved once in onCreateView and painted behind the info panel only while it is expanded;
     * otherwise the panel is transparent.
     */
    private int landscapeInfoBgColor;
    private NavigationViewModel navigationViewModel;

    /**
     * Stores the category as a Serializable argument; createPresenter casts it back to Category.
     */
    public static EpgFragment newInstance(Category category) {
        EpgFragment fragment = new EpgFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putSerializable(ARG_SELECTED_CATEGORY, category);
        return fragment;
    }

    /**
     * A null guide leaves the channel key absent, so createPresenter reads null for it.
     */
    public static EpgFragment newInstance(Category category, String guide) {
        EpgFragment fragment = newInstance(category);
        if (guide!=null)
            fragment.getArguments().putString(ARG_SELECTED_CHANNEL, guide);
        return fragment;
    }

    /**
     * Only a LiveChannel.Entry gets the info panel; any other interval entry fades the panel out.
     * HIDDEN and GONE return before the layout and text are touched. VISIBLE and COLLAPSED change
     * visibility and fall through to the update, while EXPANDED keeps the current visibility.
     * Expanded means full height, a tinted background, a close icon, a multi-line title and a
     * visible description and category/time. Otherwise the panel wraps its content on a
     * transparent background with the info icon and a single-line title only.
     */
    @Override
    public void refreshFullscreenInfo(
            LiveChannel.IntervalEntry selectedChannel,
            EpgPresenter.FullscreenInfoState fullscreenInfoState
    ) {
        if (selectedChannel instanceof LiveChannel.Entry) {
            switch (fullscreenInfoState) {
                case VISIBLE:
                    horizontalInfoScrollView.setVisibility(View.VISIBLE);
                    break;
                case HIDDEN:
                    AnimUtil.hideWithFade(horizontalInfoScrollView);
                    return;
                case COLLAPSED:
                    AnimUtil.showWithFade(horizontalInfoScrollView);
                    break;
                case EXPANDED:
                    break;
                case GONE:
                    horizontalInfoScrollView.setVisibility(View.GONE);
                    return;
            }
            boolean infoPanelExpanded
                    = fullscreenInfoState==EpgPresenter.FullscreenInfoState.EXPANDED;
            horizontalInfoScrollView.getLayoutParams().height
                    = infoPanelExpanded ? MATCH_PARENT : WRAP_CONTENT;
            horizontalInfoContainer.getLayoutParams().height = infoPanelExpanded ?
                    MATCH_PARENT : WRAP_CONTENT;
            horizontalInfoContainer.setBackgroundColor(
                    infoPanelExpanded ? landscapeInfoBgColor : Color.TRANSPARENT
            );
            tvTitle.setText(((LiveChannel.Entry)selectedChannel).title);
            tvDescription.setText(((LiveChannel.Entry)selectedChannel).description);
            refreshCategoryWithTime((LiveChannel.Entry) selectedChannel);
            infoBtn.setImageResource(infoPanelExpanded ?
                    R.drawable.ic_close:
                    R.drawable.info_button
            );
            // Same condition as infoPanelExpanded: the title is limited to one line unless the
            // panel is expanded.
            tvTitle.setSingleLine(
                    !(fullscreenInfoState==EpgPresenter.FullscreenInfoState.EXPANDED)
            );
            tvDescription.setVisibility(infoPanelExpanded ? View.VISIBLE : View.GONE);
            tvCategoryWithTime.setVisibility(infoPanelExpanded ? View.VISIBLE : View.GONE);
        } else {
            AnimUtil.hideWithFade(horizontalInfoScrollView);
        }
    }

    /**
     * Builds "CATEGORY   START-STOP" with only the time part in bold. A null category gives an
     * empty prefix, so the whole string is bold. For example, "News" at 9:30 to 10:00 PM gives
     * "NEWS   " (length 7) plus "9:30-10:00 PM" (length 13), and the bold span covers characters 7
     * to 20.
     */
    private void refreshCategoryWithTime(LiveChannel.Entry selectedChannel) {
        String category = selectedChannel.category!=null ?
                selectedChannel.category+"   "
                : "";
        String time = startTimeFormat.format(selectedChannel.getStartTime()) + "-" +
                stopTimeFormat.format(selectedChannel.getStopTime());
        SpannableString spannable = new SpannableString(
                category.toUpperCase() + time.toUpperCase()
        );
        spannable.setSpan(
                new StyleSpan(Typeface.BOLD),
                category.length(),
                category.length()+time.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        tvCategoryWithTime.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Builds the view hierarchy and wires it to the presenter. The views must be bound before any
     * field use. The refresher must be set on the presenter before the arrow is added to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DPLog.checkpoint(LogTags.LIFECYCLE);
        View v = inflater.inflate(R.layout.fragment_epg, container, false);
        ButterKnife.bind(this, v);
        landscapeInfoBgColor = ContextCompat.getColor(getContext(), R.color.epg_landscape_info_bg);
        epgLayoutManager = new LinearLayoutManager(getContext());
        epgRecyclerView.setLayoutManager(epgLayoutManager);
        // The anonymous adapter holds no scroll or layout logic of its own. Row scroll listeners,
        // entry widths and selection checks are delegated to the presenter and its EpgRefresher,
        // which is the same refresher the timeline is registered with in refreshTimes.
        epgAdapter = new EpgAdapter(getContext()) {

            @Override
            public EpgRefresher.AutoScrollListener addScrollListener(RecyclerView recyclerView) {
                return getPresenter().getEpgRefresher()
                        .addScrollListener(recyclerView);
            }

            @Override
            public void removeScrollListener(EpgRefresher.AutoScrollListener autoScrollListener) {
                getPresenter().getEpgRefresher().removeScrollListener(
                        autoScrollListener
                );
            }

            @Override
            public int getWidth(LiveChannel.IntervalEntry entry) {
                return getPresenter().getEpgRefresher().getWidth(entry);
            }

            @Override
            public boolean isSamePositionSelected(int x) {
                return getPresenter().isSamePositionSelected(x);
            }

            // After the presenter records the new selection, every row is rebound with the
            // "SELECTION_UPDATED" payload. RecyclerView then passes that payload to the adapter's
            // partial bind instead of doing a full rebind.
            @Override
            public void onChannelClicked(LiveChannel channel, int position) {
                getPresenter().selectChannel(channel, position);
                epgAdapter.notifyItemRangeChanged(
                        0,
                        epgAdapter.getItemCount(),
                        "SELECTION_UPDATED"
                );
            }
        };
        epgRecyclerView.setAdapter(epgAdapter);
        epgRecyclerView.addItemDecoration(
                new VerticalSpaceItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.epg_items_margin)
                ) {
                    // Section header rows never get the extra spacing; all other rows use
                    // the base rule.
                    @Override
                    protected boolean isNeedOther(int position) {
                        if (epgAdapter.getItem(position) instanceof LiveChannelCategory)
                            return false;
                        else
                            return super.isNeedOther(position);
                    }
                }
        );
        timelineLayoutManager = new LinearLayoutManager(
                getContext(),
                RecyclerView.HORIZONTAL,
                false
        );
        timelineRecyclerView.setLayoutManager(timelineLayoutManager);
        timesAdapter = new TimesAdapter(getContext());
        timelineRecyclerView.setAdapter(timesAdapter);
        // Tells the refresher whether the timeline is on screen. displayPortraitViews sets that
        // container to GONE in landscape, so this returns false there.
        getPresenter().setEpgRefresher(new EpgRefresher(getContext()){
            @Override
            protected boolean isTimelineVisible() {
                return timelineContainer.getVisibility()==View.VISIBLE;
            }
        });
        getPresenter().getEpgRefresher().addArrowComponent(arrowLt);
        // Both casts assume the host activity is MainActivity; any other host throws
        // ClassCastException here.
        playbackManager = ((MainActivity) getActivity()).getPlaybackManager();
        // Scoped to the activity, so the navigation state pushed in refreshNavigationModel is
        // shared with whatever else in that activity observes the same view model.
        navigationViewModel = ViewModelProviders.of(getActivity())
                .get(NavigationViewModel.class);
        // A tap on the video surface and a tap on the info container both ask the presenter to
        // switch the fullscreen display state; the info button has its own handler.
        videoSurfaceContainer.setOnClickListener(v1 ->
                getPresenter().onCLickChangeFullscreenDisplayState()
        );
        horizontalInfoContainer.setOnClickListener(v1 ->
                getPresenter().onCLickChangeFullscreenDisplayState()
        );
        infoBtn.setOnClickListener(v1 -> getPresenter().onCLickInfoBtn());
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).clearToSkipAudioServiceProperty();
    }

    /**
     * Clears the prepared listener set in restartChannelsVideo. That listener touches
     * cyteroPlayerView and this fragment, so it must not fire once the views are destroyed.
     */
    @Override
    public void onDestroyView() {
        if (playbackManager!=null && playbackManager.getLocalPlayer()!=null) {
            playbackManager.getLocalPlayer().setOnPreparedListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Portrait shows the selected-channel bar, the timeline, the arrow and the channel list;
     * landscape hides all four, leaving the video surface and the overlay.
     */
    @Override
    public void displayPortraitViews(boolean displayPortrait) {
        selectedChannelContainer.setVisibility(displayPortrait ? View.VISIBLE: View.GONE);
        timelineContainer.setVisibility(displayPortrait ? View.VISIBLE: View.GONE);
        arrowLt.setVisibility(displayPortrait ? View.VISIBLE: View.GONE);
        epgContainer.setVisibility(displayPortrait ? View.VISIBLE: View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getPresenter().updateOrientation(newConfig.orientation);
    }

    /**
     * Starts the live stream for the channel in cyteroPlayerView. Once the player reports it is
     * prepared, the player view is made visible, local playback is started if needed and the view
     * is attached to the player. The channel bar is updated right away without waiting for
     * preparation.
     */
    @Override
    public void restartChannelsVideo(LiveChannel selectedChannel) {
        playbackManager.initLiveChannelPlayer(
                getActivity(),
                cyteroPlayerView,
                selectedChannel, ""
        );
        playbackManager.getLocalPlayer().setOnPreparedListener(() -> {
            cyteroPlayerView.setVisibility(View.VISIBLE);
                    if (playbackManager!=null) {
                        playbackManager.startLocalPlaybackIfNeeded();
                        setLocalPlayer();
                    }
                }
        );
        selectedChannelContainer.setVisibility(View.VISIBLE);
        ImageUtil.builder()
                .setView(selectedChannelIcon)
                .setRawUrl(selectedChannel.thumbnails.get())
                .setLogSubject("EPGFragment")
                .show();
        selectedChannelTitle.setText(selectedChannel.getCurrentProgramName());
    }

    @Override
    public void refreshVideoSurfaceContainer(boolean isPortrait) {
        // Portrait height is 16:9 of the shorter screen side. The integer division happens before
        // the multiply, so a 1080 px side gives 1080 / 16 = 67, and 67 * 9 = 603, slightly under
        // the exact 607.5.
        if (isPortrait) {
            // 16:9
            int minSize = min(
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels
            );
            videoSurfaceContainer.getLayoutParams().height = minSize / 16 * 9;
        } else {
            // In landscape the video fills the parent.
            videoSurfaceContainer.getLayoutParams().height = MATCH_PARENT;
        }
    }

    /**
     * Resets the refresher's horizontal offset, swaps the timeline's scroll listener for a fresh
     * one so only one is registered, and then loads the refresher's current time slots into the
     * timeline.
     */
    @Override
    public void refreshTimes() {
        getPresenter().getEpgRefresher().clearXDelta();
        if (timelineAutoScrollListener!=null) {
            getPresenter().getEpgRefresher().removeScrollListener(timelineAutoScrollListener);
        }
        timelineAutoScrollListener = getPresenter().getEpgRefresher().addScrollListener(timelineRecyclerView);
        timesAdapter.setData(getPresenter().getEpgRefresher().getTimes());
    }

    @Override
    public void refreshData(EpgModel model) {
        epgAdapter.setData(model);
    }

    @Override
    public void refreshVideoSurfaceVisibility(int visibility) {
        videoSurfaceContainer.setVisibility(visibility);
    }

    @Override
    public void scrollToPosition(int position) {
        epgLayoutManager.scrollToPosition(position);
    }

    @Override
    public void showThumbnail() {
        videoThumb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideThumbnail() {
        videoThumb.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingVideoProgress() {
        loadingVideoProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingVideoProgress() {
        loadingVideoProgressView.setVisibility(View.GONE);
    }

    @Override
    public Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public void refreshCurrentTime(String text) {
        currentTime.setText(text);
    }

    @Override
    public void showLoadingProgress() {
        loadingProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingProgress() {
        loadingProgressView.setVisibility(View.GONE);
    }

    @Override
    public void refreshNavigationModel(boolean isPortraitEpg) {
        navigationViewModel.pushState(isPortraitEpg ? NavigationState.EPG_PORTRAIT
                : NavigationState.EPG_LANDSCAPE);
    }

    /**
     * Called each second: the refresher repositions the current-time arrow, and every timeline
     * cell is rebound with a payload so cells can update without a full rebind.
     */
    @Override
    public void timeChangedEverySecond(long timeInMillis) {
        getPresenter().getEpgRefresher().refreshArrowPosition();
        timesAdapter.notifyItemRangeChanged(0, timesAdapter.getItemCount(), "NOTIFY_ACTION_TIME_CHANGED");
    }

    /**
     * Records an EPG screen view for analytics each time the fragment becomes visible; becoming
     * hidden records nothing.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            AnalyticsHelper.goingToScreen(new ScreenSelection(Screen.EPG));
        }
    }

    /**
     * INVISIBLE keeps the player's layout space so the surface does not collapse. The
     * loading-video view is shown and the message is set on tvError; clearError undoes the last
     * two steps but leaves the player invisible.
     */
    @Override
    public void showError(String errorMessage) {
        cyteroPlayerView.setVisibility(View.INVISIBLE);
        loadingVideoProgressView.setVisibility(View.VISIBLE);
        tvError.setText(errorMessage);
    }

    @Override
    public void clearError() {
        loadingVideoProgressView.setVisibility(View.GONE);
        tvError.setText(null);
    }

    /**
     * The presenter may call this while the fragment is detached or has no view; both guards turn
     * that into a no-op.
     */
    @Override
    public void setKeepScreenOn(boolean b) {
        if (isAdded()) {
            View v;
            v = getView();
            if (v!=null)
                v.setKeepScreenOn(b);
        }

    }

    @Override
    public PlayerView getCyteroPlayerView() {
        return cyteroPlayerView;
    }

    @Override
    public void setLocalPlayer() {
        playbackManager.setLocalPlayerView(cyteroPlayerView);
    }

    @Override
    public boolean isSkipRunningAudioService() {
        return ((MainActivity) getActivity()).isSkipRunningAudioService();
    }

    /**
     * Reads the category and the optional guide to play, then removes the guide key. Any later
     * createPresenter on the same arguments therefore gets a null guide and does not replay that
     * channel.
     */
    @Override
    public EpgPresenter createPresenter() {
        Category category = (Category) getArguments().getSerializable(ARG_SELECTED_CATEGORY);
        String guideToPlay = getArguments().getString(ARG_SELECTED_CHANNEL);
        getArguments().remove(ARG_SELECTED_CHANNEL);
        return new EpgPresenter(
                this,
                ((MainActivity) getActivity()).getPlaybackManager(),
                category,
                guideToPlay,
                ((MainActivity) getActivity()).getAudioServiceHelper()
        );
    }
}
