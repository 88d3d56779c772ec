/*
 * Inflates the refresh-list layout and binds its RelativeLayout root together with a FrameLayout
 * found under ResourceIds.emptyContainer, a RecyclerView and a SwipeRefreshLayout. inflate accepts
 * a null parent and builds the view without attaching it. It adds the view to parent only when
 * attachToParent is true, and then binds it. bind checks emptyContainer, recyclerView and
 * swipeRefresh in that order, failing on the first one that is absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.LayoutIds;
import app.ids.ResourceIds;

public final class RefreshListBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final FrameLayout emptyContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    private RefreshListBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout emptyContainer,
            @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
        this.root = rootView;
        this.emptyContainer = emptyContainer;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With a null parent the inflated root gets no layout params from a container. With a
        // parent but attachToRoot false, it gets parent-compatible params yet stays detached until
        // the addView below.
        View view = inflater.inflate(LayoutIds.refreshList, parent, false);
        // addView is called on parent, so attachToParent true needs a non-null parent.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static RefreshListBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id at the child that failed, for example ResourceIds.swipeRefresh when
        // the first two views were found; the lines after the block turn that id into the
        // exception message.
        missingId:
        {
            id = ResourceIds.emptyContainer;
            FrameLayout emptyContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (emptyContainer == null) {
                break missingId;
            }

            id = ResourceIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ResourceIds.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh != null) {
                return new RefreshListBinding((RelativeLayout) rootView, emptyContainer, recyclerView, swipeRefresh);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
