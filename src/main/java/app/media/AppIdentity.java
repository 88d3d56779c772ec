/*
 * Supplies the application id as a fixed, package-style string.
 */
package app.media;

public abstract class AppIdentity {
    public static String getAppId() {
        return "tv.perception.android";
    }
}
