/*
 * Builds a snapshot of what the player is currently playing (title, subtitle, channel name,
 * thumbnail URL and a bitmap), kept in a single enum instance. Callers get it through
 * getUpdatedInstance, which recomputes the fields from PlayerManager and the channel and EPG
 * caches, and then read it through the getters. Live channels, radio, and PVR or VOD content each
 * fill the fields in their own branch. A shared step then decides whether to request a new bitmap.
 * The bitmap arrives through loadListener, so getImage returns null after a new load starts until
 * that callback runs.
 */
package app.playback;

import app.content.PlaybackType;

import app.util.CalendarUtils;
import app.util.Formats;

import android.content.res.Resources;
import android.graphics.Bitmap;

import app.ids.DimenRes;
import app.ids.ResourceIds2;

import app.image.ImageRequest;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.PlayerManager;

import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.state.EpgCache;

/**
 * Holds and returns currently playing item info.
 */
public enum NowPlaying {

    INSTANCE;

    /**
     * Content id of the current channel or radio station, and 0 for other content. It is passed
     * along with each image request.
     */
    private int channelId;

    private CharSequence title;
    private String channelName;

    private CharSequence subtitle;
    private String subtitleString;

    private String thumbnailUrl;

    private Bitmap image;
    private String imageUrl;
    private ImageRequest.ChannelImageType imageSource;

    /**
     * URL of the most recent image request. A matching imageUrl skips a repeat request for the
     * same picture.
     */
    private String lastLoadedUrl;

    /**
     * Stores the bitmap and image type reported back by ImageRequest. It is the only place image
     * is set to a non-null value.
     */
    private final ImageRequest.BitmapCallback loadListener = new ImageRequest.BitmapCallback() {
        @Override
        public void onBitmapReady(Bitmap bitmap, ImageRequest.ChannelImageType epgThumbnail) {
            NowPlaying.this.image = bitmap;
            NowPlaying.this.imageSource = epgThumbnail;
        }
    };

    /**
     * Every call recomputes the state before returning, so the getters reflect the player at the
     * time of the call.
     */
    public static NowPlaying getUpdatedInstance() {

        INSTANCE.updateInfo();
        return INSTANCE;
    }

