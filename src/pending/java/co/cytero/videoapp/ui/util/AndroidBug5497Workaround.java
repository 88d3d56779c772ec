package co.cytero.videoapp.ui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps an activity's content above the soft keyboard in a full-screen window, where adjustResize
 * does not resize it (Android issue 5497): on each layout, the content's height follows the visible
 * part of the window while the keyboard covers more than a quarter of it. While disabled (the live
 * chat's input), the content keeps its full height.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;
    private boolean mEnabled = true;

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (!enabled && mLayoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mUsableHeightPrevious = 0;
            mChildOfContent.requestLayout();
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        if (!mEnabled || usableHeightNow <= 0 || usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        int height = heightDifference > usableHeightSansKeyboard / 4
                ? usableHeightSansKeyboard - heightDifference
                : ViewGroup.LayoutParams.MATCH_PARENT;
        mUsableHeightPrevious = usableHeightNow;
        if (mLayoutParams.height != height) {
            mLayoutParams.height = height;
            mChildOfContent.requestLayout();
        }
    }
}
