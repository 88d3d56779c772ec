/*
 * Holds typed references into the playback settings layout: a LinearLayout root with a header and
 * a footer wrapped in ViewOnlyBinding, a spinner, eight FOCheckBox views, a status text, a scroll
 * view and a progress bar. The inflate overloads build the tree from LayoutIds.playbackSettings
 * and pass its root to bind. bind looks up all fourteen children in a fixed order, carrying the id
 * of the current lookup so the first missing one can be named in the NullPointerException it
 * throws. The constructor runs only after every lookup has succeeded.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOCheckBox;

public final class PlaybackSettingsBinding {
    /**
     * bind casts the given root to LinearLayout, so the layout's root element must be one. Callers
     * reach it through getRootView.
     */
    private final LinearLayout rootView;

    public final ViewOnlyBinding header;

    public final Spinner spinner;

    /**
     * The check boxes are split in both lookup and constructor order: first to fourth come before
     * the status text, fifth to eighth come after the footer.
     */
    public final FOCheckBox firstCheckBox;

    public final FOCheckBox secondCheckBox;

    public final FOCheckBox thirdCheckBox;

    public final FOCheckBox fourthCheckBox;

    public final TextView statusText;

    public final ScrollViewEvent scrollEvent;

    public final ProgressBar progressBar;

    public final ViewOnlyBinding footer;

    public final FOCheckBox fifthCheckBox;

    public final FOCheckBox sixthCheckBox;

    public final FOCheckBox seventhCheckBox;

    public final FOCheckBox eighthCheckBox;

    /**
     * Arguments are positional, and eight of them share the FOCheckBox type. Swapping two check
     * boxes here or in bind would compile but bind them to the wrong fields.
     */
    private PlaybackSettingsBinding(LinearLayout rootView,
            ViewOnlyBinding header, Spinner spinner,
            FOCheckBox firstCheckBox, FOCheckBox secondCheckBox,
            FOCheckBox thirdCheckBox, FOCheckBox fourthCheckBox,
            TextView statusText, ScrollViewEvent scrollEvent,
            ProgressBar progressBar, ViewOnlyBinding footer,
            FOCheckBox fifthCheckBox, FOCheckBox sixthCheckBox,
            FOCheckBox seventhCheckBox, FOCheckBox eighthCheckBox) {
        this.rootView = rootView;
        this.header = header;
        this.spinner = spinner;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.thirdCheckBox = thirdCheckBox;
        this.fourthCheckBox = fourthCheckBox;
        this.statusText = statusText;
        this.scrollEvent = scrollEvent;
        this.progressBar = progressBar;
        this.footer = footer;
        this.fifthCheckBox = fifthCheckBox;
        this.sixthCheckBox = sixthCheckBox;
        this.seventhCheckBox = seventhCheckBox;
        this.eighthCheckBox = eighthCheckBox;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Same as passing a null parent and no attach, so the root comes back unattached and without
     * layout parameters from a container.
     */
    public static PlaybackSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PlaybackSettingsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        int layoutResId = LayoutIds.playbackSettings;

        // Inflating detached keeps the returned view as the inflated root rather than the parent.
        // Passing parent still applies its layout parameters.
        View root = inflater.inflate(layoutResId, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * ViewBindings.findChildViewById searches the views under rootView and returns null when the
     * id is absent. Every lookup first stores its id, so when a null breaks the nesting, id
     * identifies the missing view for the message built below.
     */
    public static PlaybackSettingsBinding bind(View rootView) {
        int id = ViewIds.header;
        View header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
            ViewOnlyBinding headerBinding = ViewOnlyBinding.bind(header);

            id = ViewIds.spinner;
            Spinner spinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (spinner != null) {
                id = ViewIds.firstCheckBox;
                FOCheckBox firstCheckBox = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
                if (firstCheckBox != null) {
                    id = ViewIds.secondCheckBox;
                    FOCheckBox secondCheckBox = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
                    if (secondCheckBox != null) {
                        id = ViewIds.thirdCheckBox;
                        FOCheckBox thirdCheckBox = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
                        if (thirdCheckBox != null) {
                            id = ViewIds.fourthCheckBox;
                            FOCheckBox fourthCheckBox = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
                            if (fourthCheckBox != null) {
                                id = ViewIds.statusText;
                                TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (statusText != null) {
                                    id = ViewIds.scrollEvent;
                                    ScrollViewEvent scrollEvent = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
                                    if (scrollEvent != null) {
                                        id = ViewIds.progressBar;
                                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                        if (progressBar != null) {
                                            id = ViewIds.footer;
                                            View footer = ViewBindings.findChildViewById(rootView, id);
                                            if (footer != null) {
                                                // The footer is bound before the last four check
                                                // boxes are checked, so this binding is dropped if
                                                // any of them is missing.
                                                ViewOnlyBinding footerBinding = ViewOnlyBinding.bind(footer);

                                                id = ViewIds.fifthCheckBox;
                                                FOCheckBox fifthCheckBox = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
                                                if (fifthCheckBox != null) {
                                                    id = ViewIds.sixthCheckBox;
                                                    FOCheckBox sixthCheckBox = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
                                                    if (sixthCheckBox != null) {
                                                        id = ViewIds.seventhCheckBox;
                                                        FOCheckBox seventhCheckBox = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
                                                        if (seventhCheckBox != null) {
                                                            id = ViewIds.eighthCheckBox;
                                                            FOCheckBox eighthCheckBox = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
                                                            if (eighthCheckBox != null) {
                                                                // Reached only when all fourteen lookups returned
                                                                // non-null views.
                                                                return new PlaybackSettingsBinding((LinearLayout) rootView,
                                                                        headerBinding, spinner, firstCheckBox,
                                                                        secondCheckBox, thirdCheckBox, fourthCheckBox,
                                                                        statusText, scrollEvent, progressBar,
                                                                        footerBinding, fifthCheckBox, sixthCheckBox,
                                                                        seventhCheckBox, eighthCheckBox);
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
        // id still holds the view that could not be found
        String resourceName = rootView.getResources().getResourceName(id);
        // For example, if the layout lacks the third check box, the header, spinner and first two
        // check boxes are found, id stays ViewIds.thirdCheckBox, and getResourceName turns it into
        // that resource's name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
