// Stand-in for androidx.mediarouter's MediaRouteButton (androidx.mediarouter is not served from Maven Central):
// a plain view that finds no cast routes.
package androidx.mediarouter.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.mediarouter.media.MediaRouteSelector;

public class MediaRouteButton extends View {
    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Drawable remoteIndicator;

    public void setRemoteIndicatorDrawable(Drawable drawable) {
        remoteIndicator = drawable;
    }

    private MediaRouteSelector routeSelector;

    public void setRouteSelector(MediaRouteSelector selector) {
        routeSelector = selector;
    }
}
