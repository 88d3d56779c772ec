/*
 * Feeds the queued videos of a DataProvider into feed rows and decides which row is the current
 * one. The abstract methods are filled in by the fragment side, while the VideoViewCallbacks
 * supply the video height, the live flag, the current index and the casting device name. Each bind
 * compares the row's position with the current index. The current row is registered and gets the
 * player view and the landscape binding, while every other row is reset to its thumbnail. Details
 * not yet loaded are requested per row and bound later through a function that checks the holder
 * still shows that position.
 */
package co.cytero.videoapp.ui.fragment.videos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;

import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.ui.fragment.videos.IVideosFragment;

/**
 * A channel's video feed: one player row per queued video. The row at the current index is the
 * current holder; the others are shaded while shading is on.
 */
public abstract class VideosAdapter extends RecyclerView.Adapter<VideoViewHolder> {
    /**
     * Nulled by clearCallbacks. Every reader checks for null and then falls back to a height of 0,
     * an empty device name, or skipping the bind.
     */
    private VideoViewCallbacks mViewCallbacks;
    /**
     * Read only during a bind, so rows already bound keep their shade until they are bound again.
     */
    private boolean mShadeInactiveVideos;
    /**
     * Set when the adapter is attached; until then getItemHeight returns the plain video height.
     */
    private RecyclerView mRecyclerView;

    public VideosAdapter(VideoViewCallbacks viewCallbacks) {
        mViewCallbacks = viewCallbacks;
    }

    protected abstract void onStartTrackingTouch();

    protected abstract void onStopTrackingTouch();

    public abstract void shareVideo(VideoItem videoItem);

    public abstract DataProvider getData();

    public abstract boolean isAdsMode();

    public abstract void sendVideoPlayerViewUpdate(int position, PlayerView playerView);

    public abstract void applyKeepScreenOn();

    public abstract void requestVideoInfoIfNeeded(int position, IBindVideoItemFunction bindFunction);

    public abstract boolean isShowChannelThumbnails();

    public abstract VideoViewHolder getCurrentVideoViewHolder();

    public abstract void setCurrentVideoViewHolder(VideoViewHolder viewHolder);

    public abstract IVideosFragment.Callbacks getCallbacks();

    public abstract void onTooglePLaybackClicked();

    public abstract void onVideoContainerClicked();

    public abstract View.OnClickListener onInactiveAreaClickListener();

    public abstract View.OnClickListener onGoToVideoClickListener(int position);

    public abstract View.OnClickListener onInfoClicked(int position, VideoItem video);

    public abstract boolean isPreparing();

    public abstract void bindLandscapeItem(VideoItem item, VideoViewHolder viewHolder, int index);

    protected abstract boolean isFragmentActive();

    /**
     * The fragment drops the adapter; it is not called back afterwards.
     */
    public void clearCallbacks() {
        mViewCallbacks = null;
    }

    public boolean areInactiveVideosShaded() {
        return mShadeInactiveVideos;
    }

    public void setShadeInactiveVideos(boolean shade) {
        mShadeInactiveVideos = shade;
    }

    int getVideoHeight() {
        return mViewCallbacks != null ? mViewCallbacks.getVideoHeight() : 0;
    }

    /**
     * A row's height: the video's, or in the portrait list as much more as it takes for the list's
     * bottom padding (half the screen's width) to bring the last row to the list's middle, where
     * the fragment centres the current row (on a tall phone).
     */
    int getItemHeight() {
        int height = getVideoHeight();
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) mRecyclerView.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL) {
            // Example: a video height of 600, a list height of 2000 and a bottom padding of 540
            // give max(600, 2000 - 1080) = 920. With a horizontal or other layout manager the row
            // stays at 600.
            height = Math.max(height, mRecyclerView.getHeight() - 2 * mRecyclerView.getPaddingBottom());
        }
        return height;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    String getCastingDeviceName() {
        return mViewCallbacks != null ? mViewCallbacks.getCastingDeviceName() : "";
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        // Each holder gets this adapter, which its click and seek listeners call.
        return new VideoViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are ignored, so a partial update rebinds the whole row.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        DataProvider data = getData();
        VideoItem video = data != null ? data.getQueuedVideo(position) : null;
        // A missing queue entry or cleared callbacks leave the holder as it was, and its listeners
        // are not reset.
        if (video == null || mViewCallbacks == null) {
            return;
        }
        boolean current = position == mViewCallbacks.getCurrentVideoIndex();
        // Rows are first bound for portrait; only the current row gets the landscape binding
        // below.
        holder.bind(video, false);
        holder.refreshByOrientation(mViewCallbacks.isLive());
        holder.setShaded(mShadeInactiveVideos && !current);
        holder.info.setOnClickListener(onInfoClicked(position, video));
        // The shade's click goes to the go-to-video listener on other rows and to the
        // inactive-area listener on the current row, whether or not the shade is visible.
        holder.shade.setOnClickListener(current ? onInactiveAreaClickListener() : onGoToVideoClickListener(position));
        if (current) {
            // The holder is registered as current before the player view is handed over for its
            // position.
            setCurrentVideoViewHolder(holder);
            sendVideoPlayerViewUpdate(position, holder.playerView);
            bindLandscapeItem(video, holder, position);
            applyKeepScreenOn();
        } else {
            holder.setVideoThumbVisibility(true);
            // A recycled holder that was current and now shows another position is unregistered,
            // so the current holder never points at a row showing a different video.
            if (getCurrentVideoViewHolder() == holder) {
                setCurrentVideoViewHolder(null);
            }
        }
        // The function answers isLandscape with false. Because it is tied to this position, it
        // skips the bind if the holder has since been recycled to another position.
        requestVideoInfoIfNeeded(position, new BindVideoItemFunction(position, holder) {
            @Override
            protected boolean isLandscape() {
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        DataProvider data = getData();
        // No data provider means an empty feed.
        return data != null ? data.getQueueSize() : 0;
    }
}
