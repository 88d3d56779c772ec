package ui.epg;

import android.widget.ListView;

import androidx.fragment.app.w_2;

import app.ids.BaseFragment;
import app.reporting.TrackingEventType;

import tv.perception.android.epg.EpgItemView;
import tv.perception.android.epg.ImageZoomOverlay;
import tv.perception.android.model.Epg;

/**
 * Host for the expand animator, which holds it only weakly. A null from getItemView means no card
 * is available at that position.
 */
public interface EpgScreen {
    Epg getEpg2();
    void setItemListener(ImageZoomOverlay listener);
    EpgItemView getItemView(int position);
    w_2 getFragmentManager();
    BaseFragment getController();
    int getFirstVisibleIndex();
    ListView getListView();
    void notifyExpandFinished();
    /**
     * Takes a pixel delta, not an absolute offset. The animator passes per-frame increments.
     */
    void scrollBy(int difference);
    void setScrollListener(TrackingEventType listener);
}
