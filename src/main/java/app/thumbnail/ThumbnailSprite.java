/*
 * Holds one sprite image of a thumbnail strip: its time span, offset and duration, its thumb
 * layout and a signed URL, plus a mutable mask list and masked flag. The URL is built once in the
 * constructor from the base URL and start time, with an MD5 hash over the URL path, the time and a
 * fixed secret. getMaskInfo matches the masks against the sprite's start and end times and
 * produces the MaskInfo that MaskRenderer draws from. As a Selectable, two sprites are the same
 * item and content when their URLs match, and they rank by start time.
 */
package app.thumbnail;

import android.net.Uri;

import app.ui.choice.Selectable;
import app.content.PlaybackType;
import app.ids.DimenRes;
import app.util.FileLogger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.Blackout;
import tv.perception.android.model.ContentRestriction;
import tv.perception.android.model.Mask;
import tv.perception.android.player.MaskController;

/**
 * A thumbnail item representing a sprite contained in a thumbnail window
 */
public class ThumbnailSprite implements Serializable, Selectable {
    /**
     * Base URL with t (start time) and a (hash) query parameters added; sprites compare by this
     * string.
     */
    private final String spriteUrl;
    /**
     * Added to each mask's start and end in getMaskInfo, and used by the decoration to find the
     * first visible thumb.
     */
    private final long offsetMillis;
    private final long durationMillis;
    private final long serverMinDelay;
    private final long serverMaxDelay;
    private final long thumbDurationMillis;
    private final long startTime;
    private final int thumbsPerSprite, spriteHeight, thumbWidth;
    private final long endTime;
    private final PlaybackType contentType;
    /**
     * Raw list of masks; getMaskInfo reorders it in place and drops anything that is neither a
     * Blackout nor a ContentRestriction.
     */
    private ArrayList masks;
    /**
     * Checked and cleared by the adapter before a rebind, which then also clears the image.
     */
    private boolean masked;

    public ThumbnailSprite(long startTime, long endTime, long offsetMillis, long durationMillis, ApiThumbnail
        thumbnail, PlaybackType contentType, ArrayList masks) {
        this.spriteUrl = buildUrl(thumbnail.getBaseUrl(), startTime);
        this.startTime = startTime;
        this.endTime = endTime;
        this.offsetMillis = offsetMillis;
        this.durationMillis = durationMillis;
        this.thumbsPerSprite = thumbnail.getThumbsPerSprite();
        this.thumbDurationMillis = thumbnail.getDurationOfThumbInSpriteInMillis();
        this.serverMaxDelay = thumbnail.getServerMaxDelay();
        this.serverMinDelay = thumbnail.getServerMinDelay();
        // Height comes from a dimension resource truncated to int, and width is 16:9 of it, e.g.
        // 90 px gives 160 px.
        this.spriteHeight = (int) App.getContext().getResources()
            .getDimension(DimenRes.thumbnailHeight);
        this.thumbWidth = (int) (spriteHeight * 1.7777778F);
        this.contentType = contentType;

        this.masks = masks;
    }

    private String buildHashKey(String url, long time) {
        // Path + start time + app secret
        String message = (Uri.parse(url).getPath()) + time + "<THUMBNAIL_SIGNING_SECRET>";
        try {
            byte[] bytes = message.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(bytes);
            StringBuffer hexString = new StringBuffer();
            for (byte b : digest) {
                // Adding 0x100 and then dropping the first digit keeps a leading zero, e.g. byte
                // 0x0A becomes 10a and then 0a, so each byte gives exactly two hex digits.
                String s = Integer.toString((b & 0xFF) + 0x100, 16).substring(1);
                hexString.append(s);
            }
            return hexString.toString();
        } catch (UnsupportedEncodingException ex) {
            FileLogger.logInfo("[Thumbnail] UnsupportedEncodingException:" +
                ex.toString());
        } catch (NoSuchAlgorithmException ex) {
            FileLogger.logInfo("[Thumbnail] NoSuchAlgorithmException:" + ex.toString());
        }
        // Reached only after one of the two exceptions is logged; the hash is then null.
        return null;
    }

    private String buildUrl(String url, long time) {
        String hash = buildHashKey(url, time);

        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        // Adds the start time as t and the hash as a, after any query already on the base URL.
        uriBuilder.appendQueryParameter("t", String.valueOf(time));
        uriBuilder.appendQueryParameter("a", hash);
        return uriBuilder.build().toString();
    }


    /**
     * The mask properties associated with an item
     */
    public static class MaskInfo implements Serializable {
        private final MaskController.MaskType maskType;
        private final MaskAnchor anchor;
        private final boolean restricted;
        private final Mask mask;
        private final int index;

        /**
         * Creates the mask properties of an item
         *
         * @param mask     the mask for this info
         * @param maskType the mask type for this info
         * @param anchor   the anchor position for this info
         * @param restricted the restricted flag
         * @param index the index in the sprite
         */
        MaskInfo(Mask mask, MaskController.MaskType maskType, MaskAnchor anchor, boolean restricted, int index) {
            this.mask = mask;
            this.maskType = maskType;
            this.anchor = anchor;
            this.restricted = restricted;
            this.index = index;
        }

        /**
         * Get the index of this info
         *
         * @return idx of type int
         */
        public int getIndex() {
            return index;
        }

        /**
         * Get the mask object
         *
         * @return mask object of type {@link Mask}
         */
        public Mask getMask() {
            return mask;
        }

        public MaskController.MaskType getMaskType() {
            return maskType;
        }

        /**
         * Get the anchor position on the list
         *
         * @return value of type {@link MaskAnchor}
         */
        public MaskAnchor getAnchor() {
            return anchor;
        }

