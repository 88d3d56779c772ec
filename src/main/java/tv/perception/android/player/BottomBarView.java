/*
 * Draws a player seek bar and lets the user drag its thumb to seek, for both fixed-length content
 * and live or timeshift streams. onDraw reads PlayerManager each frame and computes the bar
 * layout, pixel scale and the thumb position. onTouchEvent turns drags into seek positions using
 * state that onDraw left behind (thumbX, rightLimit, pixelsPerMs, maxSpeed, barTop), so it only
 * works after at least one draw. Raising the finger above the bar changes the seek speed and
 * quality mode through PlaybackQualityHelper. A static map of active sliders lets several bars
 * avoid drawing competing thumbs while one of them is being dragged.
 */
package tv.perception.android.player;

import app.util.Formats;
import app.util.ViewUtils;

import app.playback.PlaybackQualityHelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.ids.AttrIds;
import app.ids.DimenRes;
import app.ids.DrawableRes;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.ids.ColorRes;

import app.text.ContextTextPaint;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.content.PlaybackType;
import app.state.TvChannelCache;
import app.state.SessionState;

import tv.perception.android.App;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;

/**
 * Bottom bar component that contains seek bar and bookmark controls.
 */
public class BottomBarView extends RelativeLayout {

    /**
     * Shared by every BottomBarView instance and keyed by view; the value is true while that
     * view's slider is dragged. onDraw of the other bars reads it and skips their own thumb.
     */
    private static final ConcurrentHashMap<BottomBarView, Boolean> activeSliders = new ConcurrentHashMap<>();

    private SeekListener seekListener;

    private Paint backgroundPaint;
    /**
     * X of the bar's right end: the end of the track in non-live mode, or the pixel for the
     * current wall-clock time in live mode. It is recomputed and clamped in onDraw and read again
     * by onTouchEvent.
     */
    float rightLimit;

    private Paint progressPaint;

    private Paint thumbPaint;
    private int thumbRadius;
    private int smallThumbRadius;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Current thumb x in pixels; set to Integer.MIN_VALUE when hidden, so the hit test on
     * ACTION_DOWN cannot match it.
     */
    private float thumbX;
    /**
     * Thumb diameter, used to centre the thumb's touch square on the bar line.
     */
    private int thumbSpan;

    private ContextTextPaint timePaint;

    private ContextTextPaint titlePaint;

    private float titleTextSize;

    private float smallTitleTextSize;

    private float timeTextSize;

    /**
     * Width reserved for each time label in non-live mode.
     */
    private int timeLabelWidth;

    private int barPaddingTop;

    private int barPaddingBottom;

    private int barHeight;

    private int barOffsetTop;

    private int barOffsetBottom;

    /**
     * Top of the bar background.
     */
    private int barTop;

    /**
     * Top of the thumb's touch area.
     */
    private int barY;

    /**
     * Quality label resource from the previous move event; a change counts as one speed change.
     */
    private int lastBucket = 0;

    /**
     * Number of speed-mode changes during one drag, reported to analytics on release.
     */
    private int dragTickCount = 0;

    private float timeExtraPadding;

    private float labelPadding;

    private float labelSpacing;

    private BitmapDrawable thumbDrawable;

    private BitmapDrawable thumbWithTimeDrawable;
    private int touchSlop;
    /**
     * Epoch milliseconds of the program start in live mode with an EPG; 0 otherwise.
     */
    private long programStart;
    /**
     * Finger-driven thumb x in pixels; -1 means no drag or pending offset is in progress.
     */
    private float touchX = -1;
    private long programDuration;

    /**
     * Pixels per millisecond, computed in onDraw. Live: width / programDuration. Non-live: (width
     * - 2 * timeLabelWidth) / programDuration.
     */
    private double pixelsPerMs;

    /**
     * Upper bound for the seek speed, capped at 1, passed to PlaybackQualityHelper.
     */
    private double maxSpeed;
    /**
     * The current seek speed factor.
     * @see #sliderOffset
     */
    private double seekValue;
    /**
     * Vertical distance of the finger above the bar.
     */
    private float sliderOffset;

    /**
     * Width of the timeshift window in pixels.
     */
    float liveWidth = 0f;

    /**
     * Thumb x from the previous live frame, used for the 5px hysteresis.
     */
    private float lastPlayX = 0;

