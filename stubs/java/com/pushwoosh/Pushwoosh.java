// Stand-in for the Pushwoosh push SDK (the current SDK is not served on Maven Central). Registering
// does nothing here; pushes arrive through the push service stand-in (stubs.push.PushService).
package com.pushwoosh;

public class Pushwoosh {

    private static final Pushwoosh INSTANCE = new Pushwoosh();

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    public void registerForPushNotifications() {
    }
}
