/*
 * Walks the season arrays in order to find the episode whose uid matches the current one, and
 * takes the episode right after it. That episode goes to the handler and is remembered as the new
 * current one. If there is no such episode, the handler is told that the queue has ended.
 */
package co.cytero.tvapp.ui.playback;

import co.cytero.core.api.model.VideoItem;

/**
 * Plays the series' episodes in order, season after season, from the current one on.
 */
public class PlayNextEpisodeState extends PlayNextState {
    private final VideoItem mSeries;
    private final VideoItem[][] mEpisodes;
    private VideoItem mCurrent;

    public PlayNextEpisodeState(IVideoQueueHandler handler, VideoItem series, VideoItem[][] episodes, VideoItem current) {
        super(handler);
        mSeries = series;
        mEpisodes = episodes;
        mCurrent = current;
    }

    @Override
    public void playNext() {
        VideoItem next = null;
        boolean currentFound = false;
        if (mEpisodes != null) {
            for (VideoItem[] season : mEpisodes) {
                for (VideoItem episode : season) {
                    // The flag carries over the end of a season, so after the last episode of
                    // season 1 the next pick is the first episode of season 2. After the series'
                    // last episode, or when the current uid is not listed, next stays null.
                    if (currentFound) {
                        next = episode;
                        break;
                    }
                    currentFound = episode.getUid().equals(mCurrent.getUid());
                }
                if (next != null) break;
            }
        }
        if (next == null) {
            mHandler.onQueueCompleted();
        } else {
            mCurrent = next;
            mHandler.initRequired(next);
        }
    }
}
