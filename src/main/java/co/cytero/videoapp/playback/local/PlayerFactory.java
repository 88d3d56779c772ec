/*
 * Always builds a CyteroExoPlayer and passes on the optional saved state, so the new player
 * resumes where the last one stood.
 */
package co.cytero.videoapp.playback.local;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Makes the player of this device.
 */
public final class PlayerFactory {

    private PlayerFactory() {
    }

    public static CyteroLocalPlayer createPlayer(Context context, @Nullable CyteroLocalPlayer.SavedState savedState) {
        return new CyteroExoPlayer(context, savedState);
    }
}
