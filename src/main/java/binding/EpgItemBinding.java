/*
 * Holds typed references to the views of the epg_item layout and builds them by looking each one
 * up under the layout's root. Both inflate overloads end in bind, which finds every child by id,
 * wraps three included layouts in their own bindings, and then calls the private constructor. If
 * any view is missing, bind fails with the resource name of the first id it could not find. All
 * fields are final and set once, so a binding shows the view tree as it was when bind ran. getRoot
 * returns the view to place in a parent or list row.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import app.binding.ButtonPanelBinding;
import app.binding.ExpandableItemBinding;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import app.binding.ViewOnlyBinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.R;

/**
 * Instances are made only through bind, directly or via inflate, because the constructor is
 * private, so every instance passed the missing-view checks.
 */
public final class EpgItemBinding {
    /**
     * Kept private and exposed through getRoot; its type is FrameLayout because bind casts the
     * root view to FrameLayout, so a layout with another root type fails at that cast.
     */
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final LinearLayout actionsContainer;

    @NonNull
    public final View basicBottomLine;

    @NonNull
    public final TextView basicDescriptionText;

    @NonNull
    public final TextView basicStartTimeText;

    @NonNull
    public final TextView basicTitleText;

    @NonNull
    public final LinearLayout basicView;

    @NonNull
    public final LinearLayout bookmarksContainer;

    @NonNull
    public final RecyclerView bookmarksList;

    @NonNull
    public final View bottomSpacer;

    /**
     * Binding of the included button panel layout, made by ButtonPanelBinding.bind from the view
     * found under R.id.buttonPanel.
     */
    @NonNull
    public final ButtonPanelBinding buttonPanel;

    @NonNull
    public final LinearLayout categoriesContainer;

    /**
     * Binding of the included divider, made by ViewOnlyBinding.bind from the view found under
     * R.id.categoriesDividerBinding.
     */
    @NonNull
    public final ViewOnlyBinding categoriesDividerBinding;

    @NonNull
    public final ImageView channelLogoView;

    @NonNull
    public final TextView channelNameText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView detailsButton;

    @NonNull
    public final TextView endTimeText;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final ImageView expandButton;

    /**
     * Binding of the included expandable layout, made by ExpandableItemBinding.bind from the view
     * found under R.id.expandableItem.
     */
    @NonNull
    public final ExpandableItemBinding expandableItem;

    @NonNull
    public final LinearLayout fullView;

    @NonNull
    public final TextView highlights;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextView moreBookmarksButton;

    @NonNull
    public final TextView myContentButton;

    @NonNull
    public final View myContentDivider;

    @NonNull
    public final View placeholderView;

    @NonNull
    public final ImageView playButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LinearLayout progressContainer;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final TextView shareButton;

    @NonNull
    public final View spacerView;

    @NonNull
    public final TextView startTimeText;

    @NonNull
    public final TextView titleText;

