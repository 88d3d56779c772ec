/*
 * Plays highlight bookmarks one after another. rebuildPending filters the bookmark list into a
 * deque. Each AdvanceRunnable, posted on the main-thread handler, takes the earliest queued
 * bookmark, reports it to the callback and seeks the player to it. Played bookmarks go into
 * highlights, and a rebuild keeps only bookmarks later than the last of them, so replacing the
 * list resumes from the current point. restart begins again from the first highlight, getNextDelay
 * posts the following step after the current bookmark's duration, and stop ends the run, clears
 * every list and fires onHighlightsStopped.
 */
package tv.perception.android.player;

import kotlin.collections.CollectionsKt;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;

import tv.perception.android.model.Bookmark;

public final class BookmarkScheduler {
        private final PlayerManager player;
        /**
         * Full list as last passed to setBookmarks; the entries are copied in, so the caller's
         * list object is not kept.
         */
        private ArrayList<Bookmark> bookmarks = new ArrayList<>();
        private long minTimestamp;
        /**
         * Highlights still to play; rebuildPending pushes onto the front, so pollLast hands them
         * out in list order.
         */
        private ArrayDeque<Bookmark> pending = new ArrayDeque<>();
        /**
         * Bookmarks already played, in play order; the timestamp of the last one is the lower
         * bound for the next rebuild.
         */
        private ArrayList<Bookmark> highlights = new ArrayList<>();
        private Bookmark currentBookmark;
        private BookmarkCallback callback;
        private Handler handler = new Handler(Looper.getMainLooper());
        private boolean running;

        public BookmarkScheduler(PlayerManager player) {
                this.player = player;
        }

        /**
         * Takes from the tail, which holds the first bookmark pushed: qualifying A, B, C pushed in
         * that order give [C, B, A], and this returns A. Returns null when the queue is empty.
         */
        private final Bookmark pollPending() {
                return pending.pollLast();
        }

        private final Bookmark popAndSeek() {
                running = true;
                Bookmark bm = pollPending();
                if (bm != null) {
                        BookmarkCallback cb = callback;
                        if (cb != null) cb.onBookmarkSelected(bm);
                        // For a channel the seek value is how far the bookmark lies before now,
                        // the current time minus its server-adjusted timestamp; otherwise the
                        // bookmark's own timestamp is used.
                        long seekPos = player.isChannel() ? System.currentTimeMillis() - bm.getTimestampWithServerDiff(true) : bm.getTimestamp();
                        player.seekTo(seekPos, true, false);
                }
                return bm;
        }

        private final void scheduleAdvance() {
                // Drops any advance already posted or delayed, so only this one runs.
                handler.removeCallbacksAndMessages(null);
                handler.post(new AdvanceRunnable());
                running = true;
        }

        private final class AdvanceRunnable implements Runnable {
                @Override
                public void run() {
                        // An empty queue ends the run; otherwise the bookmark is recorded, so
                        // later rebuilds skip it and everything before it.
                        currentBookmark = popAndSeek();
                        if (currentBookmark == null) {
                                running = false;
                                BookmarkCallback cb = callback;
                                if (cb != null) cb.onHighlightsStopped();
                        } else {
                                highlights.add(currentBookmark);
                        }
                }
        }

    public final BookmarkCallback getCallback() {
        return callback;
    }

    public final void rebuildPending() {
        pending.clear();
        for (Bookmark bm : bookmarks) {
                // lastHighlightTs is -1 while nothing has played, so every timestamp of 0 or more
                // passes that test.
                Bookmark lastHighlight = CollectionsKt.lastOrNull(highlights);
                long lastHighlightTs = lastHighlight != null ? lastHighlight.getTimestamp() : -1L;
                // only highlights after the last shown one and not before the minimum timestamp
                if (bm.getTimestamp() >= this.minTimestamp && bm.getTimestamp() > lastHighlightTs && bm.isHighlight()) {
                        pending.push(bm);
                }
        }
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * Removes posted advances but leaves the running flag as it is.
     */
    public final void cancelScheduled() {
        handler.removeCallbacksAndMessages(null);
    }

    public final void setBookmarks(ArrayList value) {
                bookmarks.clear();
                bookmarks.addAll(value);
                // During an active run, the next highlight from the new list plays at once instead
                // of waiting for the pending delay.
                rebuildPending();
                if (running) {
                        scheduleAdvance();
                }
        }

    public final void setMinTimestamp(long value) {
        minTimestamp = value;
    }

        public interface BookmarkCallback {
                void onBookmarkSelected(Bookmark bookmark);
                void onHighlightsStopped();
                void onReload();
        }

    public final void setCallback(BookmarkCallback callback) {
        this.callback = callback;
    }

    public final void setRunning(boolean running) {
        // Only sets the flag; it posts and cancels nothing.
        this.running = running;
    }

    public final void restart() {
                BookmarkCallback cb = callback;
                if (cb != null) cb.onReload();
                // Clearing the played list before the rebuild lets every highlight from
                // minTimestamp on qualify again.
                highlights.clear();
                rebuildPending();

                handler.removeCallbacksAndMessages(null);
                handler.post(new AdvanceRunnable());

                running = true;
        }

    public final long getNextDelay() {
                if (currentBookmark != null) {
                        // Besides returning the delay, this posts the next advance after that
                        // delay, one per call. With no current bookmark nothing is posted and
                        // Long.MAX_VALUE is returned.
                        handler.postDelayed(new AdvanceRunnable(), currentBookmark.getDuration());

                        return currentBookmark.getDuration();
                } else return Long.MAX_VALUE;
        }

    /**
     * Unlike cancelScheduled, this also empties all three lists and notifies the callback.
     */
    public final void stop() {
        running = false;
        BookmarkCallback cb = callback;
        if (cb != null) cb.onHighlightsStopped();
        bookmarks.clear();
        pending.clear();
        highlights.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
