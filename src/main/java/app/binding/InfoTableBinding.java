/*
 * Holds typed references to a header layout, an icon, a detail table and a value text found under
 * a LinearLayout root. bind checks them in that order and returns a binding only when all four are
 * present; otherwise it throws for the first absent id. ExpandableItemBinding.bind calls it on its
 * info block.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.ids.ResourceIds;

public final class InfoTableBinding {
    private final LinearLayout rootView;
    public final ImageView iconImage;
    public final RelativeLayout headerLayout;
    public final TableLayout detailTable;
    public final TextView valueText;

    private InfoTableBinding(LinearLayout rootView, RelativeLayout headerLayout, ImageView iconImage,
            TableLayout detailTable, TextView valueText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.iconImage = iconImage;
        this.detailTable = detailTable;
        this.valueText = valueText;
    }

    public static InfoTableBinding bind(View rootView) {
        // id starts at the first lookup's id and is overwritten before each later one, so when a
        // check fails it still names the view that was not found.
        int id = ResourceIds.infoHeaderLayout;
        RelativeLayout headerLayout;
        ImageView iconImage;
        TableLayout detailTable;
        TextView valueText;
        headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = ResourceIds.iconImage;
            iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage != null) {
                id = ResourceIds.detailTable;
                detailTable = ViewBindings.findChildViewById(rootView, id);
                if (detailTable != null) {
                    id = ResourceIds.valueText;
                    valueText = ViewBindings.findChildViewById(rootView, id);
                    if (valueText != null) {
                        // The cast throws ClassCastException if the given root is not a
                        // LinearLayout, even when all four children exist.
                        return new InfoTableBinding((LinearLayout) rootView, headerLayout, iconImage,
                                detailTable, valueText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
