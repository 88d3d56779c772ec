/*
 * Kinds of splash and promotion events, each with a ratio that EventReporter compares against the
 * device sampling value.
 */
package app.reporting;

public enum TrackingEventType {
    SPLASH_VIEW_BOOT,
    SPLASH_VIEW_SCREENSAVER,
    PROMOTION_VIEW,
    PROMOTION_OPEN,
    PROMOTION_LINK_OPEN,
    PROMOTION_PLAY,
    PROMOTION_RECORD,
    PROMOTION_REMIND,
    PROMOTION_PURCHASE,
    PROMOTION_SUBSCRIPTION;

    private final Float ratio = null;

    public float getRatio() {
        // A null ratio reads as 0.0f.
        return (ratio != null) ? ratio : 0.0f;
    }
}
