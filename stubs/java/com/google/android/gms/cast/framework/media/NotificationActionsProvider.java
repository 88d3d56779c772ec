// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// supplies the media notification's buttons.
package com.google.android.gms.cast.framework.media;

import android.content.Context;

import java.util.List;

public abstract class NotificationActionsProvider {
    private final Context context;

    public NotificationActionsProvider(Context context) {
        this.context = context;
    }

    public Context getApplicationContext() {
        return context;
    }

    public abstract List<NotificationAction> getNotificationActions();

    public abstract int[] getCompactViewActionIndices();
}
