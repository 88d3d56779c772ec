package app.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device and screen helpers.
 */
public final class DeviceUtil {
    /** The backend API version requests are made in; ApiClient negotiates it, up to 10.6. */
    private static String apiVersion = "10.6";

    private DeviceUtil() {
    }

    public static float getApiVersion() {
        return Float.parseFloat(apiVersion);
    }

    public static String getApiVersionString() {
        return apiVersion;
    }

    public static void setApiVersion(String version) {
        apiVersion = version;
    }

    public static float getVersion() {
        return getApiVersion();
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A Boolean that may be null counts as true only when it is TRUE. */
    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    /** Resource ids are positive; 0 and negative values stand for "none". */
    public static boolean isValidResId(int resId) {
        return resId > 0;
    }
}
