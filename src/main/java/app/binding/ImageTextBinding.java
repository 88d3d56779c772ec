/*
 * Binds a LinearLayout holding an ImageView and a FormattedTextView, which bind looks up in that
 * order. Whichever is found missing first is reported by its resource name; ItemDetailBinding
 * binds its imageText include through this class.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import tv.perception.android.views.FormattedTextView;

import app.ids.ResourceIds;

public final class ImageTextBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final FormattedTextView textView;

    private ImageTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
            @NonNull FormattedTextView textView) {
        this.root = rootView;
        this.imageView = imageView;
        this.textView = textView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageTextBinding bind(@NonNull View rootView) {
        int id;
        // id is set ahead of each lookup so that the break leaves it naming the absent view; for
        // example, a present image with no text view leaves id at ResourceIds.textView.
        missingId:
        {
            id = ResourceIds.imageView;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ResourceIds.textView;
            FormattedTextView textView = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
            if (textView != null) {
                // Only reached with both views found; the root cast assumes a LinearLayout.
                return new ImageTextBinding((LinearLayout) rootView, imageView, textView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
