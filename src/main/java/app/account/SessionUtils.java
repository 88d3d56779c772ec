/*
 * Resets per-user local data: reloads reminders only when no user is logged in, clears stored
 * stream qualities, and empties the recent search database.
 */
package app.account;

import tv.perception.android.App;

import app.mycontent.ReminderManager;
import app.recentsearch.RecentSearchDatabase;
import app.state.PlayerSettings;
import app.state.Session;

public abstract class SessionUtils {
    public static void clearSession() {
        if (!Session.isLoggedIn()) {
            ReminderManager.instance.reload();
        }
        PlayerSettings.clearStreamQualities();
        try (RecentSearchDatabase database = new RecentSearchDatabase(App.getContext())) {
            database.clearAll();
        }
    }
}
