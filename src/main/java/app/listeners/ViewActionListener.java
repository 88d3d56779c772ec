/*
 * Callback that receives a view action as a resource ID, a key object and the view it came from.
 */
package app.listeners;

import android.view.View;

public interface ViewActionListener {
    void onViewAction(int resId, Object key, View view);
}
