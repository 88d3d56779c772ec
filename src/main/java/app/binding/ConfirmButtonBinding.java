/*
 * Binds a LinearLayout root and the okButton found under ResourceIds.okButton, throwing a
 * NullPointerException that names the resource when that button is absent. ItemDetailBinding uses
 * it for its buttonBar include.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import app.ids.ResourceIds;

public final class ConfirmButtonBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final MaterialButton okButton;

    private ConfirmButtonBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton okButton) {
        this.root = rootView;
        this.okButton = okButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConfirmButtonBinding bind(@NonNull View rootView) {
        int id = ResourceIds.okButton;
        MaterialButton okButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (okButton == null) {
            // getResourceName turns the numeric id into its resource name, so the message shows
            // the id as declared rather than a number.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ConfirmButtonBinding((LinearLayout) rootView, okButton);
    }
}
