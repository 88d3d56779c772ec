/*
 * Animates one EPG card opening and/or another card closing over 400 ms inside a list owned by an
 * EpgScreen. The host is held through a WeakReference. The constructor picks a mode from which
 * cards are given. start() measures each card's target size, captures its layout params, prepares
 * visibility and alpha, and then runs a 0-to-1 ValueAnimator. Each frame interpolates heights,
 * margins and alpha, then scrolls the host by the change in offset. onAnimationEnd restores
 * wrap-content sizing and the final visibility.
 */
package ui.epg;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.anim.SimpleAnimatorListener;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;

import app.ids.DimenRes;

import java.lang.ref.WeakReference;

import tv.perception.android.epg.EpgItemView;

public class EpgExpandAnimator extends SimpleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * EXPAND and COLLAPSE each involve one card. The combined modes record whether the collapsing
     * card is the later one (AT_BOTTOM) or the earlier one (AT_TOP), judged by start time.
     */
    private enum ExpandMode {
        EXPAND,
        COLLAPSE,
        EXPAND_AND_COLLAPSE_AT_BOTTOM,
        EXPAND_AND_COLLAPSE_AT_TOP
    }

    private final ExpandMode mode;
    private final WeakReference hostRef;
    private final EpgItemView expandingItem;
    private final EpgItemView collapsingItem;
    private final int spacingPx;
    /**
     * Integer.MIN_VALUE marks that no card is expanding, so position comparisons against it never
     * match a real neighbor.
     */
    private int expandingPosition = Integer.MIN_VALUE;
    private int expandingMeasuredHeight;
    private int expandingImageHeight;
    private AbsListView.LayoutParams expandingLayoutParams;
    private MarginLayoutParams expandingBasicMargins;
    private MarginLayoutParams expandingFullMargins;
    private int collapsingPosition = Integer.MIN_VALUE;
    private int collapsingMeasuredHeight;
    private int collapsingImageHeight;
    private AbsListView.LayoutParams collapsingLayoutParams;
    private MarginLayoutParams collapsingBasicMargins;
    private MarginLayoutParams collapsingFullMargins;
    /**
     * Sum of the whole pixels already passed to host.scrollBy; it turns each frame's cumulative
     * offset into a delta.
     */
    private float totalScrolled;

    private EpgExpandAnimator(Context context, EpgScreen host, EpgItemView expandingItem, EpgItemView collapsingItem) {
        hostRef = new WeakReference<>(host);
        this.expandingItem = expandingItem;
        this.collapsingItem = collapsingItem;
        spacingPx = context.getResources().getDimensionPixelSize(DimenRes.epgCardSpacing);
        // A null expandingItem selects COLLAPSE and a null collapsingItem selects EXPAND; when
        // both are present, their start times choose the combined mode.
        if (expandingItem == null)
            mode = ExpandMode.COLLAPSE;
        else if (collapsingItem == null)
            mode = ExpandMode.EXPAND;
        else {
            // Example: if the expanding card starts at 100 and the collapsing card at 200, the
            // collapsing card is the later one and the mode is EXPAND_AND_COLLAPSE_AT_BOTTOM.
            if (expandingItem.getEpg().getStart() < collapsingItem.getEpg().getStart())
                mode = ExpandMode.EXPAND_AND_COLLAPSE_AT_BOTTOM;
            else
                mode = ExpandMode.EXPAND_AND_COLLAPSE_AT_TOP;
        }
        if (collapsingItem != null)
            collapsingItem.resetDetails();
    }

    private EpgScreen getHost() {
        return (hostRef != null) ? (EpgScreen) hostRef.get() : null;
    }

    public static EpgExpandAnimator create(Context context, EpgScreen host, EpgItemView expandingItem, EpgItemView collapsingItem) {
        return new EpgExpandAnimator(context, host, expandingItem, collapsingItem);
    }

    public void start() {
        if (mode != ExpandMode.COLLAPSE) {
            expandingItem.getFullView().setVisibility(View.VISIBLE);
            expandingItem.getBasicView().setVisibility(View.VISIBLE);
            expandingPosition = expandingItem.getPosition();
            // Measuring with both child views visible, the current width as an upper bound and
            // unlimited height gives the expanded height to animate toward.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(expandingItem.getWidth(), View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            expandingItem.measure(widthMeasureSpec, heightMeasureSpec);
            expandingImageHeight = expandingItem.getImageHeight();
            expandingMeasuredHeight = expandingItem.getMeasuredHeight();
            if (expandingItem.getTrueImageHeight() == 0)
                expandingMeasuredHeight += expandingItem.getImageHeight();
            expandingLayoutParams = (AbsListView.LayoutParams) expandingItem.getLayoutParams();
            expandingBasicMargins = (MarginLayoutParams) expandingItem.getBasicView().getLayoutParams();
            expandingFullMargins = (MarginLayoutParams) expandingItem.getFullView().getLayoutParams();
            // The full view starts transparent and fades in while the basic view fades out.
            expandingItem.getFullView().setAlpha(0);
            EpgScreen host = getHost();
            if (host != null) {
                EpgItemView topCard = host.getItemView(expandingPosition - 1);
                if (topCard != null)
                    topCard.getBasicViewBottomLine().setVisibility(View.GONE);
            }
        }
        if (mode != ExpandMode.EXPAND) {
            collapsingItem.getBasicView().setVisibility(View.VISIBLE);
            collapsingItem.updateBasicView();
            collapsingPosition = collapsingItem.getPosition();
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(collapsingItem.getWidth(), View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            collapsingItem.measure(widthMeasureSpec, heightMeasureSpec);
            collapsingImageHeight = collapsingItem.getImageHeight();
            collapsingMeasuredHeight = collapsingItem.getMeasuredHeight();
            collapsingLayoutParams = (AbsListView.LayoutParams) collapsingItem.getLayoutParams();
            collapsingBasicMargins = (MarginLayoutParams) collapsingItem.getBasicView().getLayoutParams();
            collapsingFullMargins = (MarginLayoutParams) collapsingItem.getFullView().getLayoutParams();
            // Fixes the full view at the card's current on-screen height until onAnimationEnd sets
            // it back to wrap-content.
            collapsingFullMargins.height = collapsingItem.getHeight();
            collapsingItem.getBasicView().setAlpha(0);
            // The collapsing card shows its bottom divider unless the expanding card sits directly
            // below it. In COLLAPSE mode expandingPosition stays MIN_VALUE, so the divider is
            // shown.
            if (collapsingPosition + 1 != expandingPosition)
                collapsingItem.getBasicViewBottomLine().setVisibility(View.VISIBLE);
            EpgScreen host = getHost();
            if (host != null) {
                EpgItemView topCard = host.getItemView(collapsingPosition - 1);
                if (topCard != null)
                    topCard.getBasicViewBottomLine().setVisibility(View.VISIBLE);
            }
        }
        // Only the fraction is used: onAnimationUpdate reads getAnimatedFraction, which follows
        // the fast-out-slow-in curve over 400 ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(400);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Heights return to wrap-content and margins to 0, so the card lays out naturally; the
        // basic view is then hidden.
        if (mode != ExpandMode.COLLAPSE) {
            expandingLayoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
            expandingFullMargins.height = MarginLayoutParams.WRAP_CONTENT;
            expandingBasicMargins.topMargin = 0;
            expandingFullMargins.topMargin = 0;
            expandingItem.getBasicView().setAlpha(1);
            expandingItem.getFullView().setAlpha(1);
            expandingItem.getBasicView().setVisibility(View.GONE);
            expandingItem.requestLayout();
        }
        if (mode != ExpandMode.EXPAND) {
            collapsingLayoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
            collapsingFullMargins.height = MarginLayoutParams.WRAP_CONTENT;
            collapsingBasicMargins.topMargin = 0;
            collapsingFullMargins.topMargin = 0;
            collapsingItem.getBasicView().setAlpha(1);
            collapsingItem.getFullView().setAlpha(1);
            collapsingItem.getFullView().setVisibility(View.GONE);
            EpgScreen host = getHost();
            if (host != null) {
                EpgItemView topCard = host.getItemView(collapsingPosition - 1);
                // The divider above is restored only when that card is not the one that just
                // expanded.
                if (topCard != null && collapsingPosition - 1 != expandingPosition)
                    topCard.getBasicViewBottomLine().setVisibility(View.VISIBLE);
                // The host is told the animation finished only in COLLAPSE mode.
                if (mode == ExpandMode.COLLAPSE)
                    host.notifyExpandFinished();
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        EpgScreen host = getHost();
        // A frame is skipped while the host is gone or its controller is not resumed. Scrolling
        // works from cumulative offsets, so the next applied frame catches up on the missed
        // movement.
        if (host == null || !host.getController().isResumed())
            return;
        float value = animation.getAnimatedFraction();
        float scrollTotal = 0;
        if (mode != ExpandMode.COLLAPSE) {
            // Example: a measured height of 600, spacing of 16 and a fraction of 0.5 give 0.5*600
            // + 0.5*16 = 308 px. At fraction 0 the card is spacing-high, and at 1 it reaches full
            // height.
            expandingLayoutParams.height = (int) (value * expandingMeasuredHeight + (1 - value) * spacingPx);
            expandingBasicMargins.topMargin = (int) (value * expandingImageHeight);
            // The full view starts pulled up by the image height and slides down to 0, while the
            // basic view is pushed down by the same amount.
            expandingFullMargins.topMargin = (int) (-(1 - value) * expandingImageHeight);
            expandingItem.getBasicView().setAlpha(1 - value);
            expandingItem.getFullView().setAlpha(value);
            expandingItem.requestLayout();
            scrollTotal += value * expandingImageHeight;
        }
        if (mode != ExpandMode.EXPAND) {
            collapsingLayoutParams.height = (int) ((1 - value) * collapsingMeasuredHeight + value * spacingPx);
            collapsingBasicMargins.topMargin = (int) ((1 - value) * collapsingImageHeight);
            collapsingFullMargins.topMargin = (int) (-value * collapsingImageHeight);
            collapsingItem.getBasicView().setAlpha(value);
            collapsingItem.getFullView().setAlpha(1 - value);
            collapsingItem.requestLayout();
            if (mode == ExpandMode.COLLAPSE)
                scrollTotal -= value * collapsingImageHeight;
            else if (mode == ExpandMode.EXPAND_AND_COLLAPSE_AT_TOP)
                scrollTotal -= value * (collapsingMeasuredHeight - spacingPx);
        }
        // Only the whole-pixel change since the last frame is scrolled and added to the total.
        // Example: targets of 10.7 and then 21.3 give scrolls of 10 and 11, leaving totalScrolled
        // at 21.
        int newTotalScrolled = (int) (scrollTotal - totalScrolled);
        totalScrolled += newTotalScrolled;
        host.scrollBy(newTotalScrolled);
    }
}
