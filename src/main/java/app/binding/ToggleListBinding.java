/*
 * Binds a layout rooted at a FrameLayout that holds nine LinearLayout rows, three SwitchCompat
 * toggles and a title TextView, with no nested bindings. inflate builds the tree from
 * LayoutIds.toggleList and passes its root to bind. bind fetches all thirteen children in a fixed
 * order and throws a NullPointerException naming the first one missing. Row ids come from ViewIds
 * under generic names, and the switch ids come from ResourceIds, so field names and resource names
 * do not match one to one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ids.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ToggleListBinding {
    /**
     * bind casts the root to FrameLayout, so the layout must have a FrameLayout root. getRootView
     * returns it.
     */
    private final FrameLayout rootView;

    /**
     * Filled from ViewIds.firstRow. The rows follow lookup order: channelsRow is secondRow,
     * content thirdRow, deleteRow fourthRow, lockRow fifthRow, optionsRow sixthRow, passwordRow
     * seventhRow, renameRow eighthRow, restrictionRow ninthRow.
     */
    public final LinearLayout bookmarksRow;

    public final SwitchCompat bookmarksSwitch;

    public final LinearLayout channelsRow;

    /**
     * Although named content, this is the LinearLayout found under ViewIds.thirdRow, one of the
     * nine row ids.
     */
    public final LinearLayout content;

    public final LinearLayout deleteRow;

    public final LinearLayout lockRow;

    public final LinearLayout optionsRow;

    public final TextView profileName;

    public final LinearLayout passwordRow;

    public final LinearLayout renameRow;

    public final SwitchCompat lockSwitch;

    public final LinearLayout restrictionRow;

    public final SwitchCompat restrictionSwitch;

    /**
     * Nine arguments share the LinearLayout type and three share SwitchCompat, so their positions
     * must match bind's call exactly. A swap would compile but bind the wrong views.
     */
    private ToggleListBinding(FrameLayout rootView, LinearLayout bookmarksRow,
            SwitchCompat bookmarksSwitch, LinearLayout channelsRow,
            LinearLayout content, LinearLayout deleteRow,
            LinearLayout lockRow, LinearLayout optionsRow,
            TextView profileName, LinearLayout passwordRow,
            LinearLayout renameRow, SwitchCompat lockSwitch,
            LinearLayout restrictionRow, SwitchCompat restrictionSwitch) {
        this.rootView = rootView;
        this.bookmarksRow = bookmarksRow;
        this.bookmarksSwitch = bookmarksSwitch;
        this.channelsRow = channelsRow;
        this.content = content;
        this.deleteRow = deleteRow;
        this.lockRow = lockRow;
        this.optionsRow = optionsRow;
        this.profileName = profileName;
        this.passwordRow = passwordRow;
        this.renameRow = renameRow;
        this.lockSwitch = lockSwitch;
        this.restrictionRow = restrictionRow;
        this.restrictionSwitch = restrictionSwitch;
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public static ToggleListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        int layoutResId = LayoutIds.toggleList;

        // Inflating detached makes inflate return this layout's own FrameLayout root for bind.
        // Attaching, when asked, is done by addView afterwards and needs a non-null parent.
        View root = inflater.inflate(layoutResId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups alternate between ViewIds and ResourceIds. id always holds whichever was tried last,
     * so the error path below can name a missing row or switch alike.
     */
    public static ToggleListBinding bind(View rootView) {
        int id = ViewIds.firstRow;
        LinearLayout bookmarksRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (bookmarksRow != null) {
            // The switch ids come from ResourceIds rather than ViewIds. A missing switch is
            // reported under its ResourceIds resource name.
            id = ResourceIds.bookmarks_switch;
            SwitchCompat bookmarksSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (bookmarksSwitch != null) {
                id = ViewIds.secondRow;
                LinearLayout channelsRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (channelsRow != null) {
                    id = ViewIds.thirdRow;
                    LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (content != null) {
                        id = ViewIds.fourthRow;
                        LinearLayout deleteRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (deleteRow != null) {
                            id = ViewIds.fifthRow;
                            LinearLayout lockRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (lockRow != null) {
                                id = ViewIds.sixthRow;
                                LinearLayout optionsRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (optionsRow != null) {
                                    // profileName is looked up under ViewIds.labelTwo, so a missing
                                    // title is reported under that resource name.
                                    id = ViewIds.labelTwo;
                                    TextView profileName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (profileName != null) {
                                        id = ViewIds.seventhRow;
                                        LinearLayout passwordRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (passwordRow != null) {
                                            id = ViewIds.eighthRow;
                                            LinearLayout renameRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (renameRow != null) {
                                                id = ResourceIds.lock_switch;
                                                SwitchCompat lockSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
                                                if (lockSwitch != null) {
                                                    id = ViewIds.ninthRow;
                                                    LinearLayout restrictionRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (restrictionRow != null) {
                                                        id = ResourceIds.restriction_switch;
                                                        SwitchCompat restrictionSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
                                                        if (restrictionSwitch != null) {
                                                            // Reached only when all thirteen lookups succeeded.
                                                            // The cast requires the root to be a FrameLayout.
                                                            return new ToggleListBinding((FrameLayout) rootView,
                                                                    bookmarksRow, bookmarksSwitch, channelsRow, content,
                                                                    deleteRow, lockRow, optionsRow, profileName,
                                                                    passwordRow, renameRow, lockSwitch, restrictionRow,
                                                                    restrictionSwitch);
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
        // id still holds the view that could not be found
        String resourceName = rootView.getResources().getResourceName(id);
        // The first missing view in lookup order is the only one reported. A layout missing both
        // channelsRow and restrictionSwitch names channelsRow.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
