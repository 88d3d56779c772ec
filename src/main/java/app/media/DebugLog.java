/*
 * Takes debug messages and discards them; log has an empty body.
 */
package app.media;

public abstract class DebugLog {
    public static void log(String message) {
    }
}
