/*
 * Creates a full-width list divider whose height comes from a theme attribute. A recycled view is
 * returned unchanged, so adaptive only matters when the divider is first created.
 */
package app.view;

import app.util.ViewUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.ids.DrawableRes;
import app.ids.AttrIds;

public abstract class DividerViews {

    public static View createDivider(Context context, ViewGroup parent, View convertView, boolean adaptive) {

        View result;

        if (convertView == null) {
            result = new View(context);

            // adaptive selects a drawable background; otherwise the divider is filled with the
            // theme's divider colour.
            if (adaptive) {
                result.setBackgroundResource(DrawableRes.dividerBackground);
            } else {
                result.setBackgroundColor(ViewUtils.resolveColor(AttrIds.dividerColor, context));
            }

            result.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewUtils.resolveDimension(AttrIds.dividerHeight, context)));

        } else {
            result = convertView;
        }

        return result;
    }
}