    /**
     * Recent touch x samples.
     */
    private final List<Float> sampleBuffer = new ArrayList<>(3);
    /**
     * Raw screen x at ACTION_DOWN; only used for the touch-slop check.
     */
    private float downRawX = 0f;
    /**
     * Previous averaged x and y of the finger; each move computes its delta from these and then
     * updates them.
     */
    private float downX;
    private float downY;
    private Epg epg;
    private BookmarkViewOverlay.BookmarkSelectListener bookmarkListener;
    private final Rect timeBounds = new Rect();
    private final Rect titleBounds = new Rect();
    /**
     * False until the finger passes the touch slop; until then a drag counts as a tap.
     */
    private boolean moved;

    /**
     * Once the buffer holds four samples, the oldest is dropped before each add, so it never grows
     * past four.
     */
    private void addSample(float sample) {
        if (sampleBuffer.size() > 3) {
            sampleBuffer.remove(0);
        }
        sampleBuffer.add(sample);
    }

    /**
     * Passes the current target, possibly null, and thumb x to the bookmark listener when one is
     * set.
     */
    private void notifyListener(TouchTarget target, float x) {
        if (bookmarkListener != null) {
            bookmarkListener.onBookmarkSelected(target, x);
        }
    }

    /**
     * Empties the shared slider map; use it when the bars it tracks are no longer shown.
     */
    public static void clearActiveSliders() {
        activeSliders.clear();
    }

    /**
     * Keeps x within 0 and the view width; before layout the width is 0, so every x becomes 0.
     */
    private float clampToWidth(float x) {
        if (x < 0) x = 0;
        else if (x > getWidth()) x = getWidth();
        return x;
    }

    /**
     * Get the time at the shown slider coordinates in milliseconds.
     */
    private long timeAtX(PlayerManager player, long programStart, float touchX, final double listProduct, int touchOffset) {

        // Live Stream
        if (player.isLiveOrTimeshift()) {
            // Without a timeshift window the only reachable time is now.
            if (player.getTimeshiftSpan() == 0) return System.currentTimeMillis();
            // touchX / listProduct turns pixels into milliseconds after programStart; the result
            // is capped at the current time, so positions right of live never give a future time.
            return (long) Math.min(programStart + (touchX / listProduct), System.currentTimeMillis());
        }

        // Not live
        if (touchX < touchOffset) return 0;
        else if (touchX > getWidth() - touchOffset) return player.getDuration();
        else {
            // Non-live: the offset skips the left time label. Example with a 150px label and 0.01
            // px/ms: x 600 gives (600 - 150) / 0.01 = 45,000 ms.
            return (long) Math.min((touchX - touchOffset) / listProduct, System.currentTimeMillis());
        }
    }

    /**
     * True when the thumb is at or left of the start of the timeshift window, that is, at the
     * earliest reachable position.
     */
    private boolean isPastLiveEdge(PlayerManager player) {
        return player.isLiveOrTimeshift() && thumbX <= rightLimit - liveWidth;
    }

