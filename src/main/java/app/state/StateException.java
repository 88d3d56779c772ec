/*
 * Checked exception that carries only a message.
 */
package app.state;

public final class StateException extends Exception {

    public StateException(String message) {
        super(message);
    }

}
