package co.cytero.videoapp.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The video feed's layout manager. A movie or series feed holds one title, so the user cannot
 * scroll it; the screen's own scrolls set the ignore-scroll-rules flag first, which holds until
 * that scroll comes to rest.
 */
public class CustomLayoutManager extends LinearLayoutManager {
    private boolean mContentMovieOrSeries;
    private boolean mIgnoreScrollRules;

    public CustomLayoutManager(Context context) {
        super(context);
    }

    public void setContentMovieOrSeries(boolean contentMovieOrSeries) {
        mContentMovieOrSeries = contentMovieOrSeries;
    }

    public void setIgnoreScrollRules(boolean ignoreScrollRules) {
        mIgnoreScrollRules = ignoreScrollRules;
    }

    private boolean isScrollAllowed() {
        return mIgnoreScrollRules || !mContentMovieOrSeries;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically() && isScrollAllowed();
    }

    @Override
    public boolean canScrollHorizontally() {
        return super.canScrollHorizontally() && isScrollAllowed();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            mIgnoreScrollRules = false;
        }
    }
}
