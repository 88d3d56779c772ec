// Stand-in for androidx.mediarouter (not served from Maven Central): the action provider of the cast menu item, with its route selector and dialog factory.
package androidx.mediarouter.app;

import android.content.Context;
import android.view.View;

import androidx.core.view.ActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;

public class MediaRouteActionProvider extends ActionProvider {
    private MediaRouteSelector routeSelector;
    private MediaRouteDialogFactory dialogFactory = new MediaRouteDialogFactory();

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        routeSelector = selector;
    }

    public MediaRouteSelector getRouteSelector() {
        return routeSelector;
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory;
    }

    public MediaRouteDialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public MediaRouteButton onCreateMediaRouteButton() {
        return new MediaRouteButton(getContext());
    }

    @Override
    public View onCreateActionView() {
        return onCreateMediaRouteButton();
    }

    /** As the library's provider: the cast item shows only while a cast route is found, and the stand-in finds none. */
    @Override
    public boolean overridesItemVisibility() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
