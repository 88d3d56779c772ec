/*
 * Receives the presenter's output: loaded sprites, the scroll position and visible frame for each
 * position update, thumbnail list changes, and resets and tick starts.
 */
package app.thumbnail;

import app.content.PlaybackType;

import java.util.ArrayList;

/**
 * Callbacks from ThumbnailPresenterImpl.
 */
public interface ThumbnailListener {
    void onFrame(ThumbnailSprite frame);

    void updateTimeline(ThumbnailSprite frame, PlaybackType playbackInfo, int spriteIndex, int cxOffset, long latestTick, long maxBound, double distancePerTick);

    void showFrame(long cursorPositionMillis, ThumbnailSprite frame, int spriteIndex, int frameIndex, boolean forceUpdate, PlaybackType playbackInfo, ThumbnailSprite.MaskInfo maskInfo);

    void onThumbnailsChanged(ArrayList thumbnails);

    void onReset();

    void onTickStart();
}
