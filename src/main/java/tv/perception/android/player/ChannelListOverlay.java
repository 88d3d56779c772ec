/*
 * Shows a sliding channel list over the player and lets the user move a highlighted channel with
 * D-pad keys, taps or vertical flings. After a pause in moving, it switches playback to the
 * highlighted channel. show() builds the adapter on first use from the playable channel cache,
 * places the playing channel near the vertical middle and schedules EPG loading; EpgLoadTask
 * fetches an hour of programme data and reschedules itself through epgHandler. Each move goes
 * through scrollToChannel, which restarts a 2-second resetRunnable; when it fires, the list hides,
 * further moves are disabled and the activity switches channel. A finger drag cancels that timer,
 * and a list coming to rest restarts it at 1 second.
 */
package tv.perception.android.player;

import app.channels.ChannelAdapter;
import app.ids.DimenRes;
import app.ids.ResourceIds;
import app.resources.StringIds;
import app.result2.ApiAsyncTask;
import app.state.TvChannelCache;
import app.util.DeviceUtil;
import app.util.DisplayUtils;
import app.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import app.events.RestrictedEvent;

import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.perception.android.App;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;

/**
 * The class is its own scroll, click, selection and touch listener, so all list events share the
 * auto-scroll state below. registerBus must be called before onRestrictedEvent is delivered.
 */
public class ChannelListOverlay implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {
    private final PlayerActivity activity;
    private ChannelAdapter adapter = null;
    /**
     * Runs resetRunnable on the thread that built the overlay. Each reschedule removes the pending
     * callback first, so at most one switch is queued.
     */
    private final Handler autoScrollHandler = new Handler();
    /**
     * Set by the first programmatic move after show(). An idle scroll restarts the switch timer
     * only when this is true, so a plain manual drag never closes the list by itself.
     */
    private boolean autoScrolling = false;
    /**
     * Cleared by resetRunnable so that moves made while the list is closing do nothing; show()
     * sets it again.
     */
    private boolean autoScrollEnabled = true;
    private final ListView channelList;
    private final View listContainer;
    private final GestureDetector gestureDetector;
    private boolean visible = false;
    /**
     * Wall-clock time at which the last EPG request started, stamped in onPreExecute. 0 means
     * nothing has loaded yet, which makes show() load at once.
     */
    private long lastEpgLoadTime = 0;

    /**
     * Reaches the overlay only through a weak reference so a running task does not hold it, and
     * every callback checks for null before using it.
     */
    private static class EpgLoadTask extends ApiAsyncTask<Void, Void, Void> {
        private ArrayList epgPositions;
        private final WeakReference ownerRef;

        EpgLoadTask(ChannelListOverlay owner) {
            this.ownerRef = new WeakReference(owner);
        }

        private ChannelListOverlay getOwner() {
            return (ChannelListOverlay) this.ownerRef.get();
        }

