/*
 * Stateless helpers that turn a channel's video items into display Cards and build crop-service
 * image URLs. createCardsList() picks the card type and size from the channel's content type and
 * calls makeCroppedImageUrl() with the matching crop size for each item's image.
 */
package co.cytero.tvapp;

import android.net.Uri;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.tvapp.models.Card;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Featured images always use the featured size; otherwise the type chooses the size. Example:
     * type "movies", image "a b.jpg", not featured gives the cropper base plus
     * "240/360/a%20b.jpg". An unknown type returns null unless featured, and type must be non-null
     * when not featured because switching on null throws.
     */
    public static String makeCroppedImageUrl(String type, String image, boolean isFeaturedVideo) {
        String widthStr;
        String heightStr;
        if (isFeaturedVideo) {
            widthStr = String.valueOf(Constants.FEATURED_THUMBNAIL_WIDTH);
            heightStr = String.valueOf(Constants.FEATURED_THUMBNAIL_HEIGHT);
        } else {
            switch (type) {
                case "videos":
                case "episodes":
                case "liveEvents":
                    widthStr = String.valueOf(Constants.VIDEO_THUMBNAIL_WIDTH);
                    heightStr = String.valueOf(Constants.VIDEO_THUMBNAIL_HEIGHT);
                    break;
                case "series":
                case "movies":
                    widthStr = String.valueOf(Constants.MOVIE_OR_SERIES_THUMBNAIL_WIDTH);
                    heightStr = String.valueOf(Constants.MOVIE_OR_SERIES_THUMBNAIL_HEIGHT);
                    break;
                default:
                    return null;
            }
        }
        // The image is URL-encoded so it fits as one path segment.
        return Constants.URL_IMAGE_CROPPER + widthStr + "/" + heightStr + "/" + Uri.encode(image);
    }

    /**
     * Builds one card per item from startIndex to the end, so a startIndex at or past items.size()
     * gives an empty list; null items are logged and also give an empty list, as does any content
     * type not handled below.
     */
    public static List<Card> createCardsList(Channel channel, int startIndex, ArrayList<? extends VideoItem> items) {
        List<Card> mCardsList = new ArrayList<>();
        String channelType = channel.getContentType();

        // Dynamic channels of type "any" are shown as movies when their dynamic video type is
        // "movies", otherwise as videos.
        if ("any".equals(channelType) && channel.isDynamic()) {
            channelType = "movies".equals(channel.getDynamicVideoType()) ? "movies" : "videos";
        }

        switch (channelType) {
            case "movies": {
                if (items == null) {
                    DPLog.w("Movies channel is empty, channelId = " + channel.getChannelId());
                    return mCardsList;
                }
                for (int i = startIndex; i < items.size(); i++) {
                    VideoItem item = items.get(i);

                    Card card = new Card();
                    card.setMovie(item);
                    card.setChannel(channel);
                    card.setType(Card.Type.MOVIE);
                    card.setWidth(Constants.MOVIE_OR_SERIES_THUMBNAIL_WIDTH);
                    card.setHeight(Constants.MOVIE_OR_SERIES_THUMBNAIL_HEIGHT);

                    // Without a poster the card keeps no image URL.
                    if (item.getMoviePoster() != null) {
                        card.setImageUrl(makeCroppedImageUrl("movies", item.getMoviePoster(), false));
                    }
                    card.setTitle(item.getTitle());
                    mCardsList.add(card);
                }
            }
            break;

            case "series": {
                if (items == null) {
                    DPLog.w("Series channel is empty, channelId = " + channel.getChannelId());
                    return mCardsList;
                }
                for (int i = startIndex; i < items.size(); i++) {
                    VideoItem item = items.get(i);

                    Card card = new Card();
                    card.setSeries(item);
                    card.setChannel(channel);
                    card.setType(Card.Type.SERIES);
                    card.setWidth(Constants.MOVIE_OR_SERIES_THUMBNAIL_WIDTH);
                    card.setHeight(Constants.MOVIE_OR_SERIES_THUMBNAIL_HEIGHT);
                    // Series prefer the poster and fall back to the background image.
                    if (item.getPoster() != null) {
                        card.setImageUrl(makeCroppedImageUrl("series", item.getPoster(), false));
                    } else if (item.getBackground() != null) {
                        card.setImageUrl(makeCroppedImageUrl("series", item.getBackground(), false));
                    }
                    card.setTitle(item.getTitle());
                    mCardsList.add(card);
                }
            }
            break;

            case "videos":
            case "liveEvents": {
                if (items == null) {
                    DPLog.w("Videos channel is empty, channelId = " + channel.getChannelId());
                    return mCardsList;
                }
                for (int i = startIndex; i < items.size(); i++) {
                    VideoItem item = items.get(i);

                    Card card = new Card();
                    card.setVideo(item);
                    card.setChannel(channel);
                    // liveEvents cards differ only in their type; their image still uses the video
                    // crop size.
                    card.setType(channelType.equals("videos") ? Card.Type.VIDEO : Card.Type.LIVE_EVENT);
                    card.setWidth(Constants.VIDEO_THUMBNAIL_WIDTH);
                    card.setHeight(Constants.VIDEO_THUMBNAIL_HEIGHT);
                    // Item metadata must be non-null here; only the thumbnail may be missing.
                    if (item.getMetadata().getThumb() != null) {
                        card.setImageUrl(makeCroppedImageUrl("videos", item.getMetadata().getThumb(), false));
                    }
                    card.setTitle(item.getTitle());
                    mCardsList.add(card);
                }
            }
            break;

            // Any other content type yields an empty list with no warning.
            default:
                break;
        }
        return mCardsList;
    }
}
