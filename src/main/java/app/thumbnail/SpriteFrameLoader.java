/*
 * Produces the ThumbnailSprite records that cover a time range, one per sprite image, and starts
 * fetching each sprite image into Glide's cache as it is emitted. createInitialFrame builds a
 * single masked sprite around the current play point. createFrames wraps emitFrames in a lazy
 * Observable that walks the range in steps of one sprite span and then completes.
 */
package app.thumbnail;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import rx.Emitter;
import rx.Observable;

import app.content.PlaybackType;
import app.ids.GlideApp;
import app.state.SessionState;

import java.util.ArrayList;

import tv.perception.android.App;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.player.PlayerManager;

public class SpriteFrameLoader {

    /**
     * Anchors on the playback duration for VOD/PVR and on server time otherwise, floors it to a
     * sprite boundary and ends one sprite span later; start and end also serve as the reference
     * range.
     */
    public static ThumbnailSprite createInitialFrame(ApiThumbnail thumbnail, ArrayList thumbnails, PlaybackType playbackInfo) {
        long now = PlayerManager.getInstance().isVodOrPvr() ? PlayerManager.getInstance().getDuration() : SessionState.getServerTime();
        long start = ThumbnailPresenterImpl.spriteBase(now, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());
        long end = ThumbnailPresenterImpl.spriteStart(start, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());
        ThumbnailSprite frame = new ThumbnailSprite(start, end, start, end, thumbnail, playbackInfo, thumbnails);
        frame.setMasked(true);
        return frame;
    }

    /**
     * VOD and PVR stop before the end, while other types also emit a sprite that starts exactly at
     * the end.
     */
    private boolean hasMoreFrames(PlaybackType playbackInfo, long start, long end) {
        if (playbackInfo == PlaybackType.VOD || playbackInfo == PlaybackType.PVR) {
            return start < end;
        }
        return start <= end;
    }

    private void emitFrames(long cursor, ApiThumbnail thumbnail, PlaybackType playbackInfo, long end, long referenceTime, long referenceDuration, ArrayList thumbnails, Emitter emitter) {
        // With 10 thumbs of 6000 ms a sprite spans 60000 ms, so cursor 0 and end 180000 emit
        // sprites at 0, 60000 and 120000 for VOD, plus 180000 for live.
        long dataRange = (thumbnail.getThumbsPerSprite() * thumbnail.getDurationOfThumbInSpriteInMillis());

        while (hasMoreFrames(playbackInfo, cursor, end)) {
            long intersectUpdate = cursor + dataRange;
            ThumbnailSprite task = new ThumbnailSprite(cursor, intersectUpdate, referenceTime, referenceDuration, thumbnail, playbackInfo, thumbnails);
            // Fetches the sprite image into Glide's caches without displaying it;
            // skipMemoryCache(false) keeps the memory cache in use.
            GlideApp.with(App.getContext()).load(task.getSpriteUrl()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).preload();
            emitter.onNext(task);
            cursor = intersectUpdate;
        }
        emitter.onCompleted();
    }

    /**
     * Nothing runs until subscription; ThumbnailPresenterImpl subscribes on the io scheduler.
     */
    public Observable createFrames(ApiThumbnail thumbnail, ArrayList thumbnails, PlaybackType playbackInfo, long cursor, long end, long referenceTime, long referenceDuration) {
        return Observable.create(emitter -> emitFrames(cursor, thumbnail, playbackInfo, end, referenceTime, referenceDuration, thumbnails, (Emitter) emitter), Emitter.BackpressureMode.BUFFER);
    }
}
