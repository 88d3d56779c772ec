package tv.perception.android.model.devices;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Authentication kinds an ApiDevice can carry; the constants are wrapped once, at class load, into
 * the list that getEntries returns on every call.
 */
public enum AuthenticationType {
    PREREGISTERED,
    AUTHORISED,
    LOGIN,
    CAST_SESSION,
    SSO,
    OTP;

    private static final EnumEntries $ENTRIES;

    static {
        AuthenticationType[] values = values();
        $ENTRIES = EnumEntriesKt.enumEntries(values);
    }

    public static EnumEntries<AuthenticationType> getEntries() {
        return $ENTRIES;
    }
}
