package co.cytero.tvapp.ui.playback;

import co.cytero.core.api.model.VideoItem;

/**
 * The player side of a play-next queue: told to play the next item, or that the queue has ended.
 */
public interface IVideoQueueHandler {
    void onQueueCompleted();

    void initRequired(VideoItem videoItem);
}
