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
import androidx.viewbinding.ViewBindings;

/**
 * Holds the rows, switches and title of the toggle list layout. Unlike the other bindings, its
 * root is a FrameLayout and none of its views are wrapped in nested bindings.
 */
public final class ToggleListBinding {
    private final FrameLayout rootView;

    public final LinearLayout firstRow;

    public final SwitchCompat firstSwitch;

    public final LinearLayout secondRow;

    public final LinearLayout thirdRow;

    public final LinearLayout fourthRow;

    public final LinearLayout fifthRow;

    public final LinearLayout sixthRow;

    public final TextView titleText;

    public final LinearLayout seventhRow;

    public final LinearLayout eighthRow;

    public final SwitchCompat secondSwitch;

    public final LinearLayout ninthRow;

    public final SwitchCompat thirdSwitch;

    /**
     * Private, so only bind creates instances, and only after each of the thirteen lookups
     * succeeded.
     */
    private ToggleListBinding(FrameLayout rootView, LinearLayout firstRow,
            SwitchCompat firstSwitch, LinearLayout secondRow,
            LinearLayout thirdRow, LinearLayout fourthRow,
            LinearLayout fifthRow, LinearLayout sixthRow,
            TextView titleText, LinearLayout seventhRow,
            LinearLayout eighthRow, SwitchCompat secondSwitch,
            LinearLayout ninthRow, SwitchCompat thirdSwitch) {
        this.rootView = rootView;
        this.firstRow = firstRow;
        this.firstSwitch = firstSwitch;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
        this.sixthRow = sixthRow;
        this.titleText = titleText;
        this.seventhRow = seventhRow;
        this.eighthRow = eighthRow;
        this.secondSwitch = secondSwitch;
        this.ninthRow = ninthRow;
        this.thirdSwitch = thirdSwitch;
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * There is no parent-less overload, but parent may be null when attachToParent is false. If
     * attachToParent is true with parent null, addView throws a NullPointerException.
     */
    public static ToggleListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        int layoutResId = LayoutIds.toggleList;

        // Inflating with attachToRoot false keeps the returned view as the layout root, which is
        // what bind and the FrameLayout cast expect.
        View root = inflater.inflate(layoutResId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up thirteen views in a fixed order. The first null ends the chain, and the exception
     * names that view. A root of another type than FrameLayout throws ClassCastException at
     * construction.
     */
    public static ToggleListBinding bind(View rootView) {
        // id is updated ahead of each lookup, so the failure path always knows which view was
        // absent.
        int id = ViewIds.firstRow;
        LinearLayout firstRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (firstRow != null) {
            id = ViewIds.firstSwitch;
            SwitchCompat firstSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (firstSwitch != null) {
                id = ViewIds.secondRow;
                LinearLayout secondRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (secondRow != null) {
                    id = ViewIds.thirdRow;
                    LinearLayout thirdRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (thirdRow != null) {
                        id = ViewIds.fourthRow;
                        LinearLayout fourthRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (fourthRow != null) {
                            id = ViewIds.fifthRow;
                            LinearLayout fifthRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (fifthRow != null) {
                                id = ViewIds.sixthRow;
                                LinearLayout sixthRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (sixthRow != null) {
                                    // titleText is looked up under ViewIds.labelTwo, so a missing
                                    // title is reported under that resource name.
                                    id = ViewIds.labelTwo;
                                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (titleText != null) {
                                        id = ViewIds.seventhRow;
                                        LinearLayout seventhRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (seventhRow != null) {
                                            id = ViewIds.eighthRow;
                                            LinearLayout eighthRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (eighthRow != null) {
                                                id = ViewIds.secondSwitch;
                                                SwitchCompat secondSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
                                                if (secondSwitch != null) {
                                                    id = ViewIds.ninthRow;
                                                    LinearLayout ninthRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (ninthRow != null) {
                                                        id = ViewIds.thirdSwitch;
                                                        SwitchCompat thirdSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
                                                        if (thirdSwitch != null) {
                                                            // Reached only when every row, switch and the title
                                                            // were found.
                                                            return new ToggleListBinding((FrameLayout) rootView,
                                                                    firstRow, firstSwitch, secondRow, thirdRow,
                                                                    fourthRow, fifthRow, sixthRow, titleText,
                                                                    seventhRow, eighthRow, secondSwitch, ninthRow,
                                                                    thirdSwitch);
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
        // secondRow and thirdSwitch names secondRow.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
