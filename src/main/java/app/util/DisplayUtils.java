/*
 * Screen and timing helpers. Width and height come from the default display through WindowManager,
 * and the status bar height from the platform dimension resource. The class also checks a fixed
 * set of key codes and defines minute, second and five-minute constants in millis; the App
 * variants use the application context.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

import tv.perception.android.App;

public abstract class DisplayUtils {

    public static String themeName = "HOLO_LIGHT";

    public static final long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);

    public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Five minutes is 300000 ms, which fits in an int.
     */
    public static final int FIVE_MINUTES_MILLIS = (int) TimeUnit.MINUTES.toMillis(5);

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        final  Resources res = context.getResources();
        // getIdentifier returns 0 when the resource is missing, which leaves the result at 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * When actualSize is true, getRealSize gives the full display including system bars; when
     * false, getSize gives the area available to the app. Returns 0 when no WindowManager is
     * available.
     */
    public static int getScreenHeight(Context context, boolean actualSize) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            Point size = new Point();
            Display display = wm.getDefaultDisplay();

            if (actualSize) {
                display.getRealSize(size);
                return size.y;
            } else {
                display.getSize(size);
                return size.y;
            }
        }

        return 0;
    }

    public static int getAppScreenHeight(boolean actualSize) {
        return getScreenHeight(App.getContext(), actualSize);
    }

    public static boolean isRemoteKey(int keyCode) {

        // True only for these six codes.
        return (keyCode == 15 || keyCode == 26 || keyCode == 40 || keyCode == 48 || keyCode == 76 || keyCode == 61);
    }

    /**
     * Same logic as getScreenHeight, but returns x instead of y.
     */
    public static int getScreenWidth(Context context, boolean actualSize) {
        {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            if (wm != null) {
                Point size = new Point();
                Display display = wm.getDefaultDisplay();

                if (actualSize) {
                    display.getRealSize(size);
                    return size.x;
                } else {
                    display.getSize(size);
                    return size.x;
                }
            }
        }

        return 0;
    }

    public static int getAppScreenWidth(boolean actualSize) {
        return getScreenWidth(App.getContext(), actualSize);
    }
}
