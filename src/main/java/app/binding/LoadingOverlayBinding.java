/*
 * Wraps an already-inflated overlay view, giving typed access to its placeholder image and
 * progress indicator. There is no inflate method, so the caller supplies the view, as
 * PlayerControlsBinding does for its loading section. bind finds placeholder_image and then
 * loading_indicator, and throws a NullPointerException naming the first one that is absent. It
 * casts the root to RelativeLayout only after both are found.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class LoadingOverlayBinding {
    private final RelativeLayout rootView;

    public final ProgressBar loadingIndicator;

    public final ImageView placeholderImage;

    private LoadingOverlayBinding(RelativeLayout rootView, ImageView placeholderImage,
                                                                    ProgressBar loadingIndicator) {
        this.rootView = rootView;
        this.placeholderImage = placeholderImage;
        this.loadingIndicator = loadingIndicator;
    }

    public static LoadingOverlayBinding bind(View rootView) {
        int id;
        id = ViewIds.placeholder_image;
        ImageView placeholderImage = (ImageView)ViewBindings.findChildViewById(rootView, id);

        if (placeholderImage != null) {
            id = ViewIds.loading_indicator;
            ProgressBar loadingIndicator = (ProgressBar)ViewBindings.findChildViewById(rootView, id);

            if (loadingIndicator != null) {
                return new LoadingOverlayBinding((RelativeLayout) rootView, placeholderImage, loadingIndicator);
            }
        }
        // id names whichever of the two lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public RelativeLayout getRoot( ) {
        return rootView;
    }
}
