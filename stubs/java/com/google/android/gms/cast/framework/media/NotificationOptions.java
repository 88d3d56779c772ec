// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// the media notification's activity and buttons.
package com.google.android.gms.cast.framework.media;

/**
 * build hands back the builder's single instance, so setters called afterwards still change it,
 * whereas Cast's build makes a new object.
 */
public class NotificationOptions {
    private String targetActivityClassName;
    private NotificationActionsProvider notificationActionsProvider;

    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    public NotificationActionsProvider getNotificationActionsProvider() {
        return notificationActionsProvider;
    }

    public static class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setTargetActivityClassName(String className) {
            options.targetActivityClassName = className;
            return this;
        }

        public Builder setNotificationActionsProvider(NotificationActionsProvider provider) {
            options.notificationActionsProvider = provider;
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
