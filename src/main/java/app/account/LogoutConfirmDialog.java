package app.account;

import app.base.ScrollShadowFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.o_2;
import androidx.fragment.app.w_2;

import app.ids.ResourceIds2;
import app.ids.MainActivity;

public class LogoutConfirmDialog extends ScrollShadowFragment{

    public LogoutConfirmDialog() {
    }

    /**
     * Looks up by the same tag used when adding, so repeated calls reuse one instance.
     */
    public static void show(w_2 fragmentManager) {
        o_2 fragment = (LogoutConfirmDialog) fragmentManager.l0("dialogConfirmLogout");
        if (fragment == null) {
            fragment = new LogoutConfirmDialog();
        }
        fragmentManager.h0();
        if (!fragment.f2()) {
            fragmentManager.q().e(fragment, "dialogConfirmLogout").j();
        }
    }

    @Override
    public void T2() {
        super.T2();
        AlertDialog a = (AlertDialog) c4();
        if (a != null) {
            LogoutConfirmDialog dialog = this;
            // Handled here so the dialog is not dismissed automatically on click.
            a.j(-1).setOnClickListener(view -> dialog.onLogoutClicked(view));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = createBuilder();
        builder.n(ResourceIds2.logout);
        builder.f(ResourceIds2.logoutConfirmMessage);
        // The listener is left null here and attached in T2(), so the button does not dismiss the
        // dialog on its own.
        builder.setPositiveButton(ResourceIds2.logout, (DialogInterface.OnClickListener) null);
        builder.setNegativeButton(ResourceIds2.cancel, (DialogInterface.OnClickListener) null);
        return builder.create();
    }

    private void onLogoutClicked(View view) {
        // The activity is read before a4() and passed to the task, which uses it for navigation
        // after the request.
        MainActivity mainActivity = (MainActivity) A3();
        a4();
        new LogoutTask(this, mainActivity).execute();
    }
}
