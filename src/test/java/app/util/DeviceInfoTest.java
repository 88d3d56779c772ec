package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoTest {

    /** A device whose decoders tell no limit must not cap playback (PlayerSettings takes the min). */
    @Test
    public void unknownDeviceLimitLeavesBitrateUncapped() {
        assertEquals(0, DeviceInfo.getMaxDeviceBitrate());
        assertEquals(Integer.MAX_VALUE, DeviceInfo.getMaxBitrate());
    }

    /** ApiClient URL-encodes the user agent for every request, so it is never empty. */
    @Test
    public void userAgentIsAlwaysGiven() {
        assertFalse(DeviceInfo.getUserAgent().isEmpty());
    }
}
