// Stand-in for androidx.media3.session.MediaSession (media3 is not served): a MediaSessionCompat driven by ExoPlayer 2's MediaSessionConnector over the player's ExoPlayer 2 instance, which does that work.
package androidx.media3.session;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;

/**
 * Active from build until release, which first detaches the player.
 */
public final class MediaSession {
    private final MediaSessionCompat session;
    private final MediaSessionConnector connector;

    private MediaSession(Context context, ExoPlayer player) {
        session = new MediaSessionCompat(context, "MediaSession");
        connector = new MediaSessionConnector(session);
        connector.setPlayer(player.exo);
        session.setActive(true);
    }

    public void release() {
        connector.setPlayer(null);
        session.setActive(false);
        session.release();
    }

    public static final class Builder {
        private final Context context;
        private final Player player;

        public Builder(Context context, Player player) {
            this.context = context;
            this.player = player;
        }

        public MediaSession build() {
            // Any Player other than an ExoPlayer throws ClassCastException here; media3 accepts
            // any Player.
            return new MediaSession(context, (ExoPlayer) player);
        }
    }
}
