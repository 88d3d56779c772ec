/*
 * Tells one optional listener of every scroll position change of a vertical scroll view, with both
 * the new offsets and the old ones.
 */
package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewEvent extends ScrollView {

    /** Told of every scroll position change. */
    public interface OnScrollViewListener {
        void onScrollChanged(ScrollViewEvent scrollView, int scrollX, int scrollY, int oldX, int oldY);
    }

    /**
     * Only one listener at a time; setting a new one replaces it, and null stops the calls.
     */
    private OnScrollViewListener onScrollViewListener;

    public ScrollViewEvent(Context context) {
        super(context);
    }

    public ScrollViewEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.onScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
        // The platform handling runs first; the listener is told only when one is set.
        super.onScrollChanged(scrollX, scrollY, oldX, oldY);
        if (onScrollViewListener != null) {
            onScrollViewListener.onScrollChanged(this, scrollX, scrollY, oldX, oldY);
        }
    }
}
