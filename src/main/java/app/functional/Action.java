/*
 * Callback with no arguments and no result, run through call().
 */
package app.functional;

public interface Action {
    void call();
}
