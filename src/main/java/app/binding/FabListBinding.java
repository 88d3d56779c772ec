/*
 * Binds a layout rooted at a RelativeLayout that holds a floating add button, a list container, a
 * scroll view, a progress bar, and a toolbar wrapped in ToolbarBinding. inflate creates the tree
 * from LayoutIds.fabList and passes its root to bind. bind fetches the five children in order and
 * throws a NullPointerException naming the first one missing. Only the three-argument inflate is
 * offered here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.ScrollViewEvent;

public final class FabListBinding {
    private final RelativeLayout rootView;

    public final FloatingActionButton addButton;

    public final LinearLayout listContainer;

    public final ScrollViewEvent scrollEvent;

    public final ProgressBar progressBar;

    /**
     * Wraps the view with id ViewIds.toolbar in a ToolbarBinding rather than a ViewOnlyBinding.
     */
    public final ToolbarBinding footer;

    private FabListBinding(RelativeLayout rootView,
            FloatingActionButton addButton, LinearLayout listContainer,
            ScrollViewEvent scrollEvent, ProgressBar progressBar,
            ToolbarBinding footer) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.listContainer = listContainer;
        this.scrollEvent = scrollEvent;
        this.progressBar = progressBar;
        this.footer = footer;
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    public static FabListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        int layoutResId = LayoutIds.fabList;

        // Inflated detached so that inflate returns the root itself, which bind needs. Attaching
        // happens afterwards through addView, and that call needs a non-null parent.
        View root = inflater.inflate(layoutResId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FabListBinding bind(View rootView) {
        int id = ViewIds.addButton;
        FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (addButton != null) {
            id = ViewIds.listContainer;
            LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (listContainer != null) {
                id = ViewIds.listScrollView;
                // The scroll view is found under ViewIds.listScrollView, so a missing one is
                // reported under that resource name.
                ScrollViewEvent scrollEvent = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
                if (scrollEvent != null) {
                    id = ViewIds.progressBar;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                    if (progressBar != null) {
                        id = ViewIds.toolbar;
                        View footer = ViewBindings.findChildViewById(rootView, id);
                        if (footer != null) {
                            ToolbarBinding footerBinding = ToolbarBinding.bind(footer);

                            // Reached once all five lookups succeed. The cast requires the layout
                            // root to be a RelativeLayout.
                            return new FabListBinding((RelativeLayout) rootView, addButton, listContainer,
                                    scrollEvent, progressBar, footerBinding);
                        }
                    }
                }
            }
        }
        // id still holds the view that could not be found
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
