/*
 * Draws a scrollable, zoomable program guide grid with three parts: a time ruler across the top, a
 * channel column with logos and names, and one row of program cells per channel id given to
 * setChannels. The visible window is kept in viewStart/viewEnd, epoch seconds as doubles, plus a
 * vertical pixel offset scrollY. Gestures change these values: drags directly, flings and
 * scrollToTime through an OverScroller, pinch through the scale detector, and double-tap through
 * the zoom animator. computeScroll and onDraw read them back on every frame. After each change the
 * view calls requestMissingEpg to hand uncached channel ids to the EpgFragment controller, and
 * notifyTimeChanged to report the centre time. contentRect splits the view into the channel column
 * and the program area, is mirrored for right-to-left layouts, and only gets its height in
 * onSizeChanged.
 */
package app.epg;

import app.util.CalendarUtils;

import app.util.CalendarSettings;

import app.util.DeviceUtil;

import app.util.DisplayUtils;

import app.util.ViewUtils;

import app.image.ColorUtils;

import app.ids.AttrIds;
import app.ids.BaseActivity;
import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.DrawableRes;
import app.ids.GlideApp;
import app.ids.ResourceIds2;

import app.state.TvChannelCache;
import app.state.EpgCache;
import app.state.PlayerSettings;
import app.state.SessionState;

import app.text.ContextTextPaint;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.EdgeEffect;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;

/**
 * Custom View driven by the EpgFragment passed to the constructor, which receives navigation, date
 * and data-fetch callbacks and supplies the current group and the fragment view width.
 */
public class TimelineView extends View {

    /**
     * Y-baseline for channel names within a row.
     */
    private int channelTextBaseline;

    /**
     * Baseline for time.
     */
    private int timeBaseline;

    /**
     * Y-baseline for the header title
     */
    private int nameBaseline;

    boolean touchActive = false;

    /**
     * True when the theme is dark. It picks the logo URL variant passed to getImageUrl and the
     * colour of the current/selected program tints.
     */
    private boolean darkTheme;
    /**
     * True means the channel column is at its wide width (channelColumnExpanded), as the
     * constructor and onSizeChanged show. It is loaded from and saved to PlayerSettings, and
     * ColumnResizeAnimation flips it.
     */
    private boolean compactMode;
    /**
     * When true, time runs from right to left inside the program area: viewStart maps to
     * contentRect.right in timeToScreenX. It is only set in the constructor, together with
     * mirrored, for right-to-left layouts.
     */
    private boolean reversed;
    /**
     * When true, the channel column sits to the right of contentRect, between contentRect.right
     * and viewWidth, instead of to the left of contentRect.left.
     */
    private boolean mirrored;

    /**
     * Total pixel height of all rows, channel count times rowHeight, set in setChannels. It stays
     * 0 until channels arrive, which makes isTouchOnRows fail for every touch.
     */
    private int contentHeight = 0;

    /**
     * Millisecond time of the pressed program cell. It is 0 when the press was on the channel
     * column or the header, and onSingleTapConfirmed uses that 0 to tell those taps apart from
     * program taps.
     */
    private long selectedTime;
    /**
     * Channel id of the pressed row: -1 for no selection, and Integer.MAX_VALUE for the group
     * header in the top corner.
     */
    private int selectedChannelId = -1;

    /**
     * Program area in view pixels. The top is the header height, and the edge next to the channel
     * column is left (or right when mirrored). onSizeChanged sets it, and ColumnResizeAnimation
     * moves that edge frame by frame.
     */
    private Rect contentRect;

    /**
     * Pixel height of one channel row, read from DimenRes.rowHeight. Row index times rowHeight
     * gives the row's content offset that rowToY converts to screen y.
     */
    private int rowHeight;

    /**
     * Width of the program separator lines, rounded up from 1 dp so it is at least one whole
     * pixel.
     */
    private int lineWidth;
    private int nowLineWidth;

    private Paint gradientPaint;
    private Paint channelBgPaint;
    private Paint nowLinePaint;
    private Paint dividerPaint;
    private Paint nowIndicatorPaint;
    private Paint scrollbarPaint;
    private Paint separatorPaint;
    private Paint backgroundPaint;
    private Paint currentProgramPaint;
    private Paint selectedProgramPaint;
    private Paint selectedPaint;
    private Paint liveHighlightPaint;
    private Paint headerPaint;
    private ContextTextPaint headerTextPaint;
    private ContextTextPaint timeTextPaint;
    private ContextTextPaint channelTextPaint;
    private ContextTextPaint programTitlePaint;
    private ContextTextPaint programDescPaint;

    /**
     * Drives double-tap zoom. computeScroll polls update() and getValue() and shrinks animDistance
     * by that value around animTarget.
     */
    private ShortAnimator zoomAnimator;

    private BitmapDrawable resolutionIcon;
    private int resolutionIconHeight;
    private int resolutionIconWidth;

    private BitmapDrawable hdIcon;
    private int hdIconHeight;
    private int hdIconWidth;

    private BitmapDrawable uhdIcon;
    private int uhdIconHeight;
    private int uhdIconWidth;

    private Drawable headerBackground;
    private NinePatchDrawable headerSeparator;

    /**
     * Channel logos keyed by channel id, holding BitmapDrawables filled asynchronously by
     * drawChannels. Its capacity is set in the constructor.
     */
    private LruCache logoCache;
    /**
     * Channel ids whose logo load failed. They are skipped so that a missing image is not
     * requested again on every redraw.
     */
    private HashSet<Integer> failedLogoIds;

    private EdgeEffect leftEdgeEffect;
    private EdgeEffect topEdgeEffect;

    private EdgeEffect rightEdgeEffect;
    private EdgeEffect bottomEdgeEffect;

    /**
     * Set once an edge effect has absorbed fling velocity or been pulled, so a fling triggers each
     * edge only once. releaseEdgeEffects clears them on the next down or fling.
     */
    private boolean leftEdgeAbsorbed;
    private boolean topEdgeAbsorbed;
    private boolean rightEdgeAbsorbed;
    private boolean bottomEdgeAbsorbed;

    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;

    private OverScroller scroller;
    /**
     * Position of the last ACTION_DOWN. onTouchEvent uses it to drop the press highlight once the
     * finger moves more than 30 px.
     */
    private float touchDownX, touchDownY;

    /**
     * Zoom baselines: animFrom is viewStart and animDistance the span when the gesture began;
     * animTarget is the time under a double-tap. computeScroll interpolates from these.
     */
    private double animFrom, animTarget, animDistance;
    /**
     * Pixel width that the whole minTime..maxTime range would take at the current zoom. It is
     * recomputed before each use because the span changes. It is the coordinate space the
     * OverScroller works in.
     */
    private double contentWidth;
    /**
     * Earliest time the window may show, in seconds: the start of the day a number of recording
     * days back, divided down from milliseconds.
     */
    private long minTime = CalendarUtils.startOfDayOffset(-SessionState.getRecordingStartDays()) / 1000;
    /**
     * Latest time the window may reach, in seconds: the start of the day after the last recording
     * day, so that whole final day stays reachable.
     */
    private long maxTime = CalendarUtils.startOfDayOffset(SessionState.getRecordingEndDays() + 1) / 1000;

    /**
     * Screen width from DeviceUtil rather than the view's own width. Mirrored layouts measure the
     * channel column back from it.
     */
    private float viewWidth;

    /**
     * Channel ids in row order. Row i is drawn at content offset i * rowHeight.
     */
    private int[] channelIds;
    private int scrollY;

    private double viewStart;
    private double viewEnd;

    /**
     * One seventh of the channel column width. It is the width of the header fade gradient and how
     * far the time ruler clip reaches into the column. onDraw recomputes it after each frame
     * because the column can animate.
     */
    private int timeStepWidth;

    /**
     * Reused HH:MM buffer for ruler labels. The colon at index 2 is never touched, and
     * drawTimeRuler overwrites the four digit slots for each tick so drawing allocates no strings.
     */
    private char[] timeChars = new char[]{'8', '8', ':', '8', '8'};
    /**
     * Shared Calendar used for ruler ticks and the jump methods. Its state is overwritten by
     * whichever caller runs last.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Receives openChannel, openProgram, openGroupSelector, setDate, addPositions and scrollTo
     * calls, and supplies getGroup and the fragment view width used for zoom limits.
     */
    private EpgFragment controller;


    /**
     * Builds paints, icons, detectors and the initial window. The window is centred on the current
     * time and sized at 400 dp per hour of program area. Example at density 2 with a 1000 px
     * screen and a 200 px column: (1000 - 200) / 800 * 3600 = 3600 s, so the window runs from now
     * - 30 min to now + 30 min.
     */
    public TimelineView(Context context, AttributeSet attributeSet, int defStyle, EpgFragment controller) {
        super(context, attributeSet, defStyle);

        channelIds = new int[0];
        scrollY = 0;

        contentRect = new Rect();
        viewStart = minTime;
        viewEnd = maxTime;

        selectedChannelId = -1;

        this.controller = controller;

        this.darkTheme = ViewUtils.isDarkTheme(getContext());
        this.compactMode = PlayerSettings.isTimelineChannelsExpanded(getContext());

        setBackgroundColor(ViewUtils.resolveColor(AttrIds.timelineBackground, getContext()));

        // The wide column dimension is used when compactMode is true, matching the preference
        // loaded just above.
        int channelColumnWidth = getResources().getDimensionPixelSize(compactMode ? DimenRes.channelColumnExpanded : DimenRes.channelColumnCollapsed);

        viewWidth = DeviceUtil.getScreenSize(context, false).first;
        // Right-to-left layouts put the channel column on the right and reverse time.
        // contentRect.right is measured back from the screen width, and onSizeChanged sets
        // contentRect again once the real size is known.
        if (ViewUtils.isRtl()) {
            mirrored = true;
            reversed = true;
            contentRect.right = (int) viewWidth - channelColumnWidth;
            contentRect.left = 0;
        } else {
            contentRect.left = channelColumnWidth;
        }

        rowHeight = getResources().getDimensionPixelSize(DimenRes.rowHeight);

        lineWidth = (int) Math.ceil(App.dpToPx(1));
        nowLineWidth = (int) Math.ceil(App.dpToPx(2));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(false);
        backgroundPaint.setColor(ViewUtils.resolveColor(AttrIds.timelineRowBackground, getContext()));

        headerPaint = new Paint();
        headerPaint.setAntiAlias(false);
        headerPaint.setColor(ViewUtils.resolveColor(AttrIds.timelineHeaderBackground, getContext()));

        gradientPaint = new Paint();

        nowLinePaint = new Paint();
        nowLinePaint.setAntiAlias(false);
        nowLinePaint.setColor(ViewUtils.resolveColor(AttrIds.timelineNowLine, getContext()));

        channelBgPaint = new Paint();
        channelBgPaint.setAntiAlias(false);
        channelBgPaint.setColor(ViewUtils.resolveColor(AttrIds.timelineChannelBackground, getContext()));

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(false);
        selectedPaint.setColor(ViewUtils.resolveColor(AttrIds.timelineSelection, getContext()));

        liveHighlightPaint = new Paint();
        liveHighlightPaint.setAntiAlias(false);
        liveHighlightPaint.setColor(ViewUtils.resolveColor(AttrIds.timelineSelection, getContext()));

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);
        dividerPaint.setColor(ViewUtils.resolveColor(AttrIds.timelineDivider, getContext()));

