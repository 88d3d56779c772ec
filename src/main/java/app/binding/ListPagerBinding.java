/*
 * Binds a paging screen rooted at a RelativeLayout. The screen has two included sub-layouts, two
 * list containers each with a RecyclerView, and a progress bar. inflate creates the view tree,
 * optionally attaches it, and hands it to bind. bind resolves each ID in turn; for the two
 * includes it delegates to the nested ViewRootBinding and EmptyStateBinding bind methods, so the
 * result holds child binding objects rather than raw views. The first missing view ends the chain
 * with a NullPointerException naming that view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import app.ids.ResourceIds;

public final class ListPagerBinding {
    private final RelativeLayout rootView;

    /**
     * This is the nested binding for the header include, and the header's own views are reached
     * through this object.
     */
    public final ViewRootBinding headerInclude;
    public final EmptyStateBinding contentInclude;
    public final FrameLayout topContainer;
    public final RecyclerView topList;
    public final FrameLayout bottomContainer;
    public final RecyclerView bottomList;
    public final ProgressBar progressBar;

    private ListPagerBinding(RelativeLayout rootView, ViewRootBinding headerInclude,
            EmptyStateBinding contentInclude, FrameLayout topContainer, RecyclerView topList,
            FrameLayout bottomContainer, RecyclerView bottomList, ProgressBar progressBar) {
        this.rootView = rootView;
        this.headerInclude = headerInclude;
        this.contentInclude = contentInclude;
        this.topContainer = topContainer;
        this.topList = topList;
        this.bottomContainer = bottomContainer;
        this.bottomList = bottomList;
        this.progressBar = progressBar;
    }

    /**
     * Returns the RelativeLayout that bind cast from the view it was given.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ListPagerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply layout params for the new
        // root. Attaching is left to the addView call below, so the inflated root, not parent, is
        // what gets bound.
        View root = inflater.inflate(LayoutIds.listPager, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListPagerBinding bind(View rootView) {
        int id;
        id = ResourceIds.listPagerHeader;
        View headerInclude = ViewBindings.findChildViewById(rootView, id);
        if (headerInclude != null) {
            // The nested bind runs before the next lookup, so any exception it throws stops this
            // chain before the content include is looked up.
            ViewRootBinding headerBinding = ViewRootBinding.bind(headerInclude);
            id = ResourceIds.listPagerContent;
            View contentInclude = ViewBindings.findChildViewById(rootView, id);
            if (contentInclude != null) {
                EmptyStateBinding contentBinding = EmptyStateBinding.bind(contentInclude);
                id = ResourceIds.listPagerTopContainer;
                FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
                if (topContainer != null) {
                    id = ResourceIds.listPagerTopList;
                    RecyclerView topList = ViewBindings.findChildViewById(rootView, id);
                    if (topList != null) {
                        id = ResourceIds.listPagerBottomContainer;
                        FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
                        if (bottomContainer != null) {
                            id = ResourceIds.listPagerBottomList;
                            RecyclerView bottomList = ViewBindings.findChildViewById(rootView, id);
                            if (bottomList != null) {
                                id = ResourceIds.progressBar;
                                ProgressBar progressBar =
                                        ViewBindings.findChildViewById(rootView, id);
                                if (progressBar != null) {
                                    return new ListPagerBinding((RelativeLayout) rootView,
                                            headerBinding, contentBinding, topContainer, topList,
                                            bottomContainer, bottomList, progressBar);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
