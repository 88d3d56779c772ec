package tv.perception.android.model.devices;

import enums.EnumEntries;
import enums.EnumEntriesHelper;

public enum AuthenticationType {
    PREREGISTERED,
    AUTHORISED,
    LOGIN,
    CAST_SESSION,
    SSO,
    OTP;

    /**
     * Built once at class load from values(), in declaration order. Reordering the constants
     * changes what getEntries returns.
     */
    private static final EnumEntries $ENTRIES;

    static {
        AuthenticationType[] values = values();
        $ENTRIES = EnumEntriesHelper.entriesOf(values);
    }

    public static EnumEntries<AuthenticationType> getEntries() {
        return $ENTRIES;
    }
}
