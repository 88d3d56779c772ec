/*
 * Gives back the application context adjusted to the caller's device and attribution tag, and
 * finds the Application behind a context. The nested classes hold the calls that need API 34 and
 * API 30, and are reached only after the matching SDK_INT check.
 */
package image.util;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import java.util.Objects;

public abstract class ContextUtil {
    public static Context getCompatContext(Context context) {
        // Starts from the application context and then copies over the caller's device and
        // attribution, where they differ, in that order.
        Context targetContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            int deviceId = DeviceApi34.getDeviceId(context);
            int targetDeviceId = DeviceApi34.getDeviceId(targetContext);
            // A context tied to another device, such as a virtual display device, gets a device
            // context with that id, so the result stays on the caller's device.
            if (deviceId != targetDeviceId) {
                targetContext = DeviceApi34.createDeviceContext(targetContext, deviceId);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String attributionTag = AttributionApi30.getAttributionTag(context);
            // Objects.equals also matches two null tags; the attribution context is built on top
            // of any device context created above.
            if (!Objects.equals(attributionTag,AttributionApi30.getAttributionTag(targetContext))) {
                targetContext =AttributionApi30.createAttributionContext(targetContext, attributionTag);
            }
        }
        return targetContext;
    }
    public static Application getApplication(Context context) {
        // Walks down the ContextWrapper chain from the application context and returns the first
        // Application found, or null when the chain ends without one.
        for (context = context.getApplicationContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Application) {
                return (Application) context;
            }
        }
        return null;
    }
    private static abstract class DeviceApi34 {
        static Context createDeviceContext(Context context, int deviceId) {
            return context.createDeviceContext(deviceId);
        }
        static int getDeviceId(Context context) {
            return context.getDeviceId();
        }
    }
    private static abstract class AttributionApi30 {
        static Context createAttributionContext(Context context, String attributionTag) {
            return context.createAttributionContext(attributionTag);
        }
        static String getAttributionTag(Context context) {
            return context.getAttributionTag();
        }
    }
}
