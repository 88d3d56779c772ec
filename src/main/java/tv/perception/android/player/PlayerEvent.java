package tv.perception.android.player;

/**
 * An event the player reports to its screen together with a message.
 */
public final class PlayerEvent {
    private PlayerEvent() {
    }

    public enum Type {
    }
}
