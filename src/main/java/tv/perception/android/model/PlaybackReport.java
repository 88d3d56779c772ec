/*
 * Turns the player metrics inherited from PlayerStatus into a multi-line, human-readable report.
 * Each line is added only when its value is positive or non-null, and sections are separated by
 * blank lines. Bitrates are divided by 1000 to show kbps. If nothing qualifies, a localized "no
 * info" string is returned instead of empty text.
 */
package tv.perception.android.model;

import android.content.Context;

import app.ids.ResourceIds2;

import java.io.Serializable;

import tv.perception.android.App;
import tv.perception.android.library.model.PlayerStatus;

public class PlaybackReport extends PlayerStatus implements Serializable {

    /**
     * @return - the content that will be shown to the user upon request
     */
    public CharSequence getPopupMessage(Context context) {
        StringBuilder sb = new StringBuilder();
        // Shown when either dimension is positive, so one side can still print as 0px.
        if (getVideoWidth() > 0 || getVideoHeight() > 0) {
            sb.append(context.getString(ResourceIds2.videoResolution)).append(": ");
            sb.append(getVideoWidth()).append("px x ").append(getVideoHeight()).append("px\n");
        }
        if (getContentDuration() > 0) {
            sb.append(context.getString(ResourceIds2.contentDuration)).append(": ");
            sb.append(getContentDuration()).append(" s\n");
        }
        if (getSessionDuration() > 0) {
            sb.append(context.getString(ResourceIds2.sessionDuration)).append(": ");
            sb.append(getSessionDuration()).append(" s\n\n");
        }

        if (getMaxDeviceBitrate() > 0) {
            sb.append(context.getString(ResourceIds2.maxDeviceBitrate)).append(": ");
            // For example, a bitrate of 2500000 is printed as 2500 kbps.
            sb.append(getMaxDeviceBitrate() / 1000).append(" kbps\n");
        }
        if (getCurrentBitrate() > 0) {
            sb.append(context.getString(ResourceIds2.currentBitrate)).append(": ");
            sb.append(getCurrentBitrate() / 1000).append(" kbps\n");
        }

        if (getAverageBitrateInSession() > 0) {
            sb.append(context.getString(ResourceIds2.averageBitrateInSession)).append(": ");
            sb.append(getAverageBitrateInSession() / 1000).append(" kbps\n");
        }
        if (getLastDownloadBitrate() > 0) {
            sb.append(context.getString(ResourceIds2.lastDownloadBitrate)).append(": ");
            sb.append(getLastDownloadBitrate() / 1000).append(" kbps\n");
        }
        if (getAverageDownloadBitrate() > 0) {
            sb.append(context.getString(ResourceIds2.averageDownloadBitrate)).append(": ");
            sb.append(getAverageDownloadBitrate() / 1000).append(" kbps\n\n");
        }

        // Both counters are printed together once either is non-zero; for example, 0 up and 2 down
        // yields lines ending "0x" and "2x".
        if (getSwitchedToLowerQuality() > 0 || getSwitchedToHigherQuality() > 0) {
            sb.append(context.getString(ResourceIds2.switchedToHigherQuality)).append(": ");
            sb.append(getSwitchedToHigherQuality()).append("x\n");
            sb.append(context.getString(ResourceIds2.switchedToLowerQuality)).append(": ");
            sb.append(getSwitchedToLowerQuality()).append("x\n\n");
        }

        if (getBufferFull() > 0) {
            sb.append(context.getString(ResourceIds2.bufferFull)).append(": ");
            sb.append(getBufferFull()).append("%\n");
        }
        if (getTimesInRebuffering() > 0) {
            sb.append(context.getString(ResourceIds2.timesInRebuffering)).append(": ");
            sb.append(getTimesInRebuffering()).append("x\n");
        }
        if (getAverageTimeInRebuffering() > 0) {
            sb.append(context.getString(ResourceIds2.averageTimeInRebuffering)).append(": ");
            sb.append(getAverageTimeInRebuffering()).append(" s\n\n");
        }
        if (getNetworkType() != null) {
            sb.append(context.getString(ResourceIds2.networkType)).append(": ");
            sb.append(getNetworkType()).append("\n");
        }
        if (getAdditionalInfo() != null) {
            // Free-form extra info goes last, after a blank line.
            sb.append("\n").append(getAdditionalInfo());
        }
        if (sb.length() == 0) {
            // This reads the string through App.getContext(), not the context argument.
            return App.getContext().getString(ResourceIds2.noPlaybackInfo);
        }
        return sb.toString();
    }
}
