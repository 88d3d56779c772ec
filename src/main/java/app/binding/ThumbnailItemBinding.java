/*
 * Wraps an already-inflated thumbnail item view, giving typed access to its images, title text and
 * two channel buttons. bind looks up thumbnail_image, overlay_image, title_text,
 * previous_channel_button and next_channel_button, in that order, and throws a
 * NullPointerException naming the first one that is absent. The root itself is exposed as
 * itemLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ThumbnailItemBinding {
    private final RelativeLayout rootView;

    public final RelativeLayout itemLayout;

    public final ImageView overlayImage;

    public final ImageView thumbnailImage;

    public final TextView titleText;

    public final ImageButton previousChannelButton;

    public final ImageButton nextChannelButton;

    private ThumbnailItemBinding(RelativeLayout rootView, ImageView thumbnailImage,
                                                                 ImageView overlayImage, RelativeLayout itemLayout, TextView titleText,
                                                                 ImageButton previousChannelButton, ImageButton nextChannelButton) {
        this.rootView = rootView;
        this.thumbnailImage = thumbnailImage;
        this.overlayImage = overlayImage;
        this.itemLayout = itemLayout;
        this.titleText = titleText;
        this.previousChannelButton = previousChannelButton;
        this.nextChannelButton = nextChannelButton;
    }

    public static ThumbnailItemBinding bind(View rootView) {
        int id;
        id = ViewIds.thumbnail_image;
        ImageView thumbnailImage = (ImageView)ViewBindings.findChildViewById(rootView, id);

        if (thumbnailImage != null) {
            id = ViewIds.overlay_image;
            ImageView overlayImage = (ImageView)ViewBindings.findChildViewById(rootView, id);

            if (overlayImage != null) {
                // The root is cast here, between the second and third lookups. A root that is not
                // a RelativeLayout therefore throws ClassCastException once both images are found,
                // before title_text is checked. This line does not change id.
                RelativeLayout itemLayout = (RelativeLayout)rootView;
                id = ViewIds.title_text;
                TextView titleText = (TextView)ViewBindings.findChildViewById(rootView, id);

                if (titleText != null) {
                    id = ViewIds.previous_channel_button;
                    ImageButton previousChannelButton = (ImageButton)ViewBindings.findChildViewById(rootView, id);

                    if (previousChannelButton != null) {
                        id = ViewIds.next_channel_button;
                        ImageButton nextChannelButton = (ImageButton)ViewBindings.findChildViewById(rootView, id);

                        if (nextChannelButton != null) {
                            // itemLayout is passed for both rootView and itemLayout, so the two
                            // fields hold the same object.
                            return new ThumbnailItemBinding(itemLayout, thumbnailImage, overlayImage,
                                    itemLayout, titleText, previousChannelButton, nextChannelButton);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null; id names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
