/*
 * Wraps a LinearLayout row and the primary button found inside it under ResourceIds.primaryButton.
 * bind looks the button up, throws if it is absent, and then builds the binding with the row
 * itself standing as both the root and buttonRow.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import app.ids.ResourceIds;

public final class ActionRowBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final LinearLayout buttonRow;

    private ActionRowBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton primaryButton,
            @NonNull LinearLayout buttonRow) {
        this.root = rootView;
        this.primaryButton = primaryButton;
        this.buttonRow = buttonRow;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionRowBinding bind(@NonNull View rootView) {
        int id = ResourceIds.primaryButton;
        MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (primaryButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root cast happens only after the lookup succeeds, so a missing button is reported
        // before any ClassCastException from a root of another type; root and buttonRow then hold
        // the same view.
        LinearLayout buttonRow = (LinearLayout) rootView;
        return new ActionRowBinding(buttonRow, primaryButton, buttonRow);
    }
}
