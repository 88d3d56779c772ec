package app.actions;

import tv.perception.android.net.ApiClient;

/** Actions the app runs in the background when a notification or message asks for them. */
public final class ClientActions {

    private ClientActions() {
    }

    /** Reloads the PVR schedules from the server into PvrCache. */
    public static void refreshSchedules() {
        new Thread(ApiClient::listSchedules).start();
    }
}
