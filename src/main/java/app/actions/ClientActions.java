package app.actions;

import org.greenrobot.eventbus.EventBus;

import sms.SmsReceivedEvent;
import tv.perception.android.net.ApiClient;

/** Actions the app runs in the background when a notification or message asks for them. */
public final class ClientActions {

    private ClientActions() {
    }

    /** Reloads the PVR schedules from the server into PvrCache. */
    public static void refreshSchedules() {
        new Thread(ApiClient::listSchedules).start();
    }

    /** Hands a one-time code read from an SMS to the login screen. */
    public static void submitSmsCode(String code) {
        EventBus.getDefault().post(new SmsReceivedEvent(code));
    }
}
