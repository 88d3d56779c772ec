package app.util;

import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * What the app tells servers about the device.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * For example "Android 15; Google Pixel 8".
     */
    public static String getUserAgent() {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The device's first IPv4 address that is not a loopback one, or null.
     */
    public static String getIpAddress() {
        try {
            if (NetworkInterface.getNetworkInterfaces() == null) {
                return null;
            }
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    /**
     * The highest bitrate the device takes; it sets no cap of its own.
     */
    public static long getMaxBitrate() {
        return Integer.MAX_VALUE;
    }
}