        public boolean isRestricted() {
            return restricted;
        }

        @Override
        public String toString() {
            return "MaskType:" + maskType +
                " propertyType:" + anchor +
                " restricted:" + restricted + " idx:" + index;
        }

    }

    /**
     * The list is kept, not copied, so later getMaskInfo calls reorder the caller's list.
     */
    public void setMasks(ArrayList masks) {
        this.masks = masks;
    }

    /**
     * Get the mask info for item that has mask placed on them
     *
     * @return a new instance of {@code maskInfo}
     */
    public MaskInfo getMaskInfo() {
        // Default with no mask, type or anchor, returned when no mask overlaps the sprite; the
        // renderers read a null mask as unmasked.
        MaskInfo maskInfo = new MaskInfo(null, null, null, false, 0);
        if (masks != null) {
            List<Mask> restrictedMaskList = new ArrayList<>();
            List<Mask> blackoutMaskList = new ArrayList<>();
            // Every element must be a Mask, or the loop throws ClassCastException.
            for (Mask mask : (ArrayList<Mask>) masks) {
                if (mask instanceof Blackout) {
                    blackoutMaskList.add((Blackout) mask);
                } else if (mask instanceof ContentRestriction) {
                    restrictedMaskList.add((ContentRestriction) mask);
                }
            }
            // Restrictions are moved ahead of blackouts. Each overlapping mask below overwrites
            // maskInfo, so the last match wins, and an overlapping blackout replaces a restriction
            // result.
            masks.clear();
            masks.addAll(restrictedMaskList);
            masks.addAll(blackoutMaskList);
            // Set by the first restriction that covers the whole sprite; START and END results
            // after it carry it as their restricted flag, while CENTER results always get false.
            boolean firstRestricted = false;
            for (Mask maskItem : (ArrayList<Mask>) masks) {

                // Mask times are shifted by the sprite's offset before they are compared with its
                // start and end.
                long startMillis = offsetMillis + maskItem.getStartTime();
                long endMillis = offsetMillis + maskItem.getEndTime();

                // negative times count as unbounded
                if (startMillis < 0) {
                    startMillis = Long.MIN_VALUE;
                }
                if (endMillis < 0) {
                    endMillis = Long.MAX_VALUE;
                }

                MaskController.MaskType maskType;
                if (maskItem instanceof Blackout) {
                    maskType = MaskController.MaskType.BLACKOUT;
                } else {
                    maskType = MaskController.MaskType.RESTRICTED_CONTENT;
                }

                // Example with a sprite from 100 to 200: a mask from 50 to 250 gives CENTER, 150
                // to 300 gives END and 50 to 150 gives START. A mask from 120 to 180 also gives
                // END, since it starts inside. One from 300 to 400 leaves maskInfo unchanged.
                if (getStartTime() >= startMillis && getEndTime() <= endMillis) {
                    // item is completely in the mask interval
                    if (!firstRestricted && maskType == MaskController.MaskType.RESTRICTED_CONTENT) {
                        firstRestricted = true;
                    }
                    maskInfo = new MaskInfo(maskItem, maskType, MaskAnchor.CENTER, false, 0);
                } else if (getStartTime() < startMillis && getEndTime() > startMillis) {

                    // index of the thumbnail in the sprite
                    int index = ThumbnailPresenterImpl.indexInSprite(maskItem.getStartTime(), getThumbsPerSprite(),
                        getThumbDuration());
                    // item is starting before but finishing inside the mask interval
                    // We need to hide the items from the END
                    maskInfo = new MaskInfo(maskItem, maskType, MaskAnchor.END, firstRestricted, index);
                } else if (getStartTime() < endMillis && getEndTime() > endMillis) {
                    int index = ThumbnailPresenterImpl.indexInSprite(maskItem.getEndTime(), getThumbsPerSprite(),
                        getThumbDuration());
                    // item is starting in the mask interval but finishing outside of it
                    // We need to hide the items from the START
                    maskInfo = new MaskInfo(maskItem, maskType, MaskAnchor.START, firstRestricted, index);
                }
            }
        }
        return maskInfo;
    }

    public boolean isMasked() {
        return masked;
    }

    @Override
    public boolean isSameItem(Selectable selectable) {
        // Two sprites match when their URLs are equal; the argument must be a ThumbnailSprite or
        // the cast throws.
        return getSpriteUrl() != null && getSpriteUrl().equals(((ThumbnailSprite) selectable).getSpriteUrl());
    }

    @Override
    public int rank(Selectable selectable) {
        // Negative when this sprite starts before the other, e.g. starts of 1000 and 4000 give
        // -3000, which orders the list by start time.
        return (int) (getStartTime() - ((ThumbnailSprite) selectable).getStartTime());
    }

    public void setMasked(boolean masked) {
        this.masked = masked;
    }

    @Override
    public boolean isContentSame(Selectable selectable) {
        return getSpriteUrl() != null && getSpriteUrl().equals(((ThumbnailSprite) selectable).getSpriteUrl());
    }

    public PlaybackType getContentType() {
        return contentType;
    }

    public long getThumbDuration() {
        return thumbDurationMillis;
    }

    public int getSpriteHeight() {
        return spriteHeight;
    }

    public long getServerMaxDelay() {
        return this.serverMaxDelay;
    }

    public long getServerMinDelay() {
        return this.serverMinDelay;
    }

    public int getThumbsPerSprite() {
        return this.thumbsPerSprite;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getDuration() {
        return durationMillis;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getOffset() {
        return offsetMillis;
    }

    public String getSpriteUrl() {
        return spriteUrl;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    /**
     * Anchor position on the list when applying masks
     */
    public enum MaskAnchor {
        CENTER,
        START,
        END
    }
}
