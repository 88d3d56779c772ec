/*
 * Inflates or reuses a list row that holds a label and an optional button. buttonType picks the
 * layout: 0 gives the primary layout, 2 the secondary, and any other value the fallback. Layout
 * and padding are chosen only when a row is inflated, and a ButtonHolder stored as the view tag
 * lets a recycled row skip the lookups. A recycled row keeps the layout and padding of its first
 * binding. The label and click listener are set on every call.
 */
package app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ids.DimenRes;
import app.ids.ResourceIds;
import app.resources.LayoutIds;
public abstract class ButtonRowViews {

    public static View createButtonRow(int buttonType, Context context, Boolean includePadding, View convertView, ViewGroup parent, String text) {
        // Passes a null listener, so a reused row loses any listener set earlier.
        return bindButtonRow(buttonType, context, includePadding, convertView, parent, text, null);
    }

    public static View bindButtonRow(int buttonType, Context context, Boolean includePadding, View convertView, ViewGroup parent, String text, View.OnClickListener clickListener) {
        View v;
        ButtonHolder holder;

        if (convertView == null) {
            int layoutId;

            switch (buttonType) {
                case 0:
                    layoutId = LayoutIds.buttonRowPrimary;
                    break;
                case 2:
                    layoutId = LayoutIds.buttonRowSecondary;
                    break;
                default:
                    layoutId = LayoutIds.buttonRowFallback;
            }

            v = LayoutInflater.from(context).inflate(layoutId, parent, false);

            // The nullable Boolean has three cases. Null sets the normal horizontal padding, true
            // sets the wide padding, and false keeps the layout's own padding. Top and bottom
            // padding are always kept.
            if (includePadding == null) {
                v.setPadding(context.getResources().getDimensionPixelSize(DimenRes.buttonRowPadding),
                        v.getPaddingTop(),
                        context.getResources().getDimensionPixelSize(DimenRes.buttonRowPadding),
                        v.getPaddingBottom());
            } else if (includePadding == true) {
                v.setPadding(context.getResources().getDimensionPixelSize(DimenRes.buttonRowWidePadding),
                        v.getPaddingTop(),
                        context.getResources().getDimensionPixelSize(DimenRes.buttonRowWidePadding),
                        v.getPaddingBottom());
            }

            holder = new ButtonHolder();
            holder.label = v.findViewById(ResourceIds.rowLabel);
            holder.button = v.findViewById(ResourceIds.rowButton);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ButtonHolder) v.getTag();
        }

        // Some layouts have no button, so its lookup may be null. The label is set without a
        // check, so every layout must contain it.
        if (holder.button != null) {
            holder.button.setOnClickListener(clickListener);
        }
        holder.label.setText(text);

        return v;
    }

    /**
     * Immutable wrapper around a single string value.
     */
    public static class TextValue {
        private final String value;

        public TextValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Its fields are private but are reached from the enclosing class's static methods.
     */
    public static class ButtonHolder {
        private TextView label;
        private Button button;
    }
}
