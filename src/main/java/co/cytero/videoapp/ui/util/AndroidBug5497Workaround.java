/*
 * Resizes the first child of android.R.id.content to the window's visible height. A global-layout
 * listener runs on every layout pass, and it acts only when the visible height differs from the
 * last one seen. A drop of more than a quarter of the root view's height counts as the keyboard,
 * and the child's height is pinned to the visible height; otherwise it returns to MATCH_PARENT.
 */
package co.cytero.videoapp.ui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen activity's content above the soft keyboard (Android issue 5497): the
 * content's height follows the visible part of the window. While disabled the content keeps the
 * height it had.
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mFrameLayoutParams;
    private int mUsableHeightPrevious;
    private boolean mEnabled = true;

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mFrameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        // Clearing the remembered height makes the next layout pass differ from it, so the size is
        // recomputed even if the keyboard did not move.
        mUsableHeightPrevious = 0;
        if (!enabled) {
            mFrameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            mChildOfContent.requestLayout();
        }
    }

    private void possiblyResizeChildOfContent() {
        if (!mEnabled) {
            return;
        }
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != mUsableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // For example, with a root of 2000 px and 1200 visible, the difference of 800 exceeds
            // 500, so the height becomes 1200. With 1900 visible, the difference of 100 is under
            // the threshold, so the height is MATCH_PARENT.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // The keyboard is probably showing.
                mFrameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                mFrameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
