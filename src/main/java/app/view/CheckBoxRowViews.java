/*
 * Inflates or reuses a check box row and sets its label and checked state on every call. The
 * holder is kept as the view tag.
 */
package app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.ids.ResourceIds;
import app.resources.LayoutIds;
public abstract class CheckBoxRowViews {

    public static View createCheckBoxRow(Context context, View convertView, ViewGroup parent, String text, boolean checked) {
        View v;

        // A convertView whose tag is not a CheckBoxHolder, such as a row of another kind, is not
        // reused and a new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof CheckBoxHolder)) {
            v = LayoutInflater.from(context).inflate(LayoutIds.checkBoxRowItem, parent, false);

            CheckBoxHolder holder = new CheckBoxHolder();
            holder.checkBox = v.findViewById(ResourceIds.rowCheckBox);
            v.setTag(holder);
        } else {
            v = convertView;
        }

        // Read from the tag in both branches, so one path serves new and recycled rows alike.
        CheckBoxHolder holder = (CheckBoxHolder) v.getTag();
        holder.checkBox.setText(text);
        holder.checkBox.setChecked(checked);

        return v;
    }

    public static class CheckBoxHolder {

        public CheckBox checkBox;
    }
}
