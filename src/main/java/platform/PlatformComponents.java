/*
 * Holds the logger and main-thread support for EventBus. A single instance is created at class
 * load only when a main Looper can be reached; otherwise isAvailable is false and getInstance
 * returns null.
 */
package platform;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;

public abstract class PlatformComponents {
    private static final PlatformComponents instance = PlatformDetector.isMainLooperAvailable() ? PlatformDetector.createAndroidComponents() : null;
    public final Logger logger;
    public final MainThreadSupport mainThreadSupport;

    public PlatformComponents(Logger logger, MainThreadSupport mainThreadSupport) {
        this.logger = logger;
        this.mainThreadSupport = mainThreadSupport;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    public static PlatformComponents getInstance() {
        return instance;
    }
}
