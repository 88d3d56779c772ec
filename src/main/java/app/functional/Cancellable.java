/*
 * Single-method hook for cancelling work the implementer controls.
 */
package app.functional;

public interface Cancellable {
    void cancel();
}
