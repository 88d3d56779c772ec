/*
 * Adds fade animations to opening and closing groups of an ExpandableListView. On expand, the
 * group opens at once and the child rows then fade in. On collapse, the visible child rows fade
 * out first and the group closes after the fade. Both methods find a group's rows by turning each
 * on-screen row's flat position into a packed position and keeping the child rows of that group.
 * AnimatedAdapter sends the platform's child callbacks to its own abstract methods.
 */
package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with a fade of their children. Its
 * adapter is an AnimatedAdapter, which names the child view and count getChildItemView and
 * getChildCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * In milliseconds; used for the fade-in, the fade-out and the delay before the collapse, so
     * the group closes just as its rows finish fading.
     */
    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Expands the group; its children that come into view fade in. */
    public boolean expandGroupWithAnimation(int groupPosition) {
        boolean expanded = expandGroup(groupPosition);
        // Posted so the expanded rows exist before they are searched for; at the time of the call
        // the new children are not yet laid out as views.
        post(() -> {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Child index i is shown at flat position first-visible + i, which
                // getExpandableListPosition turns into a packed group/child position.
                long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
                if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPosition) {
                    // Starts fully transparent, so each new row fades from nothing to opaque over
                    // the animation.
                    child.setAlpha(0f);
                    child.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
                }
            }
        });
        return expanded;
    }

    /** Collapses the group once its children on screen have faded out. */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        boolean faded = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPosition) {
                faded = true;
                // The end action sets alpha back to 1, so a recycled row is not invisible when it
                // is reused for other content.
                child.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(() -> child.setAlpha(1f)).start();
            }
        }
        // With no rows of the group on screen, nothing needs to fade, so it collapses at once and
        // returns the real result.
        if (!faded) {
            return collapseGroup(groupPosition);
        }
        postDelayed(() -> collapseGroup(groupPosition), ANIMATION_DURATION);
        // Reports true before the delayed collapse has run.
        return true;
    }

    /** Adapter of an AnimatedExpandableListView. */
    public abstract static class AnimatedAdapter extends BaseExpandableListAdapter {

        public abstract View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getChildCount(int groupPosition);

        /**
         * Final, so subclasses give their children only through getChildItemView.
         */
        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        /**
         * Final, so the count always comes from the adapter's getChildCount(int).
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            return getChildCount(groupPosition);
        }
    }
}
