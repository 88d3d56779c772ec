/*
 * Binds the text input form layout, a LinearLayout holding a header and a footer wrapped in
 * ViewOnlyBinding, three FormattedTextInputEditText fields and a scroll view. The inflate
 * overloads create the tree from LayoutIds.textInputForm and pass its root to bind. bind finds the
 * six children in order. It builds the binding only when none is missing, and otherwise throws a
 * NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.FormattedTextInputEditText;
import tv.perception.android.views.ScrollViewEvent;

public final class TextInputFormBinding {
    /**
     * bind casts its argument to LinearLayout, so the layout root must be that type. getRootView
     * returns it.
     */
    private final LinearLayout rootView;

    public final ViewOnlyBinding header;

    public final FormattedTextInputEditText firstInput;

    public final FormattedTextInputEditText secondInput;

    public final FormattedTextInputEditText thirdInput;

    public final ScrollViewEvent scrollEvent;

    public final ViewOnlyBinding footer;

    private TextInputFormBinding(LinearLayout rootView,
            ViewOnlyBinding header, FormattedTextInputEditText firstInput,
            FormattedTextInputEditText secondInput,
            FormattedTextInputEditText thirdInput,
            ScrollViewEvent scrollEvent, ViewOnlyBinding footer) {
        this.rootView = rootView;
        this.header = header;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.scrollEvent = scrollEvent;
        this.footer = footer;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Inflates with no parent, so nothing is attached and the root receives no container layout
     * parameters.
     */
    public static TextInputFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TextInputFormBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        int layoutResId = LayoutIds.textInputForm;

        // attachToRoot is false so inflate returns the form's own root for bind. When attaching,
        // addView does it afterwards and needs a non-null parent.
        View root = inflater.inflate(layoutResId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextInputFormBinding bind(View rootView) {
        int id = ViewIds.header;
        View header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
            // The header is bound before the three inputs are checked, so this binding is
            // discarded if any input or later view is missing.
            ViewOnlyBinding headerBinding = ViewOnlyBinding.bind(header);

            id = ViewIds.firstInput;
            FormattedTextInputEditText firstInput = (FormattedTextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (firstInput != null) {
                id = ViewIds.secondInput;
                FormattedTextInputEditText secondInput = (FormattedTextInputEditText) ViewBindings.findChildViewById(rootView, id);
                if (secondInput != null) {
                    id = ViewIds.thirdInput;
                    FormattedTextInputEditText thirdInput = (FormattedTextInputEditText) ViewBindings.findChildViewById(rootView, id);
                    if (thirdInput != null) {
                        id = ViewIds.scrollEvent;
                        ScrollViewEvent scrollEvent = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
                        if (scrollEvent != null) {
                            id = ViewIds.footer;
                            View footer = ViewBindings.findChildViewById(rootView, id);
                            if (footer != null) {
                                ViewOnlyBinding footerBinding = ViewOnlyBinding.bind(footer);

                                // All six lookups succeeded. The inputs keep the same first,
                                // second, third order in the lookups, the constructor and the
                                // fields.
                                return new TextInputFormBinding((LinearLayout) rootView, headerBinding, firstInput,
                                        secondInput, thirdInput, scrollEvent, footerBinding);
                            }
                        }
                    }
                }
            }
        }
        // id still holds the view that could not be found
        String resourceName = rootView.getResources().getResourceName(id);
        // For example, a layout without the second input finds the header and first input, leaves
        // id at ViewIds.secondInput, and the exception message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
