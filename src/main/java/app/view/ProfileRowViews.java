/*
 * Builds rows for a profile list, each with a name and two icons: an avatar view and a lock view.
 * The avatar view shows the skip, edit or lock icon depending on the profile. A guid of 0 marks a
 * special entry that shows a themed skip icon with the lock hidden. Other profiles show both icons
 * as click targets only when clickable is set. A locked profile then replaces the avatar with a
 * lock icon that takes the name's text colour and cannot be clicked. createPlainText builds a
 * separate plain text row.
 */
package app.view;

import app.util.ViewUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import app.ids.AttrIds;
import app.ids.DimenRes;
import app.ids.DrawableRes;
import app.resources.LayoutIds;
import app.ids.ResourceIds;

import app.image.ColorUtils;

import tv.perception.android.model.Profile;

public abstract class ProfileRowViews {

    public static View createProfile(Profile profile, int position, Context context, View convertView, ViewGroup parent) {
        // The default form: no extra padding, not clickable and no listener.
        return bindProfile(profile, position, context, convertView, parent, false, false, null);
    }

    public static View bindProfile(Profile profile, int position, Context context, View convertView, ViewGroup parent, boolean includePadding, boolean clickable, View.OnClickListener clickListener) {
        View v;

        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(LayoutIds.profileRowItem, parent, false);

            ProfileHolder holder = new ProfileHolder();
            holder.name = v.findViewById(ResourceIds.profileName);
            holder.avatar = v.findViewById(ResourceIds.profileAvatar);
            holder.lock = v.findViewById(ResourceIds.profileLock);
            // profileId is given the row position here and again on every bind below.
            holder.profileId = position;
            ImageViewCompat.setImageTintList(holder.lock,
              ColorStateList.valueOf(ViewUtils.resolveColor(AttrIds.profileIconTint, context)));

            v.setTag(holder);
        } else {
            v = convertView;
        }

        ProfileHolder holder = (ProfileHolder) v.getTag();
        holder.profileId = position;

        holder.name.setText(profile.getName());

        // Padding is only ever added. With includePadding false, a recycled row keeps whatever
        // padding it had before.
        if (includePadding) {
            holder.name.setPadding(context.getResources().getDimensionPixelSize(DimenRes.profileRowPadding), 0,
              context.getResources().getDimensionPixelSize(DimenRes.profileRowPadding), 0);
        }

        // The guid 0 entry gets the skip icon tinted to the theme, a transparent background, a
        // hidden lock and an avatar that cannot be clicked.
        if (profile.getGuid() == 0L) {
            holder.avatar.setImageResource(DrawableRes.profileSkipIcon);
            ColorUtils.tintDrawableWithTheme(context, holder.avatar.getDrawable());
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.setBackgroundColor(Color.TRANSPARENT);
            holder.lock.setVisibility(View.GONE);
            holder.avatar.setClickable(false);
        } else {

            // Both icons share one listener, and each carries the profile as its tag so the
            // listener can tell which profile was tapped.
            if (clickable) {
                holder.avatar.setClickable(true);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setImageResource(DrawableRes.profileEditIcon);
                ImageViewCompat.setImageTintList(holder.avatar,
                  ColorStateList.valueOf(ViewUtils.resolveColor(AttrIds.profileIconTint, context)));
                holder.lock.setVisibility(View.VISIBLE);

                // Borderless ripple backgrounds give the icons touch feedback.
                ViewCompat.setBackground(holder.avatar,
                  ViewUtils.getDrawableFromAttr(android.R.attr.selectableItemBackgroundBorderless, context));
                ViewCompat.setBackground(holder.lock,
                  ViewUtils.getDrawableFromAttr(android.R.attr.selectableItemBackgroundBorderless, context));
                holder.avatar.setOnClickListener(clickListener);
                holder.lock.setOnClickListener(clickListener);
                holder.avatar.setTag(profile);
                holder.lock.setTag(profile);

            } else {
                // Both icons are hidden, and their ripple backgrounds are cleared so a recycled
                // row does not keep them.
                holder.avatar.setVisibility(View.GONE);
                holder.lock.setVisibility(View.GONE);
                holder.avatar.setBackgroundColor(Color.TRANSPARENT);
                holder.lock.setBackgroundColor(Color.TRANSPARENT);
            }

            // This applies after the clickable branch and overrides it for the avatar. For
            // example, a clickable locked profile shows the lock icon on a non-clickable avatar,
            // while the lock view stays visible and keeps its listener.
            if (profile.isLocked()) {
                holder.avatar.setImageResource(DrawableRes.profileLockIcon);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setBackgroundColor(Color.TRANSPARENT);
                DrawableCompat.setTint(holder.avatar.getDrawable(),
                  holder.name.getCurrentTextColor());

                holder.avatar.setOnClickListener(null);
                holder.avatar.setClickable(false);

            }

        }

        return v;
    }

    /**
     * The layout's root must be a TextView, because the view is cast to one directly.
     */
    public static View createPlainText(Context context, View convertView, ViewGroup parent, String text) {
        View v;

        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(LayoutIds.profileTextRowItem, parent, false);
        } else {
            v = convertView;
        }

        ((TextView) v).setText(text);

        return v;
    }

    public static class ProfileHolder {
        public int profileId;
        private TextView name;
        private ImageView avatar;

        private ImageView lock;
    }
}
