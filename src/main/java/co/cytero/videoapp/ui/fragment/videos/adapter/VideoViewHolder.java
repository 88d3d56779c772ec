/*
 * Holds the views of one feed row and turns the adapter's decisions into visibility changes on
 * them. Each holder keeps the adapter that created it. Taps on the play toggle and the player, and
 * the start and end of a timeline drag, go straight to that adapter, and the adapter in turn calls
 * the show, hide and bind methods here. Each time the orientation refresh runs, the row's height
 * is read back from the adapter's getItemHeight, so the row's layout follows that value.
 */
package co.cytero.videoapp.ui.fragment.videos.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.R;
import co.cytero.videoapp.playback.PlaybackDestination;
import co.cytero.videoapp.ui.util.ViewUtil;
import co.cytero.videoapp.util.PlaybackState;

/**
 * One row of a channel's video feed: the player surface, the thumbnail shown while nothing
 * plays, the playback controls and the shade over inactive rows.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {
    public final PlayerView playerView;
    public final ViewGroup adsContainer;
    public final View progress;
    /**
     * Found by the controls id; changePlaybackVisibility shows or hides it together with the play
     * toggle.
     */
    public final View marker;
    public final SeekBar timeline;
    public final TextView timeText;
    public final ImageView forward15Button;
    final ImageView thumb;
    final ImageView togglePlayback;
    final TextView castingMessage;
    final TextView title;
    final View info;
    final View shade;
    private final VideosAdapter mAdapter;

    public VideoViewHolder(View itemView, VideosAdapter adapter) {
        super(itemView);
        mAdapter = adapter;
        playerView = itemView.findViewById(R.id.video_player_view);
        adsContainer = itemView.findViewById(R.id.video_ads_container);
        progress = itemView.findViewById(R.id.video_progress);
        marker = itemView.findViewById(R.id.video_controls);
        timeline = itemView.findViewById(R.id.video_timeline);
        timeText = itemView.findViewById(R.id.video_time_text);
        forward15Button = itemView.findViewById(R.id.video_forward15);
        thumb = itemView.findViewById(R.id.video_thumb);
        togglePlayback = itemView.findViewById(R.id.video_toggle_playback);
        castingMessage = itemView.findViewById(R.id.video_casting_message);
        title = itemView.findViewById(R.id.video_title);
        info = itemView.findViewById(R.id.video_info);
        shade = itemView.findViewById(R.id.video_shade);

        togglePlayback.setOnClickListener(v -> mAdapter.onTooglePLaybackClicked());
        playerView.setOnClickListener(v -> mAdapter.onVideoContainerClicked());
        // Only the start and end of a drag reach the adapter; progress changes while dragging are
        // ignored here.
        timeline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mAdapter.onStartTrackingTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mAdapter.onStopTrackingTouch();
            }
        });
    }

    /**
     * Shows the video's title and thumbnail.
     */
    public void bind(VideoItem video, boolean landscape) {
        // A null video leaves the title from the previous bind in place rather than clearing it.
        if (video == null) {
            return;
        }
        ViewUtil.showHtmlText(title, video.getTitle());
        title.setVisibility(landscape ? View.GONE : View.VISIBLE);
    }

    public void setShaded(boolean shaded) {
        shade.setVisibility(shaded ? View.VISIBLE : View.GONE);
    }

    public void setVideoThumbVisibility(boolean visible) {
        // INVISIBLE keeps the thumbnail's space in the layout, unlike GONE.
        thumb.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The thumbnail stays over the player while the video plays elsewhere or has not started.
     */
    public void updateThumbVisibility(PlaybackDestination destination, PlaybackState state) {
        // A null state counts as not started, so the thumbnail covers the player until a local
        // state says playback has begun. Any destination other than LOCAL keeps it up whatever the
        // state.
        setVideoThumbVisibility(destination != PlaybackDestination.LOCAL || state == null || state.isNotStarted());
    }

    public void updateTogglePlaybackImage(boolean playing) {
        togglePlayback.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void updateCastingMessage(boolean show, boolean casting) {
        // The message needs both flags, otherwise it is removed from the layout. The device name
        // is asked for only when the message is shown, and it comes back empty once the adapter's
        // callbacks are cleared.
        if (show && casting) {
            castingMessage.setText(itemView.getContext().getString(R.string.video_casting_to, mAdapter.getCastingDeviceName()));
            castingMessage.setVisibility(View.VISIBLE);
        } else {
            castingMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Live videos have no timeline or skip button; the controls fit the orientation's height.
     */
    public void refreshByOrientation(boolean live) {
        int controls = live ? View.GONE : View.VISIBLE;
        timeline.setVisibility(controls);
        timeText.setVisibility(controls);
        forward15Button.setVisibility(controls);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        int height = mAdapter.getItemHeight();
        // Missing layout params mean the row has not been laid out in a parent yet. A height of 0,
        // as after the adapter's callbacks are cleared, would collapse the row. In either case the
        // height is left as it is.
        if (params != null && height > 0) {
            params.height = height;
            itemView.setLayoutParams(params);
        }
    }

    /**
     * Shows or hides the playback controls (marker); the caller has settled the value to show.
     */
    public void changePlaybackVisibility(boolean show, boolean debounce, boolean live, boolean landscape) {
        marker.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        togglePlayback.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            // Controls are refitted only when shown, so hiding them leaves the timeline and row
            // height untouched.
            refreshByOrientation(live);
        }
        // Info appears only together with the controls and only in portrait; in landscape it is
        // removed from the layout.
        info.setVisibility(show && !landscape ? View.VISIBLE : View.GONE);
    }
}
