// Stand-in for androidx.mediarouter (not served from Maven Central): the dialog that controls the connected route.
package androidx.mediarouter.app;

import androidx.fragment.app.DialogFragment;

public class MediaRouteControllerDialogFragment extends DialogFragment {
}
