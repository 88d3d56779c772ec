package co.cytero.videoapp.playback.local.exoplayer;

import com.google.android.exoplayer2.Player;

/**
 * A player listener to extend that overrides only the events it needs; the others do nothing.
 */
public abstract class EventListenerAdapter implements Player.Listener {
}
