// Stand-in for androidx.mediarouter (not served from Maven Central): makes the route chooser and controller dialogs.
package androidx.mediarouter.app;

public class MediaRouteDialogFactory {
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new MediaRouteChooserDialogFragment();
    }

    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MediaRouteControllerDialogFragment();
    }
}
