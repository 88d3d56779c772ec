/*
 * Contract a screen meets to host EpgExpandAnimator: card lookup by position, which may yield
 * null, list scrolling, a completion callback after a collapse, and its BaseFragment controller,
 * whose resumed state gates animation frames.
 */
package ui.epg;

import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import app.ids.BaseFragment;
import app.reporting.TrackingEventType;

import tv.perception.android.epg.EpgItemView;
import tv.perception.android.epg.ImageZoomOverlay;
import tv.perception.android.model.Epg;

public interface EpgScreen<T extends BaseFragment> {
    Epg getEpg();
    void setItemListener(ImageZoomOverlay listener);
    EpgItemView getItemView(int position);
    FragmentManager getEpgFragmentManager();
    T getController();
    int getFirstVisibleIndex();
    ListView getListView();
    void notifyExpandFinished();
    void scrollBy(int difference);
    void setScrollListener(TrackingEventType listener);
}
