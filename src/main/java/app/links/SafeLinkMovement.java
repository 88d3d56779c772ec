/*
 * Catches the ActivityNotFoundException that a link tap throws when no app can open its address.
 * The tap then counts as handled, and nothing opens.
 */
package app.links;

import android.content.ActivityNotFoundException;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/** Link movement that ignores a tapped link no installed app can open. */
public class SafeLinkMovement extends LinkMovementMethod {
    private static SafeLinkMovement instance;

    /**
     * Created lazily on first call, and the same instance is returned after that.
     */
    public static SafeLinkMovement getInstance() {
        if (instance == null) {
            instance = new SafeLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (ActivityNotFoundException e) {
            // Returning true marks the touch as consumed, so a failed link tap is dropped instead
            // of crashing.
            return true;
        }
    }
}
