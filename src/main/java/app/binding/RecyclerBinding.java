/*
 * Binds a RelativeLayout-rooted layout holding a single FORecyclerView. inflate builds the layout,
 * attaches it to parent only when asked, and passes it to bind. bind checks the one child before
 * casting the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import tv.perception.android.widgets.FORecyclerView;

public final class RecyclerBinding {
    private final RelativeLayout rootView;

    public final FORecyclerView recyclerView;

    private RecyclerBinding(RelativeLayout rootView, FORecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerBinding bind(View rootView) {
        int id = ResourceIds.recyclerView;
        FORecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        // With only one required child, the nested chain is a single check, and a missing list
        // throws with its ID in the message.
        if (recyclerView == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast comes after the lookup, so a non-RelativeLayout root with the list present
        // throws ClassCastException.
        return new RecyclerBinding((RelativeLayout) rootView, recyclerView);
    }
}
