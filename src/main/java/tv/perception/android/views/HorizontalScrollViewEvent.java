/*
 * Forwards every scroll change of a horizontal scroll view to one optional listener. The listener
 * gets the view, the new scroll offsets and the old ones.
 */
package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal counterpart of ScrollViewEvent: tells its listener of every scroll position change.
 */
public class HorizontalScrollViewEvent extends HorizontalScrollView {

    /** Told of every scroll position change. */
    public interface OnScrollViewListener {
        void onScrollChanged(HorizontalScrollViewEvent scrollView, int scrollX, int scrollY, int oldX, int oldY);
    }

    /**
     * Null means no one is told; a new listener replaces the old one.
     */
    private OnScrollViewListener onScrollViewListener;

    public HorizontalScrollViewEvent(Context context) {
        super(context);
    }

    public HorizontalScrollViewEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.onScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
        // The superclass runs first, so the view's own scroll handling is done before the listener
        // sees the new position.
        super.onScrollChanged(scrollX, scrollY, oldX, oldY);
        if (onScrollViewListener != null) {
            onScrollViewListener.onScrollChanged(this, scrollX, scrollY, oldX, oldY);
        }
    }
}