    private TouchTarget touchTarget;

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Reads dimensions, colours and drawables once; all values used by onDraw and onTouchEvent are
     * set here.
     */
    private void initViews() {

        // RelativeLayout is a ViewGroup, which skips onDraw by default; without this line no bar
        // would be drawn.
        setWillNotDraw(false);
        final Resources resources=getResources();

        titleTextSize = resources.getDimension(DimenRes.bottom_bar_title_text_size);

        smallTitleTextSize = resources.getDimension(DimenRes.bottom_bar_small_title_text_size);
        timeTextSize= resources.getDimension(DimenRes.bottom_bar_time_text_size);

        timeExtraPadding = resources.getDimension(DimenRes.bottom_bar_time_extra_padding);
        labelPadding= resources.getDimension(DimenRes.bottom_bar_label_padding);
        labelSpacing= resources.getDimension(DimenRes.bottom_bar_label_spacing);
        thumbRadius= resources.getDimensionPixelSize(DimenRes.bottom_bar_thumb_radius);
        smallThumbRadius = resources.getDimensionPixelSize(DimenRes.bottom_bar_small_thumb_radius);
        barPaddingTop = resources.getDimensionPixelSize(DimenRes.bottom_bar_padding_top);
        barPaddingBottom = resources.getDimensionPixelSize(DimenRes.bottom_bar_padding_bottom);
        barOffsetTop= resources.getDimensionPixelSize(DimenRes.bottom_bar_live_offset_top);
        barOffsetBottom= resources.getDimensionPixelSize(DimenRes.bottom_bar_live_offset_bottom);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(false);
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.bottom_bar_background));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(ViewUtils.resolveColor(AttrIds.seekBarRemainingColor, getContext()));
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.seek_bar_progress));

        // The cast to BitmapDrawable is needed because the bitmap size gives the bubble's width
        // and height.
        thumbDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.seek_preview_bubble);
        thumbWithTimeDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.seek_preview_bubble_fine);
        timePaint = new ContextTextPaint(this.getContext());
        timePaint.setAntiAlias(true);
        timePaint.setColor(ViewUtils.resolveColor(AttrIds.seekTimeTextColor, getContext()));
        timePaint.setTextSize(timeTextSize);
        timePaint.setTextAlign(Paint.Align.CENTER);

        titlePaint = new ContextTextPaint(this.getContext());
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(ViewUtils.resolveColor(AttrIds.seekHintTextColor, getContext()));
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setTextAlign(Paint.Align.CENTER);

        // Each side label is sized from a sample string of the form HH:MM:SS, plus label padding
        // on both sides and the extra padding.
        timeLabelWidth = (int) (timePaint.measureText("88:88:88") + (labelPadding * 2) + timeExtraPadding);
        barHeight= resources.getDimensionPixelSize(DimenRes.bottom_bar_height);
        thumbWidth = thumbDrawable.getBitmap().getWidth();
        thumbHeight = thumbDrawable.getBitmap().getHeight();
        thumbSpan = thumbRadius * 2;

        // Platform touch slop in pixels; ACTION_MOVE uses it to tell a tap from a drag.
        touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();

    }


    /**
     Average of the recent touch x samples.
     */
    private float getAverageFromBuffer() {
        // Only called from onTouchEvent after addSample, so the buffer is never empty there and
        // the division has a nonzero count.
        float sum = 0;

        for (float sample : sampleBuffer) {
            sum += sample;
        }

        return sum / sampleBuffer.size();
    }

    /** Returns true if any slider is currently active. */
    private boolean isAnySliderActive() {
        // Scans every registered bar; this view's own entry counts too.
        for (Map.Entry<BottomBarView, Boolean> entry : activeSliders.entrySet()) {
            if (entry.getValue()) return true;
        }
        return false;
    }

    public boolean isSliderMode() {
        return touchTarget == TouchTarget.SLIDER;
    }

    /**
     * Live with an EPG uses the program's start and length as the bar range; otherwise the bar
     * spans the whole content from 0. Call it whenever the EPG or the content changes.
     */
    public void updateProgramRange() {
        PlayerManager player = PlayerManager.getInstance();
        if (player.isLiveOrTimeshift() && epg != null) {
            programDuration = epg.getDuration();
            programStart = epg.getStart();
        } else {
            programDuration = player.getDuration();
            programStart = 0;
        }
        invalidate();
    }

    /**
     * Also refreshes the range and redraws.
     */
    public void setEpg(Epg epg) {
        this.epg = epg;
        updateProgramRange();
    }

    public enum TouchTarget {
        BOOKMARK,
        SLIDER
    }

    /**
     * Computes the bar geometry, draws the played and remaining parts, time labels, thumb, preview
     * bubble and seek-mode labels, and leaves thumbX, rightLimit, pixelsPerMs and maxSpeed for
     * onTouchEvent.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PlayerManager player = PlayerManager.getInstance();
        float playX;
        int barLineTop;
        // Vertical position of the bubble's time text.
        int offsetToTop = (int) App.dpToPx(18);
        // Half the text height minus the descent; adding it to a y centres the text on that y.
        // Example: ascent -20, descent 6 gives 26 / 2 - 6 = 7.
        float currentTimeYOffset = timePaint.descent() - timePaint.ascent();
        currentTimeYOffset = (currentTimeYOffset / 2) - timePaint.descent();

        if (player.isLiveOrTimeshift()) {
            barLineTop = barOffsetTop - barOffsetBottom;
            barTop = barLineTop;
            // Top of a thumb-sized square centred on the bar line; the touch hit test uses barY +
            // thumbSpan / 2 as the thumb's centre.
            barY = barTop - thumbSpan / 2 + barHeight / 2;
            // Example: 1000px over a one-hour program (3,600,000 ms), 30 minutes in, gives playX =
            // 500.
            pixelsPerMs = (double) getWidth() / programDuration;
            playX = Math.round(pixelsPerMs * (player.getCurrentTime() - programStart));
            rightLimit = Math.round(pixelsPerMs * (System.currentTimeMillis() - programStart));
            // Hysteresis while playing: ignore shifts smaller than 5px.
            if (player.isPlayerRunning() && !player.isSeeking() && Math.abs(lastPlayX - playX) < 5) {
                playX = lastPlayX;
            }
            lastPlayX = playX;
            liveWidth = (float) (pixelsPerMs * player.getTimeshiftSpan());
        } else {
            barTop = barPaddingTop - barPaddingBottom;
            int barMidY = barTop + ((getHeight() - barTop) / 2);
            barLineTop = barMidY - barHeight / 2;
            barY = barLineTop + barHeight / 2 - thumbSpan / 2;
            // Example: width 1200 and labels 150px leave a 900px track; 90,000 ms content gives
            // 0.01 px/ms, and position 45,000 ms gives playX 150 + 450 = 600.
            pixelsPerMs = (double) (getWidth() - timeLabelWidth * 2) / programDuration;
            playX = (float) Math.min(timeLabelWidth + player.getPosition() * pixelsPerMs, getWidth() - timeLabelWidth);
            rightLimit = getWidth() - timeLabelWidth;
        }
        // Pixels per second divided by 8dp in pixels, capped at 1; long programs on narrow bars
        // give a small value.
        maxSpeed = Math.min((pixelsPerMs * 1000d) / App.dpToPx(8), 1);

        // A pending seek offset moves the touch position
        if (player.getPendingSeekOffset() > 0) {
            if (player.isLiveOrTimeshift()) {
                this.touchX = (float) (pixelsPerMs * (player.getCurrentTime() - programStart) + (player.getPendingSeekOffset()) * pixelsPerMs);
            } else {
                this.touchX = (float) (thumbX + (player.getPendingSeekOffset()) * pixelsPerMs);
            }
            touchTarget = null;
        }

        // container background
        canvas.drawRect(0, barTop, getWidth(), getHeight(), backgroundPaint);

        // Left end of the bar: after the start label in non-live mode, at the left edge in live
        // mode.
        int outZone = (int) Math.ceil(clampToWidth(timeLabelWidth));
        if (player.isLiveOrTimeshift()) {
            // Live: bar starts at the left edge
            outZone = (int) Math.ceil(clampToWidth(0));
        }
        int playEnd = (int) Math.ceil(clampToWidth(playX));

        // Played part of the bar
        canvas.drawRect(
                outZone,
                barLineTop,
                playEnd,
                barLineTop + barHeight,
                thumbPaint
        );

        float clampedPlayX = (float) Math.ceil(clampToWidth(playX));
        // Clamped in place, so the thumb limits below and the touch code use the on-screen value.
        rightLimit = (float) Math.ceil(clampToWidth(rightLimit));

        // Remaining part of the bar from playX to rightLimit
        canvas.drawRect(
                clampedPlayX,
                barLineTop,
                rightLimit,
                barLineTop + barHeight,
                progressPaint
        );

        if (!player.isLiveOrTimeshift()) {
            String startTime;
            // While dragging, the start label shows the time under the thumb instead of the
            // playback position.
            if (touchX >= 0) {
                startTime = Formats.formatDuration((long) Math.max(0.0d, ((this.thumbX - timeLabelWidth)  / pixelsPerMs)));
            } else {
                startTime = Formats.formatDuration(player.getPosition());
            }

            // first container message
            canvas.drawText(
                    startTime,
                    timeLabelWidth / 2 - timeExtraPadding / 2,
                    barLineTop + barHeight / 2 + currentTimeYOffset,
                    timePaint);

            // The end label shows the whole range, the content duration in non-live mode.
            String endTime = Formats.formatDuration(programDuration);

            // second container message
            canvas.drawText(
                    endTime,
                    getWidth() - timeLabelWidth / 2 + timeExtraPadding / 2,
                    barLineTop + barHeight / 2 + currentTimeYOffset,
                    timePaint);
        }

        if (player.isSeeking()) {
            // Thumb on the bar
            int cy = Math.round(barLineTop + barHeight / 2);
            int thumbRadSize = thumbRadius;
            if (touchTarget == TouchTarget.SLIDER) {
                // With touchX < 0 there is no finger position to follow, so the thumb is hidden
                // when the player asks for it.
                if (player.shouldHideSlider() && touchX < 0) {
                    // Hide the thumb and leave slider mode
                    thumbX = Integer.MIN_VALUE;
                    touchTarget = null;
                } else {
                    // Thumb follows the finger but stays between the bar's start and rightLimit.
                    thumbX = Math.max(outZone, Math.min(touchX, rightLimit));
                    if (player.isLiveOrTimeshift()) {
                        if (player.getTimeshiftSpan() == 0) {
                            // No timeshift: thumb stays at the bar end
                            thumbX = rightLimit;
                        } else if (thumbX < rightLimit - liveWidth) {
                            // Keep the thumb within the timeshift window
                            thumbX = rightLimit - liveWidth;
                        }
                    }
                    // Raises this view above its siblings so the thumb is not covered.
                    this.bringToFront();
                    canvas.drawCircle(
                            thumbX,
                            cy,
                            thumbRadSize,
                            thumbPaint);
                }
            } else if (!isAnySliderActive()) {
                // Skip while another slider is dragged
                if (epg == null || epg.isCurrentlyPlaying()) {
                    // Without a drag or offset the smaller thumb marks the play position.
                    if (touchX < 0) {
                        thumbRadSize = smallThumbRadius;
                        thumbX = clampedPlayX;
                    } else {
                        thumbX = Math.max(outZone, Math.min(touchX, rightLimit));
                        if (player.isLiveOrTimeshift()) {
                            // No timeshift: thumb stays at the bar end
                            if (player.getTimeshiftSpan() == 0) {
                                thumbX = rightLimit;
                            } else if (thumbX < rightLimit - liveWidth) {
                                // Keep the thumb within the timeshift window
                                thumbX = rightLimit - liveWidth;
                            }
                        }
                    }
                    this.bringToFront();
                    canvas.drawCircle(thumbX, cy, thumbRadSize, thumbPaint);
                }

                // Keep system gestures away from the bar
                    if (gestureExclusionRects.isEmpty()) {
                        // Built once on the first draw and reused; it covers the full width and
                        // the thumb's height plus 10dp above and below. The platform call exists
                        // only on Android 10 (Q) and later.
                        gestureExclusionRects.add(new Rect(0, (int)(cy - thumbRadius - App.dpToPx(10)), getWidth(), (int)(cy + thumbRadius + App.dpToPx(10))));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        setSystemGestureExclusionRects(gestureExclusionRects);
                    }
            }
        } else {
            // Thumb hidden
            thumbX = Integer.MIN_VALUE;
        }


        // Preview bubble above the thumb while dragging in live mode
        if (player.isLiveOrTimeshift() && (!player.isSeekRestricted() || !player.isRestrictionEnforced())
                && touchX >= 0 && touchTarget == TouchTarget.SLIDER) {
            if (player.getTimeshiftSpan() > 0) {
                // Offset 0 because the live bar has no side labels.
                long videoCursor = timeAtX(player, programStart, touchX, pixelsPerMs, 0);

                // Bubble and time format depend on the seek mode
                if (PlaybackQualityHelper.isBitrateStable(seekValue, maxSpeed, sliderOffset)) {
                    // Update drawable to match bitmap size at time it is drawn
                    thumbWithTimeDrawable.setBounds((int) (thumbX - (thumbWidth / 2)), 0, (int) (thumbX + (thumbWidth / 2)), thumbHeight);
                    thumbWithTimeDrawable.draw(canvas);

                    String time = Formats.formatClockWithSeconds(videoCursor);
                    canvas.drawText(time, thumbX, offsetToTop - (timePaint.descent() + timePaint.getFontMetrics().top) / 2, timePaint);
                } else {
                    // Update drawable to match bitmap size at time it is drawn
                    thumbDrawable.setBounds((int) (thumbX - (thumbWidth / 2)), 0, (int) (thumbX + (thumbWidth / 2)), thumbHeight);
                    thumbDrawable.draw(canvas);

                    String time = Formats.formatClock(videoCursor);
                    canvas.drawText(time, thumbX, offsetToTop - (timePaint.descent() + timePaint.getFontMetrics().top) / 2, timePaint);
                }
            } else {
                // No timeshift: show the channel's message or a default one.
                String tooltipMessage = TvChannelCache.getChannel(
                        player.getContentId()).getPltvDisabledMessage();
                player.onPlayerMessage(13, TextUtils.isEmpty(
                                tooltipMessage)
                                ? getContext().getString(ResourceIds2.pltv_disabled_default)
                                : tooltipMessage,
                        3500
                );
            }
        }

        // Label and hint for the current seek mode
        if (touchX >= 0 && (!player.isLiveOrTimeshift() || touchTarget == TouchTarget.SLIDER && player.getTimeshiftSpan() > 0)) {
            // Live mode subtracts the widths of the side control views found among the children,
            // so the labels fit between them.
            float textWidth = player.isLiveOrTimeshift() ? getWidth() - this.findViewById(ResourceIds.live_left_controls).getWidth() - this.findViewById(ResourceIds.live_right_controls).getWidth() - (labelPadding * 2) : getWidth() - (labelPadding * 2);
            int qualityRes = PlaybackQualityHelper.qualityLabelRes(
                    sliderOffset,
                    maxSpeed,
                    seekValue
            );
            String quality = getContext().getString(qualityRes);
            String seekHint = getResources().getString(ResourceIds2.seek_hint);
            // Tries the time size first, then the title size, then the small size; if it still
            // does not fit, the text keeps an ellipsis at the end.
            String qualityString = (String) TextUtils.ellipsize(quality, timePaint, textWidth, TextUtils.TruncateAt.END);
            if (!qualityString.equals(quality)) {
                timePaint.setTextSize(titleTextSize);
                qualityString = (String) TextUtils.ellipsize(quality, timePaint, textWidth, TextUtils.TruncateAt.END);
            }
            if (!qualityString.equals(quality)) {
                timePaint.setTextSize(smallTitleTextSize);
                qualityString = (String) TextUtils.ellipsize(quality, timePaint, textWidth, TextUtils.TruncateAt.END);
            }
            String seekHintString = (String) TextUtils.ellipsize(seekHint, titlePaint, textWidth, TextUtils.TruncateAt.END);
            if (!seekHintString.equals(seekHint)) {
                titlePaint.setTextSize(smallTitleTextSize);
                seekHintString = (String) TextUtils.ellipsize(seekHint, titlePaint, textWidth, TextUtils.TruncateAt.END);
            }

            if (player.isLiveOrTimeshift()) {
                // Live labels are placed from the anchor views laid out inside this container,
                // offset from barTop.
                float liveContainerY = barTop + ((View) this.findViewById(ResourceIds.seek_label_anchor).getParent()).getTop() + App.dpToPx(3);
                canvas.drawText(qualityString, getWidth() / 2, liveContainerY + this.findViewById(ResourceIds.seek_label_anchor).getTop() - timePaint.ascent(), timePaint);
                canvas.drawText(seekHintString, getWidth() / 2, liveContainerY + this.findViewById(ResourceIds.seek_hint_anchor).getTop() - titlePaint.ascent(), titlePaint);
            } else {
                timePaint.getTextBounds(qualityString, 0, qualityString.length(), timeBounds);
                titlePaint.getTextBounds(seekHintString, 0, seekHintString.length(), titleBounds);

                // Paints background behind the label area from above the labels down to barTop.
                canvas.drawRect(0,
                        barLineTop + barHeight / 2 - thumbSpan / 2 - timeBounds.height() - titleBounds.height() - (labelSpacing * 5),
                        getWidth(),
                        barTop,
                        backgroundPaint);
                canvas.drawText(qualityString, getWidth() / 2, barLineTop + barHeight / 2 - thumbSpan / 2 - timeBounds.height() / 2 - titleBounds.height() - (labelSpacing * 3) + currentTimeYOffset, timePaint);

                float currentTimeSubYOffset = titlePaint.descent() - titlePaint.ascent();
                currentTimeSubYOffset = (currentTimeSubYOffset / 2) - titlePaint.descent();
                canvas.drawText(seekHintString, getWidth() / 2, barLineTop + barHeight / 2 - thumbSpan / 2 - titleBounds.height() / 2 - (labelSpacing * 2) + currentTimeSubYOffset, titlePaint);
            }

            // The paints are reused on every frame, so their text sizes are put back after the
            // fitting above.
            timePaint.setTextSize(timeTextSize);
            titlePaint.setTextSize(titleTextSize);
        }
    }

    /**
     * Filled once by onDraw and passed to the platform on later draws.
     */
    private final List<Rect> gestureExclusionRects = new ArrayList<>();

    /**
     * Starts a slider drag only when ACTION_DOWN lands on the thumb, moves touchX by speed-scaled
     * deltas on ACTION_MOVE, and seeks on ACTION_UP. The return value keeps the gesture only while
     * a target is set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PlayerManager player = PlayerManager.getInstance();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Clearing before adding means the average starts from the down position.
            sampleBuffer.clear();
        }
        addSample(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
            // Side of the square around the thumb centre that counts as a hit.
            int minDragSpace = getResources().getDimensionPixelSize(DimenRes.bottom_bar_touch_area);
            // Start a drag only when no target is active
            if (touchTarget == null) {
                downRawX = event.getRawX();
                // Slider
                if ((Math.abs(event.getX() - thumbX) < minDragSpace / 2) && Math.abs(event.getY() - (barY + thumbSpan / 2)) < minDragSpace / 2) {
                    // Starting at -1 balances the first change away from lastBucket's reset value
                    // 0, so that first step is not counted as a speed change.
                    dragTickCount = -1;
                    downX = event.getX();
                    downY = event.getY();
                    touchX = (int) event.getX();

                    touchTarget = TouchTarget.SLIDER;
                    player.setAutoHideEnabled(false);

                    App.logEventWithValue(ResourceIds2.analytics_category_player, ResourceIds2.analytics_seek_start, 0);
                    if (seekListener != null) {
                        // Non-live positions skip the start label via timeLabelWidth.
                        long seekPosition = timeAtX(player, programStart, touchX, pixelsPerMs, timeLabelWidth);
                        boolean highQuality = PlaybackQualityHelper.isBitrateStable(
                                seekValue,
                                maxSpeed,
                                sliderOffset);
                        seekListener.onSeekStart(seekPosition, highQuality, player.getContentType(), player.getContent());
                    }
                    // Nothing clicked
                } else {
                    touchX = -1;
                }
            }
            // Called even when nothing was hit, so the listener may receive a null target.
            notifyListener(touchTarget, thumbX);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if(touchTarget == TouchTarget.SLIDER) {
                // Until the finger passes the touch slop, the gesture counts as a tap.
                if (!moved) {
                    // Check if the user's gesture is a click or a slide
                    if ((int) Math.abs(event.getRawX() - downRawX) > touchSlop) {
                        moved = true;
                    } else {
                        // Took no action, yet
                        if (seekListener != null) {
                            long seekPosition = timeAtX(player, programStart, touchX, pixelsPerMs, timeLabelWidth);
                            seekListener.onSeekMove(seekPosition, false, player.getContentType(), player.getContent());
                        }
                        // Returns before the redraw and slider-map update at the end of this
                        // method.
                        return false;
                    }
                }

                if (player.isLiveOrTimeshift()) {
                    // Height of the finger above the bar middle, never negative; it drives the
                    // seek speed and quality.
                    sliderOffset = Math.max(0, (barTop + barHeight / 2) - event.getY());
                } else {
                    // This local barY is the vertical middle of the non-live bar, not the thumb
                    // field of the same name.
                    int barY = barTop + ((getHeight() - barTop) / 2);
                    sliderOffset = Math.max(0, (barY - event.getY()));
                }

                seekValue = PlaybackQualityHelper.adjustBitrateFloor(
                        sliderOffset,
                        maxSpeed);

                // Horizontal movement scaled by the seek speed.
                double process_value = (getAverageFromBuffer() - downX) * seekValue;

                // Outside fine seeking, moving the finger down pulls the position toward the finger,
                // less so the higher the finger is above the bar.
                // Changing the value 50 here will change how sensitive the levels are to the slope.
                if ((!PlaybackQualityHelper.isBitrateStable(seekValue, maxSpeed, sliderOffset)) && (downY < event.getY())) {
                    // Reached only when the finger moved down, so yDistance and touchDistance are
                    // above zero.
                    double xDistance = Math.abs(downX - getAverageFromBuffer());
                    double yDistance = Math.abs(downY - event.getY());

                    double touchDistance = Math.sqrt(Math.pow(xDistance, 2) + Math.pow(yDistance, 2));

                    // yDistance / touchDistance is the downward share of the move. Dividing by
                    // (sliderOffset / 50)^3 + 1 gives 1 at the bar and 9 at 100px above it.
                    process_value += ((getAverageFromBuffer() - touchX) * (yDistance / touchDistance)) / (Math.pow(sliderOffset / 50, 3) + 1);
                }

                // Not clamped here; onDraw clamps the thumb to the bar.
                touchX += process_value;

                // Stores this event as the base for the next delta, so each move adds only the
                // change since the last one.
                downX = getAverageFromBuffer();
                downY = event.getY();


                // thumbX comes from the last draw, so at the earliest window edge no move is
                // reported.
                if (!isPastLiveEdge(player)) {
                    long seekPosition = timeAtX(player, programStart, touchX, pixelsPerMs, timeLabelWidth);
                    boolean highQuality = PlaybackQualityHelper.isBitrateStable(
                            seekValue,
                            maxSpeed,
                            sliderOffset);
                    if (seekListener != null) {
                        seekListener.onSeekMove(seekPosition, highQuality, player.getContentType(), player.getContent());
                    }
                }

                int customLevel = PlaybackQualityHelper.qualityLabelRes(
                        sliderOffset,
                        maxSpeed,
                        seekValue);

                // Counts each change of quality label during the drag.
                if (lastBucket != customLevel) {
                    dragTickCount++;
                }
                lastBucket = customLevel;
                notifyListener(touchTarget, thumbX);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            moved = false;
            notifyListener(touchTarget, thumbX);

            if(touchTarget == TouchTarget.SLIDER) {
                if(player.isLiveOrTimeshift()) {
                    // Milliseconds behind now for the thumb's time.
                    long videoPosition = (long) (System.currentTimeMillis() - (programStart + thumbX / pixelsPerMs));

                    if (videoPosition <= SessionState.getRecordingStart() && player.getTimeshiftSpan() != 0) {
                        // A thumb within 2dp of now snaps to 0, live; a thumb at the window start
                        // maps to the full timeshift span.
                        if ((System.currentTimeMillis() - programStart) * pixelsPerMs - App.dpToPx(2) <= thumbX) {
                            videoPosition = 0;
                        } else if (isPastLiveEdge(player)) {
                            videoPosition = player.getTimeshiftSpan();
                        }
                        // Seeks only when the position changed.
                        if (player.getPosition() != videoPosition) {
                            player.seekTo(videoPosition, true, true);
                        }
                    }
                } else {
                    // Releasing past the track seeks to the end; otherwise thumb pixels after the
                    // label become milliseconds.
                    if (touchX > getWidth() - timeLabelWidth) {
                        player.seekTo(player.getDuration(), true, true);
                    } else {
                        long videoPosition = (long) ((thumbX - timeLabelWidth) / pixelsPerMs);
                        player.seekTo(videoPosition, true, true);
                    }
                }
                if (dragTickCount > 0) {
                    App.logEventWithValue(ResourceIds2.analytics_category_player, ResourceIds2.analytics_seek_speed_changes, dragTickCount);
                }
                if (seekListener != null) {
                    seekListener.onSeekEnd();
                }
                // Resets the counters for the next drag.
                dragTickCount = 0;
                lastBucket = 0;
            }
            // Clears the drag on every release, whatever the target.
            touchTarget = null;
            touchX = -1;

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancel drops the drag without seeking and tells the seek listener.
            notifyListener(touchTarget, thumbX);

            touchTarget = null;
            touchX = -1;
            moved = false;
            dragTickCount = 0;
            lastBucket = 0;
            if (seekListener != null) seekListener.onSeekCancelled();
        }
        invalidate();
        if (getParent() != null) {
            // Stops parents from intercepting the gesture while a target is active.
            getParent().requestDisallowInterceptTouchEvent(touchTarget != null);
        }

        // Track whether this view is dragging its slider
        if(activeSliders.contains(this)) activeSliders.remove(this);
        // Records whether this view is dragging its slider; put replaces any earlier value for
        // this view.
        activeSliders.put(this, (touchTarget != null && touchTarget == TouchTarget.SLIDER) ? true : false);

        // Returning false at down when nothing was hit means this view gets no further events of
        // that gesture.
        return touchTarget != null;
    }

    public void setBookmarkListener(BookmarkViewOverlay.BookmarkSelectListener listener) {
        bookmarkListener = listener;
    }

    public void setSeekBarListener(SeekListener listener) {
        seekListener = listener;
    }

    /**
     Callbacks for seek gestures on the bar.
     */
    public interface SeekListener {
        void onSeekCancelled();
        /**
         * prebuffer carries the PlaybackQualityHelper.isBitrateStable result for the current speed
         * and height.
         */
        void onSeekStart(long videoPosition, boolean prebuffer, PlaybackType playbackType, Content content);
        /**
         * Before the touch slop is passed, prebuffer is always false and the position is that of
         * the down event.
         */
        void onSeekMove(long videoPosition, boolean prebuffer, PlaybackType playbackType, Content content);
        void onSeekEnd();
    }
}
