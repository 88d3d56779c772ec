/*
 * Extends LinearSnapHelper so that a list using a LinearLayoutManager settles with an item aligned
 * to its start, end, top, bottom or center. The scroll listener records the last scroll direction,
 * and findTargetView with findSnapCandidate picks the child nearest the alignment edge in that
 * direction. calculateDistanceToFinalSnap turns that child into the x and y scroll that aligns it,
 * with CENTER using the superclass distance, and calculateScrollDistance can cap flings.
 * attachToRecyclerView must run before snapping, since it stores the list, registers the listener
 * and sets rtl for START and END.
 */
package app.util;

import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import java.util.Locale;

/**
 * A SnapHelper that aligns the snapped view according to gravity. To specify where
 * the view is to be aligned, use {@link android.view.Gravity#START}, {@link Gravity#END},
 * {@link android.view.Gravity#TOP}, {@link android.view.Gravity#BOTTOM}, {@link android.view.Gravity#CENTER}
 */
public class GravitySnapHelper extends LinearSnapHelper
{
    /**
     * Stays null until the first onScrolled call; while it is null, findSnapCandidate selects no
     * child, so no snap happens.
     */
    private Direction direction;
    private RecyclerView recyclerView;
    private int gravity;
    private boolean allowEdgeSnap;
    private boolean scrolling = false;
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;
    /**
     * Adapter position of the last view returned by findTargetView, or -1 when none was chosen.
     */
    private int targetPosition;
    /**
     * Read by findSnapCandidate, distanceToStart and distanceToEnd. isAtEdge reads the layout
     * manager's own reverse flag instead, so the two checks agree only when setReverseLayout
     * matches the layout manager.
     */
    private boolean reverseLayout = false;
    /**
     * Defaults to 0; any value other than -1 is subtracted from start-side distances in
     * distanceToEnd, and -1 turns the subtraction off.
     */
    private int offset;
    /**
     * -1 means unset for both caps. The fraction takes precedence in getMaxFlingSize, and with
     * both unset calculateScrollDistance uses the superclass result.
     */
    private int maxFlingPixels = -1;
    private float maxFlingFraction = -1f;

    /**
     * Snap listener type accepted by the constructor; it is not used.
     */
    public interface SnapListener
    {
    }

    private enum Direction
    {
        FORWARD,
        BACKWARD
    }


