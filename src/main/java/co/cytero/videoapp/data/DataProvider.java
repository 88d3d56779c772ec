/*
 * Holds one process-wide playback selection: the consumer, the category, either a channel or a
 * playlist, a queue of videos, and the index of the current one. Channel and playlist selections
 * exclude each other, because setChannelSelection clears the playlist while setPlaylistSelection
 * clears the channel and category, and each one replaces or keeps the queue and resets the index.
 * Selected channels are also written to the injected cache repository, and setting the consumer
 * passes its ads config to the ads manager. SavedState snapshots the consumer, category, channel,
 * queue and index so they can go into a Parcel and come back through restore; the playlist and
 * series are not part of it. ChannelSelection stores a channel choice to be applied later.
 */
package co.cytero.videoapp.data;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Consumer;
import co.cytero.core.api.model.Playlist;
import co.cytero.core.api.model.PlaylistItem;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.AppManager;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ads.IAdsManager;
import co.cytero.videoapp.util.LogTags;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DataProvider {

    /**
     * Marks "no current video". getQueuedVideo returns null for it, just as for any other
     * out-of-range index.
     */
    private static final int INDEX_NONE = -1;

    /**
     * These three repositories and managers are filled by the application component in the
     * constructor, so they are set by the time getInstance returns.
     */
    @Inject
    public IAdsManager mAdsManager;

    @Inject
    public ICacheRepository mCacheRepository;

    @Inject
    public IDataRepository mDataRepository;

    /**
     * Must stay volatile for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private static volatile DataProvider mInstance;

    private Consumer mConsumer;
    private Channel mChannel;
    private Category mCategory;
    private Playlist mPlaylist;

    /**
     * Index into mQueue. Setting it does no bounds check; only getQueuedVideo checks bounds on
     * read.
     */
    private int mCurrentVideoIndex = INDEX_NONE;

    /**
     * Starts empty and is never set to null by this class. Several methods replace the list object
     * instead of changing it in place.
     */
    private List<VideoItem> mQueue = new ArrayList<>();
    private VideoItem mSeries;

    private ChannelSelection mDelayedChannelSelection;
    private boolean mIsPlayingWithVizbee = false;

    /**
     * Relies on the application object and its component already existing, because injection
     * happens here.
     */
    private DataProvider() {
        CyteroApplication.getInstance().getAppComponent().inject(this);
    }

    public static DataProvider getInstance() {
        if (mInstance == null) {
            synchronized(DataProvider.class) {
                if (mInstance == null) {
                    mInstance = new DataProvider();
                }
            }
        }
        return mInstance;
    }

    /**
     * The queue list from the state is used as is, not copied. setChannel also re-caches the
     * channel. The playlist and series are not in SavedState, so they keep whatever values they
     * had before.
     */
    public void restore(SavedState state) {
        mConsumer = state.consumer;
        mQueue = state.queue;
        setChannel(state.channel);
        mCategory = state.category;
        setCurrentVideoIndex(state.currentVideoIndex);

        AppManager.getPlaybackInfoState().clearVideoInfo();
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
        if (channel != null) {
            // Every selected channel is also put into the cache
            mCacheRepository.putItem(channel);
        }
    }

    public List<VideoItem> getQueue() {
        return mQueue;
    }

    public boolean isMovieSelected() {
        // && binds tighter than ||, so this is true when the selected channel is a movie, or when
        // the queue is non-empty and its first item is a movie.
        return mChannel != null && mChannel.isMovie() || mQueue.size() > 0 && mQueue.get(0).isMovie();
    }

    public void setDelayedChannelSelection(Category category, Channel channel, int index, ArrayList<VideoItem> queue) {
        mDelayedChannelSelection = new ChannelSelection(category, channel, index, queue);
    }

    public void clearDelayedChannelSelection() {
        mDelayedChannelSelection = null;
    }

    public ChannelSelection getDelayedChannelSelection() {
        return mDelayedChannelSelection;
    }

    public boolean hasVideos() {
        return !mQueue.isEmpty();
    }

    /**
     * Inserts at the front, so every existing item moves up one position. The current index is
     * left unchanged.
     */
    public void addForcedVideo(VideoItem video) {
        mQueue.add(0, video);
    }

    public VideoItem getSeries() {
        return mSeries;
    }

    public void setSeries(VideoItem series) {
        mSeries = series;
    }

    public Consumer getConsumer() {
        return mConsumer;
    }

    public void setConsumer(Consumer consumer) {
        mConsumer = consumer;
        // The consumer must not be null, because its ads config is read at once and passed to the
        // ads manager.
        mAdsManager.setBaseConfig(consumer.getAdsConfig());
    }

    public Category getCategory() {
        return mCategory;
    }

    public Category getCurrentOrDefaultCategory() {
        // Falls back to the first tab of the consumer's discover item. This needs a consumer to be
        // set and that item to have at least one tab.
        return mCategory != null ? mCategory : mConsumer.findDiscoverItem().getTabs().get(0);
    }

    public Channel getChannel() {
        return mChannel;
    }

    public Playlist getPlaylist() {
        return mPlaylist;
    }

    public boolean isPlaylistSelected() {
        return mPlaylist != null;
    }

    public boolean hasSelection() {
        return mChannel != null || mPlaylist != null;
    }

    public int getCurrentVideoIndex() {
        return mCurrentVideoIndex;
    }

    public boolean isEndOfQueue() {
        // Also true when nothing is selected. For an empty queue, size - 1 is -1, and INDEX_NONE
        // (-1) >= -1 holds.
        return mCurrentVideoIndex >= mQueue.size() - 1;
    }

    public void setCurrentVideoIndex(int index) {
        DPLog.vtrace(LogTags.PLAYBACK, 3, "Change current video index %s -> %s", mCurrentVideoIndex, index);
        mCurrentVideoIndex = index;
    }

    public boolean isCurrentIndex(int index) {
        return mCurrentVideoIndex == index;
    }

    /**
     * The channel must not be null, because equals is called on it. Any one difference in channel,
     * index or queue counts as a change.
     */
    public boolean isChannelSelectionChanged(Channel channel, int index, List<VideoItem> videoItems) {
        return !channel.equals(mChannel) || index != mCurrentVideoIndex || !isTheSameQueue(videoItems);
    }

    /**
     * Queues count as equal only if they have the same length and the same uids at each position.
     * For example, [a, b] compared with [b, a] is a different queue.
     */
    private boolean isTheSameQueue(List<VideoItem> videoItems) {
        if (mQueue == null || mQueue.size() != videoItems.size()) {
            return false;
        }

        for (int i = 0; i < videoItems.size(); ++i) {
            if (!mQueue.get(i).getUid().equals(videoItems.get(i).getUid())) {
                return false;
            }
        }
        return true;
    }

    public boolean isPlayingWithVizbee() {
        return mIsPlayingWithVizbee;
    }

    public void setPlayingWithVizbee(boolean playingWithVizbee) {
        mIsPlayingWithVizbee = playingWithVizbee;
    }

    /**
     * The channel must not be null. The series is kept only when the new channel is a series. When
     * videoItems is null, the old queue stays in place but the index still resets to 0. A non-null
     * list is stored by reference, so later changes made by the caller show up here.
     */
    public void setChannelSelection(Category category, Channel channel, List<VideoItem> videoItems, int index) {
        mCategory = category;
        setChannel(channel);
        mPlaylist = null;
        if (!channel.isSeries()) {
            mSeries = null;
        }
        if (videoItems != null) {
            mQueue = videoItems;
            setCurrentVideoIndex(index);
        } else {
            // No videos are known yet, so the first one is assumed to be selected.
            setCurrentVideoIndex(0);
        }
    }

    public boolean isChannelSelected() {
        return mChannel != null;
    }

    public boolean isSearchChannelSelected() {
        return mChannel != null && mChannel.isSearch();
    }

    public void clearChannelSelection() {
        setChannel(null);
        mPlaylist = null;
        mSeries = null;

        // The selected category is kept.
    }

    /**
     * Returns null for INDEX_NONE, for an empty queue and for any index past the end, instead of
     * throwing.
     */
    public VideoItem getQueuedVideo(int index) {
        return mQueue != null && index >= 0 && index < mQueue.size() ? mQueue.get(index) : null;
    }

    public VideoItem getCurrentVideo() {
        return getQueuedVideo(mCurrentVideoIndex);
    }

    public int getQueueSize() {
        return mQueue.size();
    }

    public void setVideoDuration(int videoIndex, long duration) {
        DPLog.dt(LogTags.PLAYBACK, "Updating video duration for position [%s]: %s ms", videoIndex, duration);
        // Unlike getQueuedVideo, this does no bounds check, so a bad index throws
        // IndexOutOfBoundsException.
        mQueue.get(videoIndex).setDuration(duration);
    }

    public void clearVideos() {
        // A new list replaces the old one instead of clear(), so a list obtained earlier through
        // getQueue or held by a SavedState keeps its contents.
        mQueue = new ArrayList<>();
        mSeries = null;
        setCurrentVideoIndex(INDEX_NONE);
    }

    public void appendVideos(ArrayList<VideoItem> videos) {
        if (videos == null) {
            return;
        }
        // Adds to the end of the current list in place. The current index is unchanged, so it
        // keeps pointing at the same video.
        mQueue.addAll(videos);
    }

    /**
     * A selected channel takes precedence over a playlist. Returns null when neither is set.
     */
    public String getCurrentGroupTag() {
        if (isChannelSelected()) {
            return getChannel().getCodeLowercase();
        } else if (isPlaylistSelected()) {
            return getPlaylist().getUid();
        }
        return null;
    }

    public String getShareVideoUrl(Resources res, VideoItem item) {
        if (isChannelSelected()) {
            String url;
            // The video type picks the URL format. Every channel format gets the base domain, the
            // lowercase channel code and the video uid; any unlisted type, including "", uses the
            // generic format.
            switch (getVideoType(item)) {
                case "movie":
                    url = res.getString(R.string.share_video_url_format_movie, res.getString(R.string.base_domain), getChannel().getCodeLowercase(), item.getUid());
                    break;
                case "episode":
                    url = res.getString(R.string.share_video_url_format_episode, res.getString(R.string.base_domain), getChannel().getCodeLowercase(), item.getUid());
                    break;
                case "liveEvent":
                    url = res.getString(R.string.share_video_url_format_live, res.getString(R.string.base_domain), getChannel().getCodeLowercase(), item.getUid());
                    break;
                default:
                    url = res.getString(R.string.share_video_url_format, res.getString(R.string.base_domain), getChannel().getCodeLowercase(), item.getUid());
                    break;
            }
            return url;
        } else if (isPlaylistSelected()) {
            return res.getString(R.string.share_playlist_video_url_format, res.getString(R.string.base_domain), getPlaylist().getUid(), item.getUid());
        }
        return null;
    }

    public String getShareMomentUrl(Resources res, VideoItem item, String momentId) {
        if (isChannelSelected()) {
            switch (getVideoType(item)) {
                case "movie":
                    return res.getString(R.string.share_moment_url_format_movie, res.getString(R.string.base_domain), getChannel().getCodeLowercase(), item.getUid(), momentId);
                case "episode":
                    // The episode format takes one extra argument, the episode id, and falls back
                    // to an empty string when the video has no episode data. Unlike the video URL,
                    // "liveEvent" has no case here and uses the default format.
                    return res.getString(R.string.share_moment_url_format_episode, res.getString(R.string.base_domain), getChannel().getCodeLowercase(), item.getEpisodeData() != null ? item.getEpisodeData().getId() : "", item.getUid(), momentId);
                default:
                    return res.getString(R.string.share_moment_url_format, res.getString(R.string.base_domain), getChannel().getCodeLowercase(), item.getUid(), momentId);
            }
        } else if (isPlaylistSelected()) {
            return res.getString(R.string.share_playlist_moment_url_format, res.getString(R.string.base_domain), getPlaylist().getUid(), item.getUid(), momentId);
        }
        return null;
    }

    /**
     * Returns the video's type, or an empty string when it has none.
     */
    private String getVideoType(VideoItem video) {
        // Needed because switching on a null String throws NullPointerException. The fallback
        // sends videos without a type to the default case.
        return video.getVideoType() != null ? video.getVideoType() : "";
    }

    public SavedState getSavedState() {
        return new SavedState(this);
    }

    public boolean isPlaylistSelectionChanged(final Playlist playlist) {
        // Playlists are compared by title only, so two playlists with the same title count as the
        // same selection. Having no current playlist always counts as a change.
        return mPlaylist == null || !mPlaylist.getTitle().equals(playlist.getTitle());
    }

    public void setPlaylistSelection (Playlist playlist) {
        mCategory = null;
        setChannel(null);

        // The queue is rebuilt only when the playlist has at least one item. Otherwise the
        // previous queue stays, even though the index still resets to 0.
        if (playlist != null && playlist.getPlaylistItems() != null && playlist.getPlaylistItems().length > 0) {
            mQueue = new ArrayList<>();
            for (PlaylistItem item: playlist.getPlaylistItems()) {
                // Ad items of an unknown ad type are skipped, so queue positions can differ from
                // positions in the playlist.
                if (item.isAds() && !item.hasKnownAdType()) {
                    continue;
                }
                mQueue.add(VideoItem.fromPlaylistItem(item));
            }
        }
        setCurrentVideoIndex(0);
        // The series is not cleared here. The playlist is stored even when it is null, which
        // leaves no selection at all.
        mPlaylist = playlist;
    }

    public void updateVideoInfo(int playlistPosition, VideoItem video) {
        // Copies the fetched info into the queued item in place, so anything holding that item
        // sees the update. playlistPosition must be in range.
        mQueue.get(playlistPosition).copyInfo(video);
    }

    public VideoItem getCachedSeries(String uid) {
        return mCacheRepository.getItemByUid(uid);
    }

    /**
     * Captures the selection by reference when built; the queue is only copied when written to a
     * Parcel. The read order in the Parcel constructor must match the write order in
     * writeToParcel: queue, consumer, category, channel, index.
     */
    public static class SavedState implements Parcelable {

        private Consumer consumer;
        private Category category;
        private Channel channel;
        private List<VideoItem> queue;
        private int currentVideoIndex;

        SavedState(DataProvider provider) {
            consumer = provider.getConsumer();
            category = provider.getCategory();
            channel = provider.getChannel();
            queue = provider.getQueue();
            currentVideoIndex = provider.getCurrentVideoIndex();
        }

        private SavedState(Parcel in) {
            // The queue comes back as the ArrayList written in writeToParcel, so a raw cast is
            // enough.
            queue = (ArrayList)in.readSerializable();
            consumer = (Consumer)in.readSerializable();
            category = (Category)in.readSerializable();
            channel = (Channel)in.readSerializable();
            currentVideoIndex = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The queue is copied into an ArrayList because writeSerializable needs a
            // Serializable, and the List interface does not promise one.
            dest.writeSerializable(new ArrayList<>(queue));
            dest.writeSerializable(consumer);
            dest.writeSerializable(category);
            dest.writeSerializable(channel);
            dest.writeInt(currentVideoIndex);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Not static, so each instance keeps a reference to the DataProvider that created it. Its
     * fields are final, and only setDelayedChannelSelection builds one.
     */
    public class ChannelSelection {
        public final Category category;
        public final Channel channel;
        public final int index;
        public final ArrayList<VideoItem> queue;

        private ChannelSelection(Category category, Channel channel, int index, ArrayList<VideoItem> queue) {
            this.category = category;
            this.channel = channel;
            this.index = index;
            this.queue = queue;
        }
    }
}
