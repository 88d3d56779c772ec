package co.cytero.videoapp.ui.fragment.epg;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.LiveChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the guide's horizontal lists (the timeline and every channel's programmes) scrolled
 * together, and places the current-time arrow over the timeline.
 */
public abstract class EpgRefresher {

    /**
     * One timeline cell spans half an hour.
     */
    private static final long SLOT_MILLIS = TimeUnit.MINUTES.toMillis(30);
    private static final int SLOT_COUNT = 48;
    private static final int SLOT_WIDTH_DP = 120;

    private final float slotWidthPx;
    private final List<AutoScrollListener> listeners = new ArrayList<>();
    private final List<View> arrowComponents = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private int xDelta;

    public EpgRefresher(Context context) {
        slotWidthPx = SLOT_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        refreshTimes();
    }

    protected abstract boolean isTimelineVisible();

    private void refreshTimes() {
        times.clear();
        long start = System.currentTimeMillis() / SLOT_MILLIS * SLOT_MILLIS;
        for (int i = 0; i < SLOT_COUNT; i++) {
            times.add(start + i * SLOT_MILLIS);
        }
    }

    public List<Long> getTimes() {
        return times;
    }

    /**
     * An entry's width on the timeline's scale: from its start (or the timeline's, when it began
     * before) to its stop, so that it lies under its times.
     */
    public int getWidth(LiveChannel.IntervalEntry entry) {
        long from = times.get(0);
        return Math.round((entry.getStopTime() - from) * slotWidthPx / SLOT_MILLIS)
                - Math.round((Math.max(entry.getStartTime(), from) - from) * slotWidthPx / SLOT_MILLIS);
    }

    public void addArrowComponent(View view) {
        arrowComponents.add(view);
        refreshArrowPosition();
    }

    public AutoScrollListener addScrollListener(RecyclerView recyclerView) {
        AutoScrollListener listener = new AutoScrollListener(recyclerView);
        listeners.add(listener);
        // A list added later starts where the others are: its first item is placed at their offset
        // (its own offset is only an estimate, and a new list is not laid out yet), before its
        // listener is attached, which would take a move for a swipe and pass it on to the others.
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, -xDelta);
        recyclerView.addOnScrollListener(listener);
        return listener;
    }

    public void removeScrollListener(AutoScrollListener listener) {
        if (listener != null) {
            listeners.remove(listener);
            listener.recyclerView.removeOnScrollListener(listener);
        }
    }

    public void clearXDelta() {
        xDelta = 0;
        refreshTimes();
        refreshArrowPosition();
    }

    /**
     * The arrow sits at the current time's offset in the first slot, minus how far the lists are
     * scrolled; it is hidden while the timeline is hidden or the time is scrolled out of view.
     */
    public void refreshArrowPosition() {
        if (times.isEmpty()) {
            return;
        }
        float x = (System.currentTimeMillis() - times.get(0)) * slotWidthPx / SLOT_MILLIS - xDelta;
        for (View arrow : arrowComponents) {
            arrow.setTranslationX(x);
            arrow.setVisibility(isTimelineVisible() && x >= 0 ? View.VISIBLE : View.GONE);
        }
    }

    public class AutoScrollListener extends RecyclerView.OnScrollListener {

        private final RecyclerView recyclerView;
        private boolean syncing;

        AutoScrollListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (syncing || dx == 0) {
                return;
            }
            xDelta += dx;
            for (AutoScrollListener other : new ArrayList<>(listeners)) {
                if (other != this) {
                    other.syncing = true;
                    other.recyclerView.scrollBy(dx, 0);
                    other.syncing = false;
                }
            }
            refreshArrowPosition();
        }
    }
}
