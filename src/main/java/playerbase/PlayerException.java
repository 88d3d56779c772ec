package playerbase;

/**
 * An engine failure reported to the host through PlayerCallback.onException.
 */
public class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }
}
