/*
 * Treats the given view itself as a MaterialButton and exposes it both as the root and as button;
 * no child lookup takes place.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

public final class ButtonBinding {
    @NonNull
    private final MaterialButton root;

    @NonNull
    public final MaterialButton button;

    private ButtonBinding(@NonNull MaterialButton rootView, @NonNull MaterialButton button) {
        this.root = rootView;
        this.button = button;
    }

    @NonNull
    public static ButtonBinding bind(@NonNull View rootView) {
        // A null view is rejected with a message naming rootView before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        MaterialButton button = (MaterialButton) rootView;
        return new ButtonBinding(button, button);
    }
}
