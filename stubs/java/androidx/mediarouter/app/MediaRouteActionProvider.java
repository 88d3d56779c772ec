// Stand-in for androidx.mediarouter (not served from Maven Central): the action provider of the cast menu item, with its route selector and dialog factory.
package androidx.mediarouter.app;

import android.content.Context;
import android.view.View;

import androidx.core.view.ActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

public class MediaRouteActionProvider extends ActionProvider {
    private MediaRouteSelector routeSelector;
    private MediaRouteDialogFactory dialogFactory = new MediaRouteDialogFactory();
    private MediaRouteButton button;

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        routeSelector = selector;
    }

    public MediaRouteSelector getRouteSelector() {
        return routeSelector;
    }

    /** The factory of the dialogs that the item's button opens, also once the button is made. */
    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory;
        if (button != null) {
            button.setDialogFactory(factory);
        }
    }

    public MediaRouteDialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public MediaRouteButton onCreateMediaRouteButton() {
        return new MediaRouteButton(getContext());
    }

    @Override
    public View onCreateActionView() {
        button = onCreateMediaRouteButton();
        button.setDialogFactory(dialogFactory);
        return button;
    }

    /** As the library's provider: the cast item shows only while the cast context reports a device. */
    @Override
    public boolean overridesItemVisibility() {
        return true;
    }

    @Override
    public boolean isVisible() {
        CastContext castContext = CastContext.getSharedInstance();
        return castContext != null && castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE;
    }
}