    /**
     * Refreshed only in attachToRecyclerView and only for START and END gravity; for TOP, BOTTOM
     * and CENTER it keeps its earlier value, which is false by default.
     */
    private boolean rtl;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);

            // True while dragging or settling, false once the list is idle.
            scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);

            // END inverts the dx sign relative to START, and TOP and BOTTOM both use dy. CENTER
            // uses whichever delta is set, and a zero delta counts as BACKWARD.
            switch (gravity)
            {
                case Gravity.START:
                    direction = dx > 0
                            ? Direction.FORWARD
                            : Direction.BACKWARD;
                    break;
                case Gravity.END:
                    direction = dx < 0
                            ? Direction.FORWARD
                            : Direction.BACKWARD;
                    break;
                case Gravity.TOP:
                case Gravity.BOTTOM:
                    direction = dy > 0
                            ? Direction.FORWARD
                            : Direction.BACKWARD;
                    break;
                case Gravity.CENTER:
                    direction = dx + dy > 0
                            ? Direction.FORWARD
                            : Direction.BACKWARD;
                    break;
            }
        }
    };

    /**
     * @param gravity One of the following: {@link Gravity#TOP}, {@link Gravity#BOTTOM}, {@link Gravity#START},
     *                {@link Gravity#END}, {@link Gravity#CENTER}
     * @throws IllegalArgumentException If the specified gravity is not valid
     */
    public GravitySnapHelper(int gravity)
    {
        this(gravity, false, null);
    }

    /**
     * @param gravity       One of the following: {@link Gravity#TOP}, {@link Gravity#BOTTOM}, {@link Gravity#START},
     *                      {@link Gravity#END}, {@link Gravity#CENTER}
     * @param allowEdgeSnap Whether to snap while dragging at the edge of the list
     * @param snapListener  Not used
     * @throws IllegalArgumentException If the specified gravity is not valid
     */
    public GravitySnapHelper(int gravity, boolean allowEdgeSnap, SnapListener snapListener)
    {
        // Gravity.LEFT and RIGHT are different constants from START and END and are rejected here,
        // as are combined flags such as TOP | START.
        if (gravity != Gravity.START
                && gravity != Gravity.END
                && gravity != Gravity.BOTTOM
                && gravity != Gravity.TOP
                && gravity != Gravity.CENTER)
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP | CENTER constants");

        this.allowEdgeSnap = allowEdgeSnap;
        this.gravity = gravity;
    }

    private int getMaxFlingSize()
    {
        // A fraction scales the list height when the vertical helper has been built, and the width
        // otherwise; for example, 0.5 on a 1200 px tall list gives 600. With no helper built yet,
        // the size is unlimited.
        if (maxFlingFraction != -1)
        {
            if (verticalHelper != null)
                return (int)(maxFlingFraction * recyclerView.getHeight());
            else if (horizontalHelper != null)
                return (int)(maxFlingFraction * recyclerView.getWidth());
            else
                return Integer.MAX_VALUE;
        }
        if (maxFlingPixels != -1)
            return maxFlingPixels;
        else
            return Integer.MAX_VALUE;
    }

    private boolean isAtEdge(LinearLayoutManager lm)
    {
        // Trailing edge: for START or TOP in normal order, and for END or BOTTOM in reverse order,
        // the list is at its edge when the last item is fully visible. CENTER accepts either end,
        // and the remaining cases test whether the first item is fully visible.
        if (!lm.getReverseLayout() && gravity == Gravity.START
                || lm.getReverseLayout() && gravity == Gravity.END
                || !lm.getReverseLayout() && gravity == Gravity.TOP
                || lm.getReverseLayout() && gravity == Gravity.BOTTOM)
            return lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1;
        if (gravity == Gravity.CENTER)
            return lm.findFirstCompletelyVisibleItemPosition() == 0 || lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1;
        return lm.findFirstCompletelyVisibleItemPosition() == 0;
    }

    /**
     * Builds and caches a horizontal helper in horizontalHelper, recreating it when a different
     * layout manager is passed; the START, END and horizontal CENTER paths use it.
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager)
    {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager)
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        return horizontalHelper;
    }

    /**
     * Builds and caches a vertical helper in verticalHelper; the TOP, BOTTOM and vertical CENTER
     * paths use it.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager)
    {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager)
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        return verticalHelper;
    }

    private View findSnapCandidate(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper, int gravity, boolean isDragging)
    {
        View result = null;
        int visibleChildCount = layoutManager.getChildCount();

        if (visibleChildCount == 0)
            return result;

        if (layoutManager instanceof LinearLayoutManager)
        {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            // isDragging is the edge flag from findTargetView; at a list edge with allowEdgeSnap
            // off, no view is chosen and therefore no snap scroll follows.
            if (isDragging && isAtEdge(llm) && !allowEdgeSnap)
                return null;

            // Midpoint of the visible area, used for center alignment. With clipToPadding it is
            // the start padding plus half the inner space, for example 20 + 1000 / 2 = 520;
            // otherwise it is half of getEnd.
            int start = layoutManager.getClipToPadding()
                    ? orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2
                    : orientationHelper.getEnd() / 2;

            // In RTL, START and END swap sides: conditionStart measures a child by its start edge
            // and conditionEnd by its end edge, and when neither holds, as for CENTER, the child's
            // center is measured against start.
            boolean conditionStart = gravity == Gravity.START && !rtl || gravity == Gravity.END && rtl;
            boolean conditionEnd = gravity == Gravity.START && rtl || gravity == Gravity.END && !rtl;

            int closest = Integer.MAX_VALUE;

            for (int i = 0; i < llm.getChildCount(); i++)
            {
                View child = llm.getChildAt(i);

                // distance is signed for start and end alignment and absolute for center. FORWARD
                // keeps the smallest non-negative distance, meaning the first child at or past the
                // anchor, while BACKWARD keeps the smallest absolute distance; with starts at -80
                // and 120, FORWARD picks 120 and BACKWARD picks -80.
                int distance = 0;
                if (conditionStart)
                {
                    distance = !reverseLayout
                            ? orientationHelper.getDecoratedStart(child)
                            : orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(child);
                } else if (!conditionEnd)
                {
                    int childStart = orientationHelper.getDecoratedMeasurement(child) / 2;
                    distance = Math.abs(orientationHelper.getDecoratedStart(child) + childStart - start);
                } else
                {
                    distance = !reverseLayout
                            ? orientationHelper.getDecoratedEnd(child) - orientationHelper.getEnd()
                            : orientationHelper.getEndAfterPadding() - orientationHelper.getDecoratedEnd(child);
                }

                //forward scrolling
                if (direction == Direction.FORWARD &&
                        distance >= 0 &&
                        distance < closest)
                {
                    result = child;
                    closest = distance;
                } else
                {
                    //back scrolling
                    distance = Math.abs(distance);
                    if ((direction == Direction.BACKWARD) &&
                            (distance < closest))
                    {
                        result = child;
                        closest = Math.abs(distance);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Moves the child's end onto an end edge. If the child ends more than half the end padding
     * short of getEnd, it aligns with the padded edge, otherwise with the outer edge; with getEnd
     * 1000 and endAfterPadding 960 the threshold is 980, so an end at 900 gives -60 and one at 990
     * gives -10.
     */
    private int distanceToStart(View targetView, OrientationHelper helper)
    {
        int dStart = 0;
        if (!reverseLayout)
        {
            if (helper.getDecoratedEnd(targetView) < helper.getEnd() - (helper.getEnd() - helper.getEndAfterPadding()) / 2)
                dStart = helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
            else
                dStart = helper.getDecoratedEnd(targetView) - helper.getEnd();
        } else
        {
            dStart = helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        }
        return dStart;
    }

    /**
     * Moves the child's start onto a start edge. A start at or past half the start padding aligns
     * with the padded edge, and one before it aligns with the outer edge at 0; with 40 px padding,
     * a start at 100 gives 60 and one at 10 gives 10.
     */
    private int distanceToEnd(View targetView, OrientationHelper helper)
    {
        int dEnd = 0;
        if (!reverseLayout)
        {
            if (helper.getDecoratedStart(targetView) >= helper.getStartAfterPadding() / 2)
                dEnd = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
            else
                dEnd = helper.getDecoratedStart(targetView);
        } else
        {
            dEnd = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }

        // For example, offset 16 turns 60 into 44, leaving the child 16 px past the padded edge.
        if (offset != -1)
            dEnd = dEnd - offset;

        return dEnd;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public void setReverseLayout(boolean reverseLayout)
    {
        this.reverseLayout = reverseLayout;
    }

    /**
     * Snaps to the the desired position.
     *
     * @param smooth         Defines if the scrolling should be smoothed or not.
     * @param atEdgeSnapping Defines if the function should snap to the current edge view, even
     *                       if the recycler view is dragging.
     */
    public void snapToTarget(Boolean smooth, Boolean atEdgeSnapping)
    {
        // Does nothing before attachToRecyclerView or without a layout manager. Both parameters
        // are boxed, so a null argument throws NullPointerException when it is unboxed.
        if (recyclerView == null || recyclerView.getLayoutManager() == null)
            return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // atEdgeSnapping reaches findSnapCandidate as isDragging: true applies the edge check,
        // which yields no view at an edge unless allowEdgeSnap is set.
        View snapView = findTargetView(layoutManager, atEdgeSnapping);
        if (snapView == null)
            return;

        // Uses this class's override, so CENTER gets the superclass centering and the other
        // gravities get edge alignment.
        int[] snapDistance = calculateDistanceToFinalSnap(layoutManager, snapView);

        if (smooth)
            recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
        else
            recyclerView.scrollBy(snapDistance[0], snapDistance[1]);
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView)
    {
        // The listener is removed from the previous list first, so re-attaching, even to the same
        // list, does not register it twice.
        if (this.recyclerView != null)
            this.recyclerView.removeOnScrollListener(scrollListener);


        if (recyclerView != null)
        {
            // SnapHelper.attachToRecyclerView throws if another OnFlingListener is already set, so
            // the existing listener is cleared first when attaching to a different list.
            if (recyclerView != this.recyclerView)
                recyclerView.setOnFlingListener(null);

            // Compares against 1, the RTL layout direction value, for the default locale at attach
            // time; a later locale change takes effect only on the next attach.
            if (gravity == Gravity.START
                    || gravity == Gravity.END)
                rtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;

            recyclerView.addOnScrollListener(scrollListener);
            // The field is set before super.attachToRecyclerView, which snaps the existing view
            // through findSnapView and so reaches findTargetView, which reads recyclerView.
            this.recyclerView = recyclerView;
        } else
            this.recyclerView = null;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView)
    {
        // Non-linear layout managers get {0, 0}, which means no snap scroll.
        if (gravity == Gravity.CENTER)
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);

        int[] out = new int[2];
        if (!(layoutManager instanceof LinearLayoutManager))
            return out;

        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        if (lm.canScrollHorizontally())
        {
            // Start-side alignment, meaning START in LTR or END in RTL, goes through distanceToEnd
            // and the other side through distanceToStart; vertically, TOP maps to distanceToEnd
            // and BOTTOM to distanceToStart.
            if (rtl && gravity == Gravity.END ||
                    !rtl && gravity == Gravity.START)
                out[0] = distanceToEnd(targetView, getVerticalHelper(lm));
            else
                out[0] = distanceToStart(targetView, getVerticalHelper(lm));

        } else if (lm.canScrollVertically())
        {
            if (gravity == Gravity.TOP)
                out[1] = distanceToEnd(targetView, getHorizontalHelper(lm));
            else
                out[1] = distanceToStart(targetView, getHorizontalHelper(lm));
        }
        return out;
    }

    @Override
    public int[] calculateScrollDistance(int velocityX, int velocityY)
    {
        // Uses the superclass result when the helper is not attached, when no helper has been
        // built yet by a snap calculation, or when no cap is set.
        if (recyclerView == null || (verticalHelper == null && horizontalHelper == null) || (maxFlingPixels == -1 && maxFlingFraction == -1))
            return super.calculateScrollDistance(velocityX, velocityY);

        int[] out = new int[2];
        // A throwaway Scroller simulates the fling from 0 with both axes clamped to plus or minus
        // flingSize, so with a 600 px cap a fling that would travel 2000 px ends at 600; only the
        // final positions are used.
        Scroller s = new Scroller(recyclerView.getContext(), new DecelerateInterpolator());
        int flingSize = getMaxFlingSize();
        s.fling(0, 0, velocityX, velocityY, -flingSize, flingSize, -flingSize, flingSize);

        out[0] = s.getFinalX();
        out[1] = s.getFinalY();

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager)
    {
        // SnapHelper calls this to choose the view to settle on; passing true applies the at-edge
        // check.
        return findTargetView(layoutManager, true);
    }

    public View findTargetView(RecyclerView.LayoutManager layoutManager, boolean atEdgeSnaping)
    {
        View targetView = null;
        // TOP and BOTTOM reuse START and END alignment on the vertical helper, and CENTER picks
        // the helper that matches the scroll axis.
        switch (gravity)
        {
            case Gravity.START:
                targetView = findSnapCandidate(layoutManager, getVerticalHelper(layoutManager), Gravity.START, atEdgeSnaping);
                break;
            case Gravity.END:
                targetView = findSnapCandidate(layoutManager, getVerticalHelper(layoutManager), Gravity.END, atEdgeSnaping);
                break;
            case Gravity.BOTTOM:
                targetView = findSnapCandidate(layoutManager, getHorizontalHelper(layoutManager), Gravity.END, atEdgeSnaping);
                break;
            case Gravity.TOP:
                targetView = findSnapCandidate(layoutManager, getHorizontalHelper(layoutManager), Gravity.START, atEdgeSnaping);
                break;
            case Gravity.CENTER:
                if (layoutManager.canScrollHorizontally())
                    targetView = findSnapCandidate(layoutManager, getVerticalHelper(layoutManager), Gravity.CENTER, atEdgeSnaping);
                else
                    targetView = findSnapCandidate(layoutManager, getHorizontalHelper(layoutManager), Gravity.CENTER, atEdgeSnaping);
                break;
        }

        // getChildAdapterPosition needs the attached list, so a found view before
        // attachToRecyclerView would throw here.
        if (targetView != null)
            targetPosition = recyclerView.getChildAdapterPosition(targetView);
        else
            targetPosition = -1;
        return targetView;
    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }
}
