// Stand-in for androidx.media3.exoplayer.ExoPlayer (media3 is not served): its Builder builds an ExoPlayer 2 player, which does the playing; each call is handed on to it and its events to the media3 listener.
package androidx.media3.exoplayer;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelectionArray;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import java.util.ArrayList;
import java.util.List;

/**
 * A final class here, while media3's ExoPlayer is an interface; each call goes to the ExoPlayer 2
 * player, and getters wrap its results in new objects, so getCurrentTimeline and getCurrentTracks
 * give a fresh instance on every call where media3 gives the player's current one.
 */
public final class ExoPlayer implements Player {
    /** The ExoPlayer 2 player this one hands on to. */
    public final com.google.android.exoplayer2.ExoPlayer exo;

    private ExoPlayer(com.google.android.exoplayer2.ExoPlayer exo) {
        this.exo = exo;
    }

    public static final class Builder {
        private final com.google.android.exoplayer2.ExoPlayer.Builder exo;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            exo = new com.google.android.exoplayer2.ExoPlayer.Builder(context, renderersFactory);
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            exo.setTrackSelector(trackSelector.exo);
            return this;
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            exo.setLoadControl(loadControl.exo);
            return this;
        }

        public Builder setBandwidthMeter(DefaultBandwidthMeter bandwidthMeter) {
            exo.setBandwidthMeter(bandwidthMeter.exo);
            return this;
        }

        public Builder setReleaseTimeoutMs(long releaseTimeoutMs) {
            exo.setReleaseTimeoutMs(releaseTimeoutMs);
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayer(exo.build());
        }
    }

    /**
     * Each call registers a new wrapper, so adding one listener twice delivers each event twice,
     * where media3 adds a listener only once; there is also no removeListener to take it off
     * again, unlike media3.
     */
    public void addListener(Player.Listener listener) {
        exo.addListener(new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onPositionDiscontinuity(com.google.android.exoplayer2.Player.PositionInfo oldPosition, com.google.android.exoplayer2.Player.PositionInfo newPosition, int reason) {
                listener.onPositionDiscontinuity(new PositionInfo(oldPosition), new PositionInfo(newPosition), reason);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                listener.onPlaybackStateChanged(playbackState);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                listener.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onPlayerError(com.google.android.exoplayer2.PlaybackException error) {
                listener.onPlayerError(new PlaybackException(error));
            }

            @Override
            public void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {
                listener.onVideoSizeChanged(new VideoSize(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio));
            }

            @Override
            public void onRenderedFirstFrame() {
                listener.onRenderedFirstFrame();
            }

            @Override
            public void onCues(com.google.android.exoplayer2.text.CueGroup cueGroup) {
                listener.onCues(new CueGroup(cueGroup));
            }
        });
    }

    public void setMediaSources(List<MediaSource> mediaSources, int startMediaItemIndex, long startPositionMs) {
        List<com.google.android.exoplayer2.source.MediaSource> sources = new ArrayList<>();
        for (MediaSource source : mediaSources) {
            sources.add(source.exo);
        }
        exo.setMediaSources(sources, startMediaItemIndex, startPositionMs);
    }

    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        exo.setAudioAttributes(audioAttributes.exo, handleAudioFocus);
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        exo.setVideoSurfaceView(surfaceView);
    }

    @Override
    public void setVideoSurface(Surface surface) {
        exo.setVideoSurface(surface);
    }

    @Override
    public void clearVideoSurface() {
        exo.clearVideoSurface();
    }

    public void setVideoScalingMode(int videoScalingMode) {
        exo.setVideoScalingMode(videoScalingMode);
    }

    public void prepare() {
        exo.prepare();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        exo.setPlayWhenReady(playWhenReady);
    }

    public void pause() {
        exo.pause();
    }

    public void setVolume(float volume) {
        exo.setVolume(volume);
    }

    public void seekTo(int mediaItemIndex, long positionMs) {
        exo.seekTo(mediaItemIndex, positionMs);
    }

    public void release() {
        exo.release();
    }

    public boolean isPlaying() {
        return exo.isPlaying();
    }

    public boolean isPlayingAd() {
        return exo.isPlayingAd();
    }

    public int getPlaybackState() {
        return exo.getPlaybackState();
    }

    public long getCurrentPosition() {
        return exo.getCurrentPosition();
    }

    public long getDuration() {
        return exo.getDuration();
    }

    public int getBufferedPercentage() {
        return exo.getBufferedPercentage();
    }

    public int getCurrentPeriodIndex() {
        return exo.getCurrentPeriodIndex();
    }

    public Timeline getCurrentTimeline() {
        return new Timeline(exo.getCurrentTimeline());
    }

    public Tracks getCurrentTracks() {
        return new Tracks(exo.getCurrentTracks());
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        return new TrackSelectionArray(exo.getCurrentTrackSelections());
    }

    public int getRendererType(int index) {
        return exo.getRendererType(index);
    }
}
