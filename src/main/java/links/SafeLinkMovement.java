package links;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import app.util.FileLogger;

/**
 * LinkMovementMethod that does not let a link without a handler (an ActivityNotFoundException)
 * end the app.
 */
public class SafeLinkMovement extends LinkMovementMethod {

    private static SafeLinkMovement instance;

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
        } catch (android.content.ActivityNotFoundException e) {
            FileLogger.logException(e);
            return true;
        }
    }
}
