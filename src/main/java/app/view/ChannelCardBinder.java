/*
 * Binds square cards for either a channel or a programme (Epg). Both entry points go through
 * bindCommon, which inflates or reuses the card, keeps its child views in a CardHolder tag, sets
 * the title, hides a null subtitle and toggles the optional extra view. Each entry point then
 * applies the square aspect ratio and sets the container background. It also chooses between the
 * remotely loaded image and the local placeholder logo. Visibility is set in both directions on
 * every bind because cards are recycled.
 */
package app.view;

import app.util.ColumnLayoutHelper;
import app.util.DeviceUtil;
import app.image.ImageRequest;

import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.state.TvChannelCache;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import tv.perception.android.App;
import tv.perception.android.model.ApiImage;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.views.ImageViewLoader;

public abstract class ChannelCardBinder {

    /**
     * Cached child views of one card, stored as the card's tag so that reuse skips the lookups.
     */
    private static class CardHolder {

        private CardView container;
        private ConstraintLayout card;
        private ImageView logo;
        private ImageViewLoader image;

        private TextView title;
        private TextView subtitle;
        private View extra;
    }

    public static View bindChannel(View convertView, ViewGroup parent, Channel channel, boolean showExtra) {
        // Channel cards pass a null subtitle, which makes bindCommon hide the subtitle view.
        View v = bindCommon(convertView, parent, channel.getNameMedium(false), null, showExtra);
        CardHolder holder = (CardHolder) v.getTag();

        ColumnLayoutHelper.applyAspectRatio(ColumnLayoutHelper.ColumnType.SQUARE, holder.card, holder.container);

        ApiImage image = channel.getImage(true, false);

        // With an image, the card is filled with the image's average colour and the image is
        // loaded with the RADIO type. Without one, it gets the placeholder colour and a tablet or
        // phone placeholder logo. In each branch exactly one of the image and the logo is visible.
        if (image != null) {
            holder.container.setBackgroundColor(channel.getImageAverageColor(true, false));
            holder.image.setChannelId(channel.getId())
              .setImageType(ImageRequest.ChannelImageType.RADIO)
              .load(image.getUrl());
            holder.image.setVisibility(View.VISIBLE);
            holder.logo.setVisibility(View.GONE);
        } else {
            holder.container.setBackgroundColor(ContextCompat.getColor(holder.container.getContext(),
              ColorRes.placeholderBackground));
            holder.logo.setImageResource(DeviceUtil.isTablet(holder.container.getContext()) ? DrawableRes.placeholderLogoTablet :
              DrawableRes.placeholderLogo);
            holder.image.setVisibility(View.GONE);
            holder.logo.setVisibility(View.VISIBLE);
        }

        return v;
    }

    public static View bindEpg(View convertView, ViewGroup parent, Epg epg, boolean showExtra) {
        // A restricted programme shows the restricted string instead of its own name.
        String subtitle = epg.isRestricted() ? App.getContext().getString(ResourceIds2.epgRestricted) : epg.getNameSingleLine();
        // The cached channel is used without a null check, so the programme's channel must already
        // be in the cache.
        Channel channel = TvChannelCache.getChannelById(epg.getChannelId());

        View v = bindCommon(convertView, parent, channel.getNameMedium(true), subtitle, showExtra);
        CardHolder holder = (CardHolder) v.getTag();

        ColumnLayoutHelper.applyAspectRatio(ColumnLayoutHelper.ColumnType.SQUARE, holder.card, holder.container);

        ApiImage logoImage = channel.getImage(true, false);

        // Unlike bindChannel, this path has no placeholder branch. The image view is always shown,
        // and a channel without an image passes an empty URL to load.
        holder.container.setBackgroundColor(channel.getImageAverageColor(true, false));
        holder.image
          .setChannelId(epg.getChannelId())
          .setImageType(ImageRequest.ChannelImageType.CHANNEL)
          .load(logoImage != null ? logoImage.getUrl() : "");
        holder.image.setVisibility(View.VISIBLE);
        holder.logo.setVisibility(View.GONE);

        return v;
    }

    private static View bindCommon(View convertView, ViewGroup parent, CharSequence title, CharSequence subtitle, boolean showExtra) {
        CardHolder holder;

        View v;

        if (convertView == null) {
            // Inflation uses the parent's context, so parent must not be null when convertView is
            // null.
            v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.channelCardItem, parent, false);

            holder = new CardHolder();
            holder.card = v.findViewById(ResourceIds.cardLayout);
            holder.container = v.findViewById(ResourceIds.cardView);
            holder.logo = v.findViewById(ResourceIds.cardLogo);
            holder.image = v.findViewById(ResourceIds.cardImage);
            holder.title = v.findViewById(ResourceIds.cardTitle);
            holder.subtitle = v.findViewById(ResourceIds.cardSubtitle);
            holder.extra = v.findViewById(ResourceIds.cardExtra);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (CardHolder) v.getTag();
        }

        holder.title.setText(title);

        if (subtitle == null) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setText(subtitle);
            holder.subtitle.setVisibility(View.VISIBLE);
        }

        // The extra view may be missing from the layout, so it is toggled only when found.
        if (holder.extra != null) {
            holder.extra.setVisibility(showExtra ? View.VISIBLE : View.GONE);
        }

        return v;
    }
}
