/*
 * View holder for one language settings row: inflate loads the row layout, bindViews looks up its
 * child views into the public fields, the six icons receive the theme's icon tint, and the holder
 * is stored as the view's tag so code holding the view can fetch it back.
 */
package app.channel.list;

import app.util.ViewUtils;

import app.ids.AttrIds;
import app.resources.LayoutIds;
import app.ids.ResourceIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class LanguageSettingsViews {

    public View containerView;
    public View saveButton;
    public CheckBox checkBox;
    public ImageView iconView;
    public TextView primaryLabel;
    public TextView secondaryLabel;
    public ImageView primarySubtitleIcon;
    public ImageView secondarySubtitleIcon;
    public ImageView primaryAudioIcon;
    public ImageView secondaryAudioIcon;
    public ImageView arrowIcon;
    public ImageView dividerIcon;

    /**
     * Fills each field by id from the given view; an id absent from the layout leaves that field
     * null.
     */
    public void bindViews(View view) {
        containerView = view.findViewById(ResourceIds.container);
        saveButton = view.findViewById(ResourceIds.saveButton);
        checkBox = (CheckBox) view.findViewById(ResourceIds.checkBox);
        iconView = (ImageView) view.findViewById(ResourceIds.icon);
        primaryLabel = (TextView) view.findViewById(ResourceIds.primaryLabel);
        secondaryLabel = (TextView) view.findViewById(ResourceIds.secondaryLabel);
        primarySubtitleIcon = (ImageView) view.findViewById(ResourceIds.primarySubtitleIcon);
        secondarySubtitleIcon = (ImageView) view.findViewById(ResourceIds.secondarySubtitleIcon);
        primaryAudioIcon = (ImageView) view.findViewById(ResourceIds.primaryAudioIcon);
        secondaryAudioIcon = (ImageView) view.findViewById(ResourceIds.secondaryAudioIcon);
        arrowIcon = (ImageView) view.findViewById(ResourceIds.arrowIcon);
        dividerIcon = (ImageView) view.findViewById(ResourceIds.dividerIcon);
    }

    /**
     * Inflates without attaching to the parent, so the caller is the one that adds the returned
     * view.
     */
    public View inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(
                LayoutIds.languageSettingsItem,
                viewGroup,
                false
        );

        bindViews(view);
        Context ctx = view.getContext();
        // The colour is resolved from a theme attribute through the row's own context, so it
        // follows the theme in effect there.
        final int iconTintColor = ViewUtils.resolveColor(AttrIds.iconTint, ctx);

        primarySubtitleIcon.setImageTintList(ColorStateList.valueOf(iconTintColor));
        secondarySubtitleIcon.setImageTintList(ColorStateList.valueOf(iconTintColor));
        primaryAudioIcon.setImageTintList(ColorStateList.valueOf(iconTintColor));
        secondaryAudioIcon.setImageTintList(ColorStateList.valueOf(iconTintColor));
        arrowIcon.setImageTintList(ColorStateList.valueOf(iconTintColor));
        dividerIcon.setImageTintList(ColorStateList.valueOf(iconTintColor));

        // Lets code that holds only the row view recover this holder with getTag().
        view.setTag(this);
        return view;
    }
}
