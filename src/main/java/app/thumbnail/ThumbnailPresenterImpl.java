/*
 * Decides which thumbnail sprites to load for the current content and where the timeline stands on
 * each position update. setData starts one of three paths. Live and PLTV subscribe an EPG subject
 * and a ticker that adds a fresh sprite at each sprite boundary. VOD loads the whole duration at
 * once, and PVR loads the recording's range. Loads run on the io scheduler and deliver sprites to
 * the listener on the main thread. computePosition maps a playback tick onto a loaded sprite, a
 * pixel offset and a frame index, and reports them through the listener.
 */
package app.thumbnail;

import rx.subjects.PublishSubject;
import app.content.PlaybackType;
import rx.functions.Action1;
import app.playback.TimeOffsets;
import app.state.SessionState;
import app.util.RxUtils;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;

import android.os.Handler;

import androidx.recyclerview.widget.SortedList;

import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.subscriptions.CompositeSubscription;

import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.PlayerManager;

public class ThumbnailPresenterImpl implements ThumbnailPresenter {
    private final Handler handler = new Handler();
    /**
     * Time between the request that produced the current thumbnail data and setData.
     * computePosition subtracts it from live ticks and does nothing until it is set.
     */
    private Long latencyMillis;
    /**
     * Carries EPG updates from onEpgUpdated to the live callback; it is replaced to drop earlier
     * subscribers.
     */
    private PublishSubject epgSubject = PublishSubject.create();
    private Subscription tickerSubscription;
    private CompositeSubscription compositeDisposable;
    private ThumbnailListener listener;
    /**
     * Set once a live tick falls outside the server's delay window, so the seek and reset happen
     * once. It is cleared by the next loadRange that subscribes, and by start, stop and onDestroy.
     */
    private boolean needsRestart;
    private ApiThumbnail thumbnail;
    private ArrayList thumbnailList;
    private SpriteFrameLoader frameLoader;

    public ThumbnailPresenterImpl(ThumbnailListener callback) {
        this.listener = callback;
        this.compositeDisposable = new CompositeSubscription();
        this.frameLoader = new SpriteFrameLoader();
    }

    /**
     * The first tick comes one second after the next thumb boundary, and later ticks come every
     * thumb duration. Take 10 thumbs of 6000 ms and t 152300: the sprite base is 120000 and diff
     * is 32300, so the delay is 1000 + (6000 - 2300) = 4700. The index is 5, leaving 5 steps to
     * the next sprite.
     */
    private void scheduleTicks(ApiThumbnail thumbnail, PlaybackType playbackInfo) {
        long t = ((PlayerManager.getInstance().isVodOrPvr() ? PlayerManager.getInstance().getDuration() : SessionState.getServerTime()));
        long base = spriteBase(t, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());
        long diff = t - base;
        int index = indexInSprite(t, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());
        long period = 1000L + (thumbnail.getDurationOfThumbInSpriteInMillis() - diff % thumbnail.getDurationOfThumbInSpriteInMillis());
        int stepsToLoad = (thumbnail.getThumbsPerSprite() - index);
        // Cancels the previous ticker and any queued load tasks so only one schedule runs.
        RxUtils.unsubscribeQuietly(tickerSubscription);
        handler.removeCallbacksAndMessages(null);
        tickerSubscription = createTicker(period, thumbnail.getDurationOfThumbInSpriteInMillis(), stepsToLoad, thumbnail.getThumbsPerSprite(), playbackInfo).subscribe();
    }

