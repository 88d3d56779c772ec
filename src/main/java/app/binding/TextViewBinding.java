package app.binding;

import android.view.View;
import android.widget.TextView;

/**
 * Binds a layout that is a single TextView, so rootView and textView are always the same object.
 */
public final class TextViewBinding {
    private final TextView rootView;

    public final TextView textView;

    private TextViewBinding(TextView rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    public static TextViewBinding bind(View rootView) {
        // Casting null would succeed, so without this check a binding with null fields could be
        // built.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root view is itself the text view.
        TextView textView = (TextView) rootView;
        return new TextViewBinding(textView, textView);
    }
}