    /**
     * Parameters follow the order of the fields and of the call at the end of bind. Adding a view
     * means adding a field, a parameter here and a lookup in bind, and keeping all three in the
     * same position.
     */
    private EpgItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout actionsContainer, @NonNull View basicBottomLine, @NonNull TextView basicDescriptionText, @NonNull TextView basicStartTimeText, @NonNull TextView basicTitleText, @NonNull LinearLayout basicView, @NonNull LinearLayout bookmarksContainer, @NonNull RecyclerView bookmarksList, @NonNull View bottomSpacer, @NonNull ButtonPanelBinding buttonPanel, @NonNull LinearLayout categoriesContainer, @NonNull ViewOnlyBinding categoriesDividerBinding, @NonNull ImageView channelLogoView, @NonNull TextView channelNameText, @NonNull TextView descriptionText, @NonNull TextView detailsButton, @NonNull TextView endTimeText, @NonNull TextView errorText, @NonNull ImageView expandButton, @NonNull ExpandableItemBinding expandableItem, @NonNull LinearLayout fullView, @NonNull TextView highlights, @NonNull ImageView imageView, @NonNull TextView infoText, @NonNull TextView moreBookmarksButton, @NonNull TextView myContentButton, @NonNull View myContentDivider, @NonNull View placeholderView, @NonNull ImageView playButton, @NonNull ProgressBar progressBar, @NonNull LinearLayout progressContainer, @NonNull TextView progressText, @NonNull TextView shareButton, @NonNull View spacerView, @NonNull TextView startTimeText, @NonNull TextView titleText) {
        this.root = rootView;
        this.actionsContainer = actionsContainer;
        this.basicBottomLine = basicBottomLine;
        this.basicDescriptionText = basicDescriptionText;
        this.basicStartTimeText = basicStartTimeText;
        this.basicTitleText = basicTitleText;
        this.basicView = basicView;
        this.bookmarksContainer = bookmarksContainer;
        this.bookmarksList = bookmarksList;
        this.bottomSpacer = bottomSpacer;
        this.buttonPanel = buttonPanel;
        this.categoriesContainer = categoriesContainer;
        this.categoriesDividerBinding = categoriesDividerBinding;
        this.channelLogoView = channelLogoView;
        this.channelNameText = channelNameText;
        this.descriptionText = descriptionText;
        this.detailsButton = detailsButton;
        this.endTimeText = endTimeText;
        this.errorText = errorText;
        this.expandButton = expandButton;
        this.expandableItem = expandableItem;
        this.fullView = fullView;
        this.highlights = highlights;
        this.imageView = imageView;
        this.infoText = infoText;
        this.moreBookmarksButton = moreBookmarksButton;
        this.myContentButton = myContentButton;
        this.myContentDivider = myContentDivider;
        this.placeholderView = placeholderView;
        this.playButton = playButton;
        this.progressBar = progressBar;
        this.progressContainer = progressContainer;
        this.progressText = progressText;
        this.shareButton = shareButton;
        this.spacerView = spacerView;
        this.startTimeText = startTimeText;
        this.titleText = titleText;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent. LayoutInflater then ignores the layout_* attributes of the root
     * element, so the caller must set layout parameters if the root needs them.
     */
    @NonNull
    public static EpgItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent lets the inflater build layout parameters that fit it. parent may be null only
     * when attachToParent is false, because otherwise parent.addView is called on it.
     */
    @NonNull
    public static EpgItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false and adds the view afterwards, so the method
        // can return the binding for the inflated root. Letting the inflater attach it would
        // return the parent instead of the root.
        View root = inflater.inflate(R.layout.epg_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works for a view that has already been inflated, such as a recycled row. Every lookup first
     * stores its id and leaves the labelled block on the first null. For example, if highlights is
     * missing, id still holds R.id.highlights after the break, and the exception message ends with
     * the name the resources give that id.
     */
    @NonNull
    public static EpgItemBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress so that the code after the block knows which view
        // was missing.
        int id;
        // Leaving this block by break is the only way to reach the exception below; a successful
        // run returns from inside it.
        missingId: {
            id = R.id.actionsContainer;
            // findChildViewById searches the root's children and their descendants, not the root
            // itself, and returns null when no view has the id. A view with the right id but a
            // different type would fail at the implicit cast to LinearLayout.
            LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
            if (actionsContainer == null) {
                break missingId;
            }
            id = R.id.basicBottomLine;
            View basicBottomLine = ViewBindings.findChildViewById(rootView, id);
            if (basicBottomLine == null) {
                break missingId;
            }
            id = R.id.basicDescriptionText;
            TextView basicDescriptionText = ViewBindings.findChildViewById(rootView, id);
            if (basicDescriptionText == null) {
                break missingId;
            }
            id = R.id.basicStartTimeText;
            TextView basicStartTimeText = ViewBindings.findChildViewById(rootView, id);
            if (basicStartTimeText == null) {
                break missingId;
            }
            id = R.id.basicTitleText;
            TextView basicTitleText = ViewBindings.findChildViewById(rootView, id);
            if (basicTitleText == null) {
                break missingId;
            }
            id = R.id.basicView;
            LinearLayout basicView = ViewBindings.findChildViewById(rootView, id);
            if (basicView == null) {
                break missingId;
            }
            id = R.id.bookmarksContainer;
            LinearLayout bookmarksContainer = ViewBindings.findChildViewById(rootView, id);
            if (bookmarksContainer == null) {
                break missingId;
            }
            id = R.id.bookmarksList;
            RecyclerView bookmarksList = ViewBindings.findChildViewById(rootView, id);
            if (bookmarksList == null) {
                break missingId;
            }
            id = R.id.bottomSpacer;
            View bottomSpacer = ViewBindings.findChildViewById(rootView, id);
            if (bottomSpacer == null) {
                break missingId;
            }
            id = R.id.buttonPanel;
            View buttonPanelView = ViewBindings.findChildViewById(rootView, id);
            if (buttonPanelView == null) {
                break missingId;
            }
            // Binding the included layout can throw its own missing-view exception. That exception
            // names an id inside the panel, not one of this layout's ids.
            ButtonPanelBinding buttonPanel = ButtonPanelBinding.bind(buttonPanelView);
            id = R.id.categoriesContainer;
            LinearLayout categoriesContainer = ViewBindings.findChildViewById(rootView, id);
            if (categoriesContainer == null) {
                break missingId;
            }
            id = R.id.categoriesDividerBinding;
            // The included divider is found as a plain View and only then wrapped, so its own root
            // type is checked by ViewOnlyBinding.bind, not here.
            View categoriesDividerBindingView = ViewBindings.findChildViewById(rootView, id);
            if (categoriesDividerBindingView == null) {
                break missingId;
            }
            ViewOnlyBinding categoriesDividerBinding = ViewOnlyBinding.bind(categoriesDividerBindingView);
            id = R.id.channelLogoView;
            ImageView channelLogoView = ViewBindings.findChildViewById(rootView, id);
            if (channelLogoView == null) {
                break missingId;
            }
            id = R.id.channelNameText;
            TextView channelNameText = ViewBindings.findChildViewById(rootView, id);
            if (channelNameText == null) {
                break missingId;
            }
            id = R.id.descriptionText;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }
            id = R.id.detailsButton;
            TextView detailsButton = ViewBindings.findChildViewById(rootView, id);
            if (detailsButton == null) {
                break missingId;
            }
            id = R.id.endTimeText;
            TextView endTimeText = ViewBindings.findChildViewById(rootView, id);
            if (endTimeText == null) {
                break missingId;
            }
            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            id = R.id.expandButton;
            ImageView expandButton = ViewBindings.findChildViewById(rootView, id);
            if (expandButton == null) {
                break missingId;
            }
            id = R.id.expandableItem;
            // Same pattern as the other included layouts: a null here reports R.id.expandableItem,
            // while a missing view inside it is reported by ExpandableItemBinding.bind.
            View expandableItemView = ViewBindings.findChildViewById(rootView, id);
            if (expandableItemView == null) {
                break missingId;
            }
            ExpandableItemBinding expandableItem = ExpandableItemBinding.bind(expandableItemView);
            id = R.id.fullView;
            LinearLayout fullView = ViewBindings.findChildViewById(rootView, id);
            if (fullView == null) {
                break missingId;
            }
            id = R.id.highlights;
            TextView highlights = ViewBindings.findChildViewById(rootView, id);
            if (highlights == null) {
                break missingId;
            }
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.infoText;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }
            id = R.id.moreBookmarksButton;
            TextView moreBookmarksButton = ViewBindings.findChildViewById(rootView, id);
            if (moreBookmarksButton == null) {
                break missingId;
            }
            id = R.id.myContentButton;
            TextView myContentButton = ViewBindings.findChildViewById(rootView, id);
            if (myContentButton == null) {
                break missingId;
            }
            id = R.id.myContentDivider;
            View myContentDivider = ViewBindings.findChildViewById(rootView, id);
            if (myContentDivider == null) {
                break missingId;
            }
            id = R.id.placeholderView;
            View placeholderView = ViewBindings.findChildViewById(rootView, id);
            if (placeholderView == null) {
                break missingId;
            }
            id = R.id.playButton;
            ImageView playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }
            id = R.id.progressBar;
            // The lookup order follows the fields alphabetically, so when several views are
            // missing the error names the alphabetically first id.
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.progressContainer;
            LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
            if (progressContainer == null) {
                break missingId;
            }
            id = R.id.progressText;
            TextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }
            id = R.id.shareButton;
            TextView shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }
            id = R.id.spacerView;
            View spacerView = ViewBindings.findChildViewById(rootView, id);
            if (spacerView == null) {
                break missingId;
            }
            id = R.id.startTimeText;
            TextView startTimeText = ViewBindings.findChildViewById(rootView, id);
            if (startTimeText == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            // Reached only when every lookup found a view. The root is cast to FrameLayout here,
            // so a root of another type throws ClassCastException instead of the missing-view
            // error.
            return new EpgItemBinding((FrameLayout) rootView, actionsContainer, basicBottomLine, basicDescriptionText, basicStartTimeText, basicTitleText, basicView, bookmarksContainer, bookmarksList, bottomSpacer, buttonPanel, categoriesContainer, categoriesDividerBinding, channelLogoView, channelNameText, descriptionText, detailsButton, endTimeText, errorText, expandButton, expandableItem, fullView, highlights, imageView, infoText, moreBookmarksButton, myContentButton, myContentDivider, placeholderView, playButton, progressBar, progressContainer, progressText, shareButton, spacerView, startTimeText, titleText);
        }
        // getResourceName returns the full package:type/entry name of the id, which makes the
        // message readable. It throws if the id is not in the root's resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as a NullPointerException, so callers that catch exceptions by type must catch
        // that class to handle a layout that lacks a view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
