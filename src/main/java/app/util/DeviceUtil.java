package app.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Pair;

import java.util.Random;

/**
 * Device and screen helpers.
 */
public final class DeviceUtil {
    /** The app's latest API version; the server may move it down (or back up to this). */
    private static String apiVersion = "10.6";
    /** This run's sampling draw in [0, 1), compared with each event type's ratio. */
    private static final float samplingValue = new Random().nextFloat();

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

    public static float getSamplingValue() {
        return samplingValue;
    }

    /** Whether some activity can take the intent. */
    public static boolean canHandleIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context) && !isTvDevice(context);
    }

    /** The screen's width and height, in dp when inDp, else in pixels. */
    public static Pair<Float, Float> getScreenSize(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = inDp ? metrics.density : 1f;
        return new Pair<>(metrics.widthPixels / scale, metrics.heightPixels / scale);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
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
