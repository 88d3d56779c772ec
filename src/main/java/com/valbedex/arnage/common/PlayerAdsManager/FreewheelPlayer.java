/*
 * Adapts an Android VideoView into a player that page script can drive through
 * @JavascriptInterface methods and that reports state changes to registered listeners. The
 * constructor hooks the MediaPlayer prepared, completion and error callbacks to fire LOADED, ENDED
 * and ERROR, while a 200 ms polling Timer compares VideoView.isPlaying with the stored state to
 * fire PLAYING and PAUSED. Every event passes through fireIFreewheelPlayerEvent, which records it
 * in the volatile _state that getPlayerState reads. setUIActivity must be called before play,
 * pause, setSrc or setSrcToTime, because they hand their VideoView calls to that activity's UI
 * thread.
 */
package com.valbedex.arnage.common.PlayerAdsManager;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valbedex.arnage.common.Listener.AbstractFreewheelPlayerEventListener;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class FreewheelPlayer implements IFreewheelPlayer {
    private static final String                                        TAG  = "FreewheelPlayer";
    private static final String                                        INSTANCE_OF                             = "IFreewheelPlayer";
    private boolean                                                    _isMutedMock                            = false;
    private boolean                                                    _isControlsEnabled                      = false;
    private Activity                                                   _UIActivity                             = null;
    /**
     * -1 means no pending seek; any other value is a position in seconds applied when the next
     * source is prepared.
     */
    private float                                                      mSeekTo                                 = -1;
    /**
     * Volatile because the polling timer thread and the media callbacks both write it.
     */
    private volatile com.valbedex.arnage.common.PlayerAdsManager.IFreewheelPlayer.PlayerState _state;
    private MediaController                                            _mediaController;
    private Collection<AbstractFreewheelPlayerEventListener>           abstractFreewheelPlayerEventListeners   = new CopyOnWriteArrayList<AbstractFreewheelPlayerEventListener>();
    private Timer timer;
    private VideoView                                                  _videoView;

    public FreewheelPlayer(VideoView videoView) {
        this._videoView = videoView;
        this._state = IFreewheelPlayer.PlayerState.PLAYER_CREATED;

        // Polling starts at once, even before the view is attached.
        startPolling();

        // Polling stops when the view leaves the window and starts again when it returns.
        videoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startPolling();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                timer.cancel();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            private FreewheelPlayer _player;

            public MediaPlayer.OnPreparedListener setPlayer(FreewheelPlayer player) {
                this._player = player;
                return this;
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The Float is unboxed, so this is a numeric check; with zero duration the stored
                // seek is dropped and LOADED fires at once.
                if (_player.mSeekTo != -1 && getDuration() != new Float(0)) {
                    // When seeking, LOADED waits for the seek to finish, so it follows the
                    // repositioning instead of preceding it.
                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            _player.fireIFreewheelPlayerEvent(IFreewheelPlayer.PlayerState.PLAYER_LOADED);
                        }
                    });
                    _player.seek(_player.mSeekTo);
                    // Clearing mSeekTo in both branches stops a later prepare of another source
                    // from seeking again.
                    _player.setSeekTo(-1);
                } else {
                    _player.setSeekTo(-1);
                    _player.fireIFreewheelPlayerEvent(IFreewheelPlayer.PlayerState.PLAYER_LOADED);
                }
            }
        }.setPlayer(this));

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            private FreewheelPlayer _player;

            public MediaPlayer.OnCompletionListener setPlayer(FreewheelPlayer player) {
                this._player = player;
                return this;
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                _player.fireIFreewheelPlayerEvent(IFreewheelPlayer.PlayerState.PLAYER_ENDED);
            }
        }.setPlayer(this));

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            private FreewheelPlayer _player;

            public MediaPlayer.OnErrorListener setPlayer(FreewheelPlayer player) {
                this._player = player;
                return this;
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                _player.fireIFreewheelPlayerEvent(IFreewheelPlayer.PlayerState.PLAYER_ERROR);
                // Returning true marks the error as handled for the MediaPlayer, so its completion
                // listener is not also called and ENDED does not follow ERROR.
                return true;
            }
        }.setPlayer(this));

        try {
            // Reads VideoView's private mMediaController by reflection; if the field is missing or
            // unreadable, _mediaController stays null and enableControls attaches nothing.
            Field f = VideoView.class.getDeclaredField("mMediaController");
            f.setAccessible(true);
            this._mediaController = (MediaController) (f.get(_videoView));

        } catch (Exception e) {
            Log.w(TAG, "Cannot create mediaController");
        }
    }

    /**
     * Cancelling the previous Timer first keeps a single poller running when the view is
     * reattached.
     */
    private void startPolling() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // A stop is reported as PAUSED only when the poll finds the state at PLAYING; from
                // LOADED, ENDED or ERROR a stopped view fires nothing. Events fired here run on
                // the Timer's thread, not the UI thread.
                if ((_state != IFreewheelPlayer.PlayerState.PLAYER_PLAYING) && _videoView.isPlaying()) {
                    _state = IFreewheelPlayer.PlayerState.PLAYER_PLAYING;
                    fireIFreewheelPlayerEvent(IFreewheelPlayer.PlayerState.PLAYER_PLAYING);
                } else if (_state == IFreewheelPlayer.PlayerState.PLAYER_PLAYING && !_videoView.isPlaying()) {
                    _state = PlayerState.PLAYER_PAUSED;
                    fireIFreewheelPlayerEvent(IFreewheelPlayer.PlayerState.PLAYER_PAUSED);
                }
            }
        }, 0, 200);
    }

    @Override
    public VideoView getVideoView() {
        return _videoView;
    }

    @JavascriptInterface
    public void play() {
        // Requires setUIActivity to have been called; the start itself runs on the UI thread.
        _UIActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _videoView.start();
            }
        });
    }

    @JavascriptInterface
    public void pause() {
        _UIActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _videoView.pause();
            }
        });
    }

    @JavascriptInterface
    public float getDuration() {
        // Integer division happens before widening, so the result is whole seconds: 2500 ms gives
        // 2.0.
        return _videoView.getDuration() / 1000;
    }

    @JavascriptInterface
    public float getCurrentTime() {
        // Also truncated to whole seconds: 65400 ms gives 65.0.
        return _videoView.getCurrentPosition() / 1000;
    }

    @JavascriptInterface
    public void setSrc(final String url) {
        _UIActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _videoView.setVideoPath(url);
            }
        });
    }

    @JavascriptInterface
    public void setSrcToTime(final String src, float mSeekTo) {
        // The target is stored for onPrepared to use once the new source is ready.
        this.setSrc(src);
        this.mSeekTo = mSeekTo;
    }

    @JavascriptInterface
    public String getSrc() {
        try {
            Field f = VideoView.class.getDeclaredField("mUri");
            f.setAccessible(true);
            // Any exception, including a null mUri when no source is set, lands in the catch and
            // yields an empty string.
            return ((Uri) f.get(_videoView)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    @JavascriptInterface
    public void seek(float time) {
        // The fraction is dropped before converting to milliseconds: 12.7 becomes 12000 ms.
        _videoView.seekTo(((int) time) * 1000);
    }

    @JavascriptInterface
    public String getPlayerState() {
        // Names the last recorded state, whether set by polling or by a fired event.
        return _state.getEventName();
    }

    @JavascriptInterface
    public boolean isControlsEnabled() {
        return _isControlsEnabled;
    }

    @JavascriptInterface
    public void enableControls() {
        // The controller is attached only on the change from disabled, and only if reflection
        // found one; the flag turns true either way.
        if (_mediaController != null && !_isControlsEnabled) {
            _videoView.setMediaController(_mediaController);
        }
        _isControlsEnabled = true;
    }

    @JavascriptInterface
    public void disableControls() {
        // Detaches only if controls were enabled, so repeated calls leave the view alone.
        if (_isControlsEnabled == true) {
            _videoView.setMediaController(null);
        }
        _isControlsEnabled = false;
    }

    @JavascriptInterface
    public float getVolume() {
        if (_UIActivity != null) {
            AudioManager audioManager = (AudioManager) (_UIActivity.getSystemService(Context.AUDIO_SERVICE));
            // The cast applies to the current volume before dividing, so the ratio is fractional:
            // 7 of 15 gives about 0.467. Without an activity the result is 1.
            return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        return 1;
    }

    @JavascriptInterface
    public void setVolume(float v) {
    }

    @JavascriptInterface
    public void mute(boolean mute) {
        _isMutedMock = mute;
    }

    @JavascriptInterface
    public boolean isMuted() {
        return _isMutedMock;
    }

    @JavascriptInterface
    public boolean canPlayType(String mimeType) {
        return true;
    }

    @JavascriptInterface
    public float getWidth() {
        return 0;
    }

    @JavascriptInterface
    public float getHeight() {
        return 0;
    }

    @JavascriptInterface
    public boolean isInstanceOf(String name) {
        // Only the exact string "IFreewheelPlayer" matches; a null name throws
        // NullPointerException.
        return (name.equals(INSTANCE_OF));
    }

    public void addIFreewheelPlayerEventListener(AbstractFreewheelPlayerEventListener abstractFreewheelPlayerEventListener) {
        this.abstractFreewheelPlayerEventListeners.add(abstractFreewheelPlayerEventListener);
    }

    public void removeIFreewheelPlayerEventListener(AbstractFreewheelPlayerEventListener abstractFreewheelPlayerEventListener) {
        this.abstractFreewheelPlayerEventListeners.remove(abstractFreewheelPlayerEventListener);
    }

    protected void fireIFreewheelPlayerEvent(IFreewheelPlayer.PlayerState state) {
        // The state is stored before listeners run, and listeners always receive null data.
        // Listeners added or removed during dispatch take effect from the next event.
        this._state = state;
        for (AbstractFreewheelPlayerEventListener abstractFreewheelPlayerEventListener : abstractFreewheelPlayerEventListeners) {
            abstractFreewheelPlayerEventListener.dispatch(state.getEventName(), null);
        }
    }

    @Override
    public void setUIActivity(Activity activity) {
        this._UIActivity = activity;
    }

    public float getSeekTo() {
        return mSeekTo;
    }

    /**
     * Pass -1 to cancel a pending seek.
     */
    public void setSeekTo(float seekTo) {
        this.mSeekTo = seekTo;
    }
}
