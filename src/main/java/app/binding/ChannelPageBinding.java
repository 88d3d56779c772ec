/*
 * Binds the channel page layout. inflate builds the tree from LayoutIds.channelPage and then calls
 * bind, while bind alone can wrap a tree inflated elsewhere. bind walks the required views one
 * after another and treats the body panel as an optional lookup that may stay null. It passes the
 * image holder's inner lookups to ImageHolderBinding and returns a binding whose fields point at
 * the live views. The page view must be a RelativeLayout, since bind casts it to one and getRoot
 * returns it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.LayoutIds;
import app.ids.ResourceIds;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;

public final class ChannelPageBinding {

    /**
     * ViewBindings.findChildViewById searches the children of the given view and their
     * descendants, never the view itself, and returns null when nothing matches. Every required
     * lookup stores its ID in id first. For example, if header and imageHolder are found but
     * statusPanel is not, control falls through with id equal to ResourceIds.statusPanel, and the
     * exception names that resource in the package:type/entry form that Resources.getResourceName
     * returns.
     */
    public static ChannelPageBinding bind(View view) {
        View found;
        int id;
        if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.header)) != null) {
            LinearLayout linearLayout2 = (LinearLayout) found;
            // the body panel is optional in this layout
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, ResourceIds.bodyPanel);
            if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.imageHolder)) != null) {
                // ImageHolderBinding.bind searches inside the found holder for its own image ID
                // and throws its own NullPointerException if that is absent. A holder without an
                // image therefore aborts this bind with that message instead of one built by this
                // method.
                ImageHolderBinding imageHolder = ImageHolderBinding.bind(found);
                if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.statusPanel)) != null) {
                    LinearLayout linearLayout3 = (LinearLayout) found;
                    if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.scrollView)) != null) {
                        ScrollViewEvent scrollViewEvent = (ScrollViewEvent) found;
                        if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.titleText)) != null) {
                            TextView textView = (TextView) found;
                            if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.subtitleText)) != null) {
                                TextView textView2 = (TextView) found;
                                if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.descriptionText)) != null) {
                                    FormattedTextView formattedTextView = (FormattedTextView) found;
                                    if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.summaryText)) != null) {
                                        FormattedTextView formattedTextView2 = (FormattedTextView) found;
                                        if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.frame)) != null) {
                                            FrameLayout frameLayout = (FrameLayout) found;
                                            return new ChannelPageBinding(
                                                    (RelativeLayout) view,
                                                    linearLayout2,
                                                    linearLayout,
                                                    imageHolder,
                                                    linearLayout3,
                                                    scrollViewEvent,
                                                    textView,
                                                    textView2,
                                                    formattedTextView,
                                                    formattedTextView2,
                                                    frameLayout
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat((view.getResources().getResourceName(id)))
        );
    }

    /**
     * Inflates with no parent, so the new tree is not attached anywhere and gets no layout params
     * derived from a parent.
     */
    public static ChannelPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater with attachToRoot false so it can supply matching
     * layout params, and attaching is done separately by addView. When b is true, parent must be
     * non-null, or addView throws a NullPointerException. Binding runs after attaching, so a
     * failing bind still leaves the inflated view added to parent.
     */
    public static ChannelPageBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean b
    ) {
        View view = inflater.inflate(LayoutIds.channelPage, parent, false);
        if (b) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    private final RelativeLayout root;

    @NonNull
    public final LinearLayout header;

    @Nullable
    public final LinearLayout bodyPanel;

    @NonNull
    public final ImageHolderBinding imageHolder;

    @NonNull
    public final LinearLayout statusPanel;

    @NonNull
    public final ScrollViewEvent scrollView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final FormattedTextView descriptionText;

    @NonNull
    public final FormattedTextView summaryText;

    @NonNull
    public final FrameLayout frame;

    private ChannelPageBinding(
            @NonNull RelativeLayout root,
            @NonNull LinearLayout header,
            @Nullable LinearLayout bodyPanel,
            @NonNull ImageHolderBinding imageHolder,
            @NonNull LinearLayout statusPanel,
            @NonNull ScrollViewEvent scrollView,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull FormattedTextView descriptionText,
            @NonNull FormattedTextView summaryText,
            @NonNull FrameLayout frame
    ) {
        this.root = root;
        this.header = header;
        this.bodyPanel = bodyPanel;
        this.imageHolder = imageHolder;
        this.statusPanel = statusPanel;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.summaryText = summaryText;
        this.frame = frame;
    }
}
