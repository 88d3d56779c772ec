package co.cytero.videoapp.ui.event;

import java.util.List;

import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;

/**
 * What the host screen does when a channel, movie or live event is picked from a list.
 */
public interface ChannelSelectedListener {
    void onChannelSelected(Category category, Channel channel, int position, List<VideoItem> channelVideos);

    void onChannelSelected(Category category, Channel channel, VideoItem videoItem, List<VideoItem> channelVideos);

    void onChannelSelected(Category category, Channel channel, VideoItem videoItem);

    void onMovieSelected(Channel channel, VideoItem videoItem);

    void onLiveEventSelected(Channel channel, VideoItem videoItem);
}
