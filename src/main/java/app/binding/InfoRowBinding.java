/*
 * Binds a row layout rooted at a LinearLayout to its title, subtitle and value texts and to two
 * divider views. There is no inflate method, so callers pass an already inflated row to bind. bind
 * checks the five children in order and casts the root only after all of them are found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.ids.ResourceIds;

public final class InfoRowBinding {
    private final LinearLayout rootView;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView valueText;
    /**
     * Both dividers are bound as plain Views, so any view type under these IDs is accepted.
     */
    public final View dividerTop;
    public final View dividerBottom;

    private InfoRowBinding(LinearLayout rootView, TextView titleText, TextView subtitleText,
            TextView valueText, View dividerTop, View dividerBottom) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
    }

    public static InfoRowBinding bind(View rootView) {
        int id;
        id = ResourceIds.infoRowTitleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        // Each nested check sets id before its lookup, so when a child is missing the throw below
        // reports that child. For example, if the title and subtitle are present but the value
        // text is absent, the message names the resource of ResourceIds.infoRowValueText.
        if (titleText != null) {
            id = ResourceIds.infoRowSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText != null) {
                id = ResourceIds.infoRowValueText;
                TextView valueText = ViewBindings.findChildViewById(rootView, id);
                if (valueText != null) {
                    id = ResourceIds.infoRowDividerTop;
                    View dividerTop = ViewBindings.findChildViewById(rootView, id);
                    if (dividerTop != null) {
                        id = ResourceIds.infoRowDividerBottom;
                        View dividerBottom = ViewBindings.findChildViewById(rootView, id);
                        if (dividerBottom != null) {
                            // The LinearLayout cast happens only after every child is found, so a
                            // wrong root type shows up as ClassCastException rather than as the
                            // missing-view message.
                            return new InfoRowBinding((LinearLayout) rootView,
                                    titleText, subtitleText, valueText,
                                    dividerTop, dividerBottom);
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
