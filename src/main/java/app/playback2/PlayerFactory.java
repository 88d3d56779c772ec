/*
 * Picks the player implementation for new playback. A ChromecastPlayer is returned whenever a cast
 * session is connected; otherwise the engine selected in VideoPlayerEngine decides. The ExoPlayer
 * variant is built through its public (Context, PlayerCallback, int) constructor with the maximum
 * stream size.
 */
package app.playback2;

import app.content.VideoPlayerEngine;

import app.exoplayer.ExoPlayerImpl;

import chromecast.CastManager;

import app.player.BasePlayer;
import app.player.PlayerCallback;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import tv.perception.android.player.StreamQuality;

public abstract class PlayerFactory {
    public static BasePlayer create(Context context, PlayerCallback callback) {
        try {
            if (CastManager.isCastConnected()) {
                return new ChromecastPlayer(callback);
            }
            switch (VideoPlayerEngine.getSelected()) {
                case EXO_PLAYER_2:
                    Constructor<?> exoPlayerConstructor = ExoPlayerImpl.class.
                            getConstructor(Context.class, PlayerCallback.class, int.class);
                    // Reflection failures, including an exception thrown inside the constructor
                    // itself, are rethrown as a RuntimeException carrying the cause.
                    return (BasePlayer) exoPlayerConstructor.newInstance(context, callback, StreamQuality.getMaxStreamSize());
                case SYSTEM:
                    return new SystemVideoPlayer(callback);
            }
        } catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException e) {
            throw new RuntimeException("Player initialization failed", e);
        }
        // Reached when the selected engine matches neither case.
        throw new RuntimeException("Player initialization failed");
    }
}
