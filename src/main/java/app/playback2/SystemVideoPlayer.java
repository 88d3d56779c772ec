/*
 * Plays a URL through the platform MediaPlayer and turns its events into PlayerCallback calls.
 * playUrl sets the data source and calls prepareAsync only once the SurfaceView built by getView
 * has reported surfaceCreated; otherwise it sets prepareOnSurface, and surfaceCreated starts the
 * prepare later. onPrepared records the duration, seeks to the requested start time if one was
 * given, and starts playback. onInfo, onSeekComplete, onVideoSizeChanged and onError report player
 * events to the callback. The MediaPlayer is created lazily by setupPlayer, reset by stop and
 * nulled by release, so a playUrl after release builds a fresh instance.
 */
package app.playback2;

import app.util.DeviceUtil;
import app.util.FileLogger;
import app.callerel.SubStreamSelector;
import app.state.SessionState;
import app.player.BasePlayer;
import app.media.MediaKind;
import app.player.PlayerCallback;
import tv.perception.android.library.model.AudioTrackModel;
import tv.perception.android.library.model.SubtitleTrackModel;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.PlaybackReport;

/**
 * Player backed by the platform MediaPlayer, rendering into a SurfaceView.
 */
public class SystemVideoPlayer extends BasePlayer implements SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Null before setupPlayer runs and again after release; methods that can run in that window
     * check it or catch the resulting exception.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    /**
     * True from surfaceCreated until surfaceDestroyed; playUrl reads it to decide whether
     * prepareAsync can run at once.
     */
    private boolean surfaceReady;
    /**
     * Set by playUrl when no surface exists yet, and cleared by surfaceCreated when it runs the
     * deferred prepareAsync.
     */
    private boolean prepareOnSurface;
    /**
     * Duration reported when the player was prepared; upper bound for seek durations.
     */
    private int durationMs;
    /**
     * Last size passed to onVideoSizeChanged, 0 until one arrives; reused by notifyVideoSize,
     * surfaceCreated and getPlayerStatus.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * False while a seek issued by seekTo is pending, so getCurrentPosition reports 0 instead of
     * the player's position.
     */
    private boolean positionValid = true;

    /**
     * Builds the MediaPlayer at once, but no display is attached because surfaceView is still
     * null.
     */
    public SystemVideoPlayer(PlayerCallback callback) {
        this.callback = callback;
        setupPlayer();
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public void onHostPaused() {

    }

    /**
     * Last duration accepted in seekTo; -1 until known.
     */
    private int cachedDuration = -1;

    /**
     * Gives readable track-type labels, used only in the debug notes of the track lists.
     */
    private String trackTypeName(int type) {
        switch (type) {
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                return "AUDIO";
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                return "SUBTITLE";
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                return "TIMEDTEXT";
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN:
                return "UNKNOWN";
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                return "VIDEO";
            default:
                return "TYPE_?";
        }
    }

    /**
     * An existing player is reused, so only the first call after construction or release creates
     * one and registers the listeners.
     */
    private void setupPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Playback does not loop
            mediaPlayer.setLooping(false);
            // Field initializers run before the constructor body, so volumePercent is already 100
            // on the first call; a stored value of 50 gives 0.5f per channel.
            mediaPlayer.setVolume(volumePercent / 100.0f, volumePercent / 100.0f);

            // Register the listeners
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }
        // Reattaches a surface that outlived the previous player, for example when playUrl
        // rebuilds the player after release.
        if (surfaceView != null) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
        mediaPlayer.setScreenOnWhilePlaying(true);
        // Timed-text events are only logged; no text reaches the callback.
        mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                if (text == null) {
                    FileLogger.logInfo("[PLAYER] onTimedText: null text object");
                } else {
                    FileLogger.logInfo("[PLAYER] onTimedText: " + text.getText());
                }
            }
        });
    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isPlaying() {
        // Reports false when there is no player or when the player is in a state where isPlaying
        // throws.
        boolean result = false;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                result = true;
            }
        } catch (IllegalStateException e) {
            FileLogger.logInfo("[PLAYER] isPlaying() threw IllegalStateException");
        }
        return result;
    }

    @Override
    public void notifyVideoSize() {
        // Replays the last known size, so the layout and media-kind callbacks can be refreshed
        // without a new event; without a player nothing happens.
        if (mediaPlayer != null) {
            onVideoSizeChanged(mediaPlayer, videoWidth, videoHeight);
        }
    }

    @Override
    public int playUrl(String path, long startTime) {
        // Kept for onPrepared, which seeks to it when it is not 0.
        this.startTimeMs = startTime;
        positionValid = true;
        try {
            setupPlayer();
            FileLogger.logInfo("[PLAYER] play URL: " + path);
            mediaPlayer.setDataSource(path);
            try {
                // The scaling mode is optional; failures are only logged.
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            } catch (RuntimeException re) {
                FileLogger.logInfo("[SYSTEM PLAYER] issue BAK-1619 error:" + re);
            }

            // Without a surface the prepare waits for surfaceCreated; either way the call returns
            // 0 before preparation finishes.
            if (surfaceReady) {
                mediaPlayer.prepareAsync();
            } else {
                prepareOnSurface = true;
            }
            return 0;
        } catch (IOException | IllegalArgumentException | IllegalStateException | NullPointerException e) {
            FileLogger.logInfo("[PLAYER] play() threw " + e.getClass().getName() + " " + e.getMessage());
        }
        // After any of the caught failures the player is reset and released, so the next playUrl()
        // builds a new MediaPlayer.
        stop();
        release();
        // Reported to the caller when setDataSource or another step above failed.
        return -404;
    }

    @Override
    public void onHostResumed() {

    }

    @Override
    public boolean seekTo(long newPosition) {
        int durationTemp = mediaPlayer.getDuration();
        // A value is cached only when it is not 1 or -1 and does not exceed durationMs from
        // onPrepared; otherwise the previous value is kept.
        if(durationTemp != 1 && durationTemp <= durationMs && durationTemp != -1) {
            cachedDuration = durationTemp;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[PLAYER] seek position:");
        sb.append(newPosition);
        sb.append(" isPlaying:");
        sb.append(isPlaying());
        sb.append(" durationTemp:");
        sb.append(durationTemp);
        sb.append(" duration:");
        sb.append(cachedDuration);
        sb.append(" mediaPlayer:");
        sb.append(mediaPlayer);
        sb.append(" callback:");
        sb.append(callback);

        FileLogger.logInfo(sb.toString());
        // The duration is reported before the position is checked, so refused seeks also notify
        // it.
        callback.onDurationChanged(cachedDuration);
        if (newPosition < 0) {
            return false;
        }
        // With cachedDuration 600000, a seek to 700000 stops playback and reports -405; while
        // cachedDuration is still -1, every non-negative position exceeds it and is refused the
        // same way.
        if (newPosition > cachedDuration) {
            FileLogger.logInfo("[PLAYER] Seek time longer than content duration. Show black screen.");
            stop();
            callback.onPlaybackError(-405, null, null);
            return false;
        }
        // Cleared again by onSeekComplete or onVideoSizeChanged.
        positionValid = false;
        FileLogger.logInfo("[PLAYER] Seek to: " + newPosition + " of duration: " + cachedDuration);
        try {
            // The cast loses nothing, since newPosition already passed the check against the int
            // cachedDuration.
            mediaPlayer.seekTo((int) newPosition);
        } catch (IllegalStateException e) {
            FileLogger.logInfo("[PLAYER] seek() threw IllegalStateException");
        }
        return true;
    }

    @Override
    public void setAudioTrack(int index) {
        // The index is the track id from getAudioTracks, which is the position in getTrackInfo.
        mediaPlayer.selectTrack(index);
    }

    @Override
    public void setSubtitleTrack(int index) {
        // Installs a SubtitleController through reflection before selecting the subtitle track.
        try {
            // Hidden platform classes are looked up by name; if any reflective step throws, the
            // catch below skips the rest and track selection still runs.
            Class<?> timeprovider = Class.forName("android.media.MediaTimeProvider");
            Class<?> subtitlecontroller = Class.forName("android.media.SubtitleController");
            Class<?> subtitleanchor = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> subtitlelistener = Class.forName("android.media.SubtitleController$Listener");

            Constructor<?> constructor = subtitlecontroller.getConstructor(new Class[]{Context.class, timeprovider, subtitlelistener});
            // The controller is created with a null time provider and a null listener.
            Object subtitleInstance = constructor.newInstance(App.getContext(), null, null);

            // The private handler is replaced by a Handler bound to the calling thread's Looper; a
            // thread without a Looper throws here, which the outer catch absorbs.
            Field f = subtitlecontroller.getDeclaredField("mHandler");

            f.setAccessible(true);
            try {
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
            } finally {
                // Accessibility is turned off again whether or not the assignment succeeded.
                f.setAccessible(false);
            }

            Method setsubtitleanchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor", subtitlecontroller, subtitleanchor);
            // The controller is installed with a null anchor.
            setsubtitleanchor.invoke(mediaPlayer, subtitleInstance, null);
        } catch (Exception e) {
        }
        // An index of -1 deselects whichever subtitle track the player reports as selected.
        if (index == -1) {
            mediaPlayer.deselectTrack(mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE));
        } else {
            mediaPlayer.selectTrack(index);
        }
    }

    @Override
    public void setStartOffset(long startOffset) {

    }

    @Override
    public void setSubtitleOffset(int subtitleOffset) {

    }

    private int volumePercent = 100;

    @Override
    public void setVolume(int volume) {
        // Stored even without a player, so setupPlayer applies it when it creates the next one.
        volumePercent = volume;
        if (mediaPlayer != null) {
            float vol = volume / 100.0f;
            mediaPlayer.setVolume(vol, vol);
        }
    }

    /**
     * Stops the playback and resets the player; releases it if the reset fails.
     */
    @Override
    public void stop() {
        // The player is only told to stop when it is playing, which also skips a null or released
        // player.
        if (isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                FileLogger.logInfo("[PLAYER] stop() > stop() threw IllegalStateException");
            }
        }
        if (mediaPlayer != null) {
            try {
                // reset() returns the player to the idle state, so playUrl() can call setDataSource
                // on it again.
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
                FileLogger.logInfo("[PLAYER] stop() > reset() threw IllegalStateException");
                // A player that cannot be reset is released and nulled, and the next setupPlayer
                // builds a new one.
                release();
            }
        }
    }

    @Override
    public void detachView() {
        FileLogger.logInfo("[PLAYER] detachFromView");
        if (mediaPlayer != null) {
            try {
                // Only detaches the display; the player and the SurfaceView are kept.
                mediaPlayer.setDisplay(null);
            } catch (IllegalStateException e) {
                FileLogger.logInfo("[PLAYER] detachFromView() threw IllegalStateException");
            }
        }
    }

    @Override
    public PlaybackReport getPlayerStatus() {
        // The report is built from the last reported size and buffer percentage, not queried from
        // the player.
        PlaybackReport report = new PlaybackReport();
        report.setVideoWidth(videoWidth);
        report.setVideoHeight(videoHeight);
        report.setBufferFull(bufferPercent);
        return report;
    }

    @Override
    public ViewGroup getAdContainer() {
        return null;
    }

    @Override
    public List getAudioTracks() {
        List<AudioTrackModel> tracks = new ArrayList<>();
        try {
            // Track ids are positions in this array, so track kinds other than audio leave gaps in
            // the ids.
            MediaPlayer.TrackInfo[] info = mediaPlayer.getTrackInfo();
            for (int i = 0; i < info.length; ++i) {
                if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    AudioTrackModel track = new AudioTrackModel();
                    // The id is the index into getTrackInfo(), the same index setAudioTrack()
                    // expects.
                    track.setId(i);
                    // Tracks whose language is "und" get neither a language id nor a fallback
                    // name.
                    if (!"und".equals(info[i].getLanguage())) {
                        track.setLanguageId(SessionState.findLanguageId(info[i].getLanguage()));
                        track.setFallbackName(info[i].getLanguage());
                    }
                    track.setDebugNotes(trackTypeName(info[i].getTrackType()) + " " + ((info[i].getFormat() != null) ? info[i].getFormat().toString() : null));
                    // The player's selected audio track index is compared with this track's
                    // position to mark the current selection.
                    if (i == mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)) {
                        track.setSelected(true);
                    }
                    tracks.add(track);
                }
            }
        } catch (IllegalStateException e) {
            FileLogger.logInfo("[PLAYER] getAudioTracks() threw IllegalStateException");
            // Null signals failure; getAudioTrackCount turns it into 0.
            return null;
        } catch (RuntimeException re) {
            FileLogger.logInfo("[PLAYER] getAudioTracks() threw RuntimeException");
            return null;
        }
        return tracks;
    }

    @Override
    public int getAudioTrackCount() {
        // Rebuilds the whole list on each call just to count it.
        List<AudioTrackModel> tracks = getAudioTracks();
        if(tracks != null) {
            return tracks.size();
        }
        return 0;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        FileLogger.logInfo("[PLAYER] onBufferingUpdate percent:" + i + "%");
        // bufferPercent, which getPlayerStatus reports, changes only when the value differs; the
        // second log line marks those changes.
        if (bufferPercent != i) {
            bufferPercent = i;
            FileLogger.logInfo("[PLAYER] onBufferingUpdate " + i + "%");
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        FileLogger.logInfo("[PLAYER] onError " + i + " " + i1);
        // After stop and release the next playUrl starts from a new player.
        stop();
        try {
            release();
        } catch (IllegalStateException e) {
            FileLogger.logInfo("[PLAYER] onError() threw IllegalStateException");
        }
        callback.onPlaybackError(-404, null, null);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            FileLogger.logInfo("[PLAYER] onInfo: Rendering started");
            callback.onPlaying(true);
            // Passes null, the same value onVideoSizeChanged passes for a positive video size.
            callback.onMediaKindChanged(null);
        } else if (i == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            FileLogger.logInfo("[PLAYER] onInfo MEDIA_INFO_BUFFERING_START " + i + " " + i1);
            callback.onBuffering(true);
        } else if (i == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            FileLogger.logInfo("[PLAYER] onInfo MEDIA_INFO_BUFFERING_START " + i + " " + i1);
            callback.onPlaying(true);
        } else {
            FileLogger.logInfo("[PLAYER] onInfo " + i + " " + i1);
        }
        // Returning false leaves the info event to any other handling the player applies.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        FileLogger.logInfo("[PLAYER] onPrepared, startTime: " + startTimeMs + " getDuration():" + mediaPlayer.getDuration());
        // Must be set before the seekTo below, because seekTo caches a duration only when it does
        // not exceed durationMs.
        durationMs = mediaPlayer.getDuration();
        callback.onDurationChanged(mediaPlayer.getDuration());

        SubStreamSelector.selectCalleRelOnStart();

        // A start time of 0 plays from the beginning with no seek.
        if(startTimeMs != 0) {
            seekTo(startTimeMs);
        }
        // Playback starts right after the seek is issued; the seek itself completes asynchronously
        // in onSeekComplete.
        mediaPlayer.start();
        FileLogger.logInfo("[PLAYER] Selected video track: " + mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO));
        FileLogger.logInfo("[PLAYER] Selected audio track: " + mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO));
        FileLogger.logInfo("[PLAYER] Selected timedtext track: " + mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT));
        FileLogger.logInfo("[PLAYER] Selected subtitle track: " + mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE));
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        FileLogger.logInfo("[PLAYER] onSeekComplete to " + mediaPlayer.getCurrentPosition());
        mediaPlayer.getCurrentPosition();
        callback.onDurationChanged(mediaPlayer.getDuration());
        callback.onPlaying(true);
        // Ends the pending-seek window, so getCurrentPosition reads the player again.
        positionValid = true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        FileLogger.logInfo("[PLAYER] onVideoSizeChanged width: " + width + " height: " + height);
        videoWidth = width;
        videoHeight = height;
        // A zero width or height is treated as audio-only content and reported as MediaKind.AUDIO.
        if (width > 0 && height > 0) {
            if (surfaceView != null && surfaceView.getParent() != null) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                int screenWidth = DeviceUtil.getViewWidth((View) surfaceView.getParent());
                int screenHeight = DeviceUtil.getViewHeight((View) surfaceView.getParent());
                float ratioX = width / (float) height;
                float ratioS = screenWidth / (float) screenHeight;
                // For a 640x480 video on a 1920x1080 parent the parent is wider, so the height is
                // 1080 and the width is (int)(1080 * 1.3333334) = 1440; a 2000x1000 video gives a
                // width of 1920 and a height of 960.
                if (ratioS > ratioX) {
                    param.height = screenHeight;
                    param.width = (int) (screenHeight * ratioX);
                } else {
                    param.width = screenWidth;
                    param.height = (int) (screenWidth / ratioX);
                }
                // The surface now has the video's aspect ratio, so scale-to-fit replaces the
                // cropping mode chosen in playUrl.
                mediaPlayer.setVideoScalingMode(
                        MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                surfaceView.requestLayout();
            }
            callback.onMediaKindChanged(null);
        } else {
            callback.onMediaKindChanged(MediaKind.AUDIO);
        }
        // Also ends any pending-seek window, as onSeekComplete does.
        positionValid = true;
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 without a player and while a seek is pending.
        if (mediaPlayer != null && positionValid) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public View getView() {
        // Each call builds a new SurfaceView; the old one stops delivering surface events once its
        // callback is removed below.
        FileLogger.logInfo("[PLAYER] initSurfaceView surfaceView:" + surfaceView);
        if(surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
        }
        // Create a surfaceView.
        surfaceView = new SurfaceView(App.getContext());
        // Let the surface view fill its parent, centered.
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(fp);

        // When on-top ordering was requested it is applied to this surface, and
        // setSurfaceOnTop(false) is called afterwards.
        if (surfaceOnTop) {
            surfaceView.setZOrderOnTop(true);
            setSurfaceOnTop(false);
        } else {
            surfaceView.setZOrderOnTop(false);
        }

        // From here the new surface's create and destroy events drive surfaceReady and the
        // deferred prepare.
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void release() {
        FileLogger.logInfo("[PLAYER] release()");
        // Nulling the field lets setupPlayer create a new player on the next playUrl.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        // Size changes are only logged; layout follows the video size in onVideoSizeChanged
        // instead.
        FileLogger.logInfo("[PLAYER] surfaceChanged to width: " + i1 + " and height " + i2);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        FileLogger.logInfo("[PLAYER] surface created");
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // Either runs the prepare deferred by playUrl() or reapplies layout for the last
                // known video size to the new surface.
                if (prepareOnSurface) {
                    prepareOnSurface = false;
                    mediaPlayer.prepareAsync();
                } else {
                    onVideoSizeChanged(mediaPlayer, videoWidth, videoHeight);
                }
            } catch (IllegalStateException e) {
                FileLogger.logInfo("[PLAYER] surfaceCreated() threw IllegalStateException");
            }
        }
        // Set even with no player, so a later playUrl() prepares immediately.
        surfaceReady = true;
        if(callback != null) {
            callback.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        FileLogger.logInfo("[PLAYER] surfaceDestroyed");
        // Until the next surfaceCreated, playUrl defers preparation again.
        surfaceReady = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(null);
            } catch (IllegalStateException e) {
                FileLogger.logInfo("[PLAYER] surfaceDestroyed() threw IllegalStateException");
            }
        }
    }

    @Override
    public List getSubtitleTracks() {
        // Works like getAudioTracks but for subtitle tracks: ids are positions in getTrackInfo,
        // and null is returned on failure.
        List<SubtitleTrackModel> tracks = new ArrayList<>();
        try {
            MediaPlayer.TrackInfo[] info = mediaPlayer.getTrackInfo();
            for (int i = 0; i < info.length; ++i) {
                if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                    SubtitleTrackModel track = new SubtitleTrackModel();
                    track.setId(i);
                    if (!"und".equals(info[i].getLanguage())) {
                        track.setLanguageId(SessionState.findLanguageId(info[i].getLanguage()));
                        track.setFallbackName(info[i].getLanguage());
                    }
                    track.setDebugNotes(trackTypeName(info[i].getTrackType()) + " " + ((info[i].getFormat() != null) ? info[i].getFormat().toString() : null));
                    // The selected subtitle index is compared with this track's position, as
                    // setSubtitleTrack relies on when deselecting.
                    if (i == mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE)) {
                        track.setSelected(true);
                    }
                    tracks.add(track);
                }
            }
        } catch (IllegalStateException e) {
            FileLogger.logInfo("[PLAYER] getSubtitles() threw IllegalStateException");
            return null;
        } catch (RuntimeException re) {
            FileLogger.logInfo("[PLAYER] getSubtitles() threw RuntimeException");
            return null;
        }
        return tracks;
    }

    @Override
    public int getSubtitleTrackCount() {
        // Rebuilds the subtitle list to count it, and turns a failed lookup into 0.
        List<SubtitleTrackModel> tracks = getSubtitleTracks();
        if(tracks != null) {
            return tracks.size();
        }
        return 0;
    }
}
