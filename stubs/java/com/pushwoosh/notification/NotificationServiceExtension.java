// Stand-in for the Pushwoosh push SDK's notification hook (not served on Maven Central): the app
// decides whether a push is shown and what opening it starts.
package com.pushwoosh.notification;

import android.content.Context;

public class NotificationServiceExtension {

    /** Whether the SDK shows the message as a notification; false leaves it to the app. */
    protected boolean onMessageReceived(PushMessage message) {
        return false;
    }

    /** Opening a shown notification. */
    protected void startActivityForPushMessage(PushMessage message) {
    }

    /** The SDK's service context; no push service runs here, so there is none. */
    protected final Context getApplicationContext() {
        return null;
    }
}
