/*
 * Binds the detail page, a RelativeLayout-rooted tree from LayoutIds.detailPage, to twenty-seven
 * typed public fields plus a private root exposed by getRoot. inflate builds the tree and then
 * calls bind. bind looks up the required views one at a time in a fixed order and treats only the
 * list container as optional. It turns five included sub-layouts into their own binding objects by
 * calling each one's bind on the found subview. Those nested binds run in the middle of the chain,
 * so an exception raised by one of them ends this bind before the later lookups happen.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;
import app.ids.ResourceIds;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;

public final class DetailPageBinding {

    /**
     * Two holder variables are used, found up to the divider and view2 from the action button on,
     * but both play the same role. Every required lookup sets id to the ID being searched before
     * the null test, sometimes on a separate line. That keeps the rule the final throw depends on:
     * when a required lookup returns null, id holds that lookup's ID. For example, if everything
     * through coverImage is found but the divider is missing, control skips every later branch and
     * the message ends with the divider's resource name.
     */
    public static DetailPageBinding bind(@NonNull View view) {
        View found;
        int id;
        View view2;
        // If the page view is not a ViewGroup, findChildViewById returns null at once, so the
        // error names the container ID even though the real problem is the root.
        if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.container)) != null) {
            LinearLayout linearLayout = (LinearLayout) found;
            if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.primaryButton)) != null) {
                MaterialButton materialButton = (MaterialButton) found;
                if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.secondaryButton)) != null) {
                    // secondaryButton is cast only to Button, so a plain Button or any subclass
                    // passes here, whereas the primary and tertiary buttons must be
                    // MaterialButtons.
                    Button button = (Button) found;
                    if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.tertiaryButton)) != null) {
                        MaterialButton materialButton2 = (MaterialButton) found;
                        if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.actionRow)) != null) {
                            // The included action row is handed to ActionRowBinding.bind as the
                            // subview found here, and what that returns is stored as actionRow.
                            // The same pattern repeats for the action button, expandable item,
                            // info header and button bar.
                            ActionRowBinding actionRow = ActionRowBinding.bind(found);
                            if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.coverImage)) != null) {
                                ImageView imageView = (ImageView) found;
                                if ((found = ViewBindings.findChildViewById(view, id = ResourceIds.divider)) != null) {
                                    // The divider is kept as a plain View with no cast, so a view
                                    // of any class under that ID satisfies the binding; only its
                                    // presence is checked.
                                    View dividerView = found;
                                    id = ResourceIds.actionButton;
                                    if ((view2 = ViewBindings.findChildViewById(view, id)) != null) {
                                        ActionButtonBinding actionButton = ActionButtonBinding.bind(view2);
                                        if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.expandableItem)) != null) {
                                            ExpandableItemBinding expandableItem = ExpandableItemBinding.bind(view2);
                                            if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.detailsPanel)) != null) {
                                                LinearLayout linearLayout2 = (LinearLayout) view2;
                                                if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.overlay)) != null) {
                                                    RelativeLayout relativeLayout = (RelativeLayout) view2;
                                                    if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.actionsPanel)) != null) {
                                                        LinearLayout linearLayout3 = (LinearLayout) view2;
                                                        if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.progressBar)) != null) {
                                                            ProgressBar progressBar = (ProgressBar) view2;
                                                            if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.infoHeader)) != null) {
                                                                // The view under ResourceIds.infoHeader is bound as
                                                                // an InfoTableBinding and ends up in the field named
                                                                // header.
                                                                InfoTableBinding infoHeader = InfoTableBinding.bind(view2);
                                                                if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.buttonBar)) != null) {
                                                                    // ButtonBarBinding.bind casts this subview to
                                                                    // LinearLayout and requires four buttons and a
                                                                    // header inside it. If one is missing, its
                                                                    // NullPointerException, naming the inner ID,
                                                                    // propagates out of this method instead of the
                                                                    // message built below.
                                                                    ButtonBarBinding buttonBar = ButtonBarBinding.bind(view2);
                                                                    if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.list)) != null) {
                                                                        RecyclerView recyclerView = (RecyclerView) view2;
                                                                        // the list container is optional in this layout
                                                                        LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(view, ResourceIds.listContainer);
                                                                        // The listContainer lookup neither sets id nor is
                                                                        // null-tested, so its absence leaves the field null
                                                                        // without stopping the chain; callers must
                                                                        // null-check listContainer.
                                                                        if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.scrollView)) != null) {
                                                                            ScrollViewEvent scrollViewEvent = (ScrollViewEvent) view2;
                                                                            // titleText, descriptionText and subtitleText are
                                                                            // filled from detailTitle, detailDescription and
                                                                            // detailSubtitle, in that order, matching the
                                                                            // constructor's parameter order.
                                                                            if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.detailTitle)) != null) {
                                                                                TextView textView = (TextView) view2;
                                                                                if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.detailDescription)) != null) {
                                                                                    FormattedTextView formattedTextView = (FormattedTextView) view2;
                                                                                    if ((view2 = ViewBindings.findChildViewById(view, id = ResourceIds.detailSubtitle)) != null) {
                                                                                        TextView textView2 = (TextView) view2;
                                                                                        id = ResourceIds.ratingText;
                                                                                        // rating, year, genre and runtime come from four
                                                                                        // consecutive TextView lookups, so only their
                                                                                        // position in the constructor call ties each field
                                                                                        // to its ID.
                                                                                        if ((view2 = ViewBindings.findChildViewById(view, id)) != null) {
                                                                                            TextView textView3 = (TextView) view2;
                                                                                            id = ResourceIds.yearText;
                                                                                            if ((view2 = ViewBindings.findChildViewById(view, id)) != null) {
                                                                                                TextView textView4 = (TextView) view2;
                                                                                                id = ResourceIds.genreText;
                                                                                                if ((view2 = ViewBindings.findChildViewById(view, id)) != null) {
                                                                                                    TextView textView5 = (TextView) view2;
                                                                                                    id = ResourceIds.runtimeText;
                                                                                                    if ((view2 = ViewBindings.findChildViewById(view, id)) != null) {
                                                                                                        TextView textView6 = (TextView) view2;
                                                                                                        id = ResourceIds.synopsisText;
                                                                                                        if ((view2 = ViewBindings.findChildViewById(view, id)) != null) {
                                                                                                            FormattedTextView formattedTextView2 = (FormattedTextView) view2;
                                                                                                            id = ResourceIds.frame;
                                                                                                            // The frame is the last required lookup, so entering
                                                                                                            // this branch means every required view was found
                                                                                                            // and passed its cast.
                                                                                                            if ((view2 = ViewBindings.findChildViewById(view, id)) != null) {
                                                                                                                FrameLayout frameLayout = (FrameLayout) view2;
                                                                                                                // The root cast is the only check on the page view's
                                                                                                                // own class. A page whose top view is not a
                                                                                                                // RelativeLayout fails here with a
                                                                                                                // ClassCastException, after all lookups have already
                                                                                                                // succeeded.
                                                                                                                return new DetailPageBinding(
                                                                                                                        (RelativeLayout) view,
                                                                                                                        linearLayout,
                                                                                                                        materialButton,
                                                                                                                        button,
                                                                                                                        materialButton2,
                                                                                                                        actionRow,
                                                                                                                        imageView,
                                                                                                                        dividerView,
                                                                                                                        actionButton,
                                                                                                                        expandableItem,
                                                                                                                        linearLayout2,
                                                                                                                        relativeLayout,
                                                                                                                        linearLayout3,
                                                                                                                        progressBar,
                                                                                                                        infoHeader,
                                                                                                                        buttonBar,
                                                                                                                        recyclerView,
                                                                                                                        listContainer,
                                                                                                                        scrollViewEvent,
                                                                                                                        textView,
                                                                                                                        formattedTextView,
                                                                                                                        textView2,
                                                                                                                        textView3,
                                                                                                                        textView4,
                                                                                                                        textView5,
                                                                                                                        textView6,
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
                }
            }
        }
        // Reached only when a required lookup returned null. getResourceName turns id into a
        // readable name, and it throws Resources.NotFoundException instead if id does not exist in
        // the view's resources.
        throw new NullPointerException("Missing required view with ID: ".concat((view.getResources().getResourceName(id))));
    }

    /**
     * Inflates with no parent and no attaching, so the caller places getRoot() into a hierarchy
     * itself.
     */
    public static DetailPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is given to the inflater with attachToRoot false so it can supply layout params,
     * and attaching is done separately by addView. attachToParent true therefore requires a
     * non-null parent. Since attaching happens before bind, a failing bind still leaves the
     * inflated view inside parent.
     */
    public static DetailPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.detailPage, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Returns the page view that bind was called with, already cast to RelativeLayout.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    private final RelativeLayout root;

    /**
     * Each field below is final and set once by the constructor. The NonNull view fields were each
     * found by bind, and listContainer is the only field that may be null.
     */
    @NonNull public final LinearLayout container;
    @NonNull public final MaterialButton primaryButton;
    @NonNull public final Button secondaryButton;
    @NonNull public final MaterialButton tertiaryButton;
    @NonNull public final ActionRowBinding actionRow;
    @NonNull public final ImageView coverImage;
    @NonNull public final View divider;
    @NonNull public final ActionButtonBinding actionButton;
    @NonNull public final ExpandableItemBinding expandableItem;
    @NonNull public final LinearLayout detailsPanel;
    @NonNull public final RelativeLayout overlay;
    @NonNull public final LinearLayout actionsPanel;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final InfoTableBinding header;
    @NonNull public final ButtonBarBinding buttonBar;
    @NonNull public final RecyclerView list;
    @Nullable public final LinearLayout listContainer;
    @NonNull public final ScrollViewEvent scrollView;
    @NonNull public final TextView titleText;
    @NonNull public final FormattedTextView descriptionText;
    @NonNull public final TextView subtitleText;
    @NonNull public final TextView ratingText;
    @NonNull public final TextView yearText;
    @NonNull public final TextView genreText;
    @NonNull public final TextView runtimeText;
    @NonNull public final FormattedTextView synopsisText;
    @NonNull public final FrameLayout frame;

    /**
     * Only stores references. The arguments must arrive in exactly the order bind passes them,
     * because neighbouring parameters share types. subtitleText through runtimeText are five
     * consecutive TextViews, and MaterialButton is a Button subclass, so a swap would compile but
     * point fields at the wrong views.
     */
    private DetailPageBinding(
            @NonNull RelativeLayout root,
            @NonNull LinearLayout container,
            @NonNull MaterialButton primaryButton,
            @NonNull Button secondaryButton,
            @NonNull MaterialButton tertiaryButton,
            @NonNull ActionRowBinding actionRow,
            @NonNull ImageView coverImage,
            @NonNull View divider,
            @NonNull ActionButtonBinding actionButton,
            @NonNull ExpandableItemBinding expandableItem,
            @NonNull LinearLayout detailsPanel,
            @NonNull RelativeLayout overlay,
            @NonNull LinearLayout actionsPanel,
            @NonNull ProgressBar progressBar,
            @NonNull InfoTableBinding header,
            @NonNull ButtonBarBinding buttonBar,
            @NonNull RecyclerView list,
            @Nullable LinearLayout listContainer,
            @NonNull ScrollViewEvent scrollView,
            @NonNull TextView titleText,
            @NonNull FormattedTextView descriptionText,
            @NonNull TextView subtitleText,
            @NonNull TextView ratingText,
            @NonNull TextView yearText,
            @NonNull TextView genreText,
            @NonNull TextView runtimeText,
            @NonNull FormattedTextView synopsisText,
            @NonNull FrameLayout frame
    ) {
        this.root = root;
        this.container = container;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.actionRow = actionRow;
        this.coverImage = coverImage;
        this.divider = divider;
        this.actionButton = actionButton;
        this.expandableItem = expandableItem;
        this.detailsPanel = detailsPanel;
        this.overlay = overlay;
        this.actionsPanel = actionsPanel;
        this.progressBar = progressBar;
        this.header = header;
        this.buttonBar = buttonBar;
        this.list = list;
        this.listContainer = listContainer;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.subtitleText = subtitleText;
        this.ratingText = ratingText;
        this.yearText = yearText;
        this.genreText = genreText;
        this.runtimeText = runtimeText;
        this.synopsisText = synopsisText;
        this.frame = frame;
    }
}
