/*
 * Probes at runtime whether Android pieces are present. isAndroidComponentsAvailable is false on
 * ClassNotFoundException or NoClassDefFoundError. isMainLooperAvailable calls Looper.getMainLooper
 * by reflection and answers false on a null result or any reflective failure.
 */
package platform;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public abstract class PlatformDetector {
    public static boolean isAndroidComponentsAvailable() {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Touching the class loads it; this fails when the Android components are not bundled.
            int d = AndroidComponentsImpl.d;
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError unused) {
            return false;
        }
    }

    public static PlatformComponents createAndroidComponents() {
        try {
            int d = AndroidComponentsImpl.d;
            // Builds the implementation through its no-argument constructor inside the catch, so
            // any failure, including a missing class, turns into a null result.
            return (PlatformComponents) AndroidComponentsImpl.class.getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Throwable unused) {
            return null;
        }
    }

    public static boolean isMainLooperAvailable() {
        try {
            if (Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper", new Class[0]).invoke((Object) null, new Object[0]) != null) {
                return true;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException unused) {
        }
        return false;
    }
}
