/*
 * Pager for the player's bottom bar: it picks a starting page from the cached programme list for
 * channels and finds a BottomBarView among its attached children.
 */
package tv.perception.android.player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import app.state.EpgCache;

import java.util.ArrayList;

public class BottomBarViewPager extends ViewPager {

    public BottomBarViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * For channels, counts back from the middle page by the number of cached programmes between
     * the current playback time and now, less one. For example, 21 pages and 3 programmes give 10
     * - 2 = 8. A null list gives the middle page, and non-channel content or no adapter gives 0.
     */
    public int getInitialPage(PlayerManager playerManager) {
        if (getAdapter() != null && playerManager.isChannel()) {
            long lastReportedTime = playerManager.getCurrentTime();
            ArrayList epgs = EpgCache.getEpgs(playerManager.getContentId(), lastReportedTime, System.currentTimeMillis(), true);
            return epgs != null ? getAdapter().getCount() / 2 - (epgs.size() - 1) : getAdapter().getCount() / 2;
        }
        return 0;
    }

    /** The seek bar of a page on screen, or null while no page is shown. */
    public BottomBarView getTimeline() {
        // Returns the first child, in child order, that is a BottomBarView.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomBarView) {
                return (BottomBarView) getChildAt(i);
            }
        }
        return null;
    }
}
