package app.account;

import app.base.ScrollShadowFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ids.ResourceIds2;
import app.ids.MainActivity;

public class LogoutConfirmDialog extends ScrollShadowFragment{

    public LogoutConfirmDialog() {
    }

    /**
     * Looks up by the same tag used when adding, so repeated calls reuse one instance.
     */
    public static void show(FragmentManager fragmentManager) {
        Fragment fragment = (LogoutConfirmDialog) fragmentManager.findFragmentByTag("dialogConfirmLogout");
        if (fragment == null) {
            fragment = new LogoutConfirmDialog();
        }
        fragmentManager.executePendingTransactions();
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(fragment, "dialogConfirmLogout").commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog a = (AlertDialog) getDialog();
        if (a != null) {
            // Handled here so the dialog is not dismissed automatically on click.
            a.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this::onLogoutClicked);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = createBuilder();
        builder.setTitle(ResourceIds2.logout);
        builder.setMessage(ResourceIds2.logoutConfirmMessage);
        // The listener is left null here and attached in onStart(), so the button does not dismiss the
        // dialog on its own.
        builder.setPositiveButton(ResourceIds2.logout, null);
        builder.setNegativeButton(ResourceIds2.cancel, null);
        return builder.create();
    }

    private void onLogoutClicked(View view) {
        // The activity is read before dismiss() and passed to the task, which uses it for navigation
        // after the request.
        MainActivity mainActivity = (MainActivity) requireActivity();
        dismiss();
        new LogoutTask(this, mainActivity).execute();
    }
}
