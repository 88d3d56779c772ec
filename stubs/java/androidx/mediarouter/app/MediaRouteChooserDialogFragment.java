// Stand-in for androidx.mediarouter (not served from Maven Central): the dialog that lists the routes to choose.
package androidx.mediarouter.app;

import androidx.fragment.app.DialogFragment;

public class MediaRouteChooserDialogFragment extends DialogFragment {
}
