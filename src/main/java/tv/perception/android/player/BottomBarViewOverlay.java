/*
 * Draws a marker for the player manager's last cast position on the seek bar and turns a tap on
 * that marker into a seek to that position. updateFromEpg sets the timeline window (start and
 * length), and setScrollOffset sets a pixel shift. onDraw uses both to turn the position into an x
 * coordinate. onDraw stores the marker's x and top in thumbX and barTop, and onTouchEvent
 * hit-tests against those stored values, so a touch is judged against the marker as it was last
 * drawn. Nothing is drawn unless the player is seeking and not progress-tracking.
 */
package tv.perception.android.player;

import app.util.Formats;
import app.util.ViewUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ids.AttrIds;
import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.DrawableRes;
import app.ids.ResourceIds2;

import app.text.ContextTextPaint;

import tv.perception.android.App;
import tv.perception.android.model.Epg;

public class BottomBarViewOverlay extends View {

    /**
     * Marker used for non-channel content. It is loaded from the same drawable resource as
     * middleThumb and tinted on its own.
     */
    private BitmapDrawable liveThumb;
    private BitmapDrawable labelIcon;
    /**
     * Channel markers: the start or end variant is drawn when the marker is pinned to the left or
     * right edge, and the middle variant otherwise.
     */
    private BitmapDrawable startThumb;
    private BitmapDrawable middleThumb;
    private BitmapDrawable endThumb;
    /**
     * The size comes from the middle thumb's bitmap and is applied to every marker variant.
     */
    private int thumbWidth;
    private int thumbHeight;

    private TextPaint textPaint;

    // timeline
    private long startMs;
    /**
     * Used as the divisor of the pixels-per-millisecond ratio in onDraw, with a double division,
     * so zero gives an infinite or NaN ratio rather than an exception.
     */
    private long durationMs;

    /**
     * Subtracted from the channel marker's x. The non-channel path does not use it.
     */
    private int scrollOffset;

    /**
     * Top y of the channel marker, written by onDraw and read by onTouchEvent for hit-testing.
     */
    private int barTop;

    /**
     * Space kept free at each end of the non-channel bar for time labels. It narrows the usable
     * width and bounds the marker's x.
     */
    private int labelWidth = 0;

    /**
     * onDraw places the marker only while this is negative. onTouchEvent resets it to -1 on every
     * down and up it handles.
     */
    private float dragX = -1;
    /**
     * Centre x of the marker after clamping, as of the last draw.
     */
    private int thumbX;

    private enum DragTarget {LAST_PLAYBACK}

    /**
     * Set from a down on the marker until the next up. While set, onTouchEvent claims the gesture.
     */
    private DragTarget dragTarget;

    public BottomBarViewOverlay(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    private void initialize() {

        textPaint = new ContextTextPaint(getContext());
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.overlayText));
        textPaint.setTextSize(getResources().getDimension(DimenRes.overlayTextSize));
        textPaint.setTextAlign(Paint.Align.CENTER);