        separatorPaint = new Paint();
        separatorPaint.setAntiAlias(false);
        separatorPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.accent));

        nowIndicatorPaint = new Paint();
        nowIndicatorPaint.setAntiAlias(false);
        nowIndicatorPaint.setColor(ViewUtils.resolveColor(AttrIds.timelineNowIndicator, getContext()));

        scrollbarPaint = new Paint();
        scrollbarPaint.setAntiAlias(true);
        scrollbarPaint.setColor(ViewUtils.resolveColor(AttrIds.timelineScrollbar, getContext()));

        currentProgramPaint = new Paint();
        currentProgramPaint.setAntiAlias(false);
        // Translucent tint over the program airing now: white on a dark theme, otherwise the
        // accent colour.
        currentProgramPaint.setColor(ColorUtils.withAlpha(darkTheme
                ? 0xFFFFFFFF
                : ContextCompat.getColor(getContext(), ColorRes.accent), 25));

        selectedProgramPaint = new Paint();
        selectedProgramPaint.setAntiAlias(false);
        // Tint over the pressed program when it is the one airing now; liveHighlightPaint is used
        // for other pressed programs.
        selectedProgramPaint.setColor(ColorUtils.withAlpha(!darkTheme
                ? ContextCompat.getColor(getContext(), ColorRes.accent)
                : 0xFFFFFFFF, 33));

        timeStepWidth = (mirrored ? (int) (viewWidth - contentRect.right) : contentRect.left) / 7;
        headerTextPaint = new ContextTextPaint(getContext());
        headerTextPaint.setAntiAlias(true);
        headerTextPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.headerText));
        headerTextPaint.setTextSize(getResources().getDimension(DimenRes.textSize));

        timeTextPaint = new ContextTextPaint(getContext());
        timeTextPaint.setAntiAlias(true);
        timeTextPaint.setColor(ViewUtils.resolveColor(AttrIds.timelineTimeText, getContext()));
        timeTextPaint.setTextSize(getResources().getDimension(DimenRes.textSize));

        channelTextPaint = new ContextTextPaint(getContext());
        channelTextPaint.setAntiAlias(true);
        channelTextPaint.setColor(ViewUtils.resolveColor(AttrIds.timelineText, getContext()));
        channelTextPaint.setTextSize(getResources().getDimension(DimenRes.textSize));

        // Vertically centres channel names in a row, since ascent is negative. Example: rowHeight
        // 80, ascent -28, descent 8 gives 40 - (-20 / 2) = 50 px from the row top.
        channelTextBaseline = (int) ((rowHeight / 2.0f) - ((channelTextPaint.descent() + channelTextPaint.ascent()) / 2.0f));

        programTitlePaint = new ContextTextPaint(getContext());
        programTitlePaint.setAntiAlias(true);
        programTitlePaint.setColor(ViewUtils.resolveColor(AttrIds.timelineText, getContext()));
        programTitlePaint.setTextSize(getResources().getDimension(DimenRes.titleTextSize));

        programDescPaint = new ContextTextPaint(getContext());
        programDescPaint.setAntiAlias(true);
        programDescPaint.setColor(ViewUtils.resolveColor(AttrIds.timelineDescriptionText, getContext()));
        programDescPaint.setTextSize(getResources().getDimension(DimenRes.textSize));

        // Icon bitmap sizes are read once here. drawChannels later swaps resolutionIcon per
        // channel but keeps sizing it with these dimensions.
        this.resolutionIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.streamResolution);
        this.resolutionIconWidth = resolutionIcon.getBitmap().getWidth();
        this.resolutionIconHeight = resolutionIcon.getBitmap().getHeight();

        this.hdIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.iconHd);
        this.hdIconWidth = hdIcon.getBitmap().getWidth();
        this.hdIconHeight = hdIcon.getBitmap().getHeight();

        this.uhdIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.iconUhd);
        this.uhdIconWidth = uhdIcon.getBitmap().getWidth();
        this.uhdIconHeight = uhdIcon.getBitmap().getHeight();

        this.headerBackground = ContextCompat.getDrawable(getContext(), DrawableRes.headerBackground);
        this.headerSeparator = (NinePatchDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.headerSeparator);
        // Tints the header separator with the header text colour so the two match.
        ColorUtils.tintDrawable(headerSeparator, headerTextPaint.getColor());

        // One EdgeEffect per side. drawEdgeEffects rotates the canvas so each one draws as if it
        // were a top edge.
        leftEdgeEffect = new EdgeEffect(context);
        topEdgeEffect = new EdgeEffect(context);
        rightEdgeEffect = new EdgeEffect(context);
        bottomEdgeEffect = new EdgeEffect(context);

        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        scroller = new OverScroller(context);

        zoomAnimator = new ShortAnimator(context);

        // Default span in seconds: program area width divided by 400 dp, times one hour. When
        // reversed, contentRect.right is the program area width because its left is 0.
        double defaultVisible;
        if (reversed) defaultVisible = (contentRect.right / App.dpToPx(400)) * 3600.0;
        else defaultVisible = (DisplayUtils.getScreenWidth(context, false) - contentRect.left) / App.dpToPx(400) * 3600.0;
        this.viewStart = System.currentTimeMillis() / 1000.0 - (defaultVisible / 2.0);
        this.viewEnd = System.currentTimeMillis() / 1000.0 + (defaultVisible / 2.0);
        // Starts the window in which onDraw shows the scrollbar, so it appears briefly on first
        // display.
        this.lastScrollTime = System.currentTimeMillis();

        controller.scrollTo(1500);

        // Capacity is twice the number of rows that fit along the longer screen side. LruCache
        // counts entries by default. Example: 1920 px / 80 px rows gives 24, so 48 logos.
        logoCache = new LruCache(Math.max(DisplayUtils.getScreenWidth(context, false), DisplayUtils.getScreenHeight(context, false)) / rowHeight * 2);
        failedLogoIds = new HashSet<>();
    }

    /**
     * Handles taps, drags, flings and double-taps. onDown hit-tests the touch and stores the
     * selection, and the later callbacks act on it or clear it.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // True when the gesture began inside the channel column and moves more horizontally than
        // vertically. onFling treats such a fling as a request to resize the column.
        private boolean isScrollTowardsEdge(MotionEvent e1, float distanceX, float distanceY) {
            if (mirrored) {
                return e1 != null && e1.getX() >= contentRect.right && Math.abs(distanceX) > Math.abs(distanceY);
            }
            return e1 != null && e1.getX() <= contentRect.left && Math.abs(distanceX) > Math.abs(distanceY);
        }

        // Decides whether a column fling goes in the direction that toggles the width. In
        // left-to-right layouts a narrow column needs more than 500 px/s to the right and a wide
        // one more than 500 px/s to the left; the signs swap when mirrored.
        private boolean isFastFling(float velocityX) {
            if (mirrored) {
                return (!compactMode && velocityX < -500) || (compactMode && velocityX > 500);
            }
            return (!compactMode && velocityX > 500) || (compactMode && velocityX < -500);
        }

        // True when the event lies in the channel column, beyond contentRect's column-side edge.
        private boolean isTouchAtEdge(MotionEvent event) {
            if (mirrored) {
                return event.getX() >= contentRect.right;
            }
            return event.getX() <= contentRect.left;
        }

        // Every new touch releases edge glows and records the current viewStart and span as zoom
        // baselines.
        @Override
        public boolean onDown(MotionEvent event) {
            releaseEdgeEffects();

            animFrom = viewStart;
            animDistance = computeVisibleSpan();

            // A touch that lands during a fling only stops the fling and selects nothing, so the
            // following tap opens nothing.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);

                selectedChannelId = -1;

                return true;
            } else {
                // Find out which program cell was touched
                if (isTouchOnRows(event)) {
                    // contentHeight / channelIds.length equals rowHeight, as set in setChannels.
                    // isTouchOnRows fails whenever contentHeight is 0, so the channel count here
                    // is non-zero. Example: y 300, top 100, scrollY 40, rowHeight 80 gives (300 -
                    // 100 + 40) / 80 = row 3.
                    int row = (int) ((event.getY() - contentRect.top + scrollY) / (contentHeight / channelIds.length));
                    if (row < channelIds.length) {
                        selectedChannelId = channelIds[row];
                        // The check is true on the program side of the column border, so the touch
                        // x is converted to a millisecond time. A touch in the channel column
                        // leaves selectedTime at 0 instead.
                        if (isTouchOnChannelColumn(event)) {
                            double dif;

                            if (TimelineView.this.reversed) {
                                // Both factors are negative for points left of contentRect.right,
                                // so the offset grows from the right edge. Example: width 800,
                                // span 3600 s, touch 200 px left of right gives (-200) * (-3600) /
                                // 800 = 900 s after viewStart.
                                dif = (event.getX() - contentRect.right) * computeNegativeSpan() / contentRect.width();
                                selectedTime = (long) ((viewStart + dif) * 1000.0);
                            }
                            else if (!TimelineView.this.reversed) {
                                dif = (event.getX() - contentRect.left) * computeVisibleSpan() / contentRect.width();
                                selectedTime = (long) ((viewStart + dif) * 1000.0);
                            }

                        } else {
                            selectedTime = 0;
                        }

                        return true;
                    }
                } else if (isTouchInside(event, headerBackground.getBounds())) {
                    // Sentinel for the group header. onSingleTapConfirmed opens the group selector
                    // for it, and drawHeaderBackground dims the header while it is pressed.
                    selectedChannelId = Integer.MAX_VALUE;

                    return true;
                }
            }

            // Touches below the last row or in the ruler clear the selection.
            scroller.forceFinished(true);
            selectedChannelId = -1;

            return true;
        }

        // A horizontal fling starting in the channel column may toggle its width. Any other fling
        // is handed to the OverScroller in a pixel space where x is viewStart's offset within
        // contentWidth and y is scrollY shifted up by the content height. computeScroll maps both
        // back.
        @Override
        public boolean onFling(MotionEvent event0, MotionEvent event1, float velocityX, float velocityY) {
            clearSelection();

            releaseEdgeEffects();

            if (isScrollTowardsEdge(event0, velocityX, velocityY)) {
                if (isFastFling(velocityX)) {
                    TimelineView.this.startAnimation(new ColumnResizeAnimation());
                }
            } else {
                if (event0 != null) {
                    // A fling that starts on the ruler only moves time; one that starts in the
                    // channel column only moves rows.
                    if (event0.getY() <= contentRect.top) {
                        velocityY = 0;
                    } else if (isTouchAtEdge(event0)) {
                        velocityX = 0;
                    }
                }

                if (reversed) {
                    // Reversed time runs leftwards, so the horizontal direction is flipped before
                    // it reaches the scroller.
                    velocityX *= -1.0f;
                }

                // Example: width 800 px, an 8-day range of 691200 s and a 3600 s span give 800 *
                // 192 = 153600 px of virtual content.
                contentWidth = contentRect.width() * (maxTime - minTime) / computeVisibleSpan();

                animFrom = viewStart;
                animDistance = computeVisibleSpan();

                // Pixel offset of the current window start within contentWidth. This is the
                // fling's starting x.
                double startX = contentWidth * (viewStart - minTime) / (maxTime - minTime);

                scroller.forceFinished(true);
                // Velocities are negated because the scroll position moves opposite to the finger.
                // The y limits 0..contentHeight correspond to scrollY between -height and
                // contentHeight - height, and the last two arguments allow half a page of
                // overscroll for the edge glows.
                scroller.fling(
                        (int) (startX),
                        scrollY + contentRect.height(),
                        (int) -velocityX,
                        (int) -velocityY,
                        0,
                        (int) (contentWidth - contentRect.width()),
                        0,
                        contentHeight,
                        contentRect.width() / 2,
                        contentRect.height() / 2);
            }

            ViewCompat.postInvalidateOnAnimation(TimelineView.this);

            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        // Converts the drag to seconds and pixels, clamps both, then applies them depending on
        // where the gesture started. Example: a 100 px drag with a 3600 s span over 800 px moves
        // the window by 450 s.
        @Override
        public boolean onScroll(MotionEvent event0, MotionEvent event1, float distanceX, float distanceY) {
            clearSelection();

            contentWidth = contentRect.width() * (maxTime - minTime) / computeVisibleSpan();

            double dt = distanceX * computeVisibleSpan() / contentRect.width();
            double newStart = viewStart + (TimelineView.this.reversed ? -1.0 * dt : dt);
            // Vertical position is kept in the same height-shifted space as the fling. The clamp
            // below then keeps scrollY between 0 and contentHeight - height, or at 0 when all rows
            // fit.
            float newScrollY = scrollY + contentRect.height() + distanceY;

            double visibleSpan = computeVisibleSpan();

            // Don't scroll too far "left" or "down"
            newStart = Math.max(minTime, Math.min(newStart, maxTime - visibleSpan));
            newScrollY = Math.max(contentRect.height(), Math.min(newScrollY, contentHeight));

            double newEnd = newStart + visibleSpan;

            // A drag that starts on the ruler scrolls time only; one that starts in the channel
            // column scrolls rows only; anywhere else, or with no start event, both move.
            if (event0 != null && event0.getY() <= contentRect.top) {
                viewStart = newStart;
                viewEnd = newEnd;
            } else {
                if (event0 != null) {
                    if (mirrored && event0.getX() >= contentRect.right) {
                        scrollY = (int) (newScrollY - contentRect.height());
                    } else if (!mirrored && event0.getX() <= contentRect.left) {
                        scrollY = (int) (newScrollY - contentRect.height());
                    } else {
                        viewStart = newStart;
                        viewEnd = newEnd;
                        scrollY = (int) (newScrollY - contentRect.height());
                    }
                } else {
                    viewStart = newStart;
                    viewEnd = newEnd;
                    scrollY = (int) (newScrollY - contentRect.height());
                }
            }

            // Keeps the scrollbar visible and restarts its fade timer.
            TimelineView.this.lastScrollTime = System.currentTimeMillis();
            controller.scrollTo(1500);

            ViewCompat.postInvalidateOnAnimation(TimelineView.this);

            requestMissingEpg();
            notifyTimeChanged();

            // The x argument is the time shift in seconds, which pullEdgeEffects adds to
            // viewStart.
            pullEdgeEffects((float) dt, distanceY, event0);

            return true;
        }

        @Override
        public void onShowPress(MotionEvent arg0) {
            // Keeps the pressed cell highlighted while the finger rests. onTouchEvent resets the
            // highlight on lift, cancel or a move over 30 px.
            highlightUntil = Long.MAX_VALUE;
            ViewCompat.postInvalidateOnAnimation(TimelineView.this);
        }

        // Shows the pressed highlight for 100 ms more, then acts on what onDown selected. A
        // selectedTime of 0 means the column or header was hit; program taps only open when a
        // cached program covers that time.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            highlightUntil = System.currentTimeMillis() + 100;
            controller.scrollTo(100);

            if (selectedChannelId >= 0) {
                if (selectedTime == 0) {
                    if (selectedChannelId == Integer.MAX_VALUE) {
                        controller.openGroupSelector();
                    } else {
                        controller.openChannel(selectedChannelId);
                    }
                } else {
                    Epg epg = EpgCache.getCachedEpg(selectedChannelId, selectedTime, false);
                    if (epg != null) {
                        controller.openProgram(selectedChannelId, selectedTime);
                    }
                }
            }

            clearSelection();

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // A tap is only consumed as a tap once any fling has settled.
            return scroller.isFinished();
        }

        // Zooms in around the tapped time: animTarget is the time under the finger and
        // computeScroll animates the span. A tap outside the program area only re-clamps.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            clearSelection();
            zoomAnimator.stop();

            PointF center = new PointF();
            if (screenToTimeAndRow(e.getX(), e.getY(), center)) {
                animTarget = center.x;
                zoomAnimator.start(computeZoomStep(true));
            }

            clampViewport();

            return true;
        }
    };

    /**
     * Clears the press highlight and the stored selection. Drags, flings, double-taps, handled
     * taps and new channel lists all call it.
     */
    private void clearSelection() {
        highlightUntil = 0;
        selectedChannelId = -1;
        selectedTime = 0;
    }

    /**
     * Pinch zoom that keeps the time under the fingers fixed while the span changes.
     */
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        private final PointF focus = new PointF();

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float sx = detector.getFocusX();
            float sy = detector.getFocusY();

            if (TimelineView.this.screenToTimeAndRow(sx, sy, focus)) {

                // New span = current span / scale factor, clamped between 1500 dp and 75 dp per
                // hour of program area. Example at density 1 with an 800 px area: 800 * 3600 /
                // 1500 = 1920 s minimum, 800 * 3600 / 75 = 38400 s maximum.
                double newScale = Math.max(Math.min(computeVisibleSpan() / detector.getScaleFactor(), (controller.getView().getWidth() - contentRect.left) * 3600.0 / App.dpToPx(75)),
                        (controller.getView().getWidth() - contentRect.left) * 3600.0 / App.dpToPx(1500));
                // Places viewStart so the focus time stays under the focal x at the new scale.
                viewStart = focus.x - ((sx - contentRect.left) * newScale / contentRect.width());
                viewEnd = viewStart + newScale;

                // focus.y is scrollY plus the focal offset below the header, so this recomputes
                // the current vertical offset and rows do not move during a pinch.
                scrollY = (int) (focus.y - sy + contentRect.top);

                clampViewport();
                requestMissingEpg();
                notifyTimeChanged();
            }

            return true;
        }
    };

    /**
     * Enforces the window bounds. Clamping viewEnd at maxTime can shorten the span, and scrollY is
     * only held at or above 0, not capped at the bottom.
     */
    private void clampViewport() {
        viewStart = Math.max(minTime, viewStart);
        viewEnd = Math.max(viewStart, Math.min(maxTime, viewEnd));
        scrollY = Math.max(0, scrollY);

        ViewCompat.postInvalidateOnAnimation(TimelineView.this);
    }

    /**
     * Animates the channel column between its collapsed and expanded widths. Frame by frame it
     * moves contentRect's column edge and shifts viewStart to match.
     */
    private class ColumnResizeAnimation extends Animation {

        private int collapsedWidth = TimelineView.this.getResources().getDimensionPixelSize(DimenRes.channelColumnCollapsed);
        private int expandedWidth = TimelineView.this.getResources().getDimensionPixelSize(DimenRes.channelColumnExpanded);

        private ColumnResizeAnimation() {
            this.setDuration(TimelineView.this.getResources().getInteger(android.R.integer.config_shortAnimTime));
            this.setInterpolator(new DecelerateInterpolator());

            // The mode flips at construction, so every frame interpolates toward the new width and
            // the flag already holds the target state.
            TimelineView.this.compactMode = !TimelineView.this.compactMode;
        }

        @Override
        protected void applyTransformation(float value, Transformation transformation) {
            int border = 0;

            if (TimelineView.this.compactMode) {
                // Example: collapsed 100, expanded 250, value 0.4 while expanding gives 150 * 0.4
                // + 100 = 160 px.
                border = (int) ((expandedWidth - collapsedWidth) * value) + collapsedWidth;
            } else {
                border = (int) ((expandedWidth - collapsedWidth) * (1.0f - value)) + collapsedWidth;
            }

            if (TimelineView.this.mirrored) {
                // The border movement is converted to seconds at the current scale, so the new
                // edge shows the time that was under that pixel before. Mirrored layouts measure
                // the column from viewWidth.
                viewStart += (border - (TimelineView.this.viewWidth - contentRect.right)) * computeVisibleSpan() / contentRect.width();
                border = (int) viewWidth - border;
            } else {
                viewStart += (border - contentRect.left) * computeVisibleSpan() / contentRect.width();
            }

            if (TimelineView.this.mirrored) {
                contentRect.right = border;
            } else {
                contentRect.left = border;
            }

            // The new state is written to PlayerSettings on each frame, so it is persisted even if
            // the animation stops early.
            PlayerSettings.setTimelineChannelsExpanded(TimelineView.this.compactMode);

            TimelineView.this.clampViewport();
            TimelineView.this.requestMissingEpg();
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the animation framework the bounds change so it redraws each frame.
            return true;
        }
    }

    /**
     * Feeds the scroller velocity into the edge effects when a fling passes the content bounds.
     *
     * @param x Current X-scroll position
     * @param y Current Y-scroll position
     */
    private void absorbEdgeEffects(int x, int y) {
        // contentWidth is refreshed because the fling coordinates are measured against it.
        contentWidth = contentRect.width() * (maxTime - minTime) / computeVisibleSpan();

        // Edges only glow when the axis can scroll at all: the window does not already cover the
        // whole range, or the rows overflow the area.
        boolean horizontalScrollAllowed = viewStart > minTime || viewEnd < maxTime;
        boolean verticalScrollAllowed = scrollY > 0 || scrollY + contentRect.height() < contentHeight;

        if (horizontalScrollAllowed && x < 0 && leftEdgeEffect.isFinished() && !leftEdgeAbsorbed) {
            leftEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
            leftEdgeAbsorbed = true;
        } else if (horizontalScrollAllowed && x > (contentWidth - contentRect.width()) && rightEdgeEffect.isFinished() && !rightEdgeAbsorbed) {
            rightEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
            rightEdgeAbsorbed = true;
        }

        // Fling y is shifted by the content height, so y below that height means scrollY passed 0
        // and y above contentHeight means it passed the bottom.
        if (verticalScrollAllowed && y < contentRect.height() && topEdgeEffect.isFinished() && !topEdgeAbsorbed) {
            topEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
            topEdgeAbsorbed = true;
        } else if (verticalScrollAllowed && y > contentHeight && bottomEdgeEffect.isFinished() && !bottomEdgeAbsorbed) {
            bottomEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
            bottomEdgeAbsorbed = true;
        }
    }

    /**
     * Drives the edge glows while dragging. It converts the proposed position into the same pixel
     * space as flings and pulls each glow by how far the position passes its edge, as a fraction
     * of the area size.
     */
    private void pullEdgeEffects(float x, float y, MotionEvent event) {
        if (event == null) return;

        contentWidth = contentRect.width() * (maxTime - minTime) / computeVisibleSpan();
        int screenX = (int) (contentWidth * (viewStart + x - minTime) / (maxTime - minTime));
        // contentHeight cancels, leaving scrollY plus the drag distance in pixels.
        int screenY = (int) (contentHeight * (scrollY + y) / contentHeight);

        boolean horizontalScrollAllowed = viewStart > minTime || viewEnd < maxTime;
        boolean verticalScrollAllowed = scrollY > 0 || scrollY + contentRect.height() < contentHeight;

        if (horizontalScrollAllowed && screenX < 0) {
            // The displacement argument places the glow along the edge at the finger position; it
            // is inverted for the left and bottom edges because their canvases are rotated.
            float progress = 1.0f - event.getY() / getHeight();
            float overscroll = (float) screenX / contentRect.width();

            leftEdgeEffect.onPull(overscroll, progress);
            leftEdgeAbsorbed = true;
        }

        if (verticalScrollAllowed && screenY < 0) {
            float progress = event.getX() / getWidth();
            float overscroll = (float) screenY / contentRect.height();

            topEdgeEffect.onPull(overscroll, progress);
            topEdgeAbsorbed = true;
        }

        if (horizontalScrollAllowed && screenX > (contentWidth - contentRect.width())) {
            float progress = event.getY() / getHeight();
            float overscroll = (float) (screenX - contentWidth + contentRect.width()) / contentRect.width();

            rightEdgeEffect.onPull(overscroll, progress);
            rightEdgeAbsorbed = true;
        }

        if (verticalScrollAllowed && screenY > (contentHeight - contentRect.height())) {
            float progress = 1.0f - event.getX() / getWidth();
            float overscroll = (float) (screenY - contentHeight + contentRect.height()) / contentRect.height();

            bottomEdgeEffect.onPull(overscroll, progress);
            bottomEdgeAbsorbed = true;
        }
    }

    /**
     * Called on each down and fling. It lets glows fade and re-arms the one-shot absorb flags.
     */
    private void releaseEdgeEffects() {
        leftEdgeAbsorbed = topEdgeAbsorbed = rightEdgeAbsorbed = bottomEdgeAbsorbed = false;

        leftEdgeEffect.onRelease();
        topEdgeEffect.onRelease();
        rightEdgeEffect.onRelease();
        bottomEdgeEffect.onRelease();
    }

    /**
     * Requests EPG data when a visible row lacks a cached program at either window edge. In that
     * case all visible rows are requested, plus up to four rows above and below that are missing
     * too, for the window widened by four hours on each side.
     */
    private void requestMissingEpg() {

        // Fetch vertical range
        int startRow = Math.max(0, scrollY / rowHeight);
        int endRow = Math.min((scrollY + contentRect.height()) / rowHeight, channelIds.length - 1);

        // Check if there is data at the start and end of the current view
        boolean update = false;
        // This local set shadows the array field, so the array is reached through this.channelIds.
        // The set also removes duplicate ids.
        HashSet<Integer> channelIds = new HashSet<>();
        for (int i = startRow; i <= endRow; ++i) {
            Epg first = EpgCache.getCachedEpg(this.channelIds[i], (long) (viewStart * 1000.0), false);
            Epg last = EpgCache.getCachedEpg(this.channelIds[i], (long) (viewEnd * 1000.0), false);

            if (first == null || last == null) {
                channelIds.add(this.channelIds[i]);

                update = true;
            }
        }

        if (update) {

            // Fill visible row range with channel ids to fetch data
            for (int i = startRow; i <= endRow; ++i) {
                channelIds.add(this.channelIds[i]);
            }

            // Also check up to 4 rows above the visible range
            for (int i = Math.max(0, startRow - 4); i < startRow; ++i) {
                Epg first = EpgCache.getCachedEpg(this.channelIds[i], (long) (viewStart * 1000.0), false);
                Epg last = EpgCache.getCachedEpg(this.channelIds[i], (long) (viewEnd * 1000.0), false);

                if (first == null || last == null)
                    channelIds.add(this.channelIds[i]);
            }

            // ... and up to 4 rows below it
            for (int i = endRow + 1, n = Math.min(endRow + 4, this.channelIds.length - 1); i <= n; ++i) {
                Epg first = EpgCache.getCachedEpg(this.channelIds[i], (long) (viewStart * 1000.0), false);
                Epg last = EpgCache.getCachedEpg(this.channelIds[i], (long) (viewEnd * 1000.0), false);

                if (first == null || last == null)
                    channelIds.add(this.channelIds[i]);
            }

            // Request 4 hours before and after the visible range
            long from = (long) ((viewStart - 3600.0 * 4.0) * 1000.0);
            long to = (long) ((viewEnd + 3600.0 * 4) * 1000.0);

            controller.addPositions(channelIds, from, to);
        }

    }

    /**
     * Returns false outside the program area. Otherwise it writes the time in seconds into
     * output.x, measured from contentRect.left forward, and the content pixel offset into
     * output.y.
     */
    private boolean screenToTimeAndRow(float screenX, float screenY, PointF output) {
        if (contentRect.contains((int) screenX, (int) screenY)) {

            output.set(
                    (float) (viewStart + (computeVisibleSpan() * (screenX - contentRect.left)) / contentRect.width()),
                    scrollY + ((contentRect.height() * (screenY - contentRect.top)) / contentRect.height())
            );

            return true;
        }

        return false;
    }

    /**
     * Returns the fraction by which computeScroll shrinks animDistance. Zooming in, it is the
     * span's ratio to the minimum span minus one, capped at 0.5. Example: span 2400 s with a 1920
     * s minimum gives 0.25; a span of 3840 s or more gives 0.5, which halves the span. Zooming out
     * gives a negative value of at least -0.5 against the maximum span.
     */
    private float computeZoomStep(boolean in) {
        if (in) {
            return (float) Math.min(0.50, computeVisibleSpan() / ((controller.getView().getWidth() - contentRect.left) * 3600.0 / App.dpToPx(1500)) - 1.0);
        } else {
            return (float) Math.max(-0.5, computeVisibleSpan() / ((controller.getView().getWidth() - contentRect.left) * 3600.0 / App.dpToPx(75)) - 1.0);
        }
    }

    /**
     * Converts timestamp to x-value.
     *
     * @param timeStamp Timestamp for conversion
     * @return X-value in screen coordinates
     */
    private double timeToLeftX(double timeStamp) {
        return contentRect.left + (contentRect.width() * (timeStamp - viewStart)) / computeVisibleSpan();
    }

    /**
     * With reversed time, viewStart maps to contentRect.right and later times move left. Example:
     * width 800, span 3600 s, a time 900 s after viewStart lands 200 px left of right.
     */
    private double timeToScreenX(double timeStamp) {
        if (this.reversed) return contentRect.right - (contentRect.width() * (timeStamp - viewStart)) / computeVisibleSpan();

        return contentRect.left + (contentRect.width() * (timeStamp - viewStart)) / computeVisibleSpan();
    }

    /**
     * Converts a vertical content offset to y-value
     *
     * @param row Vertical offset in content pixels
     * @return Y-value in screen coordinates
     */
    private float rowToY(int row) {
        return contentRect.top + (this.contentRect.height() * (row - this.scrollY)) / this.contentRect.height();
    }
    /**
     * True on the program-area side of the border between the channel column and contentRect; the
     * channel column itself gives false.
     */
    private boolean isTouchOnChannelColumn(MotionEvent event) {
        if (mirrored) {
            return event.getX() <= contentRect.right;
        }
        return event.getX() >= contentRect.left;
    }

    /**
     * True below the header and within the total height of all rows, so empty space under the last
     * row is excluded.
     */
    private boolean isTouchOnRows(MotionEvent event) {
        return event.getY() >= contentRect.top && event.getY() - contentRect.top < contentHeight;
    }

    private boolean isTouchInside(MotionEvent event, Rect rect) {
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Starts an animated horizontal scroll from the current viewStart offset within contentWidth,
     * for config_longAnimTime. endX is passed to startScroll as the distance, and the vertical
     * distance is 0. computeScroll turns the scroller's x back into viewStart.
     */
    private void scrollToTime(long millis) {
        contentWidth = contentRect.width() * (maxTime - minTime) / computeVisibleSpan();

        int startX = (int) Math.round(contentWidth * (viewStart - minTime) / (maxTime - minTime));
        int endX = (int) Math.round(timeToLeftX((millis) / 1000.0) - timeToLeftX((viewEnd - viewStart)) + contentRect.width() / 2.0);

        int duration = getResources().getInteger(android.R.integer.config_longAnimTime);

        // Cancel any existing fling
        scroller.forceFinished(true);

        scroller.startScroll(
                startX,
                scroller.getCurrY(),
                endX,
                0,
                duration);

        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * @return Duration of current view in seconds
     */
    private double computeVisibleSpan() {
        return viewEnd - viewStart;
    }

    /**
     * Span with its sign flipped, used when converting touches in reversed time.
     */
    private double computeNegativeSpan() {
        return viewStart - viewEnd;
    }

    /**
     * Reports the window midpoint in milliseconds. Example: 1000 s to 4600 s gives 2,800,000 ms.
     */
    private void notifyTimeChanged() {
        controller.setDate((long) ((viewStart + viewEnd) * 1000.0 / 2.0));
    }

    /**
     * Runs on each frame and advances two independent motions: the OverScroller for flings and
     * scrollToTime, and the zoom animator.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        if (scroller.computeScrollOffset()) {
            contentWidth = contentRect.width() * (maxTime - minTime) / computeVisibleSpan();

            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            absorbEdgeEffects(x, y);

            // Determine scroll position from OverScroller
            double scrollPage = computeVisibleSpan();
            // Maps scroller x back to time and keeps the span. Example: x 76800 of 153600 px over
            // a 691200 s range gives minTime + 345600 s, clamped so viewEnd stays at or below
            // maxTime.
            viewStart = Math.max(minTime, Math.min(minTime + (maxTime - minTime) * x / contentWidth, maxTime - computeVisibleSpan()));
            viewEnd = viewStart + scrollPage;

            // Removes the height shift added when the fling started, keeping scrollY within
            // 0..contentHeight - height.
            scrollY = Math.max(contentRect.height(), Math.min(y, contentHeight)) - contentRect.height();

            ViewCompat.postInvalidateOnAnimation(TimelineView.this);

            requestMissingEpg();
            notifyTimeChanged();

            lastScrollTime = System.currentTimeMillis();
            controller.scrollTo(1500);
        }

        if (zoomAnimator.update()) {
            // New span = animDistance * (1 - animator value), clamped between 1500 dp and 75 dp
            // per hour of program area.
            double newScale = Math.max(Math.min(animDistance * (1.0f - zoomAnimator.getValue()), (controller.getView().getWidth() - (mirrored ? contentRect.right : contentRect.left)) * 3600.0 / App.dpToPx(75)),
                    (controller.getView().getWidth() - (mirrored ? contentRect.right : contentRect.left)) * 3600.0 / App.dpToPx(1500));

            // Fraction of the original window that lay before the target. Example: animFrom 0,
            // target 900, animDistance 3600 gives 0.25; a new span of 1800 then gives 450..2250,
            // with 900 still a quarter of the way in.
            double distance = (animTarget - animFrom) / animDistance;

            viewStart = animTarget - newScale * distance;
            viewEnd = animTarget + newScale * (1.0 - distance);

            clampViewport();
            requestMissingEpg();
            notifyTimeChanged();
        }
    }

    public long getCurrentTimestamp() {
        // The midpoint is cast to whole seconds before scaling to milliseconds, so the fraction of
        // a second is dropped.
        return (long) (viewStart + ((viewEnd - viewStart) / 2.0)) * 1000;
    }

    public void jumpToTime(long timestamp) {
        // Jump maintains the current page offset
        double scrollPageHalf = (viewEnd - viewStart) / 2.0;
        viewStart = timestamp / 1000.0 - scrollPageHalf;
        viewEnd = timestamp / 1000.0 + scrollPageHalf;

        calendar.setTimeInMillis((long) ((viewEnd - viewStart) * 1000 / 2.0));

        scrollToTime(calendar.getTimeInMillis());
    }

    public void jumpToNow() {
        // Jump maintains the current page offset
        double now = System.currentTimeMillis() / 1000.0;
        double scrollPageHalf = (viewEnd - viewStart) / 2.0;
        viewStart = now - scrollPageHalf;
        viewEnd = now + scrollPageHalf;

        calendar.setTimeInMillis((long) ((viewEnd - viewStart) * 1000 / 2.0));

        scrollToTime(calendar.getTimeInMillis());
    }

    public void goToNextDay() {
        calendar.setTimeInMillis((long) ((viewEnd - viewStart) * 1000 / 2.0));
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        scrollToTime(calendar.getTimeInMillis());
    }

    public void goToPreviousDay() {
        calendar.setTimeInMillis((long) ((viewEnd - viewStart) * 1000 / 2.0));
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        scrollToTime(calendar.getTimeInMillis());
    }

    /**
     * Time of the last scroll in milliseconds. onDraw shows the scrollbar for 1500 ms after it,
     * with an alpha that falls to zero over the first 375 ms.
     */
    private long lastScrollTime;
    private RectF thumbRect = new RectF();

    /**
     * Millisecond deadline for the press highlight: 0 means none, and Long.MAX_VALUE holds it
     * while the finger stays down.
     */
    private long highlightUntil;

    /**
     * Draws in layers: ruler, then clipped programs and edge glows, the now line, the header
     * corner, the channel column and the scrollbar. Later layers cover program text that crosses
     * the column border. An empty channel list gives endRow -1, so the row loops draw nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long now = System.currentTimeMillis();

        int startRow = scrollY / rowHeight;
        int endRow = Math.min((scrollY + contentRect.height()) / rowHeight, channelIds.length - 1);
        int clip;

        clip = canvas.save();
        if (mirrored) {
            // The ruler clip reaches timeStepWidth into the column so tick labels run under the
            // fade gradient drawn there.
            canvas.clipRect(0, 0, contentRect.right + timeStepWidth, contentRect.top);
        } else {
            canvas.clipRect(contentRect.left - timeStepWidth, 0, getWidth(), contentRect.top);
        }
        drawTimeRuler(canvas);
        canvas.restoreToCount(clip);

        clip = canvas.save();
        if (mirrored) {
            canvas.clipRect(0, contentRect.top, getWidth(), contentRect.bottom);
        } else {
            canvas.clipRect(contentRect);
        }
        drawPrograms(canvas, startRow, endRow);

        drawEdgeEffects(canvas);
        canvas.restoreToCount(clip);

        // The current-time line, nowLineWidth wide and centred on now, is drawn over the programs.
        canvas.drawRect(
                (float) timeToScreenX(now / 1000.0) - nowLineWidth * 0.5f,
                contentRect.top,
                (float) timeToScreenX(now / 1000.0) + nowLineWidth * 0.5f,
                contentRect.bottom, nowIndicatorPaint);

        clip = canvas.save();
        if (mirrored) {
            canvas.clipRect(contentRect.right, 0f, viewWidth, contentRect.top);
        } else {
            canvas.clipRect(0, 0, contentRect.left, contentRect.top);
        }
        drawHeader(canvas);
        canvas.restoreToCount(clip);

        clip = canvas.save();
        if (mirrored) {
            canvas.clipRect(contentRect.right, contentRect.top, viewWidth, contentRect.bottom);
        } else {
            canvas.clipRect(0, contentRect.top, contentRect.left, contentRect.bottom);
        }
        drawChannels(canvas, startRow, endRow);
        canvas.restoreToCount(clip);

        // The scrollbar only appears when rows overflow the area and a scroll happened within the
        // last 1500 ms.
        if (contentRect.height() < contentHeight && lastScrollTime + 1500 > now) {
            // Thumb height is height squared over contentHeight, with a 16 dp minimum. Example:
            // 600 px over 2400 px gives 150 px.
            float scrollbarHeight = Math.max(App.dpToPx(16), contentRect.height() / ((float) contentHeight / contentRect.height()));

            // Centre of the thumb. Example: (600 - 150) * 900 / (2400 - 600) + 75 = 300 px below
            // the header for scrollY 900.
            int y = (int) ((contentRect.height() - scrollbarHeight) * scrollY / (contentHeight - contentRect.height()) + scrollbarHeight / 2);

            thumbRect.set(
                    (mirrored) ? contentRect.left : (contentRect.right - App.dpToPx(5)),
                    y - scrollbarHeight / 2 + contentRect.top,
                    (mirrored) ? (contentRect.left + App.dpToPx(5)) : contentRect.right,
                    y + scrollbarHeight / 2 + contentRect.top);

            int ANIM_TIME = 375;

            long timeSinceLastScroll = Math.max(0, Math.min(now - lastScrollTime, ANIM_TIME));

            float alpha = ((float) (ANIM_TIME - timeSinceLastScroll)) / ((float) ANIM_TIME);

            // Alpha falls from 102 to 0 as the time since the last scroll goes from 0 to 375 ms.
            scrollbarPaint.setAlpha((int) (102 * alpha));

            canvas.drawRoundRect(thumbRect, 0, 0, scrollbarPaint);
        }

        // Refreshed here so the next frame uses the column width as it is after any resize
        // animation step.
        timeStepWidth = (mirrored ? (int) (viewWidth - contentRect.right) : contentRect.left) / 7;
    }

    /**
     * For each visible row, draws an optional press highlight, the channel logo, an ellipsized
     * name and, where the channel has one, its resolution icon, placed for the mirrored or normal
     * layout.
     */
    private void drawChannels(Canvas canvas, int startRow, int endRow) {
        if (mirrored) {
            canvas.drawRect(contentRect.right, contentRect.top, viewWidth, contentRect.bottom, channelBgPaint);
        } else {
            canvas.drawRect(0.0f, contentRect.top, contentRect.left, contentRect.bottom, channelBgPaint);
        }

        for (int row = startRow; row <= endRow; ++row) {
            Channel channel = TvChannelCache.getChannelById(channelIds[row]);
            int y = (int) rowToY(row * rowHeight);
            int iconWidth = 0;

            // Highlight the pressed channel
            if (channelIds[row] == selectedChannelId && selectedTime == 0 && highlightUntil >= System.currentTimeMillis()) {
                canvas.drawRect(mirrored ? contentRect.right : 0, y, mirrored ? (int) viewWidth : contentRect.left, rowHeight + y - 1, selectedPaint);
            }

            final int channelId = channel.getId();
            BitmapDrawable logo = (BitmapDrawable) logoCache.get(channelId);
            // Missing logos are fetched with Glide into a CustomTarget. Success caches the
            // drawable and invalidates so the next draw shows it; failure marks the id so it is
            // not fetched again.
            if (logo == null) {
                if (!failedLogoIds.contains(channelId) && !TextUtils.isEmpty(channel.getImageUrl(darkTheme, false))) {
                    GlideApp.with(getContext()).asBitmap().load(channel.getImageUrl(darkTheme, false)).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            logoCache.put(channelId, new BitmapDrawable(TimelineView.this.getResources(), resource));
                            TimelineView.this.invalidate();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            failedLogoIds.add(channelId);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                }
            } else {
                // Scale fits the bitmap into 50 dp of width and the row height less 8 dp on phones
                // or 12 dp otherwise, taking the smaller factor. Only the vertical bounds use the
                // scaled height; the horizontal box is a fixed dp span.
                float widthScale = App.dpToPx(50.0f) / logo.getBitmap().getWidth();
                float availableHeight = rowHeight - 1;
                boolean phone = DeviceUtil.isPhone(getContext());
                float logoMargin = 8.0f;
                float scale = Math.min(widthScale, (availableHeight - App.dpToPx(phone ? 8.0f : 12.0f)) / logo.getBitmap().getHeight());
                float logoEnd;
                if (DeviceUtil.isPhone(getContext())) {
                    logoEnd = 56.0f;
                } else {
                    logoEnd = 58.0f;
                }
                if (DeviceUtil.isPhone(getContext())) {
                    logoMargin = 6.0f;
                }
                int logoLeft = (int) (mirrored ? viewWidth - App.dpToPx(logoEnd) : App.dpToPx(logoMargin));
                int logoRight = (int) (mirrored ? viewWidth - App.dpToPx(logoMargin) : App.dpToPx(logoEnd));
                float top = y;
                logo.setBounds(logoLeft, (int) ((rowHeight - 1 - logo.getBitmap().getHeight() * scale) / 2.0f + top), logoRight,
                        (int) (top + (rowHeight - 1 + logo.getBitmap().getHeight() * scale) / 2.0f));
                logo.draw(canvas);
            }

            // Name space is the width the column gains when expanded, less item padding, and less
            // the icon width and another padding when a resolution icon is shown.
            float maxNameWidth = getResources().getDimension(DimenRes.channelColumnExpanded) - getResources().getDimension(DimenRes.channelColumnCollapsed)
                    - getResources().getDimension(DimenRes.itemPadding);
            if (channel.isHasStreamResolutionIcon()) {
                maxNameWidth = maxNameWidth - resolutionIconWidth - getResources().getDimension(DimenRes.itemPadding);
            }

            String name;
            if (DeviceUtil.isPhone(getContext())) {
                name = channel.getNameShort(false);
            } else {
                name = channel.getNameMedium(false);
            }
            if (name == null) {
                name = "";
            }
            String ellipsized = (String) TextUtils.ellipsize(name, channelTextPaint, maxNameWidth, TextUtils.TruncateAt.END);

            float textX;
            // When mirrored, text is right-aligned against the screen edge past the logo area.
            // Text not detected as right-to-left is shifted further left to leave room for the
            // icon.
            if (mirrored) {
                float textStart;
                float offset;
                if (ViewUtils.isRtlText(ellipsized)) {
                    textStart = viewWidth - channelTextPaint.measureText(ellipsized);
                    offset = getResources().getDimension(DimenRes.channelColumnCollapsed);
                } else {
                    float textEnd = viewWidth - channelTextPaint.measureText(ellipsized);
                    if (channel.isHasStreamResolutionIcon()) {
                        iconWidth = resolutionIconWidth;
                    }
                    textStart = textEnd - iconWidth - getResources().getDimension(DimenRes.channelColumnCollapsed);
                    offset = channel.isHasStreamResolutionIcon() ? getResources().getDimension(DimenRes.itemPadding) : 0.0f;
                }
                textX = textStart - offset;
            } else {
                textX = ViewUtils.isRtlText(ellipsized)
                        ? getResources().getDimension(DimenRes.channelColumnCollapsed) + resolutionIconWidth + getResources().getDimension(DimenRes.itemPadding)
                        : getResources().getDimension(DimenRes.channelColumnCollapsed);
            }
            canvas.drawText(ellipsized, textX, channelTextBaseline + y, channelTextPaint);

            if (channel.isHasStreamResolutionIcon()) {
                int iconOffset = (int) (getResources().getDimension(DimenRes.channelColumnCollapsed) + getResources().getDimension(DimenRes.itemPadding));
                int iconLeft;
                if (mirrored) {
                    if (ViewUtils.isRtlText(ellipsized)) {
                        iconLeft = (int) (viewWidth - iconOffset - resolutionIconWidth - channelTextPaint.measureText(ellipsized));
                    } else {
                        iconLeft = (int) (viewWidth - iconOffset - resolutionIconWidth + getResources().getDimension(DimenRes.itemPadding));
                    }
                } else if (!ViewUtils.isRtlText(ellipsized)) {
                    iconLeft = (int) (iconOffset + channelTextPaint.measureText(ellipsized));
                } else {
                    iconLeft = (int) (iconOffset - getResources().getDimension(DimenRes.itemPadding));
                }
                // The drawable comes from the channel's best resolution, tinted to the text
                // colour, but is sized with the dimensions read from the constructor's
                // stream-resolution bitmap.
                this.resolutionIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(), channel.getBestStreamResolutionIcon());
                ColorUtils.tintDrawable(this.resolutionIcon, ViewUtils.resolveTint(AttrIds.timelineText, getContext()));
                resolutionIcon.setBounds(iconLeft, (rowHeight - resolutionIconHeight) / 2 + y, resolutionIconWidth + iconLeft, y + (rowHeight + resolutionIconHeight) / 2);
                resolutionIcon.draw(canvas);
            }
        }
    }

    /**
     * Draws any active edge glows. The canvas is translated and rotated so each EdgeEffect draws
     * along its own edge, and redrawing continues while any glow reports that it needs more
     * frames.
     */
    private void drawEdgeEffects(Canvas canvas) {
        boolean invalidate = false;

        if (!topEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            canvas.translate(contentRect.left, contentRect.top);

            topEdgeEffect.setSize(contentRect.width(), contentRect.height());
            invalidate |= topEdgeEffect.draw(canvas);

            canvas.restoreToCount(restoreCount);
        }

        if (!bottomEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            canvas.translate(2 * contentRect.left - contentRect.right, contentRect.bottom);
            canvas.rotate(180, contentRect.width(), 0);

            bottomEdgeEffect.setSize(contentRect.width(), contentRect.height());
            invalidate |= bottomEdgeEffect.draw(canvas);

            canvas.restoreToCount(restoreCount);
        }

        if (!leftEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            canvas.translate(contentRect.left, contentRect.bottom);
            canvas.rotate(-90, 0, 0);

            leftEdgeEffect.setSize(contentRect.height(), contentRect.width());
            invalidate |= leftEdgeEffect.draw(canvas);

            canvas.restoreToCount(restoreCount);
        }

        if (!rightEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            canvas.translate(contentRect.right, contentRect.top);
            canvas.rotate(90, 0, 0);

            rightEdgeEffect.setSize(contentRect.height(), contentRect.width());
            invalidate |= rightEdgeEffect.draw(canvas);

            canvas.restoreToCount(restoreCount);
        }

        if (invalidate) {
            ViewCompat.postInvalidateOnAnimation(TimelineView.this);
        }
    }

    /**
     * For each visible row, draws the divider, then each cached program in the window: its start
     * separator (plus an end separator for the last one), current and pressed tints, and the title
     * with description. Text is kept inside the visible part of the cell.
     */
    private void drawPrograms(Canvas canvas, int startRow, int endRow) {
        // Leave some space on the time view start/end times from the very edge to reduce visual clutter
        int border = this.reversed ? (int) App.dpToPx(6.0f) * -1 : (int) App.dpToPx(6.0f);

        for (int row = startRow; row <= endRow; ++row) {
            int y = (int) rowToY(row * rowHeight);

            canvas.drawRect(0, y + rowHeight - 1, getWidth(), y + rowHeight, dividerPaint);

            // The window is cast to whole seconds before the conversion to milliseconds.
            ArrayList<Epg> epgs = EpgCache.getEpgs(channelIds[row], (long) viewStart * 1000L, (long) viewEnd * 1000L, false);

            for (int cellIndex = 0; cellIndex < epgs.size(); ++cellIndex) {
                Epg epg = epgs.get(cellIndex);

                // Start and stop points in time view
                float left = (float) (timeToScreenX(epg.getStart() / 1000.0) - contentRect.left - (lineWidth / 2));
                float right = (float) (timeToScreenX(epg.getEnd() / 1000.0) - contentRect.left - (lineWidth / 2));

                float leftClipped = left + border + contentRect.left;

                canvas.drawRect(left + contentRect.left, y + App.dpToPx(1), left + contentRect.left + lineWidth, y + rowHeight - App.dpToPx(1), separatorPaint);

                if (cellIndex == epgs.size() - 1) {
                    canvas.drawRect(right + contentRect.left, y + App.dpToPx(1), lineWidth + right + contentRect.left, y + rowHeight - App.dpToPx(1), separatorPaint);
                }

                // Clip the start of the program to the visible area so the program name stays visible
                float visibleStart = this.reversed ? Math.min(left, contentRect.right) : Math.max(left, 0);

                float leftBorder = this.reversed ? right + contentRect.left : visibleStart + contentRect.left;
                float rightBorder = this.reversed ? visibleStart + contentRect.left : right + contentRect.left;

                // Highlight current program
                if (epg.isCurrent()) {
                    canvas.drawRect(leftBorder, y, rightBorder, y + rowHeight, currentProgramPaint);
                }

                // Highlight selected program
                if (epg.getChannelId() == selectedChannelId && selectedTime >= epg.getStart() && selectedTime < epg.getEnd() && highlightUntil >= System.currentTimeMillis()) {
                    canvas.drawRect(leftBorder, y, rightBorder, y + rowHeight, epg.isCurrent() ? selectedProgramPaint : liveHighlightPaint);
                }

                float textX = visibleStart + border + contentRect.left;

                float textMaxWidth;

                if (this.reversed) {
                    textMaxWidth = (Math.abs(left - right) + border * 2);
                } else {
                    textMaxWidth = (Math.abs(rightBorder - leftClipped) - border * 2);
                }

                String title = epg.isRestricted() ? getContext().getString(ResourceIds2.programRestricted) : epg.getName();

                title = (String) TextUtils.ellipsize(title, programTitlePaint, textMaxWidth, TextUtils.TruncateAt.END);
                String desc = (String) TextUtils.ellipsize(!TextUtils.isEmpty(epg.getDescription()) ? epg.getDescription() : "", programDescPaint, textMaxWidth, TextUtils.TruncateAt.END);

                float titleWidth = programTitlePaint.measureText(title);
                float descWidth = programDescPaint.measureText(desc);

                float programEnd = textX + border + Math.max(titleWidth, descWidth);

                float titleOverflow = 0;
                float descOverflow = 0;

                if (this.reversed) {
                    titleOverflow = titleWidth;
                    descOverflow = descWidth;
                }

                if (this.reversed) {
                    float programStart = right - border;
                    if (programStart > textX - titleOverflow || programStart > textX - descOverflow) {
                        textX = programStart + Math.max(titleOverflow, descOverflow);
                    }
                } else {
                    // If the text would run past the cell end, it slides left to end one border
                    // before it. Example: rightBorder 500, text 200 px wide, border 6 gives textX
                    // 294.
                    if (programEnd > rightBorder) {
                        textX = rightBorder - Math.max(titleWidth, descWidth) - border;
                    }
                }

                // With a description, title and description go on two lines at 26 dp and 44 dp;
                // restricted programs and those with a null description get a single title line at
                // 34 dp.
                if (!epg.isRestricted() && epg.getDescription() != null) {
                    canvas.drawText(title, (textX - titleOverflow), y + App.dpToPx(26), programTitlePaint);
                    canvas.drawText(desc, (textX - descOverflow), y + App.dpToPx(44), programDescPaint);
                } else {
                    canvas.drawText(title, (textX - titleOverflow), y + App.dpToPx(34), programTitlePaint);
                }
            }
        }

        // Divider line between the channel column and the program content
        if (mirrored) {
            canvas.drawRect(contentRect.right - App.dpToPx(0.5f), 0.0f, contentRect.right, contentRect.bottom, dividerPaint);
        } else {
            canvas.drawRect(contentRect.left + App.dpToPx(0.5f), 0.0f, contentRect.left, contentRect.bottom, dividerPaint);
        }

    }

    /**
     * Dims the header tint, using alpha 225 of the accent colour, while the header tap highlight
     * is active; otherwise it uses the full accent colour. The bounds must be set before this
     * runs.
     */
    private void drawHeaderBackground(Canvas canvas) {
        if (selectedChannelId == Integer.MAX_VALUE
                && selectedTime == 0
                && highlightUntil >= System.currentTimeMillis()) {
            headerBackground.setTint(ColorUtils.withAlpha(ContextCompat.getColor(getContext(), ColorRes.accent), 225));
        } else {
            headerBackground.setTint(ContextCompat.getColor(getContext(), ColorRes.accent));
        }

        this.headerBackground.draw(canvas);
    }

    /**
     * Draws the corner above the channel column. The group id from the controller selects a fixed
     * label for negative ids, or a genre name, then a language name, for other ids. A narrow
     * column shows an icon or a two-character abbreviation instead of the full label.
     */
    private void drawHeader(Canvas canvas) {
        if (mirrored) {
            canvas.drawRect(contentRect.right + timeStepWidth, 0.0f, viewWidth, contentRect.top, headerPaint);
        } else {
            canvas.drawRect(0, 0, contentRect.left - timeStepWidth, contentRect.top, headerPaint);
        }

        int group = controller.getGroup();
        String title = null;
        BitmapDrawable drawable = null;
        int width = 0;
        int height = 0;

        switch (group) {
            case -4:
                title = getContext().getString(compactMode ? ResourceIds2.groupAllExpanded : ResourceIds2.groupAllCollapsed);
                break;
            case -2:
                if (!compactMode) {
                    drawable = uhdIcon;
                    width = uhdIconWidth;
                    height = uhdIconHeight;
                } else {
                    title = getContext().getString(ResourceIds2.groupAudio);
                }
                break;
            case -1:
                title = "HD";
                break;
            case -6:
                title = "4K";
                break;
            case -7:
                title = getContext().getString(ResourceIds2.groupFavorites);
                break;
            case -8:
                title = getContext().getString(ResourceIds2.groupBookmarks);
                break;
            case -3:
                if (!compactMode) {
                    drawable = hdIcon;
                    width = hdIconWidth;
                    height = hdIconHeight;
                } else {
                    title = getContext().getString(ResourceIds2.groupVideo);
                }
                break;
            default:
                if (group < TvChannelCache.getGenreCount()) {
                    title = TvChannelCache.getGenre(group).getName();
                    title = compactMode ? title : (title != null ? title.substring(0, 2) : null);
                } else {
                    // Ids at or past the genre count index the languages, after subtracting the
                    // genre count.
                    title = TvChannelCache.getLanguage(group - TvChannelCache.getGenreCount()).getName();
                    title = compactMode ? title : (title != null ? title.substring(0, 2) : null);
                }
                break;
        }

        float iconPadding = getResources().getDimension(DimenRes.itemPadding);
        int drawablePadding = (int) getResources().getDimension(DimenRes.headerInset);

        Rect boundsTemp = new Rect(
                (mirrored ? contentRect.right : 0) + drawablePadding,
                drawablePadding,
                (int) ((mirrored ? viewWidth : contentRect.left) - drawablePadding),
                contentRect.top - drawablePadding);

        if (title != null) {
            // Ellipsizes the title to the column width less four paddings, then centres it in the
            // inset bounds. The separator spans from the text end to the column edge.
            float textWidth = (mirrored ? (viewWidth - contentRect.right) : contentRect.left) - 4.0f * iconPadding;
            String text = (String) TextUtils.ellipsize(title, headerTextPaint, textWidth, TextUtils.TruncateAt.END);

            float titleWidth = headerTextPaint.measureText(text);
            int stop = 0;
            int end = 0;
            float left = 0;

            if (mirrored) {
                left = viewWidth - boundsTemp.width() * 0.5f - titleWidth * 0.5f;
                stop = (int) (viewWidth - boundsTemp.width());
                end = (int) viewWidth;
            } else {
                left = boundsTemp.width() * 0.5f - titleWidth * 0.5f;
                stop = (int) (titleWidth + left);
                end = boundsTemp.width();
            }

            headerBackground.setBounds(boundsTemp);
            drawHeaderBackground(canvas);

            headerSeparator.setBounds(stop, 0, end, contentRect.top);
            canvas.drawText(text, left, nameBaseline, headerTextPaint);
        }

        // Icon groups centre the icon vertically and horizontally in the header bounds. When
        // mirrored, the separator starts one separator width before the icon's previous left
        // bound.
        if (drawable != null) {
            ColorUtils.tintDrawable(drawable, headerTextPaint.getColor());

            int top = (int) ((contentRect.top - height) * 0.5f);
            int bottom = (int) ((contentRect.top + height) * 0.5f);

            int left = 0;
            int right = 0;
            int separatorStart = drawablePadding;

            if (mirrored) {
                left = (int) (viewWidth - (boundsTemp.width() * 0.5f + width * 0.5f));
                separatorStart = drawable.getBounds().left - headerSeparator.getIntrinsicWidth();
                right = (int) viewWidth;
            } else {
                left = (int) (boundsTemp.width() * 0.5f - width * 0.5f);
                right = boundsTemp.width();
            }

            headerBackground.setBounds(boundsTemp);
            drawHeaderBackground(canvas);

            drawable.setBounds(left, top, width + left, bottom);
            drawable.draw(canvas);

            headerSeparator.setBounds(separatorStart, 0, right, contentRect.top);
        }

        headerSeparator.draw(canvas);

        canvas.drawRect(0, contentRect.top, getWidth(), contentRect.top - App.dpToPx(0.5f), dividerPaint);
    }

    /**
     * Draws tick marks and HH:MM labels across the ruler. The first tick starts before viewStart
     * by as many minutes as the channel column covers, so labels run under the faded overlap.
     */
    private void drawTimeRuler(Canvas canvas) {
        float border = getResources().getDimension(DimenRes.itemPadding);

        if (mirrored) {
            canvas.drawRect(0, 0, viewWidth, contentRect.top, headerPaint);
        } else {
            canvas.drawRect(0, 0, contentRect.right, contentRect.top, headerPaint);
        }

        calendar.setTimeInMillis((long) viewStart * 1000L);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Determine time step according to view length (big/small steps)
        float pageLengthInDp = App.pxToDp((float) (timeToLeftX((this.reversed ? viewEnd : viewStart) + 3600.0) - timeToLeftX(this.reversed ? viewEnd : viewStart)));
        // Moves back by column dp * 60 / hourDp minutes. Example: a 100 dp column at 400 dp per
        // hour moves back 15 minutes.
        calendar.add(Calendar.MINUTE, (int) (App.pxToDp((this.reversed ? (this.viewWidth - contentRect.right) : contentRect.left)) * -60 / pageLengthInDp));

        int step = -1;

        // Tick spacing: under 250 dp per hour gives hourly ticks, under 500 half-hourly, under
        // 1000 quarter-hourly, and otherwise every 5 minutes. The start minute is rounded down to
        // that grid.
        if (pageLengthInDp < 250) {
            calendar.set(Calendar.MINUTE, 0);
            step = 0;
        } else if (pageLengthInDp < 500) {
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 30 * 30);
            step = 1;
        } else if (pageLengthInDp < 1000) {
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 15 * 15);
            step = 2;
        } else {
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 5 * 5);
            step = 3;
        }

        // Ticks continue 15 minutes past viewEnd so a label whose tick is just off screen still
        // slides in.
        while (calendar.getTimeInMillis() <= viewEnd * 1000.0 + 15 * 60 * 1000.0) {
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);

            // Each digit is passed through CalendarSettings.formatDigits before it is stored in
            // the reused buffer.
            timeChars[0] = CalendarSettings.formatDigits(String.valueOf(Character.forDigit(h / 10, 10))).charAt(0);
            timeChars[1] = CalendarSettings.formatDigits(String.valueOf(Character.forDigit(h % 10, 10))).charAt(0);
            timeChars[3] = CalendarSettings.formatDigits(String.valueOf(Character.forDigit(m / 10, 10))).charAt(0);
            timeChars[4] = CalendarSettings.formatDigits(String.valueOf(Character.forDigit(m % 10, 10))).charAt(0);

            float x = (float) timeToScreenX(calendar.getTimeInMillis() / 1000.0);

            canvas.drawText(timeChars, 0, timeChars.length,
                    this.reversed ? x - App.dpToPx(1) - border - timeTextPaint.measureText(String.valueOf(timeChars)) : App.dpToPx(1) + x + border,
                    timeBaseline, timeTextPaint);

            canvas.drawRect(x - App.dpToPx(0.5f), App.dpToPx(1), x + App.dpToPx(0.5f), contentRect.top - App.dpToPx(1), timeTextPaint);

            // Hourly: 10:00 plus 45 minutes is 10:45, the minute is reset to 10:00, then 11:00.
            // Half-hourly: 10:00 becomes 10:15, then 10:30; from 10:30, adding 15 reaches 10:45,
            // so it goes to 11:00. The quarter branch works the same way with 10 minutes.
            if (step == 0) {
                calendar.add(Calendar.MINUTE, 45);
                calendar.set(Calendar.MINUTE, 0);
                calendar.add(Calendar.HOUR, 1);
            } else if (step == 1) {
                calendar.add(Calendar.MINUTE, 15);

                if (calendar.get(Calendar.MINUTE) < 30) {
                    calendar.set(Calendar.MINUTE, 30);
                } else {
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.add(Calendar.HOUR, 1);
                }
            } else if (step == 2) {
                calendar.add(Calendar.MINUTE, 10);

                if (calendar.get(Calendar.MINUTE) < 15) {
                    calendar.set(Calendar.MINUTE, 15);
                } else if (calendar.get(Calendar.MINUTE) < 30) {
                    calendar.set(Calendar.MINUTE, 30);
                } else if (calendar.get(Calendar.MINUTE) < 45) {
                    calendar.set(Calendar.MINUTE, 45);
                } else {
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.add(Calendar.HOUR, 1);
                }
            } else {
                calendar.add(Calendar.MINUTE, 5);
            }
        }

        // The fade is drawn after the ticks so labels vanish into the header colour at the column
        // border.
        drawNowGradient(canvas);

        canvas.drawRect(
                mirrored ? contentRect.right : contentRect.left,
                contentRect.top - App.dpToPx(0.5f),
                mirrored ? 0 : getWidth(),
                contentRect.top,
                dividerPaint);
    }

    /**
     * Builds a horizontal gradient, timeStepWidth wide at the column border, from the header
     * colour to transparent; the direction is swapped when mirrored. A new shader is created on
     * each draw because the border can move.
     */
    private void drawNowGradient(Canvas canvas) {
        int color = headerPaint.getColor();
        int startColor = ViewUtils.withAlpha(color, 0);

        gradientPaint.setShader(new LinearGradient(
                mirrored ? contentRect.right : contentRect.left - timeStepWidth,
                0,
                mirrored ? contentRect.right + timeStepWidth : contentRect.left,
                0,
                new int[]{
                        mirrored ? startColor : color,
                        mirrored ? color : startColor
                },
                null,
                Shader.TileMode.CLAMP));

        canvas.drawRect(mirrored ? contentRect.right : contentRect.left - timeStepWidth, 0, mirrored ? contentRect.right + timeStepWidth : contentRect.left, contentRect.top, gradientPaint);
    }

    /**
     * Only state of this view's own type is applied. It restores the window and vertical offset,
     * then requests data and reports the date for them.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof TimelineSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        TimelineSavedState savedState = (TimelineSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        viewStart = savedState.timeFrom;
        viewEnd = savedState.timeTo;
        scrollY = savedState.scrollY;

        requestMissingEpg();
        notifyTimeChanged();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        TimelineSavedState savedState = new TimelineSavedState(superState);

        savedState.timeFrom = viewStart;
        savedState.timeTo = viewEnd;
        savedState.scrollY = scrollY;

        return savedState;
    }

    /**
     * Saved window and vertical offset. writeToParcel and the Parcel constructor must keep the
     * same order: two doubles, then the int.
     */
    private static class TimelineSavedState extends BaseSavedState {
        private double timeFrom;
        private double timeTo;
        private int scrollY;

        @Override
        public String toString() {
            return "TimelineSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " timeFrom=" + timeFrom + " timeTo=" + timeTo + " currentY=" + scrollY + "}";
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeDouble(timeFrom);
            out.writeDouble(timeTo);

            out.writeInt(scrollY);
        }

        private TimelineSavedState(Parcelable superState) {
            super(superState);
        }

        private TimelineSavedState(Parcel in) {
            super(in);
            timeFrom = in.readDouble();
            timeTo = in.readDouble();
            scrollY = in.readInt();
        }

        public static final Parcelable.Creator<TimelineSavedState> CREATOR = new Parcelable.Creator<TimelineSavedState>() {
            @Override
            public TimelineSavedState createFromParcel(Parcel in) {
                return new TimelineSavedState(in);
            }

            @Override
            public TimelineSavedState[] newArray(int size) {
                return new TimelineSavedState[size];
            }
        };
    }

    /**
     * Rebuilds contentRect with the header height as its top, recomputes the text baselines, and
     * scales the span with the change in program-area width before clamping and fetching.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        int channelColumnWidth = getResources().getDimensionPixelSize(compactMode ? DimenRes.channelColumnExpanded : DimenRes.channelColumnCollapsed);

        viewWidth = DeviceUtil.getScreenSize(getContext(), false).first;
        if (mirrored) {
            contentRect.right = (int) viewWidth - channelColumnWidth;
            contentRect.left = 0;
            contentRect.set(0, getResources().getDimensionPixelSize(DimenRes.headerHeight), contentRect.right, getHeight());
        } else {
            contentRect.left = channelColumnWidth;
            contentRect.set(channelColumnWidth, getResources().getDimensionPixelSize(DimenRes.headerHeight), getWidth(), getHeight());
        }

        // Centres ruler and header text in the header, as channelTextBaseline does in a row.
        timeBaseline = (int) (contentRect.top / 2.0f - ((timeTextPaint.descent() + timeTextPaint.ascent()) / 2.0f));
        nameBaseline = (int) (contentRect.top / 2.0f - ((headerTextPaint.descent() + headerTextPaint.ascent()) / 2.0f));

        // On the first layout oldWidth is 0, so the span set by the constructor is kept.
        if (oldWidth != 0) {
            // Scale the visible time span with the change of the program area width
            double ratio = ((double) width - (this.reversed ? (this.viewWidth - contentRect.right) : contentRect.left)) / (((double) oldWidth - (this.reversed ? (this.viewWidth - contentRect.right) : contentRect.left)));
            double timeMidPoint = (viewEnd + viewStart) / 2.0;

            double newTimeWidth = ratio * computeVisibleSpan();

            viewStart = timeMidPoint - (newTimeWidth / 2.0);
            viewEnd = timeMidPoint + (newTimeWidth / 2.0);
        }

        clampViewport();
        requestMissingEpg();
        notifyTimeChanged();
    }

    /**
     * Records the down position, feeds both detectors only while the hosting activity is resumed,
     * and otherwise still consumes the event. The press highlight is dropped on lift or cancel, or
     * after a move of more than 30 px.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }

        boolean handled = true;

        if (((BaseActivity) controller.getActivity()).isResumed()) {
            boolean eventHandled = scaleDetector.onTouchEvent(event);
            // The gesture detector runs even when the scale detector consumed the event, so taps
            // and drags are still tracked during a pinch.
            eventHandled = gestureDetector.onTouchEvent(event) || eventHandled;
            handled = super.onTouchEvent(event) || eventHandled;
        }

        if ((event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP)
                && highlightUntil > 0) {
            highlightUntil = 0;
            ViewCompat.postInvalidateOnAnimation(this);
        }

        // Reset if view is being scrolled
        if (Math.abs(event.getX() - touchDownX) > 30
                || Math.abs(event.getY() - touchDownY) > 30) {
            highlightUntil = 0;
            ViewCompat.postInvalidateOnAnimation(this);
        }

        return handled;
    }

    /**
     * Replaces the rows, copying the ids into an array. It resets selection and vertical offset
     * and recomputes contentHeight. Clamping and fetching wait for layout, because contentRect has
     * no height before onSizeChanged, which makes the same calls itself.
     */
    public void setChannels(ArrayList<Integer> rows) {
        clearSelection();

        channelIds = new int[rows.size()];
        for (int i = 0; i < rows.size(); ++i) {
            channelIds[i] = rows.get(i);
        }

        contentHeight = channelIds.length * getResources().getDimensionPixelSize(DimenRes.rowHeight);
        scrollY = 0;

        if (getHeight() > 0) {
            clampViewport();
            requestMissingEpg();
            notifyTimeChanged();
        }
    }
}
