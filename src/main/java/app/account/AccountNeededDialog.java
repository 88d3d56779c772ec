/*
 * Shows one tagged alert dialog saying an account is needed; its login button opens the login
 * screen with the dialog's own arguments, then dismisses it.
 */
package app.account;

import app.base.ScrollShadowFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ids.ResourceIds2;

import tv.perception.android.user.login.LoginActivity;

public class AccountNeededDialog extends ScrollShadowFragment{

    public AccountNeededDialog() {
    }

    /**
     * A fragment already registered under the tag is reused and keeps its earlier arguments, so
     * the passed bundle only reaches a new instance. Pending transactions are flushed first so
     * isAdded() sees an add committed just before, which stops repeated calls from adding a second
     * copy.
     */
    public static void show(FragmentManager fragmentManager, Bundle bundle) {
        Fragment fragment = (AccountNeededDialog) fragmentManager.findFragmentByTag("dialogAccountNeeded");
        if (fragment == null) {
            fragment = new AccountNeededDialog();
            fragment.setArguments(bundle);
        }
        fragmentManager.executePendingTransactions();
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(fragment, "dialogAccountNeeded").commitAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = createBuilder();
        builder.setTitle(ResourceIds2.accountNeededTitle);
        // The ${application} placeholder in the message text is replaced with the app name string.
        builder.setMessage(getString(ResourceIds2.accountNeededMessage).replace("${application}", getString(ResourceIds2.appName)));
        builder.setPositiveButton(ResourceIds2.login, this::onLoginClicked);
        builder.setNegativeButton(ResourceIds2.cancel, null);
        return builder.create();
    }

    private void onLoginClicked(DialogInterface dialogInterface, int i) {
        LoginActivity.start(requireActivity(), requireArguments());
        dismiss();
    }
}
