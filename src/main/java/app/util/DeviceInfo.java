package app.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * What the device tells about itself: its video decoders' bitrate limit, its IP address and the
 * user agent sent with API requests.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The highest bitrate (bits per second) that the device's AVC decoders take; 0 when unknown. */
    public static long getMaxDeviceBitrate() {
        long max = 0;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (video != null) {
                        max = Math.max(max, video.getBitrateRange().getUpper());
                    }
                }
            }
        }
        return max;
    }

    /** The bitrate cap for playback: the device's limit, or no limit when it is unknown. */
    public static long getMaxBitrate() {
        long max = getMaxDeviceBitrate();
        return max > 0 ? max : Integer.MAX_VALUE;
    }

    /** The first IPv4 address of an interface that is up and not loopback, or null. */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    /** The system's HTTP user agent, or one made of the Android version and the device model. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(agent)) {
            return agent;
        }
        return "Android " + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }
}
