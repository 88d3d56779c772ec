// Stand-in for the Vizbee sender SDK (casting to TV devices; not served on Maven Central). No cast
// device is ever found, so nothing is sent anywhere.
package tv.vizbee.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The cast button; with no device around it offers nothing. */
public class RemoteButton extends FrameLayout {

    public RemoteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
