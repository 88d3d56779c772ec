/*
 * Singleton that registers one broadcast receiver on the application context the first time
 * startListening runs, then asks Play services to begin a retrieval. Later calls skip the
 * registration but still start a new retrieval.
 */
package sms;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.util.FileLogger;

import tv.perception.android.receivers.sms.SmsBroadcastReceiver;

/**
 * Waits for the SMS with the one-time code: starts Play services' SMS Retriever and listens for
 * its SMS_RETRIEVED broadcast with SmsBroadcastReceiver.
 */
public final class SmsRetriever {

    public static final SmsRetriever instance = new SmsRetriever();

    /**
     * Null until the first startListening. Once set it is never cleared, so repeated calls don't
     * register a second receiver.
     */
    private SmsBroadcastReceiver receiver;

    private SmsRetriever() {
    }

    public void startListening(Context context) {
        Context appContext = context.getApplicationContext();
        if (receiver == null) {
            receiver = new SmsBroadcastReceiver();
            IntentFilter filter = new IntentFilter(com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION);
            // From Android 13 the registration takes an export flag. The receiver must be exported
            // because Play services, not this app, sends the broadcast, and the send permission
            // limits who may deliver it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, filter,
                        com.google.android.gms.auth.api.phone.SmsRetriever.SEND_PERMISSION, null,
                        Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, filter,
                        com.google.android.gms.auth.api.phone.SmsRetriever.SEND_PERMISSION, null);
            }
        }
        FileLogger.logInfo("[SMS] start SMS retriever");
        // Runs on every call, even when the receiver was already registered.
        com.google.android.gms.auth.api.phone.SmsRetriever.getClient(appContext).startSmsRetriever();
    }
}
