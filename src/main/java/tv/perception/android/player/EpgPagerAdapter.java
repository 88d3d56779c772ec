/*
 * Backs the player's bottom-bar pager. For live or timeshift playback it offers 4,000 pages, each
 * showing a programme of the current channel at an offset from the page of the programme on now;
 * other playback gets one page. Selecting a page updates the shared bottom-bar and bookmark
 * overlays from EpgCache and stores the page in the static currentPage. Each EpgPageFragment reads
 * currentPage to tell whether it is the selected page. Each fragment fills its views from the
 * programme at its own offset, refreshes every 200 ms while registered with the activity, and can
 * step the pager back one page when the programme at its offset changes. EpgCallback tells the
 * owner about page changes and about the programme shown on creation or after a stream change.
 */
package tv.perception.android.player;

import app.content.PlaybackType;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.resources.StringIds;
import app.playback.CurrentlyPlaying;
import app.state.EpgCache;
import app.state.SessionState;
import app.util.CalendarUtils;
import app.util.Formats;
import app.util.ViewUtils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import tv.perception.android.App;
import tv.perception.android.model.Epg;

import androidx.fragment.app.FragmentStatePagerAdapter;

public class EpgPagerAdapter extends FragmentStatePagerAdapter implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {

    // Page 2000 shows the current program; the other pages are offsets from it
    private static int currentPage = 2000;

    private BottomBarView.SeekListener seekListener;
    private EpgCallback epgCallback;
    private final BottomBarViewOverlay bottomBarOverlay;
    private final BookmarkViewOverlay bookmarkOverlay;

    public EpgPagerAdapter(PlayerActivity activity) {
        super(activity.getSupportFragmentManager());
        this.bottomBarOverlay = activity.findViewById(ResourceIds.bottom_bar_overlay);
        this.bookmarkOverlay = activity.findViewById(ResourceIds.bookmark_overlay);
    }

    /**
     * Returns three programmes around a page: the one before, the page's own and the one after.
     * For example, page 2002 asks EpgCache for offsets 1, 2 and 3.
     */
    private static ArrayList buildEpgWindow(int channelId, int page, long currentTime) {
        ArrayList epgWindow = new ArrayList();
        epgWindow.add(EpgCache.getEpgAtOffset(channelId, page - 2001, currentTime));
        epgWindow.add(EpgCache.getEpgAtOffset(channelId, page - 2000, currentTime));
        epgWindow.add(EpgCache.getEpgAtOffset(channelId, page - 1999, currentTime));
        return epgWindow;
    }

    static int getCurrentPage() {
        return currentPage;
    }

    /**
     * Lets fragments build the same three-programme window the adapter gives the bookmark overlay.
     */
    static ArrayList getEpgWindow(int contentId, int position, long currentTime) {
        return buildEpgWindow(contentId, position, currentTime);
    }

    /**
     * Later fragments are created without listeners. Because currentPage is static, resetting it
     * to 2000 affects every instance.
     */
    public void reset() {
        this.seekListener = null;
        this.epgCallback = null;
        currentPage = 2000;
    }

    public void setOverlayVisible(boolean visible) {
        this.bookmarkOverlay.clearSelection(visible);
    }

    /**
     * Schedules redraws of both overlays; postInvalidate may be called from any thread.
     */
    public void invalidateOverlays() {
        View v = this.bottomBarOverlay;
        if (v != null) {
            v.postInvalidate();
        }
        v = this.bookmarkOverlay;
        if (v != null) {
            v.postInvalidate();
        }
    }

    public void setEpgCallback(EpgCallback cb) {
        this.epgCallback = cb;
    }

    public void setSeekListener(BottomBarView.SeekListener listener) {
        this.seekListener = listener;
    }

    /**
     * onPageChanged follows each page selected during channel playback. onEpgShown follows the
     * first fill of a page, and onEpgChanged follows a refill after a stream change.
     */
    public interface EpgCallback {
        void onPageChanged();
        void onEpgShown(Epg epg);
        void onEpgChanged(Epg epg);
    }

