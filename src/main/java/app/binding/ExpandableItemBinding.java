/*
 * Wraps an already inflated view tree, rooted at a LinearLayout, so that its info block and
 * expanding description view can be reached through final fields. bind finds the two children by
 * id and wraps the info block's root with InfoTableBinding.bind. It throws a NullPointerException
 * naming the first id it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.ids.ResourceIds;
import tv.perception.android.views.expandable.MoreTextView;

public final class ExpandableItemBinding {
    private final LinearLayout rootView;
    public final InfoTableBinding infoBlock;
    public final MoreTextView descriptionText;

    private ExpandableItemBinding(LinearLayout rootView, InfoTableBinding infoBlock, MoreTextView descriptionText) {
        this.rootView = rootView;
        this.infoBlock = infoBlock;
        this.descriptionText = descriptionText;
    }

    public static ExpandableItemBinding bind(View rootView) {
        int id = ResourceIds.infoBlock;
        InfoTableBinding infoBlock;
        MoreTextView descriptionText;
        // InfoTableBinding.bind runs before the description lookup, so a view absent inside the
        // info block surfaces as that class's exception before this one checks descriptionText.
        View infoBlockRoot = ViewBindings.findChildViewById(rootView, id);
        if (infoBlockRoot != null) {
            infoBlock = InfoTableBinding.bind(infoBlockRoot);
            id = ResourceIds.descriptionText;
            descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText != null) {
                return new ExpandableItemBinding((LinearLayout) rootView, infoBlock, descriptionText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
