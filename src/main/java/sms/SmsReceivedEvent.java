package sms;

/**
 * EventBus event with the one-time code read from a received SMS.
 */
public class SmsReceivedEvent {

    private final String code;

    public SmsReceivedEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
