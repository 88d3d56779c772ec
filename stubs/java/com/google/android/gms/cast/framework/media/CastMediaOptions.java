// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// the media notification and the receiver of its actions.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    private NotificationOptions notificationOptions;
    /**
     * Stays null until set here, whereas the library falls back to its own MediaIntentReceiver
     * class.
     */
    private String mediaIntentReceiverClassName;

    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public String getMediaIntentReceiverClassName() {
        return mediaIntentReceiverClassName;
    }

    public static class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            options.notificationOptions = notificationOptions;
            return this;
        }

        public Builder setMediaIntentReceiverClassName(String className) {
            options.mediaIntentReceiverClassName = className;
            return this;
        }

        public CastMediaOptions build() {
            return options;
        }
    }
}
