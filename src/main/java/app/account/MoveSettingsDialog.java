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

import app.state.Favorites;

public class MoveSettingsDialog extends ScrollShadowFragment{

    public MoveSettingsDialog() {
    }

    /**
     * The target fragment is set on every call, even for a reused instance. The bundle and
     * P3(false) are applied only to a new one.
     */
    public static void show(w_2 fragmentManager, o_2 targetFragment) {
        o_2 fragment = (MoveSettingsDialog) fragmentManager.l0("dialogMoveSettingsToServer");
        if (fragment == null){
            fragment = new MoveSettingsDialog();
            fragment.I3(new Bundle());
            fragment.P3(false);
        }
        fragment.R3(targetFragment, 0);
        fragmentManager.h0();
        if (!fragment.f2()) {
            fragmentManager.q().e(fragment, "dialogMoveSettingsToServer").j();
        }
    }

    @Override
    public void T2() {
        super.T2();
        AlertDialog a = (AlertDialog) c4();
        if (a != null) {
            MoveSettingsDialog dialog = this;
            // Both buttons are handled here, so each handler runs its own work before a4()
            // dismisses the dialog.
            a.j(-1).setOnClickListener(view -> dialog.onPositiveClicked(view));
            a.j(-2).setOnClickListener(view -> dialog.onNegativeClicked(view));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = createBuilder();
        builder.n(ResourceIds2.moveSettingsTitle);
        builder.f(ResourceIds2.moveSettingsMessage);
        builder.setPositiveButton(ResourceIds2.moveSettingsConfirm, (DialogInterface.OnClickListener) null);
        builder.setNegativeButton(ResourceIds2.moveSettingsDecline, (DialogInterface.OnClickListener) null);
        builder.b(false);
        return builder.create();
    }

    /**
     * Sends result 309 to the host and leaves local favorites in place.
     */
    private void onPositiveClicked(View view) {
        sendToHost(309, new Bundle());
        a4();
    }

    private void onNegativeClicked(View view) {
        // Declining discards local TV and radio favorites before the host is notified with 308.
        Favorites.clearTvFavorites();
        Favorites.clearRadioFavorites();
        sendToHost(308, new Bundle());
        a4();
    }
}
