/*
 * Inflates a panel layout into a caller-supplied parent and collects five required views from it:
 * a Barrier, a button, a ConstraintLayout container and two text views. inflate attaches the
 * layout to parent and then hands parent to bind, so the lookups run against the parent rather
 * than a separate inflated root. bind checks the views in a fixed order and stops at the first one
 * that is absent, throwing a NullPointerException that names its resource.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;
import app.ids.ResourceIds;

public final class BarrierPanelBinding {
    @NonNull
    private final View root;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    private BarrierPanelBinding(@NonNull View rootView, @NonNull Barrier barrier,
            @NonNull MaterialButton button, @NonNull ConstraintLayout container,
            @NonNull TextView titleText, @NonNull TextView messageText) {
        this.root = rootView;
        this.barrier = barrier;
        this.button = button;
        this.container = container;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @NonNull
    public static BarrierPanelBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The explicit check turns a null parent into a NullPointerException naming "parent"
        // before inflation, since the inflated views are looked up inside it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, which is why parent, not
        // a returned child, is passed to bind.
        inflater.inflate(LayoutIds.barrierPanel, parent);
        return bind(parent);
    }

    @NonNull
    public static BarrierPanelBinding bind(@NonNull View rootView) {
        int id;
        // Every step stores its id before the lookup, so a break leaves id on the view that was
        // not found. For example, a missing button leaves id at ResourceIds.button, and the
        // message ends with that resource name.
        missingId:
        {
            id = ResourceIds.barrier;
            Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = ResourceIds.button;
            MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = ResourceIds.container;
            ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ResourceIds.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.messageText;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText != null) {
                return new BarrierPanelBinding(rootView, barrier, button, container, titleText, messageText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
