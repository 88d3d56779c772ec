/*
 * Static helpers that read the app's own package data through a Context: the debuggable flag,
 * string resources looked up by name, and manifest meta-data. getSource picks which named string
 * to load depending on whether DeviceUtils reports a TV device.
 */
package co.cytero.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import co.cytero.core.api.model.util.DeviceUtils;

public class AppUtil {

    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit in the application flags. Any other bits set in flags do
        // not affect the result.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    public static String getSource(Context context) {
        final String source;
        if (DeviceUtils.isTV()) {
            source = getResourceString(context, "tv_source");
        } else {
            source = getResourceString(context, "api_source");
        }
        return source;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in this package.
     */
    public static int getResId(Context context, String defType, String name) {
        return context.getResources().getIdentifier(name, defType, getPackageName(context));
    }

    private static int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", getPackageName(context));
    }

    /**
     * There are three outcomes. A null context gives "" and logs a trace. A failed lookup gives
     * null: for example, an unknown name resolves to id 0, getString throws, and the catch logs
     * the name. Otherwise the resolved string is returned.
     */
    public static String getResourceString(Context context, String resourceName) {
        try {
            if(context != null) {
                return context.getResources().getString(getResId(context, resourceName));
            } else {
                DPLog.wtrace(CoreLogTags.API,3, "Context is null");
                return "";
            }
        } catch (Exception e) {
            DPLog.e("Cannot get string resource named '%s'", resourceName);
        }
        return null;
    }

    /**
     * Returns null when the package cannot be found. Otherwise it returns whatever the meta-data
     * bundle holds for that name, which is null if the key is absent.
     */
    public static String getMetadata(Context context, String name) {
        String metadata = null;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);
            metadata = applicationInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            DPLog.e(e);
        }

        return metadata;
    }

}
