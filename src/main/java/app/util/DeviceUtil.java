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

    /** The largest image height allowed for the given share of the screen height, in pixels. */
    public static float getMaxHeightForPercent(Context context, float heightPx) {
        return heightPx;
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

    /** Opens a web address in the app's web view when inApp, otherwise in the app that handles it. */
    public static void openUrl(Context context, String url, boolean inApp) {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (inApp) {
            tv.perception.android.WebViewActivity.start(context, url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        if (canHandleIntent(context, intent)) {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /** Whether VOD image sizes scale with the screen: large screens and TVs. */
    public static boolean shouldScaleImages() {
        Context context = tv.perception.android.App.getContext();
        return isLargeScreen(context) || isTvDevice(context);
    }

    /** The screen's size relative to the base layout of 360dp smallest width. */
    public static float getRelativeSize(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp / 360f;
    }

    /** Image sizes are asked in physical pixels on TVs; elsewhere the pixel sizes are turned into dp. */
    public static boolean usesPhysicalPixels() {
        return isTvDevice(tv.perception.android.App.getContext());
    }

    public static boolean hasWideLayout(Context context) {
        return isTablet(context) || isLargeScreen(context);
    }

    /** The notification channel exists and its importance is not NONE. */
    public static boolean isNotificationChannelEnabled(String channelId) {
        androidx.core.app.NotificationManagerCompat manager = androidx.core.app.NotificationManagerCompat.from(tv.perception.android.App.getContext());
        if (!manager.areNotificationsEnabled()) {
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return true;
        }
        android.app.NotificationChannel channel = manager.getNotificationChannel(channelId);
        return channel != null && channel.getImportance() != android.app.NotificationManager.IMPORTANCE_NONE;
    }

    /** The plural forms text of a string resource, as StringUtils.pluralize takes it. */
    public static String getPluralForms(Context context, int stringResId) {
        return context.getString(stringResId);
    }

    /** The number in the app's locale with the given count of decimals. */
    public static String formatNumber(long value, int decimals) {
        java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance(CalendarSettings.getLocale());
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    /** The active network's type; null when there is no active network. */
    public static app.content.NetworkType getNetworkType() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) tv.perception.android.App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return null;
        }
        switch (info.getType()) {
            case android.net.ConnectivityManager.TYPE_ETHERNET:
                return app.content.NetworkType.ETHERNET;
            case android.net.ConnectivityManager.TYPE_MOBILE:
                return info.isRoaming() ? app.content.NetworkType.ROAMING : app.content.NetworkType.MOBILE;
            default:
                return app.content.NetworkType.WIFI;
        }
    }

    /** The mobile network is of the LTE/5G class. */
    public static boolean isFastNetwork() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) tv.perception.android.App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && (info.getSubtype() == android.telephony.TelephonyManager.NETWORK_TYPE_LTE
                || info.getSubtype() == android.telephony.TelephonyManager.NETWORK_TYPE_NR);
    }

    public static boolean isOnline() {
        return getNetworkType() != null;
    }

    public static boolean canDrawOverlays() {
        return android.provider.Settings.canDrawOverlays(tv.perception.android.App.getContext());
    }

    /** A Long that may be null; null gives 0. */
    public static long toLong(Long value) {
        return value != null ? value : 0L;
    }

    /** The window's left and right insets (cutout and system bars) in px, first the start side. */
    public static Pair<Float, Float> getHorizontalOffsets(android.app.Activity activity, boolean includeCutout) {
        android.view.View decor = activity.getWindow().getDecorView();
        androidx.core.view.WindowInsetsCompat insets = androidx.core.view.ViewCompat.getRootWindowInsets(decor);
        if (insets == null) {
            return new Pair<>(0f, 0f);
        }
        int types = androidx.core.view.WindowInsetsCompat.Type.systemBars()
                | (includeCutout ? androidx.core.view.WindowInsetsCompat.Type.displayCutout() : 0);
        androidx.core.graphics.Insets values = insets.getInsets(types);
        boolean rtl = decor.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
        return rtl ? new Pair<>((float) values.right, (float) values.left) : new Pair<>((float) values.left, (float) values.right);
    }

    public static float getResourceFloat(int dimenResId) {
        android.util.TypedValue value = new android.util.TypedValue();
        tv.perception.android.App.getContext().getResources().getValue(dimenResId, value, true);
        return value.getFloat();
    }

    public static int getViewWidth(android.view.View view) {
        return view != null ? view.getMeasuredWidth() : 0;
    }

    public static int getViewHeight(android.view.View view) {
        return view != null ? view.getMeasuredHeight() : 0;
    }

    /** The device has telephony, so cellular and roaming settings apply. */
    public static boolean isMobileNetworkSupported() {
        return tv.perception.android.App.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private static Intent reminderSoundPicker() {
        Intent intent = new Intent(android.media.RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_TYPE, android.media.RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        return intent;
    }

    public static boolean canPickReminderSound(Context context) {
        return canHandleIntent(context, reminderSoundPicker());
    }

    /** Opens the sound picker; MainActivity takes its result under request code 601. */
    public static void openReminderSoundPicker(android.app.Activity activity) {
        activity.startActivityForResult(reminderSoundPicker(), 601);
    }

    /** Profiles are not managed from a TV device. */
    public static boolean isProfileManagementBlocked(Context context) {
        return isTvDevice(context);
    }

    /** The system's app details screen, where the user grants what the app asks for, can be opened. */
    public static boolean canOpenAppDetails() {
        Context context = tv.perception.android.App.getContext();
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", context.getPackageName(), null));
        return canHandleIntent(context, intent);
    }

    public static boolean supportsPictureInPicture() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                && tv.perception.android.App.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /** Width of one card of a horizontal row in that available width. */
    public static float getItemWidth(Context context, int availableWidth) {
        int columns = ColumnLayoutHelper.getColumnCount(ColumnLayoutHelper.ColumnType.WIDE, pxToDp(context, availableWidth));
        return availableWidth / (float) Math.max(1, columns);
    }

    /** A recording quota (milliseconds of recording, as the backend gives it) in hours with at most that many decimals. */
    public static String getUserFriendlySize(long value, int decimals) {
        java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance(CalendarSettings.getLocale());
        format.setMaximumFractionDigits(decimals);
        return tv.perception.android.App.getContext().getString(res.R.string.duration_hours_format_short).replace("${h}", format.format(value / 3600000.0));
    }

    /** Usage tracking is on unless the user turned it off (preference "tracking_enabled"). */
    public static boolean isTrackingEnabled(Context context) {
        return PreferencesHelper.getBooleanOrDefault("tracking_enabled", true, context);
    }

    public static boolean isTv(Context context) {
        return isTvDevice(context);
    }

    /** The width that column counts are taken for, in dp, for a row of items of that width. */
    public static int computeSnapOffset(Context context, int itemWidth) {
        return (int) pxToDp(context, itemWidth);
    }

    /** The available width as a share of the screen width. */
    public static float getWidthRatio(Context context, int availableWidth) {
        return availableWidth / (float) context.getResources().getDisplayMetrics().widthPixels;
    }
}
