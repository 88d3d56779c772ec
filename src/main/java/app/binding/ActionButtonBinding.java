/*
 * Holds typed references to a LinearLayout root and the one required button inside it, found under
 * ResourceIds.actionButton. The static bind method does the lookup once and throws if the button
 * is absent, so a constructed instance always carries both views.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import app.ids.ResourceIds;

public final class ActionButtonBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final MaterialButton cancelButton;

    private ActionButtonBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton cancelButton) {
        this.root = rootView;
        this.cancelButton = cancelButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionButtonBinding bind(@NonNull View rootView) {
        // The id is kept in a local so the failure message can name the exact resource that was
        // missing.
        int id = ResourceIds.actionButton;
        MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (cancelButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ActionButtonBinding((LinearLayout) rootView, cancelButton);
    }
}
