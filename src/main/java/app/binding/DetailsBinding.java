/*
 * Holds typed references into the details layout rooted at a LinearLayout: a header and a footer
 * each wrapped in ViewOnlyBinding, nine text views, a scroll view and a progress bar. The inflate
 * overloads build the tree from LayoutIds.details and pass its root to bind. bind looks up each
 * child in a fixed order and constructs the binding only when all thirteen are present. A missing
 * child ends bind with a NullPointerException naming that child's resource, so a returned binding
 * never holds a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.ScrollViewEvent;

public final class DetailsBinding {
    /**
     * The root passed to bind, cast to LinearLayout. Callers reach the whole tree through
     * getRootView, for example to attach or display it.
     */
    private final LinearLayout rootView;

    public final ViewOnlyBinding header;

    public final TextView firstValue;

    public final TextView secondValue;

    public final TextView thirdValue;

    public final TextView fourthValue;

    /**
     * Filled from the view with id ViewIds.statusText, not from an id named after this field.
     */
    public final TextView fifthValue;

    public final ScrollViewEvent scrollEvent;

    public final ProgressBar progressBar;

    public final ViewOnlyBinding footer;

    public final TextView sixthValue;

    public final TextView seventhValue;

    public final TextView eighthValue;

    public final TextView ninthValue;

    /**
     * The footer sits between progressBar and sixthValue in the parameter list, matching bind's
     * lookup order. Arguments are positional and most are TextView, so swapping two of them would
     * still compile but fill the wrong fields.
     */
    private DetailsBinding(LinearLayout rootView,
            ViewOnlyBinding header, TextView firstValue,
            TextView secondValue, TextView thirdValue,
            TextView fourthValue, TextView fifthValue,
            ScrollViewEvent scrollEvent, ProgressBar progressBar,
            ViewOnlyBinding footer, TextView sixthValue,
            TextView seventhValue, TextView eighthValue,
            TextView ninthValue) {
        this.rootView = rootView;
        this.header = header;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
        this.scrollEvent = scrollEvent;
        this.progressBar = progressBar;
        this.footer = footer;
        this.sixthValue = sixthValue;
        this.seventhValue = seventhValue;
        this.eighthValue = eighthValue;
        this.ninthValue = ninthValue;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Same as inflating with a null parent and no attach, which leaves the root unattached and
     * without layout parameters from a container.
     */
    public static DetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DetailsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        int layoutResId = LayoutIds.details;

        // Inflating with attachToRoot true would return the parent instead of the inflated root.
        // Inflating detached and then calling addView keeps the root for bind, while parent still
        // supplies layout parameters.
        View root = inflater.inflate(layoutResId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each ViewBindings.findChildViewById call searches the views under rootView and yields null
     * for an absent id. id is reassigned before every lookup, so after the nested ifs fall through
     * it names the first view that was not found.
     */
    public static DetailsBinding bind(View rootView) {
        int id = ViewIds.header;
        View header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
            ViewOnlyBinding headerBinding = ViewOnlyBinding.bind(header);

            id = ViewIds.firstValue;
            TextView firstValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firstValue != null) {
                id = ViewIds.secondValue;
                TextView secondValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (secondValue != null) {
                    id = ViewIds.thirdValue;
                    TextView thirdValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (thirdValue != null) {
                        id = ViewIds.fourthValue;
                        TextView fourthValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (fourthValue != null) {
                            // A missing fifthValue is reported under the statusText resource name,
                            // because that is the id held when this lookup fails.
                            id = ViewIds.statusText;
                            TextView fifthValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (fifthValue != null) {
                                id = ViewIds.scrollEvent;
                                ScrollViewEvent scrollEvent = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
                                if (scrollEvent != null) {
                                    id = ViewIds.progressBar;
                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                    if (progressBar != null) {
                                        id = ViewIds.footer;
                                        View footer = ViewBindings.findChildViewById(rootView, id);
                                        if (footer != null) {
                                            // The footer binding is made before sixthValue through
                                            // ninthValue are checked, so it is dropped when any of
                                            // those four is missing.
                                            ViewOnlyBinding footerBinding = ViewOnlyBinding.bind(footer);

                                            id = ViewIds.sixthValue;
                                            TextView sixthValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (sixthValue != null) {
                                                id = ViewIds.seventhValue;
                                                TextView seventhValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (seventhValue != null) {
                                                    id = ViewIds.eighthValue;
                                                    TextView eighthValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (eighthValue != null) {
                                                        id = ViewIds.ninthValue;
                                                        TextView ninthValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (ninthValue != null) {
                                                            // All thirteen lookups succeeded here. The cast to
                                                            // LinearLayout throws a ClassCastException if the
                                                            // layout root is any other type.
                                                            return new DetailsBinding((LinearLayout) rootView,
                                                                    headerBinding, firstValue, secondValue, thirdValue,
                                                                    fourthValue, fifthValue, scrollEvent, progressBar,
                                                                    footerBinding, sixthValue, seventhValue,
                                                                    eighthValue, ninthValue);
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
        // For example, a layout lacking the eighthValue view passes the first eleven checks,
        // leaves id at ViewIds.eighthValue, and the message ends in that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
