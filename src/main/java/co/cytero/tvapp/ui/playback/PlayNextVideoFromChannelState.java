/*
 * Looks up the current video by uid in the channel's list, which is read fresh from the cache
 * repository on every call, and plays the item after it through the handler. With no channel, no
 * list, the last item current, or a current video that is not listed, the queue ends.
 */
package co.cytero.tvapp.ui.playback;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;

import java.util.List;

/**
 * Plays the channel's videos in order, from the current one on, as far as they are loaded.
 */
public class PlayNextVideoFromChannelState extends PlayNextState {
    private final Channel mChannel;
    private final ICacheRepository mCacheRepository;
    private VideoItem mCurrent;

    public PlayNextVideoFromChannelState(IVideoQueueHandler handler, Channel channel, VideoItem current, ICacheRepository cacheRepository) {
        super(handler);
        mChannel = channel;
        mCurrent = current;
        mCacheRepository = cacheRepository;
    }

    @Override
    public void playNext() {
        List<VideoItem> items = mChannel == null ? null : mCacheRepository.getChannelsItems(mChannel.getChannelId());
        VideoItem next = null;
        if (items != null) {
            // Because the loop stops at size - 1, the last item is never matched. With items a, b,
            // c and current b, i is 1 and next is c; with current c, the loop ends without a
            // match.
            for (int i = 0; i < items.size() - 1; i++) {
                if (items.get(i).getUid().equals(mCurrent.getUid())) {
                    next = items.get(i + 1);
                    break;
                }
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
