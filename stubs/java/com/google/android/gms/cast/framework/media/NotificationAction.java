// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// one media notification button.
package com.google.android.gms.cast.framework.media;

/**
 * build returns the builder's one instance, so later setter calls still change it, unlike Cast,
 * which builds a new action.
 */
public class NotificationAction {
    private String action;
    private int iconResId;

    public String getAction() {
        return action;
    }

    public int getIconResId() {
        return iconResId;
    }

    public static class Builder {
        private final NotificationAction notificationAction = new NotificationAction();

        public Builder setAction(String action) {
            notificationAction.action = action;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            notificationAction.iconResId = iconResId;
            return this;
        }

        public NotificationAction build() {
            return notificationAction;
        }
    }
}
