/*
 * Wraps a holder view and its single required ImageView. bind searches the holder's children for
 * ResourceIds.image and throws a NullPointerException naming that ID when it is absent. The holder
 * itself can be of any View class, since it is stored without a cast.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.ids.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ImageHolderBinding {

    public static ImageHolderBinding bind(@NonNull View view) {
        View found;
        int id;
        if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.image)) != null) {
            ImageView imageView = (ImageView) found;
            return new ImageHolderBinding(view, imageView);
        }
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat((view.getResources().getResourceName(id)))
        );
    }

    @NonNull
    private final View root;

    @NonNull
    public final ImageView image;

    private ImageHolderBinding(@NonNull View root, @NonNull ImageView image) {
        this.root = root;
        this.image = image;
    }
}
