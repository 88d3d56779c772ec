/*
 * Binds a tabbed list screen rooted at a RelativeLayout. The screen has a drag-sort list, header
 * and empty-state panels with their images and texts, two columns, top and bottom panels, an
 * included controls block, a TabLayout and a progress bar. inflate creates the tree against parent
 * without attaching it, adds it when asked, and binds it. bind checks fourteen IDs in one fixed
 * order, each lookup running only after the previous one succeeded, and turns the controls include
 * into a ControlsBinding on the way. The holder is built only on a full match; otherwise the last
 * ID tried is reported.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import com.google.android.material.tabs.TabLayout;
import com.mobeta.android.dslv.DragSortListView;

public final class TabListBinding {
    /**
     * This is the root as cast in bind, and getRoot returns it.
     */
    private final RelativeLayout rootView;

    /**
     * The field is typed as DragSortListView, so a plain ListView under this ID fails the
     * assignment cast.
     */
    public final DragSortListView listView;
    public final ImageView imageView;
    public final RelativeLayout headerPanel;
    public final TextView titleText;
    public final LinearLayout leftColumn;
    public final LinearLayout rightColumn;
    public final RelativeLayout topPanel;
    public final RelativeLayout bottomPanel;
    /**
     * This is a nested binding, not a View, and the controls' own children are reached through it.
     */
    public final ControlsBinding controlsInclude;
    public final ImageView iconView;
    public final RelativeLayout emptyPanel;
    public final TextView messageText;
    public final TabLayout tabLayout;
    public final ProgressBar progressBar;

    private TabListBinding(RelativeLayout rootView, DragSortListView listView,
            ImageView imageView, RelativeLayout headerPanel, TextView titleText,
            LinearLayout leftColumn, LinearLayout rightColumn, RelativeLayout topPanel,
            RelativeLayout bottomPanel, ControlsBinding controlsInclude, ImageView iconView,
            RelativeLayout emptyPanel, TextView messageText, TabLayout tabLayout,
            ProgressBar progressBar) {
        this.rootView = rootView;
        this.listView = listView;
        this.imageView = imageView;
        this.headerPanel = headerPanel;
        this.titleText = titleText;
        this.leftColumn = leftColumn;
        this.rightColumn = rightColumn;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.controlsInclude = controlsInclude;
        this.iconView = iconView;
        this.emptyPanel = emptyPanel;
        this.messageText = messageText;
        this.tabLayout = tabLayout;
        this.progressBar = progressBar;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static TabListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflated root is returned unattached so that the RelativeLayout itself is bound.
        // Here parent only supplies layout params, and it may be null unless attachToParent is
        // true.
        View root = inflater.inflate(LayoutIds.tabList, parent, false);
        if (attachToParent) {
            // addView attaches the root after inflation. Skipping it leaves the caller to place
            // getRoot() in a hierarchy.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order matters only for error reporting: all fourteen views must exist, and the order
     * decides which missing ID is named when several are absent. For example, if listView and
     * imageView exist but both headerPanel and titleText are missing, the message names
     * headerPanel's resource, because the chain stops at the first failure.
     */
    public static TabListBinding bind(View rootView) {
        int id;
        id = ResourceIds.tabListList;
        DragSortListView listView = ViewBindings.findChildViewById(rootView, id);
        if (listView != null) {
            id = ResourceIds.tabListImage;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView != null) {
                id = ResourceIds.tabListHeaderPanel;
                RelativeLayout headerPanel = ViewBindings.findChildViewById(rootView, id);
                if (headerPanel != null) {
                    id = ResourceIds.tabListTitleText;
                    TextView titleText = ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = ResourceIds.tabListLeftColumn;
                        LinearLayout leftColumn = ViewBindings.findChildViewById(rootView, id);
                        if (leftColumn != null) {
                            id = ResourceIds.tabListRightColumn;
                            LinearLayout rightColumn = ViewBindings.findChildViewById(rootView, id);
                            if (rightColumn != null) {
                                id = ResourceIds.tabListTopPanel;
                                RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
                                if (topPanel != null) {
                                    id = ResourceIds.tabListBottomPanel;
                                    RelativeLayout bottomPanel =
                                            ViewBindings.findChildViewById(rootView, id);
                                    if (bottomPanel != null) {
                                        id = ResourceIds.tabListControls;
                                        View controlsInclude =
                                                ViewBindings.findChildViewById(rootView, id);
                                        if (controlsInclude != null) {
                                            // ControlsBinding.bind runs before iconView is looked
                                            // up, so any exception it throws ends this method
                                            // before the remaining five lookups.
                                            ControlsBinding controlsBinding =
                                                    ControlsBinding.bind(controlsInclude);
                                            id = ResourceIds.tabListIcon;
                                            ImageView iconView =
                                                    ViewBindings.findChildViewById(rootView, id);
                                            if (iconView != null) {
                                                id = ResourceIds.tabListEmptyPanel;
                                                RelativeLayout emptyPanel =
                                                        ViewBindings.findChildViewById(rootView, id);
                                                if (emptyPanel != null) {
                                                    id = ResourceIds.tabListMessageText;
                                                    TextView messageText =
                                                            ViewBindings.findChildViewById(rootView,
                                                                    id);
                                                    if (messageText != null) {
                                                        // The TabLayout is found under rootView like the
                                                        // other views, so it must sit inside this layout
                                                        // rather than in an enclosing view.
                                                        id = ResourceIds.tabLayout;
                                                        TabLayout tabLayout =
                                                                ViewBindings.findChildViewById(
                                                                        rootView, id);
                                                        if (tabLayout != null) {
                                                            // ResourceIds.progressBar is also used by
                                                            // ListPagerBinding. Each lookup searches only the
                                                            // given root's children, so reusing the ID across
                                                            // layouts does not mix them up.
                                                            id = ResourceIds.progressBar;
                                                            ProgressBar progressBar =
                                                                    ViewBindings.findChildViewById(
                                                                            rootView, id);
                                                            if (progressBar != null) {
                                                                // The RelativeLayout cast of rootView happens only
                                                                // here, after all fourteen views are found.
                                                                return new TabListBinding(
                                                                        (RelativeLayout) rootView,
                                                                        listView, imageView,
                                                                        headerPanel, titleText,
                                                                        leftColumn, rightColumn,
                                                                        topPanel, bottomPanel,
                                                                        controlsBinding, iconView,
                                                                        emptyPanel, messageText,
                                                                        tabLayout, progressBar);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the ID whose lookup returned null, because every branch assigns id before
        // its lookup and nothing changes it afterwards.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
