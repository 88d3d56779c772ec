/*
 * Thin static wrapper over the RemoteAction constructor; PipManager passes the same text as both
 * title and content description.
 */
package app.pip;

import android.app.PendingIntent;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;

/**
 * Creates RemoteAction instances for picture-in-picture controls.
 */
public abstract class RemoteActionFactory {

    public static RemoteAction createAction(Icon icon, CharSequence title, CharSequence contentDescription, PendingIntent pendingIntent) {
        return new RemoteAction(icon, title, contentDescription, pendingIntent);
    }
}
