/*
 * Binds the recycler page layout from LayoutIds.recyclerPage. inflate builds the tree, optionally
 * adds it to a parent, and then calls bind, which collects six required views under a
 * RelativeLayout root. Every lookup is required. The first one missing, in the order button,
 * layout, recycler frame, recycler view, refresh layout and subtitle text, is the one named in the
 * thrown NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.LayoutIds;
import app.ids.ResourceIds;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.widgets.FOTextView;

public final class RecyclerPageBinding {

    /**
     * Field names do not all match the IDs. The view under ResourceIds.recyclerFrame is stored as
     * frame, and the FOTextView under ResourceIds.subtitleText is stored as titleText, so go by
     * what bind assigns, not by the names. Each lookup sets id before its null test, so the
     * message names the missing ID.
     */
    public static RecyclerPageBinding bind(View view) {
        View found;
        int id;
        if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.button)) != null) {
            Button button = (Button) found;
            if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.layout)) != null) {
                LinearLayout linearLayout = (LinearLayout) found;
                if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.recyclerFrame)) != null) {
                    FrameLayout frameLayout = (FrameLayout) found;
                    if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.recyclerView)) != null) {
                        RecyclerView recyclerView = (RecyclerView) found;
                        if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.refreshLayout)) != null) {
                            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) found;
                            if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.subtitleText)) != null) {
                                FOTextView foTextView = (FOTextView) found;
                                return new RecyclerPageBinding(
                                        (RelativeLayout) view,
                                        button,
                                        linearLayout,
                                        frameLayout,
                                        recyclerView,
                                        swipeRefreshLayout,
                                        foTextView
                                );
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat((view.getResources().getResourceName(id)))
        );
    }

    /**
     * This is the only inflate here; pass null and false to get an unattached page. With b true,
     * parent must be non-null, since addView is called on it. The inflater receives parent with
     * attachToRoot false so it can derive layout params before the explicit addView.
     */
    public static RecyclerPageBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean b
    ) {
        View view = inflater.inflate(LayoutIds.recyclerPage, parent, false);
        if (b) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    private final RelativeLayout root;

    @NonNull
    public final Button button;

    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The refresh layout is found separately from the recycler view; bind does not check that one
     * contains the other.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final FOTextView titleText;

    private RecyclerPageBinding(
            @NonNull RelativeLayout root,
            @NonNull Button button,
            @NonNull LinearLayout layout,
            @NonNull FrameLayout frame,
            @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull FOTextView titleText
    ) {
        this.root = root;
        this.button = button;
        this.layout = layout;
        this.frame = frame;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
    }
}