    /**
     * Tick values count up from 0 and are delivered on the main thread.
     */
    private Observable createTicker(long initialDelay, long period, int stepsToLoad, int stepsPerSprite, PlaybackType playbackInfo) {
        return Observable.interval(initialDelay, period, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnNext(time -> onTick(stepsToLoad, stepsPerSprite, playbackInfo, time));
    }

    /**
     * Floors t to the second, then to a multiple of thumbDuration counted from epoch zero; 125500
     * with 6000 gives 120000.
     */
    public static long alignToSprite(long t, long thumbDuration) {
        return thumbDuration * ((0 + alignToSecond(t)) / thumbDuration);
    }

    private static long alignToSecond(long t) {
        return (t / 1000) * 1000;
    }

    private static long alignToMinute(long t) {
        return (t / (60 * 1000)) * (60 * 1000);
    }

    private Action1 createEpgCallback(ApiThumbnail thumbnail, ArrayList thumbnails, PlaybackType playbackInfo) {
        return epg -> onEpgReceived(thumbnail, thumbnails, playbackInfo, (Epg) epg);
    }

    /**
     * Returns 0 when spriteStart lies below minBound and the last index when it lies above
     * maxBound. Otherwise it returns the first sprite whose start equals spriteStart, falling back
     * to the last index when none matches. An empty list yields 0.
     */
    private int findFrameIndex(SortedList spritesList, long spriteStart, long minBound, long maxBound) {
        int frameIndex = 0;
        if (spritesList.size() > 0) {
            if (spriteStart < minBound) {
                frameIndex = 0;
            } else if (spriteStart > maxBound) {
                frameIndex = spritesList.size() - 1;
            } else {
                for (int i = 0; i < spritesList.size(); i++) {
                    if (((ThumbnailSprite) (spritesList.get(i))).getStartTime() == spriteStart) {
                        frameIndex = i;
                        break;
                    }
                    frameIndex = spritesList.size() - 1;
                }
            }
        }

        return frameIndex;
    }

    private Runnable createLoadTask(ApiThumbnail thumbnail, ArrayList thumbnails, PlaybackType playbackInfo) {
        return () -> loadSprites(thumbnail, thumbnails, playbackInfo);
    }

    /**
     * Sprite creation and Glide preloading run on io, while the observer receives sprites on the
     * main thread.
     */
    private Observable createLoadObservable(ApiThumbnail thumbnail, ArrayList thumbnails, long start, long end, long referenceTime, long referenceDuration, PlaybackType playbackInfo) {
        return frameLoader.createFrames(thumbnail, thumbnails, playbackInfo, start, end, referenceTime, referenceDuration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gives the position of t's thumb within its sprite: with 10 thumbs of 6000 ms, t 152300
     * aligns to 150000, which is 30000 past the sprite boundary and gives index 5.
     */
    public static int indexInSprite(long t, int width, long thumbDuration) {
        long aligned = alignToSprite(t, thumbDuration);
        long framePeriod = aligned % (width * thumbDuration);
        return (int) (framePeriod / thumbDuration);
    }

    /**
     * Returns t floored to the second plus one sprite span, which callers use as the end of the
     * sprite starting at t: 120000 becomes 180000 with 10 thumbs of 6000 ms.
     */
    public static long spriteStart(long t, int width, long thumbDuration) {
        long start = alignToSecond(t);
        return start + (width * thumbDuration);
    }

    /**
     * Floors t to the start of its sprite, counted in whole sprite spans from epoch zero: 152300
     * gives 120000 when a sprite spans 60000 ms.
     */
    public static long spriteBase(long t, int width, long thumbDuration) {
        long aligned = alignToSprite(t, thumbDuration);
        aligned = aligned - (aligned % (width * thumbDuration));
        return aligned;
    }

    /**
     * Each load gets its own subscriber. It forwards sprites to listener.onFrame and removes
     * itself from compositeDisposable when the load completes or fails; errors are otherwise
     * dropped.
     */
    private Subscriber createObserver() {
        return new Subscriber() {
            @Override
            public void onCompleted() {
                compositeDisposable.remove(this);
            }

            @Override
            public void onNext(Object val) {
                emit((ThumbnailSprite) val);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            public void emit(ThumbnailSprite sprite) {
                listener.onFrame(sprite);
            }

            @Override
            public void onError(Throwable t) {
                compositeDisposable.remove(this);
            }
        };
    }

    /**
     * When the player is in VOD or PVR mode, the EPG is read as a range from 0 to its duration;
     * otherwise it is read as absolute start and end times.
     */
    private void onEpgReceived(ApiThumbnail thumbnail, ArrayList thumbnails, PlaybackType playbackInfo, Epg epg) {
        long start = PlayerManager.getInstance().isVodOrPvr() ? 0 : epg.getStart();
        long end = PlayerManager.getInstance().isVodOrPvr() ? epg.getDuration() : epg.getEnd();
        loadRange(thumbnail, thumbnails, playbackInfo, start, end);
    }

    /**
     * Adds only the masked sprite that contains the current time.
     */
    private void loadSprites(ApiThumbnail thumbnail, ArrayList thumbnails, PlaybackType playbackInfo) {
        listener.onFrame(SpriteFrameLoader.createInitialFrame(thumbnail, thumbnails, playbackInfo));
    }


    /**
     * Loads a sprite each time the ticker crosses into a new sprite: with 5 steps left and 10 per
     * sprite, ticks 4, 14, 24 and so on qualify. The load is posted to the handler, so stop or
     * start can still cancel it.
     */
    private void onTick(int capacity, int stepsPerSprite, PlaybackType playbackInfo, Long tick) {
        if (listener != null) {
            listener.onTickStart();
        }
        if ((tick + 1) == capacity || (((tick + 1) - capacity) % stepsPerSprite) == 0) {
            if (thumbnail != null && thumbnailList != null) {
                handler.postDelayed(createLoadTask(thumbnail, thumbnailList, playbackInfo), 0L);
            }
        }
    }

    @Override
    public void stop() {
        // stop keeps thumbnailList and swaps the EPG subject, which drops live EPG callbacks;
        // start clears the list and keeps the subject.
        RxUtils.unsubscribeQuietly(tickerSubscription);
        handler.removeCallbacksAndMessages(null);
        thumbnail = null;
        needsRestart = false;
        this.epgSubject = null;
        this.epgSubject = PublishSubject.create();
        if (this.listener != null) {
            this.listener.onReset();
        }
    }

    @Override
    public void start() {
        RxUtils.unsubscribeQuietly(tickerSubscription);
        handler.removeCallbacksAndMessages(null);
        thumbnail = null;
        thumbnailList = null;
        needsRestart = false;
        listener.onReset();
    }

    @Override
    public void onEpgUpdated(Epg epg) {
        this.epgSubject.onNext(epg);
    }

    @Override
    public void setData(ApiThumbnail thumbnail, ArrayList thumbnails, Long requestTimeMillis, PlaybackType playbackInfo, Content content) {
        // For the same thumbnail config only the list is swapped, with no new loads or ticker.
        if (this.thumbnail != null && this.thumbnail.equals(thumbnail)) {
            if (this.listener != null) {
                this.thumbnailList = thumbnails;
                listener.onThumbnailsChanged(thumbnails);
            }
        } else {
            this.thumbnail = thumbnail;
            this.thumbnailList = thumbnails;
            if (playbackInfo == PlaybackType.LIVE || playbackInfo == PlaybackType.PLTV) {
                // A fresh subject drops the callbacks of earlier thumbnail configs, so only
                // the new thumbnail's callback remains subscribed.
                this.epgSubject = PublishSubject.create();
                this.epgSubject.subscribe(createEpgCallback(thumbnail, thumbnails, playbackInfo));
                scheduleTicks(thumbnail, playbackInfo);
            } else if (playbackInfo == PlaybackType.VOD) {
                // VOD loads from 0 to the content's duration, using that range as reference, and
                // only for VodContent.
                if (content instanceof VodContent) {
                    Subscription d = createLoadObservable(thumbnail, thumbnails, 0, content.getDuration(), 0, content.getDuration(), playbackInfo).subscribe(createObserver());
                    this.compositeDisposable.add(d);
                }
            } else if (playbackInfo == PlaybackType.PVR && content instanceof PvrRecording) {
                PvrRecording pvr = (PvrRecording) content;
                // PVR uses the recording's absolute start and end times.
                loadRange(thumbnail, thumbnails, playbackInfo, pvr.getStartTime(), pvr.getEndTime());
            }
        }
        // requestTimeMillis must be non-null, because it is unboxed here.
        this.latencyMillis = System.currentTimeMillis() - requestTimeMillis;
    }

    @Override
    public ApiThumbnail getThumbnail() {
        return thumbnail;
    }

    @Override
    public long computePosition(SortedList spritesList, long latestTick, boolean active, PlaybackType playbackInfo, Content content) {
        // Without a listener, thumbnail data, latency or loaded sprites, only the server time is
        // returned.
        if (listener != null && thumbnail != null && latencyMillis != null && spritesList.size() > 0) {

            int thumbnailsPerSprite = thumbnail.getThumbsPerSprite();
            long persistPeriod = thumbnail.getDurationOfThumbInSpriteInMillis();
            long maxBound = SessionState.getServerTime();
            long intersectUpdate;
            long cursorPosition;
            // Each branch sets intersectUpdate, the position on the sprites' time axis, and
            // cursorPosition, the value passed to showFrame. PVR sprites use absolute times, so
            // the tick is offset by the recording start; other content yields 0.
            if (playbackInfo == PlaybackType.PVR) {
                intersectUpdate = (content instanceof PvrRecording) ? (latestTick + ((PvrRecording) content).getStartTime()) : 0;
                cursorPosition = (content instanceof PvrRecording) ? latestTick : 0;
            } else if (playbackInfo == PlaybackType.VOD) {
                intersectUpdate = latestTick;
                cursorPosition = latestTick;
            } else {
                PlayerManager playerManager = PlayerManager.getInstance();
                if (!playerManager.isVodOrPvr()) {
                    intersectUpdate = TimeOffsets.removeDelay(SessionState.getServerTime(), latestTick - latencyMillis);
                    maxBound = TimeOffsets.removeDelay(SessionState.getServerTime(), SessionState.getServerTime());
                    cursorPosition = intersectUpdate;
                } else {
                    Epg epg = playerManager.getCurrentEpg();
                    // Gives the position relative to the programme start, clamped to its duration:
                    // duration 3600000, end 10000000 and tick 9000000 give 2600000.
                    intersectUpdate = Math.min(Math.max(0, epg.getDuration() - (epg.getEnd() - latestTick)), epg.getDuration());
                    // maxBound is the whole programme once it has ended, and otherwise the time
                    // elapsed since it began.
                    if (epg.getEnd() < System.currentTimeMillis()) {
                        maxBound = epg.getDuration();
                    } else {
                        maxBound = System.currentTimeMillis() - epg.getStart();
                    }
                    cursorPosition = latestTick;
                }
            }

            long spriteStart = spriteBase(intersectUpdate, thumbnailsPerSprite, persistPeriod);
            long spriteEnd = spriteStart(spriteStart, thumbnailsPerSprite, persistPeriod);

            //compute which frame is visible.
            long deviation = PlayerManager.getInstance().isChannel() && !PlayerManager.getInstance().isVodOrPvr() ? thumbnail.getServerMaxDelay() : 0;
            int spriteIndex = findFrameIndex(spritesList, spriteStart, deviation, maxBound);
            ThumbnailSprite frame = (ThumbnailSprite) spritesList.get(spriteIndex);
            ThumbnailSprite latestFrame = (ThumbnailSprite) spritesList.get(spritesList.size() - 1);
            int totalFrameSprites = frame.getThumbsPerSprite() * frame.getThumbWidth();

            // milliseconds per pixel across the whole sprite
            float digitalScale = (float) Math.abs(spriteEnd - spriteStart) / totalFrameSprites;
            // Pixel offset of the position within the sprite. 10 thumbs of 160 px span 1600 px, so
            // a 60000 ms sprite gives 37.5 ms per pixel, and 30000 ms past its start lands at
            // pixel 800.
            int thumbnailAtCursor = (int) ((intersectUpdate - spriteStart) / digitalScale);
            ThumbnailSprite.MaskInfo maskInfo = frame.getMaskInfo();


            if ((playbackInfo == PlaybackType.LIVE || playbackInfo == PlaybackType.PLTV) && !needsRestart) {
                // A live tick newer than the minimum server delay allows, or older than the
                // maximum, seeks back to a live offset and resets the view. needsRestart stops
                // this from repeating until a new load starts.
                if (latestTick > System.currentTimeMillis() - frame.getServerMinDelay() || latestTick < (System.currentTimeMillis() - frame.getServerMaxDelay())) {
                    PlayerManager.getInstance().setSeekPosition(SessionState.getServerTime() - latestTick);
                    listener.onReset();
                    needsRestart = true;
                }
            }

            // Positions past the end of the last loaded sprite show nothing until a later sprite
            // arrives.
            if (intersectUpdate < latestFrame.getEndTime()) {
                listener.updateTimeline(frame, playbackInfo, spriteIndex, thumbnailAtCursor, intersectUpdate, maxBound, digitalScale);
                int frameIndex = indexInSprite(intersectUpdate, frame.getThumbsPerSprite(), frame.getThumbDuration());
                listener.showFrame(cursorPosition, frame, spriteIndex, frameIndex, active, playbackInfo, maskInfo);
            }
            return maxBound;
        }
        return SessionState.getServerTime();
    }

    @Override
    public void onDestroy() {
        // Cancels all sprite loads and the ticker, and releases the listener and loader.
        RxUtils.unsubscribeQuietly(compositeDisposable);
        RxUtils.unsubscribeQuietly(tickerSubscription);
        handler.removeCallbacksAndMessages(null);
        compositeDisposable = null;
        tickerSubscription = null;
        listener = null;
        frameLoader = null;
        needsRestart = false;
    }

    /**
     * Converts start and end into sprite-aligned bounds and subscribes a load from
     * SpriteFrameLoader; the raw start and end are passed on as the reference range.
     */
    public void loadRange(ApiThumbnail thumbnail, ArrayList thumbnails, PlaybackType playbackInfo, long start, long end) {
        PlayerManager playerManager = PlayerManager.getInstance();
        long endSprite;
        long startSprite = spriteBase(start, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());

        if (playbackInfo == PlaybackType.VOD || playbackInfo == PlaybackType.PVR) {
            // extend an end that falls inside a sprite
            if ((end % (thumbnail.getThumbsPerSprite() * thumbnail.getDurationOfThumbInSpriteInMillis())) != 0) {
                // Moves the end one sprite span past its second and floors it to the minute: with
                // a 60000 ms span, 125500 becomes 180000.
                endSprite = alignToMinute(spriteStart(end, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis()));
            } else {
                endSprite = end;
            }
        } else {
            if (playerManager.isVodOrPvr()) {
                // In VOD/PVR mode the EPG subject is replaced and the view reset before the end is
                // clamped to the programme's duration.
                this.epgSubject = null;
                this.epgSubject = PublishSubject.create();
                if (this.listener != null) {
                    this.listener.onReset();
                }
                endSprite = Math.min(end, playerManager.getCurrentEpg().getDuration());
                if ((endSprite % (thumbnail.getThumbsPerSprite() * thumbnail.getDurationOfThumbInSpriteInMillis())) != 0) {
                    endSprite = alignToMinute(spriteStart(endSprite, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis()));
                }
            } else {
                // Live ends at the sprite containing min(end, server time); the inclusive check in
                // SpriteFrameLoader still emits that sprite.
                endSprite = spriteBase(Math.min(end, SessionState.getServerTime()), thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());
            }
        }
        // Ranges that start at or after the server time are not loaded.
        if (startSprite < SessionState.getServerTime()) {
            Subscription d = createLoadObservable(thumbnail, thumbnails, startSprite, endSprite, start, end, playbackInfo).subscribe(createObserver());
            compositeDisposable.add(d);
            needsRestart = false;
        }
    }
}
