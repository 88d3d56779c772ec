/*
 * Keeps the one item now playing in static fields: a VOD title, a PVR recording or an EPG
 * programme, with its start time and whether it was already reported as actively watched.
 * setFromPlayer and setCurrent feed it, and they replace the state and restart its clock only when
 * the item really changes, so repeated calls for the same item keep the running time.
 * onUserInteraction stamps the last user action, which the EPG rule in shouldMarkActivelyWatched
 * needs, and every content change resets that stamp to 0. shouldMarkActivelyWatched returns true
 * at most once until the content changes again, because a true result sets the marked flag.
 */
package app.playback;

import app.util.FileLogger;

import java.util.concurrent.TimeUnit;

import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.PlayerManager;
import app.profile.ProfileTag;

public abstract class CurrentlyPlaying {

    /**
     * Null until the first non-null setCurrent and again after clear; shouldMarkActivelyWatched
     * and onUserInteraction read it directly, so they never create a state.
     */
    private static PlayingState current;
    /**
     * Epoch milliseconds of the last user action, or 0 after each content change.
     */
    private static long lastInteractionTime;

    /**
     * Package-private so PlayingState.setPlaying can reset the stamp when the content changes.
     */
    static void setLastInteractionTime(long value) {
        lastInteractionTime = value;
    }

    public static void clear() {
        FileLogger.logInfo("[CURRENTLY_PLAYING] clear");
        current = null;
    }

    /**
     * Creates the empty state lazily; its content is null, so the first setCurrent always reaches
     * the replacing branch.
     */
    private static PlayingState getState() {
        if (current == null) {
            current = new PlayingState();
        }
        return current;
    }

    public static void setCurrent(Object o) {
        if (o == null) {
            clear();
        } else {
            PlayingState state = getState();

            // VOD or PVR items of the same kind are compared by id only; an unchanged id keeps the
            // start time and the marked flag.
            if (
                    ((state.getContent() instanceof VodContent) && (o instanceof VodContent))
                            || ((state.getContent() instanceof PvrRecording) && (o instanceof PvrRecording))
            ) {
                if (((Content) state.getContent()).getId() != ((Content) o).getId()) {
                    PlayingState.setContent(state, o);
                }
            } else if (state.getContent() instanceof Epg && o instanceof Epg) {
                // Programmes count as the same only when channel, start and end all match, so the
                // next programme on the same channel replaces the state.
                Epg ce = (Epg) o;
                Epg st = (Epg) state.getContent();
                if (
                        (st.getChannelId() != ce.getChannelId())
                                || (st.getStart() != ce.getStart())
                                || (st.getEnd() != ce.getEnd())
                ) {
                    PlayingState.setContent(state, o);
                }
            } else {
                // A change of kind, and the first item after a fresh state, always replaces the
                // content.
                PlayingState.setContent(state, o);
            }
        }
    }

    public static void setFromPlayer(PlayerManager player) {
        if (player == null) {
            setCurrent(null);
        } else {
            ProfileTag mainContent = player.getContent();
            // For a channel the current EPG programme is tracked instead of the channel content,
            // so each programme boundary starts a new watch period.
            Object current = player.isChannel()
                    ? player.getCurrentEpg()
                    : mainContent;
            setCurrent(current);
        }
    }

    /**
     * Checks in order: no started state, already marked, too little playback, then a match by
     * kind. Example for the playback rule: a 30-minute VOD started 3 minutes ago gives false,
     * while a 4-minute clip is not held back by this rule because its duration is not above 6
     * minutes. Durations are compared against millisecond values.
     */
    public static boolean shouldMarkActivelyWatched(Object clip) {
        if ((current == null) || (current.getStartTime() == 0)) {
            FileLogger.logInfo("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = FALSE -> null or not yet started");
            return false;
        } else if (current.isMarked()) {
            FileLogger.logInfo("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = FALSE -> already marked as watched");
            return false;
        } else if (
                ((System.currentTimeMillis() - current.getStartTime()) < TimeUnit.MINUTES.toMillis(5))
                        && (PlayingState.durationOf(current) > TimeUnit.MINUTES.toMillis(6))
        ) {
            FileLogger.logInfo("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = FALSE -> less than 5min playback for content longer than 6min");
            return false;
        } else if (
                ((current.getContent() instanceof PvrRecording) && (clip instanceof PvrRecording))
                        || ((current.getContent() instanceof VodContent) && (clip instanceof VodContent))
        ) {
            // A VOD or PVR of the matching kind but with another id leaves this branch without
            // returning and ends at the final false.
            if (((Content) current.getContent()).getId() == ((Content) clip).getId()) {
                current.setMarked(true);
                FileLogger.logInfo("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = TRUE -> Vod or PVR matches and not yet marked");
                return true;
            }
        } else if (
                (clip instanceof Epg) && (current.getContent() instanceof Epg)
                        && (((Epg) clip).getChannelId() == ((Epg) current.getContent()).getChannelId())
                        && ((System.currentTimeMillis() - lastInteractionTime) <= TimeUnit.MINUTES.toMillis(15))
        ) {
            // EPG needs only the same channel, not the same programme, plus a user action within
            // 15 minutes; with the stamp at 0 after a content change the elapsed time is far above
            // that, so this fails until onUserInteraction runs.
            current.setMarked(true);
            FileLogger.logInfo("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = TRUE -> EPG matches and not yet marked");
            return true;
        }

        FileLogger.logInfo("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = FALSE -> nothing matches");
        return false;
    }

    /**
     * Ignored while nothing is playing, so actions before playback do not count.
     */
    public static void onUserInteraction() {
        if (current != null) {
            FileLogger.logInfo("[CURRENTLY_PLAYING] track user interaction");
            lastInteractionTime = System.currentTimeMillis();
        }
    }

    private static class PlayingState {
        private Object content = null;
        private long startTime = 0;
        private boolean marked;

        static long durationOf(PlayingState state) {
            return state.contentDuration();
        }

        static void setContent(PlayingState state, Object content) {
            state.setPlaying(content);
        }

        /**
         * Content and Epg supply their own duration; any other object gives 0, so the
         * playback-length rule never holds it back.
         */
        private long contentDuration() {

            if (content instanceof Content) {
                return ((Content) content).getDuration();
            } else if (content instanceof Epg) {
                return ((Epg) content).getDuration();
            } else {
                return 0;
            }
        }

        /**
         * Each new item restarts the clock, clears the interaction stamp and unmarks, so it must
         * earn its own watched mark.
         */
        private void setPlaying(Object content) {
            FileLogger.logInfo("[CURRENTLY_PLAYING] setCurrentlyPlaying->new content");
            this.content = content;
            startTime = System.currentTimeMillis();
            CurrentlyPlaying.setLastInteractionTime(0);
            marked = false;
        }

        public Object getContent() {
            return content;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isMarked() {
            return marked;
        }

        public void setMarked(boolean marked) {
            this.marked = marked;
        }
    }
}
