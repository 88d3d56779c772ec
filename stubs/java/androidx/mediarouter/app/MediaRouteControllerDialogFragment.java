// Stand-in for androidx.mediarouter (not served from Maven Central): the dialog that controls the connected route,
// named after its device; Stop casting ends the session.
package androidx.mediarouter.app;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

public class MediaRouteControllerDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CastSession session = CastContext.getSharedInstance().getSessionManager().getCurrentCastSession();
        return new AlertDialog.Builder(requireContext())
                .setTitle(session != null ? session.getCastDevice().getFriendlyName() : "")
                .setPositiveButton("Stop casting", (dialog, which) -> CastContext.getSharedInstance().getSessionManager().endCurrentSession(true))
                .create();
    }
}
