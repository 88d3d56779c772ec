// Stand-in for Google Play services' string utility (play-services-basement is not served on Maven
// Central): only the check the app calls.
package com.google.android.gms.common.util;

public final class Strings {

    private Strings() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isEmptyOrWhitespace(String value) {
        return value == null || value.trim().isEmpty();
    }
}
