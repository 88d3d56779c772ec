// Stand-in for the Pushwoosh push SDK's message (not served on Maven Central): the text a push shows
// and the custom data (JSON) it carries.
package com.pushwoosh.notification;

public class PushMessage {

    private final String message;
    private final String customData;

    public PushMessage(String message, String customData) {
        this.message = message;
        this.customData = customData;
    }

    public String getMessage() {
        return message;
    }

    public String getCustomData() {
        return customData;
    }
}
