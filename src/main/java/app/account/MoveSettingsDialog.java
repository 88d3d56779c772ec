/*
 * Asks, in a dialog built as non-cancelable, whether to move settings to the server. It then sends
 * one of two result codes to the host through sendToHost and dismisses itself. show() reuses a
 * tagged instance and rebinds its target fragment each time. onStart() replaces the builder's null
 * button listeners with the two click handlers. Declining first clears local TV and radio
 * favorites before the host is told.
 */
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

import app.state.Favorites;

public class MoveSettingsDialog extends ScrollShadowFragment{

    public MoveSettingsDialog() {
    }

    /**
     * The target fragment is set on every call, even for a reused instance. The bundle and
     * setRetainInstance(false) are applied only to a new one.
     */
    public static void show(FragmentManager fragmentManager, Fragment targetFragment) {
        Fragment fragment = (MoveSettingsDialog) fragmentManager.findFragmentByTag("dialogMoveSettingsToServer");
        if (fragment == null){
            fragment = new MoveSettingsDialog();
            fragment.setArguments(new Bundle());
            fragment.setRetainInstance(false);
        }
        fragment.setTargetFragment(targetFragment, 0);
        // Flushing pending transactions lets isAdded() see an add committed by an earlier call, so
        // calling show twice quickly does not add the instance twice.
        fragmentManager.executePendingTransactions();
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(fragment, "dialogMoveSettingsToServer").commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog a = (AlertDialog) getDialog();
        if (a != null) {
            // Both buttons are handled here, so each handler runs its own work before dismiss()
            // dismisses the dialog.
            a.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this::onPositiveClicked);
            a.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(this::onNegativeClicked);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = createBuilder();
        builder.setTitle(ResourceIds2.moveSettingsTitle);
        builder.setMessage(ResourceIds2.moveSettingsMessage);
        // Both listeners are null here; without the handlers attached in onStart, the buttons
        // would only close the dialog and send nothing to the host.
        builder.setPositiveButton(ResourceIds2.moveSettingsConfirm, null);
        builder.setNegativeButton(ResourceIds2.moveSettingsDecline, null);
        builder.setCancelable(false);
        return builder.create();
    }

    private void onPositiveClicked(View view) {
        // Accepting sends code 309 with an empty bundle and leaves local favorites untouched.
        sendToHost(309, new Bundle());
        dismiss();
    }

    private void onNegativeClicked(View view) {
        // Local favorites are cleared before code 308 is sent, so the host already sees them empty
        // when it handles the result.
        Favorites.clearTvFavorites();
        Favorites.clearRadioFavorites();
        sendToHost(308, new Bundle());
        dismiss();
    }
}
