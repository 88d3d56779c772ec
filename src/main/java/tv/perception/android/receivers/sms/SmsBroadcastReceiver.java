/*
 * Receives the SMS Retriever broadcast from Google Play services and, on success, submits the
 * first four-digit number in the message as the SMS code. A timeout status is recorded as an
 * exception. Other actions, missing extras and other status codes are ignored.
 */
package tv.perception.android.receivers.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.actions.ClientActions;
import app.util.FileLogger;

import tv.perception.android.App;

public final class SmsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        // A null intent is treated like a foreign action and ignored.
        final String action = intent != null ? intent.getAction() : null;

        if (!"com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(action)) {

            return;
        }

        FileLogger.logInfo("[SMS][BROADCAST] sms received");

        Bundle extras = intent.getExtras();

        final Object statusObject = extras != null ? extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") : null;
        final Status status = statusObject instanceof Status ? (Status) statusObject : null;
        // Each step tolerates a missing value, so missing extras or a non-Status object leave the
        // code null and match neither branch.
        final Integer code = status != null ? status.getStatusCode() : null;

        if (code != null && code == CommonStatusCodes.SUCCESS) {

            // Get SMS message contents

            FileLogger.logInfo("[SMS][BROADCAST] SMS received");

            String message = extras.getString("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");

            FileLogger.logInfo("[SMS][BROADCAST] message present=" + (message != null));

            if (message != null) {

                // find the code

                Pattern pattern = Pattern.compile("\\d+");
                Matcher matcher = pattern.matcher(message);

                while (matcher.find()) {

                    String group = matcher.group();

                    // Digit runs are taken whole, so only an exact length of 4 counts: in "Ref
                    // 123456, code 4821" the six-digit run is skipped and 4821 is submitted.
                    if (group.length() == 4) {
                        //the code is the first group of four digits

                        FileLogger.logInfo("[SMS][BROADCAST] code found");

                        ClientActions.submitSmsCode(group);

                        break;
                    }
                }
            }
        } else if (code != null && code == CommonStatusCodes.TIMEOUT) {
            // Waiting for SMS timed out

            FileLogger.logInfo("[SMS][BROADCAST] Waiting for SMS timed out");

            // The timeout is only recorded as an exception; the user is not shown anything here.
            App.recordException(new TimeoutException("Waiting for SMS timed out"));
        }
    }
}
