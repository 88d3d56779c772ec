/*
 * Wraps one inflated settings layout whose root is a LinearLayout, keeping typed references to its
 * header, section header, switch, text, spinner, labels, scroll view, progress bar, summary and
 * footer. The inflate overloads build the view tree from LayoutIds.advancedSettings and hand its
 * root to bind. bind finds each required child by id in a fixed order, and only then calls the
 * private constructor. The header, section header and footer are kept as ViewOnlyBinding wrappers
 * rather than as raw views. If any lookup returns null, bind throws instead of returning a partly
 * filled binding, so a returned instance has no null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;

public final class AdvancedSettingsBinding {
    /**
     * Private and reached through getRootView. bind casts the root it is given to LinearLayout, so
     * a layout with any other root type fails with a ClassCastException.
     */
    private final LinearLayout rootView;

    /**
     * Holds the ViewOnlyBinding built from the view with id ViewIds.header, not the View itself.
     */
    public final ViewOnlyBinding header;

    public final ViewOnlyBinding sectionHeader;

    public final RelativeLayout container;

    public final SwitchMaterial enableSwitch;

    public final FormattedTextView valueText;

    public final Spinner modeSpinner;

    public final TextView labelOne;

    public final TextView labelTwo;

    public final ScrollViewEvent scrollEvent;

    public final ProgressBar progressBar;

    public final TextView summaryText;

    public final ViewOnlyBinding footer;

    /**
     * Only bind calls this, and only after every argument has been checked against null, so the
     * fields need no checks of their own.
     */
    private AdvancedSettingsBinding(LinearLayout rootView,
            ViewOnlyBinding header, ViewOnlyBinding sectionHeader,
            RelativeLayout container, SwitchMaterial enableSwitch,
            FormattedTextView valueText, Spinner modeSpinner,
            TextView labelOne, TextView labelTwo,
            ScrollViewEvent scrollEvent, ProgressBar progressBar,
            TextView summaryText, ViewOnlyBinding footer) {
        this.rootView = rootView;
        this.header = header;
        this.sectionHeader = sectionHeader;
        this.container = container;
        this.enableSwitch = enableSwitch;
        this.valueText = valueText;
        this.modeSpinner = modeSpinner;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.scrollEvent = scrollEvent;
        this.progressBar = progressBar;
        this.summaryText = summaryText;
        this.footer = footer;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is
     * returned unattached for the caller to place.
     */
    public static AdvancedSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AdvancedSettingsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        int layoutResId = LayoutIds.advancedSettings;

        // attachToRoot stays false even when attaching, because with true LayoutInflater returns
        // the parent rather than the inflated root, and bind needs the root. Passing parent still
        // lets its layout parameters be applied to root.
        View root = inflater.inflate(layoutResId, parent, false);
        // With attachToParent true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup uses ViewBindings.findChildViewById, which searches the views under rootView for
     * the id and yields null when none matches. The ifs nest so that id always names the most
     * recent lookup. The first null then skips every remaining branch and reaches the throw at the
     * end.
     */
    public static AdvancedSettingsBinding bind(View rootView) {
        int id = ViewIds.header;
        View header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
            // The header is bound before the remaining views are checked, so this binding is
            // discarded if any later view is missing.
            ViewOnlyBinding headerBinding = ViewOnlyBinding.bind(header);

            id = ViewIds.sectionHeader;
            View sectionHeader = ViewBindings.findChildViewById(rootView, id);
            if (sectionHeader != null) {
                ViewOnlyBinding sectionHeaderBinding = ViewOnlyBinding.bind(sectionHeader);

                id = ViewIds.container;
                RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                if (container != null) {
                    id = ViewIds.enableSwitch;
                    SwitchMaterial enableSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
                    if (enableSwitch != null) {
                        id = ViewIds.valueText;
                        FormattedTextView valueText = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
                        if (valueText != null) {
                            id = ViewIds.modeSpinner;
                            Spinner modeSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
                            if (modeSpinner != null) {
                                id = ViewIds.labelOne;
                                TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (labelOne != null) {
                                    id = ViewIds.labelTwo;
                                    TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (labelTwo != null) {
                                        id = ViewIds.scrollEvent;
                                        ScrollViewEvent scrollEvent = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
                                        if (scrollEvent != null) {
                                            id = ViewIds.progressBar;
                                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                            if (progressBar != null) {
                                                id = ViewIds.summaryText;
                                                TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (summaryText != null) {
                                                    id = ViewIds.footer;
                                                    View footer = ViewBindings.findChildViewById(rootView, id);
                                                    if (footer != null) {
                                                        ViewOnlyBinding footerBinding = ViewOnlyBinding.bind(footer);

                                                        // Reached only when all twelve lookups succeeded.
                                                        // Three of the arguments are the wrapped bindings
                                                        // rather than the raw header, section header and
                                                        // footer views.
                                                        return new AdvancedSettingsBinding((LinearLayout) rootView,
                                                                headerBinding, sectionHeaderBinding, container,
                                                                enableSwitch, valueText, modeSpinner, labelOne,
                                                                labelTwo, scrollEvent, progressBar, summaryText,
                                                                footerBinding);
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
        // getResourceName turns the numeric id into its resource name. For example, a layout
        // without the spinner passes the first five checks, leaves id at ViewIds.modeSpinner, and
        // gets a message naming that resource instead of a bare number.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
