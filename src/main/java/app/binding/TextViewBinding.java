/*
 * Checks that the given root is non-null and finds its single TextView child by ID. On success it
 * casts the root to FrameLayout and stores it as both rootView and playerContainer; otherwise it
 * throws, naming the missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

/**
 * Binds a player container (the FrameLayout root, which the engine's view is attached to) that
 * holds a text view.
 */
public final class TextViewBinding {
    private final FrameLayout rootView;

    public final FrameLayout playerContainer;

    public final TextView textView;

    private TextViewBinding(FrameLayout rootView, FrameLayout playerContainer, TextView textView) {
        this.rootView = rootView;
        this.playerContainer = playerContainer;
        this.textView = textView;
    }

    public static TextViewBinding bind(View rootView) {
        // Checked first, so a null root yields a NullPointerException naming rootView rather than
        // failing inside the lookup.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        int id = ViewIds.text_view;
        TextView textView = (TextView)ViewBindings.findChildViewById(rootView, id);
        if (textView != null) {
            // The root is cast only after the text view is found.
            FrameLayout playerContainer = (FrameLayout) rootView;
            return new TextViewBinding(playerContainer, playerContainer, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
