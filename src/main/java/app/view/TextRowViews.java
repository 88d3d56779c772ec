/*
 * Helpers that inflate a text row or reuse convertView, then set its text. createText and
 * createTextWithLayout need a layout whose root is a TextView. createTitleSubtitle looks up a
 * title view and a subtitle view. createTextFromChild needs a ViewGroup root whose first child is
 * a TextView. A reused view is not checked against the expected layout.
 */
package app.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ids.ResourceIds;
import app.resources.LayoutIds;
public abstract class TextRowViews {

    public static View createText(Context context, View convertView, ViewGroup parent, String text) {
        View v;

        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(LayoutIds.textRowItem, parent, false);
        } else {
            v = convertView;
        }

        ((TextView) v).setText(text);

        return v;
    }

    /**
     * layoutId is used only when inflating; a recycled view keeps its layout whatever id is
     * passed.
     */
    public static View createTextWithLayout(Context context, View convertView, ViewGroup parent, String text, int layoutId) {
        View v;

        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        } else {
            v = convertView;
        }

        ((TextView) v).setText(text);

        return v;
    }

    public static View createTitleSubtitle(Context context, View contentView, ViewGroup parent, String title, String subtitle) {
        View v;

        if (contentView == null) {
            v = LayoutInflater.from(context).inflate(LayoutIds.titleSubtitleRowItem, parent, false);
        } else {
            v = contentView;
        }

        ((TextView) v.findViewById(ResourceIds.rowTitle)).setText(title);

        TextView subtitleView = v.findViewById(ResourceIds.rowSubtitle);

        subtitleView.setText(subtitle);
        // A null or empty subtitle hides the view; for example, "" gives GONE and "HD" gives
        // VISIBLE.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);

        return v;
    }

    /**
     * Sets the text on the first child of the row's ViewGroup.
     */
    public static View createTextFromChild(Context context, View contentView, ViewGroup parent, String text) {
        View v;

        if (contentView == null) {
            v = LayoutInflater.from(context).inflate(LayoutIds.groupTextRowItem, parent, false);
        } else {
            v = contentView;
        }

        ((TextView) (((ViewGroup) v).getChildAt(0))).setText(text);

        return v;
    }
}
