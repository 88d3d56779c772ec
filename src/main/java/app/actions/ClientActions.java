package app.actions;

import org.greenrobot.eventbus.EventBus;

import sms.SmsReceivedEvent;

import tv.perception.android.net.ApiClient;

/**
 * Actions that receivers start in the running app: a code read from an SMS goes to the login
 * screen waiting for it; schedules are fetched again after a recording was set.
 */
public final class ClientActions {

    private ClientActions() {
    }

    public static void submitSmsCode(String code) {
        EventBus.getDefault().post(new SmsReceivedEvent(code));
    }

    /**
     * ApiClient.listSchedules stores the fetched schedules (PvrCache); it runs off the main
     * thread.
     */
    public static void refreshSchedules() {
        new Thread(ApiClient::listSchedules).start();
    }
}