        /**
         * Runs on the UI thread through onPostExecute. 3,540,000 ms is 59 minutes, one minute
         * short of the 3,600,000 ms window requested in onPreExecute.
         */
        public void onEpgLoaded(Void result) {
            final ChannelListOverlay owner = getOwner();
            if (owner != null) {
                // Reload shortly before the loaded hour of EPG data runs out
                owner.epgHandler.postDelayed(owner.epgRunnable, 3540000L);
                owner.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPostExecute(Void result) {
            onEpgLoaded(result);
        }

        /**
         * Runs on a worker thread with the positions built in onPreExecute, so it must not touch
         * views; its result is unused.
         */
        public Void doInBackground(Void... voids) {
            ApiClient.getEpg(this.epgPositions, 0);
            return null;
        }

        @Override
        public void onPreExecute() {
            PlayerManager playerManager = PlayerManager.getInstance();
            long currentTime = System.currentTimeMillis();
            // Requests programme data for all playable channel ids, from now to one hour
            // (3,600,000 ms) later.
            this.epgPositions = EpgPosition.get(
                    TvChannelCache.getPlayableIds(),
                    currentTime,
                    currentTime + 3600000L
            );
            // When playback is more than 10 s behind real time, it also requests the span from the
            // playback position up to now for the playing content; playing 20 minutes behind adds
            // a 20-minute range.
            if (playerManager.getCurrentTime() < currentTime - 10000) {
                this.epgPositions.add(
                        new EpgPosition(playerManager.getContentId(), playerManager.getCurrentTime(), currentTime)
                );
            }
            // Stamped before the request runs, so show() measures its 59-minute schedule from the
            // start of the request.
            ChannelListOverlay owner = getOwner();
            if (owner != null) {
                owner.lastEpgLoadTime = currentTime;
            }
        }
    }

    public ChannelListOverlay(PlayerActivity activity) {
        this.activity = activity;
        this.channelList = (ListView) activity.findViewById(ResourceIds.channel_list);
        this.listContainer = activity.findViewById(ResourceIds.channel_list_container);
        this.listContainer.setOnTouchListener(this);
        this.gestureDetector = new GestureDetector(activity, new FlingGestureListener());
    }

    /**
     * Gives the top offset that centres one item vertically on the app screen: (screen height −
     * item height) / 2. For example, a 1080 px screen and a 120 px item give 480.
     */
    private int getListOffset() {
        // Fixed offset for one device model
        if (Build.BRAND.equalsIgnoreCase("samsung") && Build.DEVICE.equalsIgnoreCase("GT-P7500")) {
            return 324;
        }
        return (DisplayUtils.getAppScreenHeight(true) - App.getContext().getResources().getDimensionPixelSize(DimenRes.channel_list_item_height)) / 2;
    }

    /**
     * Runs after the fade. Clearing the list animation also makes later hide() calls skip their
     * animation until show() attaches a new slide, because hide() requires an attached animation.
     */
    private void hideListView() {
        this.channelList.clearAnimation();
        this.listContainer.setVisibility(View.GONE);
    }

    private void loadEpgData() {
        new EpgLoadTask(this).execute();
    }

    /**
     * Every key, tap and fling move ends here. It highlights the position, scrolls it to the
     * centre offset, reports user interaction to PlayerManager and restarts the 2-second timer
     * whose end switches to that channel. It does nothing once autoScrollEnabled is cleared.
     */
    private void scrollToChannel(int position) {
        if (this.autoScrollEnabled) {
            this.autoScrollHandler.removeCallbacks(this.resetRunnable);
            this.adapter.setSelectedPosition(position);
            this.channelList.smoothScrollToPositionFromTop(position, getListOffset());
            PlayerManager.getInstance().notifyUserInteraction();
            this.autoScrolling = true;
            this.autoScrollHandler.postDelayed(this.resetRunnable, 2000L);
        }
    }

    /**
     * Wraps around: on the last of N playable channels it goes to 0, otherwise to position + 1.
     */
    private void selectNextChannel() {
        if (this.adapter.getSelectedPosition() == TvChannelCache.getPlayableCount() - 1) {
            scrollToChannel(0);
        } else {
            scrollToChannel(this.adapter.getSelectedPosition() + 1);
        }
    }

    /**
     * Wraps the other way, from 0 to N − 1.
     */
    private void selectPreviousChannel() {
        if (this.adapter.getSelectedPosition() == 0) {
            scrollToChannel(TvChannelCache.getPlayableCount() - 1);
        } else {
            scrollToChannel(this.adapter.getSelectedPosition() - 1);
        }
    }

    /**
     * Animates only when the list has an animation attached and the container is visible;
     * otherwise it just clears visible. The list slides out toward its start edge (right by width
     * plus the horizontal offset in RTL) while the container fades over 300 ms. The container
     * becomes GONE only after the fade, and the activity bars are hidden.
     */
    public void hide() {
        Animation slide;
        this.visible = false;
        if (this.channelList.getAnimation() != null && this.listContainer.getVisibility() == View.VISIBLE) {
            AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
            fade.setDuration(300);
            this.listContainer.startAnimation(fade);
            if (ViewUtils.isRtl()) {
                slide = new TranslateAnimation(0.0f, ((float) this.channelList.getWidth()) + DeviceUtil.getHorizontalOffsets(this.activity, false).first, 0.0f, 0.0f);
            } else {
                slide = new TranslateAnimation(0.0f, (float) (-this.channelList.getWidth()), 0.0f, 0.0f);
            }
            slide.setDuration(300);
            slide.setFillAfter(true);
            this.channelList.startAnimation(slide);
            new Handler().postDelayed(() -> hideListView(), fade.getDuration());
            this.activity.hideBars(true);
        }
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * A tap behaves like a key move: it highlights the row and starts the switch timer.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        scrollToChannel(position);
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int pos, long id) {
        this.adapter.setSelectedPosition(pos);
    }

    /**
     * Redraws rows when restriction state changes; the event is ignored before show() has created
     * the adapter.
     */
    @Subscribe
    public void onRestrictedEvent(RestrictedEvent event) {
        if (event != null && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
    }

    /**
     * A finger drag cancels the pending switch. When the list comes to rest after a programmatic
     * move, the switch is rescheduled at 1 s instead of 2 s.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        if (state == SCROLL_STATE_TOUCH_SCROLL) {
            this.autoScrollHandler.removeCallbacks(this.resetRunnable);
        } else if (state == SCROLL_STATE_IDLE && this.autoScrollEnabled && this.autoScrolling) {
            this.autoScrollHandler.removeCallbacks(this.resetRunnable);
            this.autoScrollHandler.postDelayed(this.resetRunnable, 1000);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The list's layout params are cast to FrameLayout.LayoutParams, so the list must sit in a
     * FrameLayout.
     */
    public void resetMargins() {
        ((FrameLayout.LayoutParams) this.channelList.getLayoutParams()).setMargins(0, 0, 0, 0);
        this.channelList.requestLayout();
    }

    public void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns false while the list is hidden, so the activity handles the key itself. While
     * visible, up and down move with wraparound. Centre switches channel at once and then restarts
     * the timer on the same position.
     */
    public boolean handleKey(int keyCode) {
        if (!this.visible) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                selectPreviousChannel();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                selectNextChannel();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Left and right are consumed without an action
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                PlayerManager.getInstance().switchChannel(this.adapter.getSelectedChannelId());
                scrollToChannel(this.adapter.getSelectedPosition());
                return true;
        }
        return false;
    }

    /**
     * show() calls this before scheduling, so only one EPG load is queued.
     */
    protected void cancelEpgRefresh() {
        this.epgHandler.removeCallbacks(this.epgRunnable);
    }

    /**
     * Loads now if nothing has loaded yet; otherwise it waits out the rest of the 59 minutes since
     * the last request. For example, 20 minutes after a load the delay is 39 minutes.
     */
    public void show() {
        resetMargins();
        cancelEpgRefresh();
        if (this.lastEpgLoadTime == 0) {
            this.epgHandler.postDelayed(this.epgRunnable, 0);
        } else {
            this.epgHandler.postDelayed(this.epgRunnable, 3540000 - (System.currentTimeMillis() - this.lastEpgLoadTime));
        }
        this.visible = true;
        this.autoScrollEnabled = true;
        this.autoScrolling = false;
        // The adapter and listeners are created once. The rows are a snapshot of the playable
        // cache at first show, in cache order.
        if (this.adapter == null) {
            ArrayList items = new ArrayList<>();
            for (int i = 0; i < TvChannelCache.getPlayableCount(); i++) {
                items.add(TvChannelCache.getChannelById(TvChannelCache.getPlayableId(i)));
            }
            this.adapter = new ChannelAdapter(this.activity, items, ChannelAdapter.ListMode.TV);
            this.channelList.setOnScrollListener(this);
            this.channelList.setOnItemClickListener(this);
            this.channelList.setOnItemSelectedListener(this);
            this.channelList.setAdapter(this.adapter);
        }
        // Highlights the playing content among the playable channels and places it at the centre
        // offset before the slide-in.
        int pos = TvChannelCache.indexOfPlayable(PlayerManager.getInstance().getContentId());
        this.adapter.setSelectedPosition(pos);
        this.adapter.notifyDataSetChanged();
        this.channelList.setSelectionFromTop(pos, getListOffset());
        this.listContainer.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
        fade.setDuration(300);
        TranslateAnimation slide;
        // Slides in from the start edge, mirroring hide(). Fill-after keeps the list in place and
        // leaves the animation attached, which hide() checks.
        if (ViewUtils.isRtl()) {
            slide = new TranslateAnimation(((float) this.channelList.getWidth()) + DeviceUtil.getHorizontalOffsets(this.activity, false).first, 0.0f, 0.0f, 0.0f);
        } else {
            slide = new TranslateAnimation((float) (-this.channelList.getWidth()), 0.0f, 0.0f, 0.0f);
        }
        slide.setDuration(300);
        slide.setFillAfter(true);
        this.listContainer.startAnimation(fade);
        this.channelList.startAnimation(slide);
        // Focus lets D-pad events reach the list.
        this.channelList.requestFocus();
    }

    /**
     * A horizontal fling that PlayerActivity treats as a swipe closes the list. For vertical
     * flings, the first check (flag true) selects the previous channel and the second (flag false)
     * selects the next.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private FlingGestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            if (Math.abs(vX) > Math.abs(vY)) {
                if (PlayerActivity.isSwipeHorizontal(e1, e2, vX, false)) {
                    App.logDurationEvent(StringIds.event_channel_list_closed, -1);
                    ChannelListOverlay.this.hide();
                    return true;
                }
            } else if (PlayerActivity.isSwipeVertical(e1, e2, vY, true)) {
                ChannelListOverlay.this.selectPreviousChannel();
                return true;
            } else if (PlayerActivity.isSwipeVertical(e1, e2, vY, false)) {
                ChannelListOverlay.this.selectNextChannel();
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            ChannelListOverlay.this.hide();
            return true;
        }
    }

    /**
     * Fires after the pause in moving: it disables further moves, hides the list and switches
     * playback to the highlighted channel.
     */
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            ChannelListOverlay.this.autoScrollEnabled = false;
            ChannelListOverlay.this.hide();
            if (ChannelListOverlay.this.activity != null) {
                ChannelListOverlay.this.activity.switchChannelTo(ChannelListOverlay.this.adapter.getSelectedChannelId());
            }
        }
    };

    /**
     * Drives the periodic EPG reload; show(), cancelEpgRefresh and onEpgLoaded all post or remove
     * epgRunnable here.
     */
    private final Handler epgHandler = new Handler();
    private final Runnable epgRunnable = () -> loadEpgData();
}
