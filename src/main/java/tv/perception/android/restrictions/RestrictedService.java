package tv.perception.android.restrictions;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

import app.events.RestrictedEvent;
import app.profile.ProfileTag;

/**
 * Keeps the restriction of what is on screen: screens and the player report the restriction of
 * their content, the PIN dialogs set the password and unlock it. It runs as a started service
 * while restricted content plays.
 */
public class RestrictedService extends Service {

    private static String password;
    private static boolean unlocked;
    private static boolean strict;
    private static int restrictionId;
    private static ProfileTag content;

    public static void start(Context context) {
        context.startService(new Intent(context, RestrictedService.class));
    }

    public static void start(Context context, ProfileTag tag, boolean strictRestriction) {
        update(context, tag, strictRestriction);
        start(context);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, RestrictedService.class));
    }

    /** A screen reports the restriction id of its content. */
    public static void update(Context context, int id, boolean strictRestriction) {
        if (id != restrictionId) {
            unlocked = false;
        }
        restrictionId = id;
        strict = strictRestriction;
    }

    /** The player reports the content it plays. */
    public static void update(Context context, ProfileTag tag, boolean strictRestriction) {
        if (tag != content) {
            unlocked = false;
        }
        content = tag;
        strict = strictRestriction;
    }

    public static void setPassword(String newPassword) {
        password = newPassword;
    }

    /** Unlocks the current content with the password the user entered. */
    public static boolean unlock(String enteredPassword) {
        unlocked = enteredPassword != null && (password == null || password.equals(enteredPassword));
        if (unlocked) {
            EventBus.getDefault().post(new RestrictedEvent(RestrictedService.class.getName()));
        }
        return unlocked;
    }

    /** The current content was unlocked with the password since it was reported. */
    public static boolean isUnlocked() {
        return unlocked;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
