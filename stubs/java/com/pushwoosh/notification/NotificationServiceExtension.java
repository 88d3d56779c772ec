// Stand-in for the Pushwoosh push SDK's notification hook (not served on Maven Central): when a push
// arrives (stubs.push.PushService) the app's extension decides whether it is shown, and opening a
// shown notification starts what the extension starts.
package com.pushwoosh.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NotificationServiceExtension {

    private static final String CHANNEL = "pushwoosh";
    private static int lastId;

    private Context context;

    /**
     * The SDK's handling of an arriving push: unless onMessageReceived takes it, it is shown as a
     * notification, and opening that notification calls startActivityForPushMessage.
     */
    public final void handleMessage(Context context, PushMessage message) {
        this.context = context.getApplicationContext();
        if (onMessageReceived(message)) {
            return;
        }
        int id = ++lastId;
        String action = "com.pushwoosh.notification.OPEN_" + id;
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NotificationServiceExtension.this.context.unregisterReceiver(this);
                startActivityForPushMessage(message);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        PendingIntent open = PendingIntent.getBroadcast(this.context, id,
                new Intent(action).setPackage(this.context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = this.context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, new Notification.Builder(this.context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()))
                .setContentText(message.getMessage())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    /** True when the app takes the message itself, so that it is not shown. */
    protected boolean onMessageReceived(PushMessage message) {
        return false;
    }

    /** Opening a shown notification. */
    protected void startActivityForPushMessage(PushMessage message) {
    }

    protected final Context getApplicationContext() {
        return context;
    }
}