    private void updateInfo() {

        // Only these three fields are cleared here. The title, subtitle and image fields keep
        // their earlier values unless a branch below sets them, and the final fallbacks refill the
        // cleared ones.
        channelName = null;
        subtitleString = null;
        thumbnailUrl = null;

        final PlayerManager player = PlayerManager.getInstance();

        // Separator placed between the channel name and the time range, made of the dash resource
        // plus a trailing space.
        final String dash = App.getContext().getString(ResourceIds2.dash_) + " ";

        if (player.isChannel()) {
            channelId = player.getContentId();
            final Channel channel = TvChannelCache.getChannelById(channelId);
            imageUrl = null;
            // EPG image type by default; it switches to CHANNEL if the channel logo fallback below
            // is used.
            imageSource = ImageRequest.ChannelImageType.EPG;
            channelName = channel.getNameMedium(true);
            subtitleString = "";
            thumbnailUrl = channel.getImageUrl(true, true);

            final long gmtNow = player.getCurrentTime();
            final Epg epg = EpgCache.getEpg(channelId, gmtNow);

            // With no EPG entry for the playback position, both lines show loading text and
            // imageUrl stays null, so the channel logo is used instead.
            if (epg == null) {
                title = App.getContext().getString(ResourceIds2.Loading_);
                subtitle = App.getContext().getString(ResourceIds2.Loading_);
            } else if (epg.isRestricted()) {
                title = App.getContext().getString(ResourceIds2.Restricted_);
                subtitle = "";
                imageUrl = null;
            } else {
                title = epg.getNameSingleLine();
                // Compares the playback position with the wall clock. On the same day the subtitle
                // shows only start and end clock times; otherwise the start day and month are
                // placed before them.
                if (CalendarUtils.isSameDay(player.getCurrentTime(), System.currentTimeMillis())) {
                    subtitle = channel.getNameMedium(true) + dash
                            + Formats.formatClock(epg.getStart())
                            + " - " + Formats.formatClock(epg.getEnd());
                } else {
                    subtitle = channel.getNameMedium(true) + dash
                            + Formats.formatDayMonth(App.getContext(), epg.getStart())
                            + " " + Formats.formatClock(epg.getStart())
                            + " - " + Formats.formatClock(epg.getEnd());
                }
                imageUrl = epg.getImageUrl(false, false);
            }

            // The logo fallback applies only when findChannelById finds the channel, even though
            // getChannelById was already used above.
            if (imageUrl == null && TvChannelCache.findChannelById(channelId) != null) {
                imageUrl = channel.getImageUrl(true, true);
                imageSource = ImageRequest.ChannelImageType.CHANNEL;
            }

        } else if (player.isRadio()) {
            channelId = player.getContentId();
            imageUrl = null;
            imageSource = ImageRequest.ChannelImageType.CHANNEL;

            final Channel radioChannel = ChannelCache.getChannelById(channelId);
            channelName = radioChannel.getNameMedium(true);
            subtitleString = "";
            thumbnailUrl = radioChannel.getImageUrl(true, true);

            title = channelName;
            subtitle = "";

            if (imageUrl == null) {
                imageUrl = radioChannel.getImageUrl(true, true);
                imageSource = ImageRequest.ChannelImageType.CHANNEL;
            }

        } else if (player.getContent() != null) {
            channelId = 0;

            title = player.getContent().getName();
            if (player.getContentType() == PlaybackType.PVR) {
                // The cast depends on a PVR content type always carrying a PvrRecording. The end
                // time shown is the start time plus the recording duration.
                final PvrRecording p = (PvrRecording) player.getContent();
                subtitle = TvChannelCache.getChannelById(p.getChannelId()).getNameMedium(true) + dash
                        + Formats.formatDayMonth(App.getContext(), p.getStartTime())
                        + " " + Formats.formatClock(p.getStartTime())
                        + " - " + Formats.formatClock(p.getStartTime() + p.getDuration());
                imageUrl = player.getContent().getImageUrl();
                imageSource = ImageRequest.ChannelImageType.PVR;
            } else if (player.getContentType() == PlaybackType.VOD) {
                subtitle = ((VodContent) player.getContent()).getGenresString();
                imageUrl = player.getContent().getImageUrl();
                imageSource = ImageRequest.ChannelImageType.VOD;
            }
        }

        final Resources res = App.getContext().getResources();
        // The requested bitmap size comes from these dimension resources in pixels.
        final int w = res.getDimensionPixelSize(DimenRes.notification_image_width);
        final int h = res.getDimensionPixelSize(DimenRes.notification_image_height);

        // A new URL clears the old bitmap first, so getImage never returns a picture for other
        // content while the new one loads.
        if (imageUrl != null && !(imageUrl.equals(lastLoadedUrl))) {

            image = null;
            lastLoadedUrl = imageUrl;

            ImageRequest.forCallback(loadListener)
                    .setChannelId(channelId)
                    .setType(imageSource)
                    .loadWithSize(imageUrl, w, h);

        } else if (player.isChannel() && imageUrl != null && image == null
                && TvChannelCache.findChannelById(channelId) != null) {

            // Reached for a channel whose URL matches the last request but whose bitmap has not
            // arrived. It requests the channel logo again without changing lastLoadedUrl.
            imageUrl = TvChannelCache.getChannelById(channelId).getImageUrl(true, true);

            ImageRequest.forCallback(loadListener)
                    .setChannelId(channelId)
                    .setType(imageSource)
                    .loadWithSize(imageUrl, w, h);

        } else if (imageUrl == null) {

            // With nothing to show, the previous bitmap is dropped.
            image = null;
        }

        // PVR and VOD content set no channel name or subtitle string, so these fall back to the
        // title and subtitle text.
        if (channelName == null && title != null) {
            channelName = title.toString();
        }

        if (subtitleString == null && subtitle != null) {
            subtitleString = subtitle.toString();
        }

        // For PVR and VOD content, the thumbnail is the content image URL.
        if (thumbnailUrl == null) {
            thumbnailUrl = imageUrl;
        }
    }

    /**
     * Null while a load is pending, or when no image URL exists.
     */
    public Bitmap getImage() {

        return image;
    }

    public String getSubtitleString() {

        return subtitleString;
    }

    public String getThumbnailUrl() {

        return thumbnailUrl;
    }

    public String getChannelName() {

        return channelName;
    }

    public CharSequence getSubtitle() {

        return subtitle;
    }

    public CharSequence getTitle() {

        return title;
    }
}
