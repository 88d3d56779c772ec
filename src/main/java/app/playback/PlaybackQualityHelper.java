/*
 * Grades a buffer duration against three limits converted with App.dpToPx: 60, 120 and 180 on
 * tablets, 80, 160 and 240 otherwise. From these bands it raises a bitrate floor, picks a quality
 * label resource and judges whether the bitrate is stable.
 */
package app.playback;

import app.ids.ResourceIds2;
import app.util.DeviceUtil;

import tv.perception.android.App;

public abstract class PlaybackQualityHelper {

    /**
     * Only ever raises the floor, to at least 1.0, 0.5 or 0.25 by band, and returns it unchanged
     * above all limits. Example: on a phone with floor 0.1 and a buffer between dpToPx(80) and
     * dpToPx(160), the result is 0.5.
     */
    public static double adjustBitrateFloor(final float bufferDuration, double bitrateFloor) {
        if (bufferDuration < App.dpToPx(DeviceUtil.isTablet(App.getContext()) ? 60 : 80)) {
            bitrateFloor = Math.max(1.0, bitrateFloor);
        } else if (bufferDuration < App.dpToPx(DeviceUtil.isTablet(App.getContext()) ? 120 : 160)) {
            bitrateFloor = Math.max(0.5, bitrateFloor);
        } else if (bufferDuration < App.dpToPx(DeviceUtil.isTablet(App.getContext()) ? 180 : 240)) {
            bitrateFloor = Math.max(0.25, bitrateFloor);
        }
        return bitrateFloor;
    }

    /**
     * Below the first limit the label is always very low; otherwise medium or low appear only when
     * the cap is below the floor.
     */
    public static int qualityLabelRes(final float bufferDuration, final double bitrateCap, final double bitrateFloor) {
        if (bufferDuration < App.dpToPx(DeviceUtil.isTablet(App.getContext()) ? 60 : 80)) {
            return ResourceIds2.qualityVeryLow;
        } else if (bitrateCap < bitrateFloor) {
            if (bitrateFloor >= 0.5) {
                return ResourceIds2.qualityMedium;
            } else if (bitrateFloor >= 0.25) {
                return ResourceIds2.qualityLow;
            }
        }
        return ResourceIds2.qualityDefault;
    }

    public static boolean isBitrateStable(final double bitrateCap, final double bitrateFloor, final float bufferDuration) {
        // A buffer exactly at the first limit is neither very low nor stable.
        return ((bitrateCap < 0.25) || (bitrateFloor >= bitrateCap)) && (bufferDuration > App.dpToPx(DeviceUtil.isTablet(App.getContext()) ? 60 : 80));
    }
}
