/*
 * Binds a list of Profile objects to rows that show each profile's name and, for locked profiles,
 * a lock icon. It serves both the collapsed view and the drop-down rows. Each path inflates the
 * shared row layout only when no recycled view is given, caches the name and icon views in a
 * ViewHolder stored as the row's tag, and rebinds text and icon visibility on every call. The two
 * paths differ only in the row height and horizontal padding fixed at inflation.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.DimenRes;
import app.ids.DrawableRes;
import app.resources.LayoutIds;
import app.ids.ResourceIds;

import app.util.ViewUtils;

import java.util.ArrayList;

import tv.perception.android.model.Profile;

public class ProfileAdapter extends ArrayAdapter<Profile> {
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.profile_list_item, parent, false);
            // Height and side padding are applied only when a row is inflated, so a recycled row
            // keeps the sizing it was created with.
            convertView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(DimenRes.item_menu_l);
            convertView.setPadding(getContext().getResources().getDimensionPixelSize(DimenRes.spacing_xxs), 0, getContext().getResources().getDimensionPixelSize(DimenRes.spacing_xxs), 0);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(ResourceIds.profile_name);
            holder.lockIcon = convertView.findViewById(ResourceIds.lock_icon);
            convertView.setTag(holder);
            ViewUtils.applyStyle(holder.lockIcon, true);
        } else {
            // A recycled row already carries its ViewHolder as the tag, so no view lookups are
            // repeated on rebind.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(getItem(position).getName());

        // Visibility is set in both branches because a recycled row may still show the icon from a
        // locked profile it displayed earlier.
        if (getItem(position).isLocked()) {
            holder.lockIcon.setImageResource(DrawableRes.ic_profile_lock);
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
        return convertView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.profile_list_item, parent, false);
            // The collapsed view uses the smaller item height and the wider spacing, the reverse
            // of the drop-down rows.
            convertView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(DimenRes.item_menu_s);
            convertView.setPadding(getContext().getResources().getDimensionPixelSize(DimenRes.spacing_s), 0, getContext().getResources().getDimensionPixelSize(DimenRes.spacing_s), 0);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(ResourceIds.profile_name);
            holder.lockIcon = convertView.findViewById(ResourceIds.lock_icon);
            convertView.setTag(holder);
            ViewUtils.applyStyle(holder.lockIcon, true);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(getItem(position).getName());
        if (getItem(position).isLocked()) {
            holder.lockIcon.setImageResource(DrawableRes.ic_profile_lock);
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds a row's child views so that rebinding skips findViewById; one instance lives in each
     * inflated row's tag.
     */
    private static class ViewHolder {
        TextView nameView;
        ImageView lockIcon;
    }

    /**
     * The layout id passed to super would serve ArrayAdapter's default views, but both view
     * methods here inflate their own rows.
     */
    public ProfileAdapter(Context context, ArrayList<Profile> profiles) {
        super(context, LayoutIds.profile_list_item, profiles);
    }
}
