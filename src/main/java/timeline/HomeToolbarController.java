package timeline;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/**
 * The home screen's toolbar: keeps the bound toolbar and the listener for its actions.
 */
public class HomeToolbarController {
    private HomeToolbarListener listener;
    private Toolbar toolbar;

    public void setAdapterListener(HomeToolbarListener listener) {
        this.listener = listener;
    }

    public void bindToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /** The home toolbar adds no items of its own, so no item is handled here. */
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public void destroy() {
        listener = null;
        toolbar = null;
    }
}
