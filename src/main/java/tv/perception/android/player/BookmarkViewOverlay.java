/*
 * Draws bookmark markers over the player's seek bar and lets the user pick one to read its
 * description and seek to it. setEpgData sets the time window and collects bookmarks, either from
 * every entry of a live channel's EPG list or from a PVR recording. It then starts icon downloads
 * into an LRU cache that drawMarker reads. onDraw recomputes the pixel scale and marker row on
 * each frame, and onTouchEvent and updateSelection read those values, so hit tests match the last
 * drawn frame. The static selectedBookmark and hideUntilMs carry the selection between touch
 * handling and onDraw, which keeps the description visible until the deadline passes.
 */
package tv.perception.android.player;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.util.ToastHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.DrawableRes;
import app.ids.GlideApp;
import app.IdRes;
import app.ids.StringRes;
import app.text.ContextTextPaint;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;

import app.state.TvChannelCache;
import app.state.SessionState;
import app.state.ProfileState;

public class BookmarkViewOverlay extends View {

    /**
     * Top y of the marker row, recomputed in onDraw; it is also the top edge of the touch band,
     * which runs down to markerTop + iconSize.
     */
    private int markerTop;
    private Epg currentEpg;
    /**
     * Elements are cast to Epg wherever the list is read.
     */
    private ArrayList epgList;
    private TextView descriptionView;
    private int iconSize;
    /**
     * BOOKMARK while a press that started on a marker is still on it, otherwise null; onTouchEvent
     * returns whether it is set.
     */
    private BottomBarView.TouchTarget touchTarget;
    /**
     * Set when a description is shown or a channel seek is issued; clearSelection reads it to
     * decide whether to keep the description once more.
     */
    private boolean descriptionShown;
    /**
     * Pixels subtracted from the x of channel markers in onDraw; VOD markers ignore it.
     */
    private int scrollOffset;
    private BitmapDrawable markerDrawable;
    private LruCache iconCache;
    private BitmapDrawable defaultIcon;
    /**
     * Width reserved for a VOD time label; VOD markers are shifted right by it, and the scale uses
     * the view width minus twice this value.
     */
    private int timeLabelWidth = 0;
    /**
     * Deadline for showing the selected bookmark's description: Long.MAX_VALUE holds it while the
     * marker is pressed, and 0 means there is no deadline.
     */
    public static long hideUntilMs;
    private int rowHeight;
    /**
     * Start and length of the time window that the bar covers: an EPG entry for channels, or 0 to
     * the content duration for VOD.
     */
    private long startMs;
    private long durationMs;
    /**
     * Horizontal pixels per millisecond, set in onDraw from the view width and durationMs.
     */
    private double pixelsPerMs;

    // field for bookmarks
    private ArrayList<Bookmark> bookmarks;
    private int bookmarkPadding;
    /**
     * Shared with onDraw, which shows its description until hideUntilMs has passed and then clears
     * it.
     */
    public static Bookmark selectedBookmark;