    /**
     * Shifts both overlays by the drag relative to the last selected page: offset = pixels into
     * the swipe − (currentPage − position) × overlay width. For example, with currentPage 2000,
     * position 1999 and 300 px scrolled, the offset is 300 − 1080 = −780 on a 1080 px overlay.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int offset = positionOffsetPixels - ((currentPage - position) * this.bottomBarOverlay.getWidth());
        this.bottomBarOverlay.setScrollOffset(offset);
        this.bookmarkOverlay.setScrollOffset(offset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Acts only during channel playback. It records the page, refreshes both overlays from the
     * programme at offset position − 2000, and logs any page other than 2000 with its signed
     * offset before notifying the callback.
     */
    @Override
    public void onPageSelected(int position) {
        PlayerManager playerManager = PlayerManager.getInstance();
        int contentId = playerManager.getContentId();
        long currentTime = System.currentTimeMillis();
        if (playerManager.isChannel()) {
            Epg epg = EpgCache.getEpgAtOffset(contentId, position - 2000, currentTime);
            currentPage = position;
            this.bottomBarOverlay.updateFromEpg(epg);
            this.bookmarkOverlay.setEpgData(epg, buildEpgWindow(contentId, position, currentTime));
            if (position != 2000) {
                App.logDurationEvent(StringIds.event_epg_page_selected, (long) (position - 2000));
            }
            EpgCallback cb = this.epgCallback;
            if (cb != null) {
                cb.onPageChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // 4,000 pages cover offsets −2000 to +1999 around page 2000.
        return PlayerManager.getInstance().isLiveOrTimeshift() ? 4000 : 1;
    }

    /**
     * Looks up the last selected page against the present time, so the result can change as
     * programmes end.
     */
    public Epg getCurrentEpg() {
        return EpgCache.getEpgAtOffset(PlayerManager.getInstance().getContentId(), currentPage - 2000, System.currentTimeMillis());
    }

    /**
     * Passes the listeners held at this moment to each new fragment, so fragments created after
     * reset() get null listeners.
     */
    @Override
    public EpgPageFragment getItem(int position) {
        return EpgPageFragment.createWithArgs(position, this.seekListener, this.epgCallback);
    }

    /**
     * Shows one pager page; its programme offset is position − 2000, with the position read from
     * the arguments in onCreate.
     */
    public static class EpgPageFragment extends Fragment implements BookmarkViewOverlay.BookmarkSelectListener, PlayerActivity.StreamChangeListener, View.OnClickListener {
        public BottomBarView bottomBar;
        private BookmarkViewOverlay bookmarkOverlay;
        private EpgCallback epgCallback;
        private TextView endLabel;
        private TextView endTimeView;
        private TextView startLabel;
        private TextView startTimeView;
        private BottomBarViewOverlay bottomOverlay;
        private View jumpButton;
        private int position;
        private TextView descriptionView;
        private View infoPanel;
        private View contentView;
        private BottomBarView.SeekListener seekListener;
        private PlayerManager player;
        private TextView titleView;
        /**
         * The last programme this page showed. When a later refresh finds a different programme at
         * the same offset, the selected page steps back one.
         */
        private Epg pendingEpg = null;
        private final Handler handler = new Handler();
        /**
         * Runs every 200 ms while the page is registered. It redraws with no trigger, so it never
         * fires the EpgCallback methods. The redraw runs when the page is visible or when playback is
         * neither VOD nor PVR.
         */
        private final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                PlaybackType type = player.getContentType();
                if (isVisible() || (type != PlaybackType.VOD && type != PlaybackType.PVR)) {
                    updateEpgViews(null, null);
                }
                // Reposts itself on every run; only the removeCallbacksAndMessages calls in
                // registerWithActivity and unregisterFromActivity stop it.
                handler.postDelayed(this, 200L);
            }
        };

        /**
         * Static, so all pages share one 500 ms throttle.
         */
        private static long lastPageSwitchTime;

        /**
         * Only the position goes into the arguments bundle; the listeners are set as plain fields.
         */
        private static EpgPageFragment createWithArgs(int position, BottomBarView.SeekListener seekListener, EpgCallback epgCallback) {
            EpgPageFragment fragment = new EpgPageFragment();
            Bundle args = new Bundle();
            args.putInt("pos", position);
            fragment.setArguments(args);
            fragment.setSeekListener(seekListener);
            fragment.setEpgCallback(epgCallback);
            return fragment;
        }

        /**
         * Returns null when the fragment is not attached to a PlayerActivity, and callers then
         * skip the pager work.
         */
        private BottomBarViewPager getPager() {
            Activity activity = getActivity();
            if (activity instanceof PlayerActivity) {
                return ((PlayerActivity) activity).getBottomBarPager();
            }
            return null;
        }

        /**
         * Moves without animation to the pager's initial page for the player; an
         * IllegalStateException from setCurrentItem is ignored.
         */
        private void setPagerItemToCurrent() {
            BottomBarViewPager pager = getPager();
            if (pager != null) {
                try {
                    pager.setCurrentItem(pager.getInitialPage(player), false);
                } catch (IllegalStateException ex) {
                }
            }
        }

        /**
         * Allows at most one move per 500 ms across all pages; a second call 300 ms after the
         * first is dropped.
         */
        private void switchPageThrottled(int nextPage) {
            androidx.viewpager.widget.ViewPager pager = getPager();
            if (pager != null) {
                if (System.currentTimeMillis() - lastPageSwitchTime >= 500L) {
                    pager.setCurrentItem(nextPage, false);
                    lastPageSwitchTime = System.currentTimeMillis();
                }
            }
        }

        /**
         * With a null epg, it looks up the programme at this page's offset and, for ON_CREATE or
         * ON_CHANNEL_SWITCH, reports it to the callback. A null trigger, as from the 200 ms
         * refresh or a click, never reports.
         */
        private void updateEpgViews(Epg epg, UpdateTrigger trigger) {
            CurrentlyPlaying.setFromPlayer(this.player);
            if (this.player.isChannel()) {
                if (epg == null) {
                    Epg epgData = EpgCache.getEpgAtOffset(this.player.getContentId(), this.position - 2000, System.currentTimeMillis());
                    epg = epgData;
                    if (!(epgData == null || this.epgCallback == null)) {
                        if (trigger == UpdateTrigger.ON_CREATE) {
                            this.epgCallback.onEpgShown(epg);
                        } else if (trigger == UpdateTrigger.ON_CHANNEL_SWITCH) {
                            this.epgCallback.onEpgChanged(epg);
                        }
                    }
                }
                if (epg != null) {
                    this.startLabel.setText(Formats.formatHourWithMinutes(epg.getStart()));
                    if (epg.isRestricted()) {
                        this.titleView.setText(getString(StringIds.restricted_program));
                        this.descriptionView.setVisibility(View.GONE);
                    } else {
                        this.titleView.setText(epg.getName());
                        if (epg.getDescription() == null || epg.getDescription().isEmpty()) {
                            this.descriptionView.setVisibility(View.GONE);
                        } else {
                            this.descriptionView.setText(epg.getDescription());
                            this.descriptionView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (CalendarUtils.isSameDay(epg.getStart(), System.currentTimeMillis())) {
                        this.startTimeView.setVisibility(View.GONE);
                    } else {
                        this.startTimeView.setText(Formats.formatDayLabel(requireContext(), epg.getStart(), false, false));
                        this.startTimeView.setVisibility(View.VISIBLE);
                    }
                    if (CalendarUtils.isSameDay(epg.getEnd(), System.currentTimeMillis())) {
                        this.endTimeView.setVisibility(View.GONE);
                    } else {
                        this.endTimeView.setText(Formats.formatDayLabel(requireContext(), epg.getEnd(), false, false));
                        this.endTimeView.setVisibility(View.VISIBLE);
                    }
                    this.endLabel.setText(Formats.formatHourWithMinutes(epg.getEnd()));
                    this.contentView.setVisibility(View.VISIBLE);
                    // The jump button is shown unless the bar is in slider mode and a timeshift
                    // span exists.
                    this.jumpButton.setVisibility((!this.bottomBar.isSliderMode() || this.player.getTimeshiftSpan() <= 0) ? View.VISIBLE : View.INVISIBLE);
                    this.infoPanel.setVisibility(View.VISIBLE);
                    this.bottomBar.setEpg(epg);
                    // Only the page equal to the shared currentPage writes to the shared overlays,
                    // so other pages never overwrite them.
                    if (EpgPagerAdapter.getCurrentPage() == this.position) {
                        if (epg.isRestricted()) {
                            this.bookmarkOverlay.setVisibility(View.GONE);
                        } else {
                            this.bookmarkOverlay.setVisibility(View.VISIBLE);
                            this.bottomOverlay.updateFromEpg(epg);
                            this.bookmarkOverlay.setEpgData(epg, EpgPagerAdapter.getEpgWindow(this.player.getContentId(), this.position, System.currentTimeMillis()));
                        }
                    }
                    // A trigger resets change tracking and, on the selected page, realigns the
                    // pager.
                    if (trigger != null) {
                        this.pendingEpg = null;
                        if (this.position == EpgPagerAdapter.getCurrentPage()) {
                            androidx.viewpager.widget.ViewPager view = getPager();
                            if (view != null) {
                                // Wait for the first layout before moving the pager
                                if (view.getWidth() == 0 && view.getHeight() == 0) {
                                    view.post(this::setPagerItemToCurrent);
                                } else {
                                    // The pager is already laid out, so the realignment waits 500
                                    // ms instead.
                                    new Handler().postDelayed(this::setPagerItemToCurrent, 500L);
                                }
                            }
                        }
                    }
                    // Starts tracking once a real programme is shown, skipping the no-programme
                    // placeholder title.
                    if (this.pendingEpg == null && !epg.getName().equals(getString(StringIds.no_program_info))) {
                        this.pendingEpg = epg;
                    }
                    Epg epg2 = this.pendingEpg;
                    // When the programme at this offset changes, the selected page steps back one
                    // and the new programme becomes the tracked one. For example, at offset 0 the
                    // live programme ends and the next one begins; offset −1 now holds the
                    // programme that was shown.
                    if (epg2 != null && !epg2.isSameAs(epg)) {
                        if (this.position == EpgPagerAdapter.getCurrentPage()) {
                            switchPageThrottled(this.position - 1);
                        }
                        this.pendingEpg = epg;
                    }
                }
            } else {
                // Non-channel content has no programme, so the EPG views are hidden and both
                // overlays are cleared.
                this.contentView.setVisibility(View.GONE);
                this.jumpButton.setVisibility(View.GONE);
                this.infoPanel.setVisibility(View.GONE);
                this.bottomBar.updateProgramRange();
                this.bottomOverlay.updateFromEpg(null);
                this.bookmarkOverlay.setEpgData(null, null);
            }
        }

        /**
         * Clearing all handler messages first keeps one refresh loop even if this runs twice in a
         * row.
         */
        private void registerWithActivity() {
            Activity activity = getActivity();
            if (activity instanceof PlayerActivity) {
                ((PlayerActivity) activity).addStreamChangeListener(this);
            }
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(this.refreshRunnable, 200L);
        }

        /**
         * Stops the refresh loop and stream-change callbacks; onStop always calls this, and
         * onPause calls it outside fullscreen.
         */
        private void unregisterFromActivity() {
            Activity activity = getActivity();
            if (activity instanceof PlayerActivity) {
                ((PlayerActivity) activity).removeStreamChangeListener(this);
            }
            this.handler.removeCallbacksAndMessages(null);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without attaching to the container. Listeners and player are wired in
            // onViewCreated, which must run before updateEpgViews can use them.
            this.bottomBar = (BottomBarView) inflater.inflate(LayoutIds.bottom_bar_page, container, false);
            this.contentView = this.bottomBar.findViewById(ResourceIds.epg_content);
            this.startLabel = this.bottomBar.findViewById(ResourceIds.epg_start_time);
            this.startTimeView = this.bottomBar.findViewById(ResourceIds.epg_start_date);
            this.jumpButton = this.bottomBar.findViewById(ResourceIds.epg_jump);
            this.titleView = this.bottomBar.findViewById(ResourceIds.epg_title);
            this.descriptionView = this.bottomBar.findViewById(ResourceIds.epg_description);
            this.infoPanel = this.bottomBar.findViewById(ResourceIds.epg_info);
            this.endLabel = this.bottomBar.findViewById(ResourceIds.epg_end_time);
            this.endTimeView = this.bottomBar.findViewById(ResourceIds.epg_end_date);
            // In RTL the jump button is centred.
            if (ViewUtils.isRtl()) {
                ((RelativeLayout.LayoutParams) this.jumpButton.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
                ((LinearLayout) this.jumpButton).setGravity(Gravity.CENTER_HORIZONTAL);
            }
            return this.bottomBar;
        }

        @Override
        public void onDestroy() {
            // Drops the listener references when the fragment is destroyed.
            this.seekListener = null;
            this.epgCallback = null;
            super.onDestroy();
        }

        @Override
        public void onPause() {
            super.onPause();
            // In fullscreen the page stays registered here; onStop unregisters it in every mode.
            if (this.player.getOpenMode() != PlayerManager.OpenMode.FULLSCREEN) {
                unregisterFromActivity();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            registerWithActivity();
        }

        @Override
        public void onStop() {
            super.onStop();
            unregisterFromActivity();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The overlays are activity views shared by all pages, not part of this page. The
            // first fill passes ON_CREATE so onEpgShown fires.
            this.bottomOverlay = (BottomBarViewOverlay) requireActivity().findViewById(ResourceIds.bottom_bar_overlay);
            this.bookmarkOverlay = (BookmarkViewOverlay) requireActivity().findViewById(ResourceIds.bookmark_overlay);
            this.bottomBar.setSeekBarListener(this.seekListener);
            this.jumpButton.setOnClickListener(this);
            this.contentView.setOnClickListener(this);
            this.bottomBar.setBookmarkListener(this);
            this.player = PlayerManager.getInstance();
            updateEpgViews(null, UpdateTrigger.ON_CREATE);
        }

        @Override
        public void onStreamChanged() {
            // Refills with ON_CHANNEL_SWITCH, which fires onEpgChanged and realigns the pager.
            updateEpgViews(null, UpdateTrigger.ON_CHANNEL_SWITCH);
        }

        @Override
        public void onBookmarkSelected(BottomBarView.TouchTarget target, float time) {
            // The overlay is set in onViewCreated, so selections before then are dropped.
            BookmarkViewOverlay bookmarkViewOverlay = this.bookmarkOverlay;
            if (bookmarkViewOverlay != null) {
                bookmarkViewOverlay.updateSelection(true, target, time);
            }
        }

        public void setEpgCallback(EpgCallback cb) {
            this.epgCallback = cb;
        }

        public void setSeekListener(BottomBarView.SeekListener listener) {
            this.seekListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (this.player.isSeeking()) {
                Epg epg = EpgCache.getEpgAtOffset(this.player.getContentId(), this.position - 2000, System.currentTimeMillis());
                if (epg != null) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime > epg.getStart() && currentTime - epg.getEnd() < SessionState.getRecordingStart() && this.player.getTimeshiftSpan() > 0 && epg.getEnd() > currentTime - this.player.getTimeshiftSpan()) {
                        this.player.prepareForSeek();
                        if (epg.getStart() < currentTime - this.player.getTimeshiftSpan()) {
                            this.player.seekTo(this.player.getTimeshiftSpan() - 1000, true, true);
                        } else {
                            this.player.seekTo((currentTime - epg.getStart()) - 1000, true, true);
                        }
                        App.logCounterEvent(StringIds.event_jump_to_program, 0);
                    }
                    updateEpgViews(epg, null);
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The position comes from the arguments bundle, which the platform keeps when it
            // recreates the fragment.
            this.position = requireArguments().getInt("pos");
        }

        /**
         * Chooses which EpgCallback method updateEpgViews fires; null means a plain refresh with
         * no callback.
         */
        private enum UpdateTrigger {
            ON_CREATE,
            ON_CHANNEL_SWITCH
        }
    }
}
