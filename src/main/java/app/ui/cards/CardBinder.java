/*
 * Fills one reusable RecyclerView card holder from many content models: EPG entries, PVR
 * recordings, albums and schedules, radio and live channels, VOD items, episodes, categories and
 * saved playback positions. Every public binder first calls bindContent, directly or through
 * bindText. That call sets the title and subtitle, applies the aspect ratio and resets the image
 * loader, progress bar and watched badge. The binder then sets the background colour, image type
 * and URL, badges and progress. Some binders build on others: the play-position binders call
 * bindEpg, bindRecording or bindVodContent and then overwrite progress or text, so those calls
 * must come after the base bind. State stored on the holder before binding changes the result: the
 * payload chooses the EPG display mode, the layout style overrides the VOD layout, and the screen
 * mode chooses the image type.
 */
package app.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.R;
import app.image.ImageRequest;
import app.listeners.ViewActionListener;
import app.listitems.EpgListItems.EpgDisplayMode;
import app.state.ChannelCache;
import app.state.EpgCache;
import app.state.PlaybackPositions;
import app.ui.cards.ContentPresenters.ScreenType;
import app.util.CalendarSettings;
import app.util.ColumnLayoutHelper;
import app.util.ColumnLayoutHelper.ColumnType;
import app.util.DeviceUtil;
import app.util.Formats;
import app.util.RomanNumerals;

import java.util.Calendar;

import tv.perception.android.App;
import tv.perception.android.model.ApiImage;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PlayPositionPvr;
import tv.perception.android.model.PlayPositionTv;
import tv.perception.android.model.PlayPositionVod;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.model.apiShow.ApiShow;
import tv.perception.android.model.vod.EpisodeBasic;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.views.ImageViewLoader;

/**
 * Abstract and made only of static members, so it acts as a namespace of binding functions and
 * holds no instance state of its own.
 */
public abstract class CardBinder {

    /**
     * A ViewHolder for a content card.
     *
     * Special methods of the holder:
     *
     * - Clearing the cover image.
     * - Setting the item alpha (0.5f or 1.0f) used for EPG search results of past items.
     * - Setting the item payload (read by bindEpg as the EPG display mode).
     * - Setting the Epg associated with the item.
     * - Setting watched indicator.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Called on every click with the adapter position, the stored item and the image loader;
         * when null, clicks are ignored.
         */
        private final ViewActionListener listener;

        /**
         * Fixed when the holder is built; the two-argument constructor leaves it null, which
         * matches none of the screen-type checks in bindContent or bindChannelNow.
         */
        private final ScreenType mode;
        /**
         * Filled only through setItem and passed back on click; no binder in this class calls
         * setItem, so callers must do it for clicks to carry the model.
         */
        private Object item;
        /**
         * Recorded by bindEpg so callers can read back which programme the card shows.
         */
        private Epg epg;
        /**
         * bindEpg reads it as an EpgDisplayMode, so any non-null payload must be of that type.
         */
        private Object payload;

        /**
         * Null until setLayoutStyle is called; when set, bindVodContent uses it instead of
         * choosing a layout from the screen type.
         */
        private ColumnType layoutStyle;

        /**
         * The binders null-check the progress bar, watched badge, divider and thumbnail, so
         * layouts can leave those out; the other views are used directly.
         */
        CardView cardView;
        ConstraintLayout constraintLayout;
        ImageView thumbnail;
        ImageViewLoader imageLoader;
        ProgressBar progressBar;
        ImageView watchedBadge;
        TextView titleView;
        public TextView subtitleView;
        TextView badgeView;
        ImageView iconView;
        View divider;

        public CardViewHolder(View itemView, ViewActionListener listener) {
            this(itemView, listener, null);
        }

        public CardViewHolder(View itemView, ViewActionListener listener, ScreenType mode) {
            super(itemView);
            this.listener = listener;

            cardView = itemView.findViewById(R.id.cover_background);
            constraintLayout = itemView.findViewById(R.id.card);
            thumbnail = itemView.findViewById(R.id.card_thumbnail);
            imageLoader = itemView.findViewById(R.id.card_cover);
            progressBar = itemView.findViewById(R.id.progress);
            watchedBadge = itemView.findViewById(R.id.watched);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            badgeView = itemView.findViewById(R.id.badge);
            iconView = itemView.findViewById(R.id.icon);
            divider = itemView.findViewById(R.id.divider);

            // The thumbnail preview is attached by default; setLayoutStyle can detach it later.
            imageLoader.setThumbnailEnabled(true).setThumbnailView(thumbnail);

            itemView.setOnClickListener(this);

            this.mode = mode;
        }