    public BookmarkViewOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init paints
        initPaints();
    }
    /**
     * The marker is an iconSize square with its top edge at y, centred on x, and the type icon
     * fills its central half. For example, with iconSize 40, x 100 and y 10, the marker spans
     * 80..120 by 10..50 and the icon spans 90..110 by 20..40. When bookmarks are hidden, every
     * type gets defaultIcon. A type missing from the cache gets only the marker.
     */
    private void drawMarker(Canvas canvas, int typeId, int x, int y) {
        markerDrawable.setBounds(x - iconSize / 2, y, x + iconSize / 2, y + iconSize);
        markerDrawable.draw(canvas);

        BitmapDrawable drawable = ProfileState.areBookmarksHidden() ? defaultIcon
                : (BitmapDrawable) iconCache.get(typeId);
        if (drawable != null) {
            drawable.setBounds(x - iconSize / 4, y + iconSize / 4, x + iconSize / 4, y + iconSize / 2 + iconSize / 4);
            drawable.draw(canvas);
        }
    }
    /**
     * The start is exclusive and the end inclusive, so a timestamp on a boundary belongs to the
     * earlier entry.
     */
    private boolean isInEpg(Epg epg, long ts) {
        return ts > epg.getStart() && ts <= epg.getEnd();
    }

    /**
     * Returns the first entry, in list order, whose range contains the bookmark's raw timestamp,
     * or null for a null list or no match.
     */
    private Epg findEpgFor(Bookmark bookmark, ArrayList epgList) {
        if (epgList != null) {
            for (Object epg : epgList) {
                if (bookmark.getTimestamp() > ((Epg) epg).getStart() && bookmark.getTimestamp() <= ((Epg) epg).getEnd()) {
                    return (Epg) epg;
                }
            }
        }
        return null;
    }


    /**
     * Has no effect until showDescription has looked up the view.
     */
    private void hideDescription() {
        if (descriptionView != null) {
            descriptionView.setVisibility(View.GONE);
        }
    }

    private void initPaints() {
        // Required so that onDraw is called for this view.
        setWillNotDraw(false);

        // text paint
        Paint textPaint = new ContextTextPaint(getContext());
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.time_label_text));
        textPaint.setTextSize(getResources().getDimension(DimenRes.time_label_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        timeLabelWidth = (int) (textPaint.measureText("88:88:88")
                + getResources().getDimension(DimenRes.time_label_padding) * 2
                + getResources().getDimension(DimenRes.time_label_spacing));

        bookmarkPadding = getResources().getDimensionPixelSize(DimenRes.bookmark_padding);

        iconSize = getResources().getDimensionPixelSize(DimenRes.bookmark_icon_size);

        markerDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(),
                DrawableRes.bookmark_marker);
        markerDrawable.setAlpha(221);

        // Holds the normal and alternate icons of at most 10 bookmark types. An evicted type is
        // drawn without its icon until loadIcons is called again.
        iconCache = new LruCache<Integer, BitmapDrawable>(20);

        defaultIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(),
                DrawableRes.bookmark_default_icon);
    }

    /**
     * Does nothing while bookmarks are hidden. The context must be a PlayerActivity. The top
     * margin is one player bar height, or two while the secondary bar shows, plus the label
     * padding. For example, a bar of 48 and padding of 8 give 104 with both bars shown.
     */
    private void showDescription(String text) {
        if (!ProfileState.areBookmarksHidden()) {
            PlayerActivity activity = (PlayerActivity) getContext();

            if (descriptionView == null) {
                descriptionView = (TextView) activity.findViewById(IdRes.bookmark_description);
            }

            int descriptionMargin = getResources().getDimensionPixelSize(
                    DimenRes.player_bar_height) * (activity.isSecondaryBarHidden() ? 1 : 2) + getResources().getDimensionPixelSize(DimenRes.time_label_padding);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descriptionView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, descriptionMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            requestLayout();

            descriptionView.setText(text);
            updateDescriptionVisibility();

            descriptionShown = true;
        }
    }

    /**
     * Only ever makes the view visible, and only while the player is not running; hiding is left
     * to hideDescription.
     */
    private void updateDescriptionVisibility() {
        if (descriptionView != null
                && !PlayerManager.getInstance().isPlayerRunning()) {
            descriptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * offset is an x in pixels. Only the SLIDER target searches, within iconSize/4 of each
     * marker's centre, and the closest marker wins. With iconSize 40, a marker at x 200 matches
     * offsets 190..210. Channel x uses the server-adjusted timestamp, and VOD x uses the raw
     * timestamp plus timeLabelWidth. Calls from onTouchEvent pass BOOKMARK or null, so for them
     * only the deadline and hide steps below apply.
     */
    public void updateSelection(boolean submit, BottomBarView.TouchTarget target, float offset) {
        Bookmark foundBookmark = null;

        // find the bookmark under the slider position
        if (bookmarks != null && target == BottomBarView.TouchTarget.SLIDER) {
            int foundBookmarkX = Integer.MIN_VALUE;

            for (Bookmark bookmark : bookmarks) {
                double bookmarkX;

                PlayerManager playerManager = PlayerManager.getInstance();

                if (playerManager.isChannel()) {
                    bookmarkX = pixelsPerMs * (bookmark.getTimestampWithServerDiff(playerManager.isChannel()) - startMs);
                } else {
                    bookmarkX = pixelsPerMs * (bookmark.getTimestamp()
                            - startMs) + timeLabelWidth;
                }

                if (offset >= bookmarkX - iconSize / 4
                        && offset <= bookmarkX + iconSize / 4) {

                    // prefer the bookmark closest to the offset
                    if (foundBookmark == null
                            || Math.abs(bookmarkX - offset) < Math
                            .abs(foundBookmarkX - offset)) {
                        foundBookmarkX = (int) bookmarkX;
                        foundBookmark = bookmark;
                    }
                }
            }
        }

        // When a held marker is released, the open-ended hold becomes a 5-second deadline that
        // onDraw checks.
        if (submit && hideUntilMs == Long.MAX_VALUE) {
            hideUntilMs = System.currentTimeMillis() + 5000;
        }

        // show description
        if (foundBookmark != null) {
            showDescription(foundBookmark.getDescription());
        } else if (descriptionView != null
                && descriptionView.getVisibility() == View.VISIBLE
                && selectedBookmark == null) {
            // A description belonging to a selected bookmark is left for onDraw to expire.
            hideDescription();
        }
    }

    /**
     * Hides the description and resets the deadline when asked to, when nothing was shown, or when
     * there is no deadline, but only once the description view has been looked up. Otherwise it
     * only clears the flag, so the next call hides the description.
     */
    public void clearSelection(boolean butLastDescription) {
        if (butLastDescription || !descriptionShown
                || hideUntilMs == 0) {
            if (descriptionView != null) {
                hideDescription();

                hideUntilMs = 0;

                descriptionShown = false;
            }
        } else {
            descriptionShown = false;
        }
    }

    /**
     * Returns the list itself, which is null for VOD content that is not a recording.
     */
    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /**
     * The parameter shadows the field of the same name. Bookmarks of one type that appear twice in
     * the list each start requests, because the cache is only filled when a bitmap arrives.
     */
    public void loadIcons(ArrayList items, final LruCache iconCache) {
        for (Object item : items) {
            final int typeId = ((Bookmark) item).getTypeId();

            // Types that are already cached are skipped. When a bitmap arrives, it is stored under
            // its type id (the alternate under the negated id) and the view is redrawn so the
            // marker picks it up.
            if (iconCache.get(typeId) == null) {
                // normal icon
                GlideApp.with(getContext())
                        .asBitmap()
                        .load(SessionState.getGraphicUrl(typeId, false))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                onBitmapLoaded(resource, glideAnimation);
                            }

                            public void onBitmapLoaded(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                iconCache.put(typeId, new BitmapDrawable(
                                        BookmarkViewOverlay.this.getResources(), resource));
                                BookmarkViewOverlay.this.invalidate();
                            }

                            // The cache entry is left in place when Glide clears this target.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });

                // alternate icon
                GlideApp.with(getContext())
                        .asBitmap()
                        .load(SessionState
                                .getGraphicUrl(typeId, true))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                onBitmapLoaded(resource, glideAnimation);
                            }

                            public void onBitmapLoaded(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                // Kept under the negated type id, apart from the normal icon
                                // that drawMarker draws.
                                iconCache.put(-typeId, new BitmapDrawable(
                                        BookmarkViewOverlay.this.getResources(), resource));
                                BookmarkViewOverlay.this.invalidate();
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
        }
    }

    /**
     * postInvalidate lets this be called from any thread.
     */
    public void setScrollOffset(int offset) {
        scrollOffset = offset;

        postInvalidate();
    }

    /**
     * In channel mode the window is the given entry, and bookmarks come from each non-null entry
     * of epgList, which must not be null. In VOD mode the window runs from 0 to the player's
     * duration, and currentEpg and epgList keep their old values. Only PvrRecording content gets
     * bookmarks; for any other content, bookmarks is set to null, which turns off drawing and
     * marker touches.
     */
    public void setEpgData(Epg epg, ArrayList epgList) {

        PlayerManager playerManager = PlayerManager.getInstance();

        if (playerManager.isChannel()) {
            durationMs = epg.getDuration();
            startMs = epg.getStart();

            this.currentEpg = epg;
            this.epgList = epgList;

            // gather bookmarks from epg
            bookmarks = new ArrayList<Bookmark>();

            for (Epg item : (ArrayList<Epg>) epgList) {
                if (item != null && item.getBookmarks() != null) {
                    bookmarks.addAll(item.getBookmarks());
                }
            }

            loadIcons(bookmarks, iconCache);
        } else {
            durationMs = playerManager.getDuration();
            startMs = 0;

            if (playerManager.getContent() instanceof PvrRecording) {
                PvrRecording recording = (PvrRecording) playerManager.getContent();

                bookmarks = new ArrayList<Bookmark>();

                if (recording != null && recording.getBookmarks() != null) {
                    bookmarks.addAll(recording.getBookmarks());
                }

                loadIcons(bookmarks, iconCache);
            } else {
                bookmarks = null;
            }
        }

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        PlayerManager playerManager = PlayerManager.getInstance();

        // calculate parameters
        if (playerManager.isChannel()) {
            // Channel example: rowHeight 120, padding 4, icon 40, EPG bar 30 and slider margin 10
            // give markerTop = 120 - (4 + 40 + 30 + 10) = 36.
            rowHeight = getResources().getDimensionPixelSize(DimenRes.channel_bar_height)
                    - getResources().getDimensionPixelSize(DimenRes.channel_bar_offset);
            pixelsPerMs = getWidth() / (double) durationMs;
            markerTop = rowHeight
                    - (bookmarkPadding + iconSize
                    + (getResources().getDimensionPixelSize(DimenRes.epg_bar_height) + getResources()
                    .getDimensionPixelSize(DimenRes.slider_margin)));
        } else {
            // VOD example: a width of 1000, a label width of 100 and a duration of 800000 ms give
            // 0.001 px/ms, so a bookmark at 400000 ms is drawn at x 400 + 100 = 500.
            rowHeight = getResources().getDimensionPixelSize(DimenRes.vod_bar_height);
            pixelsPerMs = (getWidth() - timeLabelWidth * 2)
                    / (double) durationMs;
            markerTop = rowHeight / 2 - bookmarkPadding / 2
                    - getResources().getDimensionPixelSize(DimenRes.slider_margin);
        }

        // showing description
        if (selectedBookmark != null) {
            // While the deadline is not past, the description is applied again on every frame.
            // Once it has passed, the selection and deadline are cleared, so a selection with
            // hideUntilMs 0 is dropped on the next frame.
            if (hideUntilMs >= System.currentTimeMillis()) {
                showDescription(selectedBookmark.getDescription());
            } else {
                selectedBookmark = null;
                hideUntilMs = 0;
                hideDescription();
            }
        }

        // draw bookmarks
        if (bookmarks != null) {
            for (Bookmark bookmark : bookmarks) {
                final int typeId = bookmark.getTypeId();
                int bookmarkX;

                if (playerManager.isChannel()) {
                    // A channel marker is drawn only if its raw timestamp falls in some EPG entry
                    // and its server-adjusted timestamp falls in currentEpg. Its x is scaled by
                    // the matched entry's own start and duration and shifted by scrollOffset.
                    final Epg epg = findEpgFor(bookmark, epgList);

                    if (epg != null) {
                        if (isInEpg(
                                currentEpg, bookmark.getTimestampWithServerDiff(playerManager.isChannel()))) {
                            long duration = epg.getDuration();
                            long start = epg.getStart();

                            bookmarkX = (int) ((getWidth() / (double) duration)
                                    * (bookmark.getTimestampWithServerDiff(playerManager.isChannel()) - start)
                                    - scrollOffset);

                            drawMarker(canvas, typeId, bookmarkX, markerTop);
                        }
                    }
                } else {
                    bookmarkX = (int) (pixelsPerMs * (bookmark
                            .getTimestampWithServerDiff(playerManager.isChannel()) - startMs))
                            + timeLabelWidth;

                    drawMarker(canvas, typeId, bookmarkX, markerTop);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // ACTION_DOWN hit-tests the markers, ACTION_MOVE drops the press once the finger leaves
        // the selected marker, and ACTION_UP seeks; all of them read the scale and row computed by
        // the last onDraw.
        double bookmarkX;

        PlayerManager playerManager = PlayerManager.getInstance();

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // The vertical hit band matches the drawn marker, from markerTop to markerTop +
            // iconSize. A touch on the bar's thumb, which lies at the play position, is left to the
            // bar beneath, which drags it.
            double thumbX = playerManager.isChannel() ? pixelsPerMs * (playerManager.getCurrentTime() - startMs)
                    : pixelsPerMs * playerManager.getPosition() + timeLabelWidth;
            boolean onThumb = playerManager.isSeeking() && Math.abs(e.getX() - thumbX)
                    < getResources().getDimensionPixelSize(DimenRes.bottom_bar_touch_area) / 2;
            if (bookmarks != null && !onThumb && e.getY() >= markerTop
                    && e.getY() <= markerTop + iconSize) {

                // walk bookmarks backwards
                for (int i = bookmarks.size() - 1; i >= 0; --i) {
                    Bookmark bookmark = bookmarks.get(i);

                    if (playerManager.isChannel()) {
                        bookmarkX = pixelsPerMs * (bookmark
                                .getTimestampWithServerDiff(playerManager.isChannel()) - startMs);
                    } else {
                        bookmarkX = pixelsPerMs * (bookmark
                                .getTimestamp() - startMs) + timeLabelWidth;
                    }

                    if (e.getX() >= bookmarkX - iconSize / 2
                            && e.getX() <= bookmarkX + iconSize / 2) {
                        selectedBookmark = bookmark;

                        // Holds the description with no deadline until the finger lifts.
                        hideUntilMs = Long.MAX_VALUE;

                        touchTarget = BottomBarView.TouchTarget.BOOKMARK;

                        // disable auto hide
                        playerManager.setAutoHideEnabled(false);
                        break;
                    }
                }
            }
            // submit is false, so no deadline is set on press.
            updateSelection(false, touchTarget, 0);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // MOVE events only arrive after DOWN returned true, that is, after a marker was hit.
            if (touchTarget == BottomBarView.TouchTarget.BOOKMARK
                    && selectedBookmark != null) {

                if (playerManager.isChannel()) {
                    bookmarkX = pixelsPerMs * (selectedBookmark
                            .getTimestampWithServerDiff(playerManager.isChannel()) - startMs);
                } else {
                    bookmarkX = pixelsPerMs * (selectedBookmark
                            .getTimestamp() - startMs) + timeLabelWidth;
                }

                if (e.getY() < markerTop || e.getY() > markerTop + iconSize
                        || e.getX() < bookmarkX - iconSize / 2
                        || e.getX() > bookmarkX + iconSize / 2) {
                    touchTarget = null;

                    // Setting the deadline to the current time lets the next onDraw find it
                    // passed, clear the selection and hide the description.
                    hideUntilMs = System.currentTimeMillis();
                }
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            // Turns the open-ended hold into the 5-second deadline before a seek runs.
            updateSelection(true, touchTarget, 0);

            if (touchTarget == BottomBarView.TouchTarget.BOOKMARK) {
                long nowMs = System.currentTimeMillis();

                if (selectedBookmark != null) {

                    if (playerManager.isChannel()) {
                        long seekMs = selectedBookmark
                                .getTimestampWithServerDiff(playerManager.isChannel());

                        // seek
                        if (seekMs < nowMs) {
                            App.logCounterEvent(StringRes.bookmark_seek_event, 0L);

                            // Channel seeks use the distance back from now. For example, a
                            // bookmark two minutes old gives timeMs 120000, and this is checked
                            // against the recording start limit and then against the channel's
                            // PLTV timespan.
                            long timeMs = nowMs - seekMs;

                            // check if seek location is within free recording
                            // range
                            if (timeMs > SessionState.getRecordingStart()) {
                                ToastHelper.getInstance().showText(
                                        StringRes.bookmark_outside_recording, 0);

                                // check if seek location is within pltv
                            } else if (timeMs > TvChannelCache.getChannelById(
                                            playerManager.getContentId()).getPltvTimespan()) {
                                ToastHelper.getInstance().showText(
                                        StringRes.bookmark_outside_pltv, 0);

                                // seek
                            } else {
                                // Marks the description as shown so that the next clearSelection
                                // keeps it once.
                                descriptionShown = true;

                                // Running ads are stopped and cleared before every seek.
                                playerManager.getAdController().stopAndClear();

                                playerManager.seekTo(timeMs, true, true);
                            }

                            // bookmark lies in the future
                        } else if (seekMs > nowMs) {
                            ToastHelper.getInstance().showText(StringRes.bookmark_in_future, 0);
                        }
                    } else {
                        playerManager.getAdController().stopAndClear();

                        // VOD seeks pass the bookmark's own timestamp rather than an offset back
                        // from now.
                        playerManager.seekTo(selectedBookmark.getTimestamp(),
                                true, true);
                    }
                }
            }

            touchTarget = null;
        } else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancel sets the deadline the same way as a release but does not seek.
            updateSelection(true, touchTarget, 0);
            touchTarget = null;
        }
        // Redraws on every event so the marker and description state follow the touch.
        invalidate();

        // notify parent layout
        getParent().requestDisallowInterceptTouchEvent(touchTarget != null);
        return touchTarget != null;
    }

    /**
     * Takes a touch target and a horizontal offset in pixels, the same pair that updateSelection
     * receives.
     */
    public interface BookmarkSelectListener {
        void onBookmarkSelected(BottomBarView.TouchTarget item, float offset);
    }
}
