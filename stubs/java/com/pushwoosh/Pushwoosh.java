// Stand-in for the Pushwoosh push SDK (the current SDK is not served on Maven Central). There is no
// push service here: registering does nothing, and no message ever arrives.
package com.pushwoosh;

public class Pushwoosh {

    private static final Pushwoosh INSTANCE = new Pushwoosh();

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    public void registerForPushNotifications() {
    }
}
