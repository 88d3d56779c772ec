/*
 * Holds typed references to a button bar made of an icon, two buttons, a container and a label.
 * inflate adds the layout into a required parent and binds that parent. bind looks the five views
 * up in a fixed order and reuses one id variable, so the thrown message names the first missing
 * view. No cast is made, so any View can serve as the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import com.google.android.material.button.MaterialButton;

public final class ButtonBarBinding2 {
    /**
     * For a binding made by inflate, this is the parent that was passed in, not the inflated
     * layout.
     */
    private final View rootView;

    public final ImageView icon;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final LinearLayout buttonContainer;
    public final TextView labelText;

    private ButtonBarBinding2(View rootView, ImageView icon, MaterialButton primaryButton,
            MaterialButton secondaryButton, LinearLayout buttonContainer, TextView labelText) {
        this.rootView = rootView;
        this.icon = icon;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.buttonContainer = buttonContainer;
        this.labelText = labelText;
    }

    public static ButtonBarBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null parent is rejected up front because this inflate form attaches to the parent and
        // then binds the parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Inflates the layout into the parent and binds the parent itself.
        inflater.inflate(LayoutIds.buttonBar, parent);
        // Lookups run over all of parent's children, and the first match in child order is the one
        // bound. If parent already holds a view with one of these IDs, that earlier view can be
        // bound instead of the newly inflated one.
        return bind(parent);
    }

    public static ButtonBarBinding2 bind(View rootView) {
        int id;
        id = ResourceIds.buttonBarIcon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = ResourceIds.buttonBarPrimaryButton;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton != null) {
                id = ResourceIds.buttonBarSecondaryButton;
                MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
                if (secondaryButton != null) {
                    id = ResourceIds.buttonBarContainer;
                    LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
                    if (buttonContainer != null) {
                        id = ResourceIds.buttonBarLabelText;
                        TextView labelText = ViewBindings.findChildViewById(rootView, id);
                        if (labelText != null) {
                            // This line is reached only when all five lookups succeed, and
                            // rootView is stored without a cast.
                            return new ButtonBarBinding2(rootView, icon, primaryButton, secondaryButton,
                                    buttonContainer, labelText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
