// Stand-in for androidx.mediarouter (not served from Maven Central): the dialog that lists the routes to choose,
// the devices that the cast context finds; a pick starts the session with that device.
package androidx.mediarouter.app;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;

import java.util.List;

public class MediaRouteChooserDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<CastDevice> devices = CastContext.getSharedInstance().getDevices();
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getFriendlyName();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("Cast to")
                .setItems(names, (dialog, which) -> CastContext.getSharedInstance().getSessionManager().startSession(devices.get(which)))
                .create();
    }
}
