// Stand-in for the Pushwoosh push SDK's message (not served on Maven Central): the custom data
// (JSON) a push carries.
package com.pushwoosh.notification;

public class PushMessage {

    private final String customData;

    public PushMessage(String customData) {
        this.customData = customData;
    }

    public String getCustomData() {
        return customData;
    }
}
