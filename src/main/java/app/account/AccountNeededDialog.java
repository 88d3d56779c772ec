package app.account;

import app.base.ScrollShadowFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.o_2;
import androidx.fragment.app.w_2;

import app.ids.ResourceIds2;

import tv.perception.android.user.login.LoginActivity;

public class AccountNeededDialog extends ScrollShadowFragment{

    public AccountNeededDialog() {
    }

    /**
     * Reuses a dialog already added under this tag instead of stacking a second one. The bundle is
     * applied only to a new instance, so a reused dialog keeps its original arguments.
     */
    public static void show(w_2 fragmentManager, Bundle bundle) {
        o_2 fragment = (AccountNeededDialog) fragmentManager.l0("dialogAccountNeeded");
        if (fragment == null) {
            fragment = new AccountNeededDialog();
            fragment.I3(bundle);
        }
        fragmentManager.h0();
        if (!fragment.f2()) {
            fragmentManager.q().e(fragment, "dialogAccountNeeded").j();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = createBuilder();
        builder.n(ResourceIds2.accountNeededTitle);
        // The message string contains a ${application} placeholder, which is replaced with the app
        // name.
        builder.g(V1(ResourceIds2.accountNeededMessage).replace("${application}", V1(ResourceIds2.appName)));
        AccountNeededDialog dialog = this;
        builder.setPositiveButton(ResourceIds2.login, (dialogInterface, i) -> dialog.onLoginClicked(dialogInterface, i));
        builder.setNegativeButton(ResourceIds2.cancel, (DialogInterface.OnClickListener) null);
        return builder.create();
    }

    private void onLoginClicked(DialogInterface dialogInterface, int i) {
        LoginActivity.start(A3(), B3());
        a4();
    }
}
