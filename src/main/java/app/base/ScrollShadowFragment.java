/*
 * Base dialog that shows or hides a top and a bottom shadow view as the content scrolls. A
 * ScrollViewEvent drives it through onScrollChanged and a list view through scrollListener. Both
 * do nothing until bindScrollView has found the shadow views in the inflated layout. It also sends
 * results and actions to the target fragment, or else to the activity stored in onAttach, and
 * builds dialog builders themed for the current context.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import androidx.fragment.app.DialogFragment;

import app.ids.BaseActivity;
import app.ids.BaseFragment;
import app.R;

import dialog.ThemedDialogBuilder;

import tv.perception.android.views.ScrollViewEvent;

import app.util.ViewUtils;

/**
 * Base for dialogs that show shadows above and below their scrollable content.
 */
public abstract class ScrollShadowFragment extends DialogFragment implements ScrollViewEvent.OnScrollViewListener {

    /**
     * Null until bindScrollView runs, which keeps both scroll callbacks inactive.
     */
    private View topShadow;
    private View bottomShadow;
    /**
     * Set only when the attaching context is a BaseActivity; otherwise it stays null and
     * sendToHost and dispatchHostAction do nothing without a BaseFragment target.
     */
    private BaseActivity host;

    @Override
    public void onScrollChanged(ScrollViewEvent scrollViewEvent, int scrollX, int scrollY, int oldX, int oldY) {
        if (topShadow != null && bottomShadow != null) {
            topShadow.setVisibility(scrollY > 0 ? View.VISIBLE : View.INVISIBLE);
            View mChild = scrollViewEvent.getChildAt(0);
            // The bottom shadow shows while the content's bottom lies below the visible bottom.
            // With child bottom 1200 and height 500, scrollY 600 gives 1200 > 1100, so it is
            // visible; scrollY 700 gives 1200 > 1200, which is false, so it is hidden.
            bottomShadow.setVisibility(mChild.getBottom() > (scrollViewEvent.getHeight() + scrollY) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Creates a dialog builder with the theme variant that fits the current context.
     */
    protected ThemedDialogBuilder createBuilder() {
        // Chooses the dark or light dialog style to match the theme of the current context.
        return new ThemedDialogBuilder(requireContext(), ViewUtils.isDarkTheme(requireContext())
                ? R.style.DialogThemeDark : R.style.DialogThemeLight);
    }

    /**
     * Protected so that subclasses can attach it to their own ListView; only onScroll reacts, and
     * scroll state changes are ignored.
     */
    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (topShadow != null && bottomShadow != null) {
                topShadow.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.INVISIBLE);
                // With first 5, visible 4 and total 10, 9 < 10 shows the bottom shadow; at first
                // 6, 10 < 10 is false and it hides.
                bottomShadow.setVisibility(firstVisibleItem + visibleItemCount < totalItemCount ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };

    /**
     * getTargetFragment() takes precedence when it is a BaseFragment. The activity stored in
     * onAttach is used only otherwise, and with neither the result is dropped.
     */
    protected void sendToHost(int requestCode, Bundle data) {
        if (getTargetFragment() != null && getTargetFragment() instanceof BaseFragment) {
            ((BaseFragment) getTargetFragment()).onResult(requestCode, data);
        } else if (host != null) {
            host.onResult(requestCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof BaseActivity) {
            host = (BaseActivity) context;
        }
    }

    /**
     * This uses the same precedence as sendToHost: the target fragment first, then the stored activity.
     */
    protected void dispatchHostAction() {
        if (getTargetFragment() != null && getTargetFragment() instanceof BaseFragment) {
            ((BaseFragment) getTargetFragment()).expandHeader();
        } else if (host != null) {
            host.onContentReady();
        }
    }

    /**
     * Bind all necessary listeners to the scroll view.
     * @param view Inflated layout of the dialog
     */
    public void bindScrollView(View view) {
        // The layout must contain both shadow ids, or the setVisibility calls below throw
        // NullPointerException.
        topShadow = view.findViewById(R.id.top_shadow);
        bottomShadow = view.findViewById(R.id.bottom_shadow);

        topShadow.setVisibility(View.INVISIBLE);
        bottomShadow.setVisibility(View.INVISIBLE);

        // The scroll view is optional: layouts without it rely on scrollListener being attached to
        // their list.
        final ScrollViewEvent scrollView = (ScrollViewEvent) view.findViewById(R.id.scroll_view);

        if (scrollView != null) {
            scrollView.setOnScrollViewListener(this);

            final ViewTreeObserver observer = scrollView.getViewTreeObserver();
            // Sets the first shadow state once the layout has sizes. Without it the bottom shadow
            // would stay hidden until the first scroll, even when the content overflows.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so that it runs only once; the isAlive check
                    // avoids the IllegalStateException thrown by a dead observer.
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }

                    topShadow.setVisibility(scrollView.getScrollY() > 0 ? View.VISIBLE : View.INVISIBLE);
                    bottomShadow.setVisibility(scrollView.getChildAt(0).getBottom() > (scrollView.getHeight() + scrollView.getScrollY()) ? View.VISIBLE : View.INVISIBLE);

                    // Returning true lets the pending frame draw.
                    return true;
                }
            });
        }
    }
}
