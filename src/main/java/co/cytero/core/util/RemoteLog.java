package co.cytero.core.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Messages that go with the crash reports.
 */
public final class RemoteLog {

    private RemoteLog() {
    }

    public static void logMessage(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
}
