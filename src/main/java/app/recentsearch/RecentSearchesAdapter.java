/*
 * Holds two item lists and displays one at a time. Mode 0 shows the recent list, which gets a
 * trailing SeeAllItem footer when it is non-empty; mode 1 shows the favorites list. Callers set
 * both lists first and then call setMode. setMode swaps the displayed items, refreshes the view,
 * and reports the shown count and mode to the listener.
 */
package app.recentsearch;

import java.util.ArrayList;
import java.util.List;

import app.listeners.AdapterItem;
import app.listitems.AdapterManager;
import app.ui.cards.ContentAdapter;

/**
 * Adapter switching between the recent items (mode 0) and the favorite items (mode 1).
 */

public class RecentSearchesAdapter extends ContentAdapter {

    public interface OnModeChangedListener {
        void onModeChanged(int totalCount, int newMode);
    }

    private int mode;
    private List recentItems;
    private List favoriteItems;
    private OnModeChangedListener modeListener;

    public RecentSearchesAdapter(List items, AdapterManager manager, OnModeChangedListener listener) {
        super(items, manager);
        this.modeListener = listener;
    }

    public int getMode() {
        return mode;
    }

    public void removeRecentItem(Object item) {
        removeItem(item);
        recentItems.remove(item);
        // only the footer item is left
        if(recentItems.size() == 1) {
            recentItems.clear();
            notifyDataSetChanged();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        int totalCount = 0;
        // Any mode other than 0 or 1 is stored but leaves the displayed items unchanged and
        // reports a count of 0.
        if(mode == 0) {
            setItems(recentItems);
            // The count includes the footer, so three recent terms report 4.
            totalCount = recentItems != null ? recentItems.size() : 0;
        } else if(mode == 1) {
            setItems(favoriteItems);
            totalCount = favoriteItems != null ? favoriteItems.size() : 0;
        }

        notifyDataSetChanged();
        // The listener is called unconditionally, so the one passed to the constructor must not be
        // null.
        modeListener.onModeChanged(totalCount, mode);
    }

    public void setPrimaryItems(List items) {
        recentItems = items;
        if(recentItems == null) recentItems = new ArrayList();
        // The footer is appended to the caller's own list, so that list must be mutable. A null or
        // empty list ends up empty, with no footer.
        if(recentItems.size() > 0) recentItems.add(new SeeAllItem());
    }

    public void setSecondaryItems(List items) {
        // Ensures setMode(0) and removeRecentItem find a list even if no primary items were given.
        if(recentItems == null) recentItems = new ArrayList();
        favoriteItems = items;
    }

    private static class SeeAllItem implements AdapterItem {}

}