        startThumb = (BitmapDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.thumbStart);
        middleThumb = (BitmapDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.thumbMiddle);
        endThumb = (BitmapDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.thumbEnd);
        liveThumb = (BitmapDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.thumbMiddle);
        labelIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(), DrawableRes.thumbLabelIcon);

        final int hoverColor = ViewUtils.resolveColor(AttrIds.thumbTint, getContext());

        ViewUtils.tintDrawable(startThumb, hoverColor);
        ViewUtils.tintDrawable(middleThumb, hoverColor);
        ViewUtils.tintDrawable(endThumb, hoverColor);
        ViewUtils.tintDrawable(liveThumb, hoverColor);
        ViewUtils.tintDrawable(labelIcon, ContextCompat.getColor(getContext(), ColorRes.overlayText));

        String maxTimeText = "88:88:88";
        // Reserved width is the text width of a widest-digit clock sample, plus padding on both
        // sides, plus one margin. For example, 60 px of text, 4 px padding and 6 px margin give 60
        // + 8 + 6 = 74.
        labelWidth = (int) (textPaint.measureText(maxTimeText) + getResources().getDimension(DimenRes.timeLabelPadding) * 2 + getResources().getDimension(DimenRes.timeLabelMargin));

        // The casts above require bitmap drawables; any other drawable type throws
        // ClassCastException.
        thumbWidth = middleThumb.getBitmap().getWidth();
        thumbHeight = middleThumb.getBitmap().getHeight();
    }

    public void setScrollOffset(int offset) {
        scrollOffset = offset;

        invalidate();
    }

    /**
     * Channels use the programme's own start and length, so positions are absolute times. Other
     * content starts at 0, so positions are offsets into the media.
     */
    public void updateFromEpg(Epg epg) {
        PlayerManager playerManager = PlayerManager.getInstance();
        if (playerManager.isChannel()) {
            durationMs = epg.getDuration();
            startMs = epg.getStart();
        } else {
            durationMs = playerManager.getDuration();
            startMs = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PlayerManager playerManager = PlayerManager.getInstance();
        // Restricted content that is not auto-playing gets no marker.
        if (playerManager.getContent() != null && playerManager.getContent().isRestricted() && !playerManager.getAutoPlay())
            return;
        if (playerManager.isProgressTracking() || !playerManager.isSeeking())
            return;
        float fontHeight = textPaint.descent() - textPaint.ascent();
        // Half the font height minus the descent; it is used to centre the non-channel label
        // vertically.
        float textOffset = fontHeight / 2 - textPaint.descent();
        int labelInset = (int) App.dpToPx(18);
        int top;
        double ratio;
        if (playerManager.isChannel()) {
            top = getResources().getDimensionPixelSize(DimenRes.channelBarHeight) - getResources().getDimensionPixelSize(DimenRes.channelBarInset);
            // Pixels per millisecond over the full width. For example, 1200 px over a 3 600 000 ms
            // programme gives 0.000333.
            ratio = getWidth() / (double) durationMs;
        } else {
            top = getResources().getDimensionPixelSize(DimenRes.vodBarHeight) - getResources().getDimensionPixelSize(DimenRes.vodBarInset);
            // Reserved label space is removed at both ends. For example, width 1000, labelWidth
            // 100 and duration 800 000 ms give 800/800 000 = 0.001 px/ms.
            ratio = (getWidth() - 2 * labelWidth) / (double) durationMs;
        }
        long time = playerManager.getLastCastPosition();
        // A zero position counts as no position, so no marker is drawn.
        if (dragX < 0 && time != 0) {
            if (playerManager.isChannel()) {
                int labelPadding = getResources().getDimensionPixelSize(DimenRes.thumbLabelPadding);
                // Position relative to the programme start, scaled, then shifted by the scroll
                // offset. With ratio 0.001, a time 300 000 ms after start and an offset of 50, the
                // marker sits at x = 250.
                thumbX = (int) (ratio * (time - startMs) - scrollOffset);
                barTop = (int) (top - thumbHeight - App.dpToPx(2));
                // Markers too close to an edge are pinned. With labelPadding 8 and thumbWidth 40,
                // the left limit is 16 + 20 = 36 px.
                if (thumbX < labelPadding * 2 + thumbWidth / 2) {
                    thumbX = labelPadding * 2 + thumbWidth / 2;
                    startThumb.setBounds(thumbX - thumbWidth / 2, barTop, thumbX + thumbWidth / 2, barTop + thumbHeight);
                    startThumb.draw(canvas);
                } else if (thumbX > getWidth() - thumbWidth / 2 - labelPadding * 2) {
                    thumbX = getWidth() - labelPadding * 2 - thumbWidth / 2;
                    endThumb.setBounds(thumbX - thumbWidth / 2, barTop, thumbX + thumbWidth / 2, barTop + thumbHeight);
                    endThumb.draw(canvas);
                } else {
                    middleThumb.setBounds(thumbX - thumbWidth / 2, barTop, thumbX + thumbWidth / 2, barTop + thumbHeight);
                    middleThumb.draw(canvas);
                }
                int iconDim = labelIcon.getBitmap().getWidth();
                // The label is the icon plus the width of a four-digit clock sample plus padding,
                // centred on the marker.
                int labelTotalWidth = (int) (iconDim + textPaint.measureText("88:88") + labelPadding);
                labelIcon.setBounds(thumbX - labelTotalWidth / 2, barTop + labelInset - iconDim / 2, thumbX - labelTotalWidth / 2 + iconDim, barTop + labelInset + iconDim / 2);
                labelIcon.draw(canvas);
                // The icon takes the left part of the label, and the centre-aligned text is
                // shifted right by half the icon plus half the padding. The y value centres the
                // glyphs on barTop + labelInset using the font's top and descent.
                canvas.drawText(Formats.formatClock(time), thumbX + iconDim / 2 + labelPadding / 2, barTop + labelInset - (textPaint.descent() + textPaint.getFontMetrics().top) / 2, textPaint);
            } else {
                // Clamped between the two reserved label areas. For example, with labelWidth 100,
                // width 1000 and ratio 0.001, time 400 000 gives x = 500, and any time beyond 800
                // 000 stops at 900.
                thumbX = (int) Math.max(labelWidth, Math.min(labelWidth + time * ratio, getWidth() - labelWidth));
                // The non-channel marker is drawn at the top of the view, not at barTop.
                liveThumb.setBounds(thumbX - thumbWidth / 2, 0, thumbX + thumbWidth / 2, thumbHeight);
                liveThumb.draw(canvas);
                canvas.drawText(Formats.formatElapsedClock(time, getContext()).toString(), thumbX, textOffset / 2 + thumbHeight / 2, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PlayerManager playerManager = PlayerManager.getInstance();
        long time = playerManager.getLastCastPosition();
        // With no known position the touch is ignored, but drag state is not changed.
        if (time != 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (dragTarget == null) {
                    // A hit needs y inside the marker's vertical span and x within half a thumb
                    // width of its centre.
                    if (event.getY() >= barTop && event.getY() <= barTop + thumbHeight && Math.abs(thumbX - event.getX()) < thumbWidth / 2) {
                        dragX = -1;
                        dragTarget = DragTarget.LAST_PLAYBACK;
                    } else {
                        dragX = -1;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (dragTarget == DragTarget.LAST_PLAYBACK) {
                    // The release must also land on the marker. Lifting elsewhere cancels the seek
                    // but still ends the drag.
                    if (event.getY() >= barTop && event.getY() <= barTop + thumbHeight && Math.abs(thumbX - event.getX()) < thumbWidth / 2) {
                        // channels seek to an absolute time, other content to an offset
                        long position = playerManager.isChannel() ? System.currentTimeMillis() - playerManager.getLastCastPosition() : playerManager.getLastCastPosition();
                        playerManager.seekTo(position, true, true);
                        App.logCounterEvent(ResourceIds2.lastPlaybackSeek, 0L);
                    }
                    // Auto-hide is switched back on after any gesture that started on the marker,
                    // whether or not it seeked.
                    playerManager.setAutoHideEnabled(true);
                }
                dragTarget = null;
                dragX = -1;
            }
            invalidate();
            // While a drag is active, the parent view group, such as an enclosing pager, may not
            // take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(dragTarget != null);
        }
        // Returning false on a down that missed the marker means the view gets no further events
        // of that gesture, so they go to views beneath it.
        return dragTarget != null;
    }
}
