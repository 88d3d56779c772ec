/*
 * Checks a fixed list of folders, in order, for a file named su, and returns at the first match.
 */
package app.system;

import java.io.File;

/**
 * Looks for an su binary in the usual system folders.
 */
public final class RootUtil {
    private static final String[] PATHS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/data/local/xbin/", "/data/local/bin/", "/data/local/"};

    private RootUtil() {
    }

    public static boolean hasSuBinary() {
        for (String path : PATHS) {
            // Each path ends in a slash, so this tests names such as /system/bin/su.
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
