package tv.perception.android.model.devices;

import enums.EnumEntries;
import enums.EnumEntriesHelper;

public enum DeviceType {
    MOBILE_DEVICE,
    SETTOP_BOX,
    WEB_CLIENT,
    SMART_TV,
    OTHER;

    /**
     * Filled once at class load from values(). Its order follows the constant order above.
     */
    private static final EnumEntries $ENTRIES;

    static {
        DeviceType[] values = values();
        $ENTRIES = EnumEntriesHelper.entriesOf(values);
    }

    public static EnumEntries<DeviceType> getEntries() {
        return $ENTRIES;
    }
}