        public Epg getEpg() {
            return epg;
        }

        public Object getPayload() {
            return payload;
        }

        public void hideProgress() {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        public void clearImage() {
            imageLoader.clear();
        }

        public void setItemAlpha(float alpha) {
            this.itemView.setAlpha(alpha);
        }

        public void setItem(Object item) {
            this.item = item;
        }

        public void setEpg(Epg epg) {
            this.epg = epg;
        }

        public void setLayoutStyle(ColumnType layoutStyle) {
            this.layoutStyle = layoutStyle;

            // Only WIDE and RECOMMENDATION keep the thumbnail target; every other style passes
            // null, so the loader has no thumbnail view to draw into.
            if (layoutStyle == ColumnType.WIDE || layoutStyle == ColumnType.RECOMMENDATION) {
                imageLoader.setThumbnailView(thumbnail);
            } else {
                imageLoader.setThumbnailView(null);
            }
        }

        public void setPayload(Object payload) {
            this.payload = payload;
        }

        /**
         * The percentage is a 0..1 fraction scaled by max. For example, max 100 and 0.37 give
         * progress 37 and a visible bar, while 0 or any value of 1 or more hides the bar.
         */
        public void setProgressFraction(int max, double percentage) {
            if (progressBar != null) {
                progressBar.setMax(max);
                progressBar.setProgress((int) (max * percentage));

                if (percentage != 0.0d && percentage < 1.0d) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Takes raw units. The bar is hidden at both ends, so max 3600 with current 1800 shows
         * half a bar, and the (0, 0) reset used by bindContent hides it.
         */
        public void setProgressValue(int max, int current) {
            if (progressBar != null) {
                progressBar.setMax(max);
                progressBar.setProgress(current);

                if (current == 0 || current == max) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Showing the badge also hides the progress bar; passing false hides only the badge and
         * leaves progress as it was. Both do nothing when the layout has no watched badge.
         */
        public void setWatched(boolean value) {
            if (watchedBadge != null) {
                watchedBadge.setVisibility(value ? View.VISIBLE : View.INVISIBLE);

                if (progressBar != null && value) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION when the holder is not bound
                // at the moment of the click.
                listener.onViewAction(getAdapterPosition(), item, imageLoader);
            }
        }

        private Context getItemContext() {
            return itemView.getContext();
        }

        /**
         * Package-level static accessors that let the static binders read private holder state.
         */
        static ColumnType layoutOf(CardViewHolder viewHolder) {
            return viewHolder.layoutStyle;
        }

        static Context contextOf(CardViewHolder viewHolder) {
            return viewHolder.getItemContext();
        }

        static ScreenType modeOf(CardViewHolder viewHolder) {
            return viewHolder.mode;
        }
    }

    /**
     * Always passes hasImage as true, so cards bound through here keep their divider visible.
     */
    private static CardViewHolder bindText(CardViewHolder vh, ColumnType layoutType, CharSequence title, CharSequence subtitle) {
        return bindContent(vh, layoutType, title, subtitle, true);
    }

    /**
     * The shared first step of every binder: it sets the text and resets the visual state that a
     * reused holder could carry over from its previous item. Callers set progress, badges and
     * images only after this returns.
     */
    private static CardViewHolder bindContent(CardViewHolder vh, ColumnType layoutType, CharSequence title, CharSequence subtitle, boolean hasImage) {
        if (vh.divider != null) {
            vh.divider.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        }

        // A null text hides its view, while an empty string leaves the view visible but blank, as
        // bindChannelNow does when no EPG is found.
        if (title == null) {
            vh.titleView.setVisibility(View.GONE);
        } else {
            vh.titleView.setText(title);
            vh.titleView.setVisibility(View.VISIBLE);
        }
        if (subtitle == null) {
            vh.subtitleView.setVisibility(View.GONE);
        } else {
            vh.subtitleView.setText(subtitle);
            vh.subtitleView.setVisibility(View.VISIBLE);
        }

        if (vh.iconView != null) {
            vh.iconView.setVisibility(View.GONE);
        }

        // On a playback-end screen the card is forced to SQUARE whatever layout the caller asked
        // for. Most binders call setImageType again afterwards, which replaces the type chosen
        // here.
        if (CardViewHolder.modeOf(vh) == ScreenType.PLAYBACK_END) {
            layoutType = ColumnType.SQUARE;
            vh.imageLoader.setImageType(ImageRequest.ChannelImageType.END_SCREEN);
        } else if (CardViewHolder.modeOf(vh) == ScreenType.EPG_RECOMMENDED || CardViewHolder.modeOf(vh) == ScreenType.VOD_RECOMMENDED) {
            vh.imageLoader.setImageType(ImageRequest.ChannelImageType.RECOMMENDED);
        }

        ColumnLayoutHelper.applyAspectRatio(layoutType, vh.constraintLayout, vh.cardView);
        vh.imageLoader.reset();
        // Clears the old thumbnail bitmap so a reused holder does not show the previous card's
        // preview while the new image loads.
        if (vh.thumbnail != null) {
            vh.thumbnail.setImageBitmap(null);
        }
        // Hides the progress bar through the (0, 0) case and hides the watched badge; binders that
        // show progress must call their own setters after this.
        vh.setProgressValue(0, 0);
        vh.setWatched(false);

        return vh;
    }

    /**
     * Builds a placeholder card with no text; it loads a null URL with channel id 0 and the EMPTY
     * image type.
     */
    private static RecyclerView.ViewHolder bindEmpty(CardViewHolder vh, ColumnType layoutType, boolean hasImage) {
        bindContent(vh, layoutType, null, null, hasImage);

        vh.imageLoader.setChannelId(0).setImageType(ImageRequest.ChannelImageType.EMPTY).load(null);

        return vh;
    }

    /**
     * Builds an EPG card. The subtitle depends on the display mode in the payload and on the
     * current time, the image comes from the channel or the EPG, and the badge shows the broadcast
     * type or a bookmark.
     */
    public static RecyclerView.ViewHolder bindEpg(CardViewHolder vh, final Epg epg, boolean preferChannelImage) {
        vh.setEpg(epg);
        vh.setItemAlpha(1.0f);

        Context context = CardViewHolder.contextOf(vh);

        // The channel from the cache feeds the PLTV dimming, the no-name subtitle, and the
        // restricted and channel-image branches.
        Channel channel = ChannelCache.getChannelById(epg.getChannelId());

        var name = epg.getNameSingleLine();
        String time;
        CharSequence title;
        // Prefix of channel short name, separator and a space, shared by several subtitle formats
        // below.
        var channelTitle = String.format("%s%s", epg.getChannelShortName(true), context.getString(R.string.name_channel_info_separator) + " ");
        // With no payload the card uses the DEFAULT mode, which picks a format from the clock.
        var displayMode = vh.getPayload() != null ? (EpgDisplayMode) vh.getPayload() : EpgDisplayMode.DEFAULT;

        // When the single-line name equals the localized no-data text, it falls back to getName
        // and appends season and episode. For example, season 3 episode 7 becomes "III/7", wrapped
        // by CalendarSettings.wrapText.
        if (name.equals(App.getContext().getString(R.string.title_no_data))) {
            name = epg.getName();

            ApiShow show = epg.getShow();
            if (show != null && show.hasSeasonEpisodes()) {
                name = String.format("%s %s", name, CalendarSettings.wrapText(
                        String.format("%s/%s", RomanNumerals.toRoman(show.getSeason().getNumber()), String.valueOf(show.getEpisode().getNumber()))));
            }
        }

        switch (displayMode) {
            // Future search results use formatEpgTime, which shows a relative time when the start
            // is under four hours away.
            case SEARCH_FUTURE:
                time = formatEpgTime(context, epg.getChannelShortName(true), epg.getStart(), epg.getEnd());
                break;
            case SEARCH_CURRENT:
                time = channelTitle + CalendarSettings.wrapTime(Formats.formatTimeRange("", epg.getStart(), epg.getEnd(), true));
                break;
            // The timespan is subtracted from the millisecond clock. For example, with a one-day
            // timespan (86,400,000) a programme that started two days ago is drawn at alpha 0.5.
            case SEARCH_PAST:
                // Items older than the channel's PLTV timespan are dimmed
                long lastCardDate = System.currentTimeMillis() - channel.getPltvTimespan();
                if (epg.getStart() < lastCardDate) {
                    vh.setItemAlpha(0.5f);
                } else {
                    vh.setItemAlpha(1.0f);
                }
                time = channelTitle + CalendarSettings.wrapTime(Formats.formatDayAndTime(context, epg.getStart()));
                break;
            default:
                // Picks the format by comparing with the clock: airing now gives a time range, a
                // future start goes to formatEpgTime, and anything else gives day and time. A
                // start exactly equal to now fails both tests and gets the day-and-time format.
                if (epg.getStart() < System.currentTimeMillis() && epg.getEnd() > System.currentTimeMillis()) {
                    time = channelTitle + CalendarSettings.wrapTime(Formats.formatTimeRange("", epg.getStart(), epg.getEnd(), true));
                } else if (epg.getStart() > System.currentTimeMillis()) {
                    time = formatEpgTime(context, epg.getChannelShortName(true), epg.getStart(), epg.getEnd());
                } else {
                    time = channelTitle + CalendarSettings.wrapTime(Formats.formatDayAndTime(context, epg.getStart()));
                }
                break;
        }

        // Restricted entries swap only the title for the subscribe prompt; the time subtitle
        // stays.
        if (epg.isRestricted()) {
            title = context.getString(R.string.subscribe_to_watch);
        } else {
            title = name;
        }

        // An EPG without a name uses the channel's medium name as its subtitle, replacing the time
        // built above.
        if (!epg.hasName()) {
            time = channel.getNameMedium(true);
        }

        // Always asks for WIDE; bindContent turns it into SQUARE on playback-end screens.
        bindText(vh, ColumnType.WIDE, title, time);

        String imageUrl;
        int color;
        // Restricted entries always show the channel logo and its average colour, ignoring
        // preferChannelImage.
        if (epg.isRestricted()) {
            vh.cardView.setBackgroundColor(channel.getImageAverageColor(true, false));
            vh.imageLoader.setChannelId(epg.getChannelId()).setImageType(ImageRequest.ChannelImageType.CHANNEL).load(channel.getImageUrl(true, false));
        } else {
            ApiImage contentImage;
            // The channel image is used when preferred or when the EPG has no image of its own
            boolean useChannelImage = preferChannelImage;
            if (useChannelImage) {
                contentImage = channel.getImage(true, true);
                color = channel.getImageAverageColor(true, true);
            } else {
                contentImage = epg.getImage(true, true);
                color = epg.getImageAverageColor(true, true);
                // The URL still comes from epg.getImage(true, true); only the image type given to
                // the loader switches to CHANNEL when the no-argument getImage returns null.
                useChannelImage = epg.getImage() == null ? true : false;
            }
            // When there is no image, a null URL is passed to the loader.
            imageUrl = contentImage != null ? contentImage.getUrl() : null;
            vh.cardView.setBackgroundColor(color);
            vh.imageLoader.setChannelId(epg.getChannelId()).setImageType(useChannelImage ? ImageRequest.ChannelImageType.CHANNEL : ImageRequest.ChannelImageType.EPG).load(imageUrl);
        }

        // Ended programmes, or those with no broadcast type, only get the bookmark badge. For
        // example, a LIVE programme that ended five minutes ago shows a bookmark, not LIVE.
        if (epg.getBroadcastType() == null || epg.getEnd() < System.currentTimeMillis()) {
            bindBookmarkBadge(vh, epg);
        } else {
            var broadcastType = epg.getBroadcastType();
            switch (broadcastType) {
                case "LIVE":
                    vh.badgeView.setVisibility(View.VISIBLE);
                    vh.badgeView.setText(R.string.status_live);
                    vh.badgeView.setBackgroundResource(R.drawable.bg_list_item_badge_clock);
                    break;
                case "RERUN":
                    vh.badgeView.setVisibility(View.VISIBLE);
                    vh.badgeView.setText(R.string.status_rerun);
                    vh.badgeView.setBackgroundResource(R.drawable.bg_list_item_badge);
                    break;
                default:
                    bindBookmarkBadge(vh, epg);
                    break;
            }
        }

        return vh;
    }

    /**
     * Episode cards are NARROW with no subtitle. When there is no image, the background and loader
     * keep the state left by bindContent.
     */
    public static RecyclerView.ViewHolder bindEpisode(CardViewHolder vh, EpisodeBasic episode) {
        bindText(vh, ColumnType.NARROW, episode.getEpisodeTitle(), null);

        ApiImage image = episode.getImage();
        if (image != null) {
            vh.cardView.setBackgroundColor(image.getResolvedAverageColor());
            vh.imageLoader.setChannelId(0).setImageType(ImageRequest.ChannelImageType.VOD).load(image.getUrl());
        }

        // Applied after bindText; no other binder in this class sets the title's maximum line
        // count.
        vh.titleView.setMaxLines(4);

        vh.setProgressFraction(100, episode.getPlayProgress());
        // A progress of 1.0 or more marks the card watched, and setProgressFraction already hides
        // the bar at that value.
        vh.setWatched(episode.getPlayProgress() >= 1.0d);

        return vh;
    }

    public static RecyclerView.ViewHolder bindPlayPositionTv(CardViewHolder vh, PlayPositionTv item) {
        var epg = item.getEpg();
        if (epg == null) {
            bindEmpty(vh, ColumnType.WIDE, true);
        } else {
            // A PLTV position of 0 means the channel is watched live, so the channel image is
            // preferred over the programme image.
            bindEpg(vh, epg, PlaybackPositions.getPltvPosition(epg.getChannelId()) == 0);

            if (epg.isRestricted()) {
                // Restricted entries get no progress bar.
                vh.setProgressValue(0, 0);
            } else {
                // Live viewing replaces bindEpg's text with the channel short name and the
                // localized live label.
                if (PlaybackPositions.getPltvPosition(epg.getChannelId()) == 0) {
                    vh.titleView.setText(epg.getChannelShortName(true));
                    vh.subtitleView.setText(vh.itemView.getContext().getString(R.string.title_live));
                } else {
                    var channelTitle = App.getContext().getString(R.string.name_channel_info_separator) + " ";

                    // For time-shifted viewing, the title becomes the programme name and the
                    // subtitle shows channel, separator and the day and time of the stored PLTV
                    // position.
                    vh.titleView.setText(epg.getNameSingleLine());

                    var time = Formats.formatDayAndTime(CardViewHolder.contextOf(vh), PlaybackPositions.getPltvPosition(epg.getChannelId()));
                    vh.subtitleView.setText(String.format("%s%s%s", epg.getChannelShortName(true), channelTitle, time));

                    // Progress is the offset of the saved position from the programme start. For
                    // example, a duration of 3,600,000 ms and a position of start + 900,000 fill a
                    // quarter of the bar; the int casts hold values up to about 24.8 days in
                    // milliseconds.
                    vh.setProgressValue((int) epg.getDuration(), (int) (item.getPosition() - epg.getStart()));
                }

                // Shows the subtitle whatever visibility bindEpg left it with.
                vh.subtitleView.setVisibility(View.VISIBLE);
            }
        }

        return vh;
    }

    /**
     * Binds the recording card first, then overwrites the reset progress with the saved position
     * against the recording's duration.
     */
    public static RecyclerView.ViewHolder bindPlayPositionPvr(CardViewHolder vh, PlayPositionPvr item) {
        var view = (CardViewHolder) bindRecording(vh, item.getRecording());

        view.setProgressValue((int) item.getRecording().getDuration(), (int) item.getPosition());

        return view;
    }

    /**
     * The subtitle is the channel name, separator and a flexible start date. Restricted recordings
     * show a subscribe prompt over the channel logo instead of the recording image.
     */
    public static RecyclerView.ViewHolder bindRecording(CardViewHolder vh, PvrRecording recording) {
        var time = Formats.formatDateFlexible(CardViewHolder.contextOf(vh), recording.getStartTime(), true, false, false);
        var subtitle = recording.getChannelName(true) + App.getContext().getString(R.string.name_channel_info_separator) + " " + time;

        String title;

        if (recording.isRestricted()) {
            title = App.getContext().getString(R.string.subscribe_to_watch_recording);
            bindText(vh, ColumnType.WIDE, title, subtitle);
            Channel channel = ChannelCache.getChannelById(recording.getChannelId());
            vh.cardView.setBackgroundColor(channel.getImageAverageColor(true, false));
            vh.imageLoader.setChannelId(recording.getChannelId()).setImageType(ImageRequest.ChannelImageType.CHANNEL).load(channel.getImageUrl(true, false));
        } else {
            title = recording.getName();
            bindText(vh, ColumnType.WIDE, title, subtitle);
            vh.cardView.setBackgroundColor(recording.getImageAverageColor());
            vh.imageLoader.setChannelId(recording.getChannelId()).setImageType(ImageRequest.ChannelImageType.PVR).load(recording.getImageUrl());
        }

        return vh;
    }

    /**
     * Albums are square and have no divider. They show a folder icon, chosen for TV or phone,
     * centred inside the card, and their loader margins are set to zero.
     */
    public static RecyclerView.ViewHolder bindAlbum(CardViewHolder vh, PvrAlbum item) {
        bindContent(vh, ColumnType.SQUARE, item.getName(), null, false);

        vh.cardView.setBackgroundColor(ContextCompat.getColor(vh.cardView.getContext(), R.color.backgroundFolder));
        vh.imageLoader.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        vh.imageLoader.setImageResource((DeviceUtil.isTvDevice(vh.cardView.getContext())) ? R.drawable.ic_folder_tv : R.drawable.ic_folder_phone);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vh.imageLoader.getLayoutParams();
        params.setMargins(0, 0, 0, 0);

        return vh;
    }

    /**
     * The schedule card uses the cached channel's image; when that image is null, the background
     * and loader keep their reset state.
     */
    public static RecyclerView.ViewHolder bindSchedule(CardViewHolder vh, PvrSchedule schedule) {
        bindText(vh, ColumnType.WIDE, schedule.getName(), schedule.getDescription(App.getContext()));
        ApiImage image = ChannelCache.getChannelById(schedule.getChannelId()).getImage(true, true);
        if (image != null) {
            int color = image.getResolvedAverageColor();
            vh.cardView.setBackgroundColor(color);
            vh.imageLoader.setChannelId(schedule.getChannelId()).setImageType(ImageRequest.ChannelImageType.CHANNEL).load(image.getUrl());
        }

        // A schedule that is recording now gets a badge and a progress fraction from its current
        // recording; otherwise both are hidden.
        if (schedule.isRecordingNow()) {
            vh.badgeView.setVisibility(View.VISIBLE);
            vh.badgeView.setText(R.string.name_badge_pvr_recording_now);
            vh.badgeView.setBackgroundResource(R.drawable.bg_list_item_badge);
            vh.setProgressFraction(100, schedule.getPercentageDoneForCurrent());
        } else {
            vh.hideProgress();
            vh.badgeView.setVisibility(View.GONE);
        }

        return vh;
    }

    /**
     * Radio channels are square and have no divider. A channel without a logo URL gets a
     * placeholder icon, chosen for TV or phone, with zero margins.
     */
    public static RecyclerView.ViewHolder bindRadioChannel(CardViewHolder vh, Channel channel) {
        bindContent(vh, ColumnType.SQUARE, channel.getNameMedium(true), null, false);
        String imageUrl = channel.getImageUrl(true, false);

        if (imageUrl == null) {
            vh.cardView.setBackgroundColor(ContextCompat.getColor(vh.cardView.getContext(), R.color.backgroundFolder));
            vh.imageLoader.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            vh.imageLoader.setImageResource((DeviceUtil.isTvDevice(vh.cardView.getContext())) ? R.drawable.ic_no_radio : R.drawable.ic_phone_no_radio);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vh.imageLoader.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        } else {
            vh.cardView.setBackgroundColor(channel.getImageAverageColor(true, false));
            vh.imageLoader.setChannelId(channel.getId()).setImageType(ImageRequest.ChannelImageType.RADIO).load(imageUrl);
        }

        return vh;
    }

    public static RecyclerView.ViewHolder bindChannelNow(CardViewHolder vh, Channel channel) {
        Calendar cal = Calendar.getInstance();
        // Looks up the programme airing at this moment on the channel.
        Epg epg = EpgCache.getEpg(channel.getId(), cal.getTimeInMillis());

        CharSequence subtitle = "";
        if (epg != null) {
            if (!epg.isRestricted()) {
                subtitle = epg.getNameSingleLine();
            } else {
                subtitle = App.getContext().getString(R.string.subscribe_to_watch);
            }
        }

        // Only the HOME screen with a current EPG delegates to bindEpg; in every other case the
        // channel card is built with the computed subtitle.
        if (epg != null && CardViewHolder.modeOf(vh) == ScreenType.HOME) {
            bindEpg(vh, epg, false);
        } else {
            bindText(vh, ColumnType.WIDE, channel.getNameMedium(true), subtitle);
            String url = channel.getImageUrl(true, false);
            vh.cardView.setBackgroundColor(channel.getImageAverageColor(true, false));
            vh.imageLoader.setChannelId(channel.getId()).setImageType(ImageRequest.ChannelImageType.CHANNEL).load(url);
        }

        return vh;
    }

    /**
     * Progress is the position against the content duration; when the content is watched,
     * setWatched then hides that bar.
     */
    public static RecyclerView.ViewHolder bindPlayPositionVod(CardViewHolder vh, PlayPositionVod item, ScreenType screenType) {
        var view = (CardViewHolder) bindVodContent(vh, item.getContent(), screenType);
        view.setProgressValue((int) item.getContent().getDuration(), (int) item.getPosition());
        vh.setWatched(item.getContent().isWatched());

        return view;
    }

    public static RecyclerView.ViewHolder bindVodContent(CardViewHolder vh, VodContent item, ScreenType screenType) {
        ColumnType layoutType;

        // Layout precedence: a style stored on the holder wins, recommendation screens use WIDE,
        // and all other screens use NARROW.
        if (CardViewHolder.layoutOf(vh) != null) {
            layoutType = CardViewHolder.layoutOf(vh);
        } else if (screenType == ScreenType.EPG_RECOMMENDED || screenType == ScreenType.VOD_RECOMMENDED) {
            layoutType = ColumnType.WIDE;
        } else {
            layoutType = ColumnType.NARROW;
        }

        String time;

        vh.setWatched(false);

        // Restricted VOD shows a lock image on the lock colour with the subscribe prompt and no
        // subtitle.
        if (item.isRestricted()) {
            bindText(vh, layoutType, App.getContext().getString(R.string.subscribe_to_watch_vod), null);
            vh.cardView.setBackgroundColor(ContextCompat.getColor(vh.itemView.getContext(), R.color.backgroundVodLock));
            vh.imageLoader.setImageResource(R.drawable.vod_lock);
        } else {
            CharSequence title;

            // Playback-end screens use the full name and the description as subtitle.
            if (screenType == ScreenType.PLAYBACK_END) {
                title = item.getName();
                time = item.getDescription();
            } else {
                title = item.getNameSingleLine();

                // An availableUntil of 0 means no limit. A future limit shows the "available
                // until" text; search, recommendation, category and portal screens show no
                // subtitle, and every other screen shows the "auto" title string.
                if (item.getAvailableUntil() != 0 && item.getAvailableUntil() > System.currentTimeMillis()) {
                    time = App.getContext().getString(R.string.subtitle_vod_available_until) + " " + Formats.formatDayWithOptionalTime(CardViewHolder.contextOf(vh), item.getAvailableUntil(), false, true);
                } else if (screenType == ScreenType.SEARCH || screenType == ScreenType.VOD_RECOMMENDED || screenType == ScreenType.VOD_CATEGORY || screenType == ScreenType.VOD_PORTAL) {
                    time = null;
                } else {
                    time = App.getContext().getString(R.string.title_auto);
                }
            }

            bindText(vh, layoutType, title, time);

            vh.cardView.setBackgroundColor(item.getImageAverageColor());
            vh.imageLoader.setChannelId(0).setImageType(ImageRequest.ChannelImageType.VOD).load(item.getImageUrl());
        }

        // The badge prefers future availability (the start date) over an expiry in the future;
        // with neither, the badge is hidden but still takes up its space.
        if (item.isAvailableInFuture()) {
            long availableFrom = item.getAvailableFrom();
            vh.badgeView.setVisibility(View.VISIBLE);
            vh.badgeView.setBackgroundResource(R.drawable.bg_list_item_badge);
            vh.badgeView.setText(Formats.formatDayTimeLong(CardViewHolder.contextOf(vh), availableFrom));
        } else if (item.getAvailableUntil() > System.currentTimeMillis()) {
            vh.badgeView.setVisibility(View.VISIBLE);
            vh.badgeView.setBackgroundResource(R.drawable.bg_list_item_badge_clock);
            vh.badgeView.setText(String.format("%s %s", App.getContext().getString(R.string.badge_vod_available_until), Formats.formatRelativeDay(CardViewHolder.contextOf(vh), item.getAvailableUntil())));
        } else {
            vh.badgeView.setVisibility(View.INVISIBLE);
        }

        return vh;
    }

    /**
     * Categories are NARROW cards with their cover image; the category type chooses the corner
     * icon and badge.
     */
    public static RecyclerView.ViewHolder bindVodCategory(CardViewHolder vh, VodCategory item) {
        bindText(vh, ColumnType.NARROW, item.getName(), null);
        vh.cardView.setBackgroundColor(item.getCoverImageAverageColor());

        vh.imageLoader.setChannelId(0).setImageType(ImageRequest.ChannelImageType.VOD).load(item.getCoverImageUrl());

        VodCategory.Type type = item.getType();
        if (type == VodCategory.Type.RECENTLY_ADDED) {
            vh.iconView.setVisibility(View.VISIBLE);
            vh.iconView.setImageResource(R.drawable.ic_vod_recent);
            vh.badgeView.setVisibility(View.INVISIBLE);
        } else if (type == VodCategory.Type.TOP_RATED) {
            vh.iconView.setVisibility(View.VISIBLE);
            vh.iconView.setImageResource(R.drawable.ic_vod_top);
            vh.badgeView.setVisibility(View.INVISIBLE);
        } else if (type == VodCategory.Type.SERIES) {
            vh.iconView.setVisibility(View.INVISIBLE);

            EpisodeBasic latestEpisode = item.getLatestEpisode();
            // Five days is 432,000,000 ms, which fits in an int. A series gets the new-episode
            // badge when its latest episode is dated within that window.
            if (latestEpisode != null && (System.currentTimeMillis() - latestEpisode.getDate()) < (5 * 24 * 60 * 60 * 1000)) {
                vh.badgeView.setVisibility(View.VISIBLE);
                vh.badgeView.setText(R.string.badge_vod_episode_new);
                vh.badgeView.setBackgroundResource(R.drawable.bg_list_item_badge);
            } else {
                vh.badgeView.setVisibility(View.INVISIBLE);
            }
        } else {
            vh.iconView.setVisibility(View.INVISIBLE);
            vh.badgeView.setVisibility(View.INVISIBLE);
        }

        return vh;
    }

    /**
     * Formats a start time relative to now. A start already passed gives a clock range with a
     * leading space. A start under four hours away gives the relative template, so 90 minutes
     * ahead (5,400,000 < 14,400,000 ms) replaces ${time} with formatDuration(5,400,000). Anything
     * later gives day and time. The context argument is only used in the day-and-time branch.
     */
    private static String formatEpgTime(Context context, String channelShortName, long start, long end) {
        String channelTitle = String.format("%s%s", channelShortName, App.getContext().getString(R.string.name_channel_info_separator) + " ");
        String time;

        long diff = start - System.currentTimeMillis();
        if (diff <= 0) {
            time = String.format(" %s", Formats.formatClock(start) + " - " + Formats.formatClock(end));
        } else if (diff < 4 * 60 * 60 * 1000) {
            // Starts within four hours: relative time
            time = App.getContext().getString(R.string.title_relative_time_template).replace("${time}", Formats.formatDuration(diff));
        } else {
            time = String.valueOf(Formats.formatDayAndTime(context, start));
        }

        return channelTitle + CalendarSettings.wrapText(time);
    }

    /**
     * Shows the bookmark badge when the EPG has bookmarks; otherwise the badge is made invisible
     * so the layout keeps its space.
     */
    private static void bindBookmarkBadge(CardViewHolder vh, Epg epg) {
        if (epg.isHasBookmarks()) {
            vh.badgeView.setVisibility(View.VISIBLE);
            vh.badgeView.setText(R.string.status_bookmark);
            vh.badgeView.setBackgroundResource(R.drawable.bg_list_item_badge_icon);
        } else {
            vh.badgeView.setVisibility(View.INVISIBLE);
        }
    }
}
