package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' SmsRetrieverClient (not served on Maven Central): starting
 * the retriever completes at once.
 */
public class SmsRetrieverClient {

    public Task<Void> startSmsRetriever() {
        return Task.completed(null);
    }
}
