// Stand-in for Google Play services' PendingResult (play-services-base, not served on Maven Central):
// a result that the stand-in device has already given.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
