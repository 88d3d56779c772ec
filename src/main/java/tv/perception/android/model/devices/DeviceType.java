package tv.perception.android.model.devices;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Device categories an ApiDevice can carry; the static initializer wraps the constants once, so
 * getEntries hands back one shared list.
 */
public enum DeviceType {
    MOBILE_DEVICE,
    SETTOP_BOX,
    WEB_CLIENT,
    SMART_TV,
    OTHER;

    private static final EnumEntries $ENTRIES;

    static {
        DeviceType[] values = values();
        $ENTRIES = EnumEntriesKt.enumEntries(values);
    }

    public static EnumEntries<DeviceType> getEntries() {
        return $ENTRIES;
    }
}
