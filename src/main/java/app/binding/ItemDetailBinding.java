/*
 * Binds the item detail screen: inflate creates the RelativeLayout root from LayoutIds.itemDetail,
 * and bind collects thirty-five named children from it, eight of them wrapped in their own binding
 * classes. bind looks the views up in a fixed order and stops at the first absent one, throwing a
 * NullPointerException that names its resource. The included sub-layouts (header, toolbar,
 * details, expandableItem, metadata, imageText, comments, buttonBar) are passed straight to their
 * own bind methods. Once an instance exists, every field is non-null.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOCardView;

import app.resources.LayoutIds;
import app.ids.ResourceIds;

/**
 * Instances are created only by bind, after every required child has been found; the constructor
 * is private.
 */
public final class ItemDetailBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final FormattedTextView body;

    /**
     * Binding of the included view under ResourceIds.buttonBar, built by
     * ConfirmButtonBinding.bind; its okButton is reached through this field.
     */
    @NonNull
    public final ConfirmButtonBinding buttonBar;

    @NonNull
    public final TextView caption;

    /**
     * Found under ResourceIds.card and cast to FOCardView, so a view of another type at that id
     * raises ClassCastException during bind.
     */
    @NonNull
    public final FOCardView card;

    @NonNull
    public final LinearLayout cardContainer;

    /**
     * Result of ViewOnlyBinding.bind on the view found under ResourceIds.comments.
     */
    @NonNull
    public final ViewOnlyBinding comments;

    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final FormattedTextView description;

    /**
     * Plain View fields such as divider, footerDivider and spacer are taken without a cast, so any
     * view type at those ids is accepted.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout bottomContainer;

    @NonNull
    public final FormattedTextView footer;

    @NonNull
    public final View footerDivider;

    /**
     * Result of InfoRowBinding.bind on the view found under ResourceIds.header; it is the first
     * lookup bind performs.
     */
    @NonNull
    public final InfoRowBinding header;

    @NonNull
    public final LinearLayout headerContainer;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final LinearLayout actionContainer;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout iconContainer;

    /**
     * ImageTextBinding over the imageText view, giving access to its image and formatted text.
     */
    @NonNull
    public final ImageTextBinding imageText;

    @NonNull
    public final LinearLayout imageTextContainer;

    @NonNull
    public final MetadataBinding metadata;

    @NonNull
    public final FormattedTextBinding toolbar;

    @NonNull
    public final FrameLayout overlay;

    @NonNull
    public final ScrollViewEvent scrollView;

    @NonNull
    public final View spacer;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout toolbarContainer;

    /**
     * InfoTableBinding built from the view under ResourceIds.details; the local holding it in bind
     * is named info.
     */
    @NonNull
    public final InfoTableBinding details;

    @NonNull
    public final ExpandableItemBinding expandableItem;

    @NonNull
    public final LinearLayout expandableItemContainer;

    @NonNull
    public final ProgressBar progress;

    /**
     * Parameters follow the lookup order in bind rather than the field declaration order, so a new
     * view must be added at the matching position in both the call and this list.
     */
    private ItemDetailBinding(@NonNull RelativeLayout rootView, @NonNull InfoRowBinding header,
            @NonNull LinearLayout headerContainer, @NonNull MaterialButton actionButton,
            @NonNull LinearLayout actionContainer, @NonNull FormattedTextBinding toolbar,
            @NonNull LinearLayout toolbarContainer, @NonNull ImageView icon, @NonNull LinearLayout iconContainer,
            @NonNull InfoTableBinding details, @NonNull ExpandableItemBinding expandableItem,
            @NonNull LinearLayout expandableItemContainer, @NonNull TextView title,
            @NonNull View divider, @NonNull View footerDivider, @NonNull View spacer,
            @NonNull ImageView thumbnail, @NonNull FOCardView card, @NonNull LinearLayout cardContainer,
            @NonNull RelativeLayout content, @NonNull LinearLayout contentContainer,
            @NonNull MetadataBinding metadata, @NonNull ProgressBar progress, @NonNull ImageTextBinding imageText,
            @NonNull LinearLayout imageTextContainer, @NonNull ScrollViewEvent scrollView,
            @NonNull ViewOnlyBinding comments, @NonNull ConfirmButtonBinding buttonBar,
            @NonNull FormattedTextView description, @NonNull TextView subtitle,
            @NonNull TextView caption, @NonNull FrameLayout frame,
            @NonNull FormattedTextView body, @NonNull FormattedTextView footer,
            @NonNull FrameLayout overlay, @NonNull LinearLayout bottomContainer) {
        this.root = rootView;
        this.header = header;
        this.headerContainer = headerContainer;
        this.actionButton = actionButton;
        this.actionContainer = actionContainer;
        this.toolbar = toolbar;
        this.toolbarContainer = toolbarContainer;
        this.icon = icon;
        this.iconContainer = iconContainer;
        this.details = details;
        this.expandableItem = expandableItem;
        this.expandableItemContainer = expandableItemContainer;
        this.title = title;
        this.divider = divider;
        this.footerDivider = footerDivider;
        this.spacer = spacer;
        this.thumbnail = thumbnail;
        this.card = card;
        this.cardContainer = cardContainer;
        this.content = content;
        this.contentContainer = contentContainer;
        this.metadata = metadata;
        this.progress = progress;
        this.imageText = imageText;
        this.imageTextContainer = imageTextContainer;
        this.scrollView = scrollView;
        this.comments = comments;
        this.buttonBar = buttonBar;
        this.description = description;
        this.subtitle = subtitle;
        this.caption = caption;
        this.frame = frame;
        this.body = body;
        this.footer = footer;
        this.overlay = overlay;
        this.bottomContainer = bottomContainer;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates without a parent, so the root receives no layout params from a container and stays
     * detached.
     */
    @NonNull
    public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater create layout params that fit
        // parent without adding the view, and the returned view is the layout root itself.
        View view = inflater.inflate(LayoutIds.itemDetail, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after the optional attach, so if a child is missing the exception is thrown
        // with the view already added to parent.
        return bind(view);
    }

    @NonNull
    public static ItemDetailBinding bind(@NonNull View rootView) {
        int id;
        // Every step writes the id it is about to look up into id before the lookup. A plain view
        // that fails its check breaks out of this block. A missing included view instead skips its
        // nested if, which also ends at the code after the block. Either way id names the view
        // that was absent; for example, no progress bar leaves id at ResourceIds.progress.
        missingId:
        {
            id = ResourceIds.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header != null) {
                // The header's own bind runs right away, so an absent view inside it throws from
                // InfoRowBinding with that inner id before headerContainer is checked.
                InfoRowBinding headerBinding = InfoRowBinding.bind(header);
                id = ResourceIds.headerContainer;
                // All lookups start from rootView, so containers and their included contents are
                // found by id anywhere below the root, not relative to each other.
                LinearLayout headerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (headerContainer == null) {
                    break missingId;
                }

                id = ResourceIds.actionButton;
                MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (actionButton == null) {
                    break missingId;
                }

                id = ResourceIds.actionContainer;
                LinearLayout actionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (actionContainer == null) {
                    break missingId;
                }

                id = ResourceIds.toolbar;
                // toolbar is kept as a plain View until FormattedTextBinding.bind wraps it.
                View toolbar = ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    // Same pattern as the header: the included toolbar is bound through
                    // FormattedTextBinding before the remaining lookups.
                    FormattedTextBinding toolbarBinding = FormattedTextBinding.bind(toolbar);
                    id = ResourceIds.toolbarContainer;
                    LinearLayout toolbarContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (toolbarContainer == null) {
                        break missingId;
                    }

                    id = ResourceIds.icon;
                    ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (icon == null) {
                        break missingId;
                    }

                    id = ResourceIds.iconContainer;
                    LinearLayout iconContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (iconContainer == null) {
                        break missingId;
                    }

                    id = ResourceIds.details;
                    View info = ViewBindings.findChildViewById(rootView, id);
                    if (info != null) {
                        // The details view is held as info and bound through InfoTableBinding;
                        // expandableItem follows as a second include with no plain lookup between
                        // them.
                        InfoTableBinding infoBinding = InfoTableBinding.bind(info);
                        id = ResourceIds.expandableItem;
                        View expandableItem = ViewBindings.findChildViewById(rootView, id);
                        if (expandableItem != null) {
                            // A failure inside ExpandableItemBinding.bind names an id from inside
                            // the expandable item, not ResourceIds.expandableItem.
                            ExpandableItemBinding expandableItemBinding = ExpandableItemBinding.bind(expandableItem);
                            id = ResourceIds.expandableItemContainer;
                            LinearLayout expandableItemContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (expandableItemContainer == null) {
                                break missingId;
                            }

                            id = ResourceIds.title;
                            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (title == null) {
                                break missingId;
                            }

                            id = ResourceIds.divider;
                            View divider = ViewBindings.findChildViewById(rootView, id);
                            // Even plain View children such as divider are required; none of the
                            // lookups is allowed to return null.
                            if (divider == null) {
                                break missingId;
                            }

                            id = ResourceIds.footerDivider;
                            View footerDivider = ViewBindings.findChildViewById(rootView, id);
                            if (footerDivider == null) {
                                break missingId;
                            }

                            id = ResourceIds.spacer;
                            View spacer = ViewBindings.findChildViewById(rootView, id);
                            if (spacer == null) {
                                break missingId;
                            }

                            id = ResourceIds.thumbnail;
                            ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (thumbnail == null) {
                                break missingId;
                            }

                            id = ResourceIds.card;
                            // The cast to FOCardView happens before the null check; a null passes
                            // the cast and is then caught by the check.
                            FOCardView cardView = (FOCardView) ViewBindings.findChildViewById(rootView, id);
                            if (cardView == null) {
                                break missingId;
                            }

                            id = ResourceIds.cardContainer;
                            LinearLayout cardContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (cardContainer == null) {
                                break missingId;
                            }

                            id = ResourceIds.content;
                            RelativeLayout content = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                            if (content == null) {
                                break missingId;
                            }

                            id = ResourceIds.contentContainer;
                            LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (contentContainer == null) {
                                break missingId;
                            }

                            id = ResourceIds.metadata;
                            View metadata = ViewBindings.findChildViewById(rootView, id);
                            if (metadata != null) {
                                // metadata opens the next nesting level; its binding is built
                                // before progress and imageText are checked.
                                MetadataBinding metadataBinding = MetadataBinding.bind(metadata);
                                id = ResourceIds.progress;
                                ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                if (progress == null) {
                                    break missingId;
                                }

                                id = ResourceIds.imageText;
                                View imageText = ViewBindings.findChildViewById(rootView, id);
                                if (imageText != null) {
                                    ImageTextBinding imageTextBinding = ImageTextBinding.bind(imageText);
                                    id = ResourceIds.imageTextContainer;
                                    LinearLayout imageTextContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (imageTextContainer == null) {
                                        break missingId;
                                    }

                                    id = ResourceIds.scrollView;
                                    // scrollView is cast to ScrollViewEvent, so a view of another
                                    // type at that id throws ClassCastException rather than the
                                    // missing-view NullPointerException.
                                    ScrollViewEvent scrollView = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
                                    if (scrollView == null) {
                                        break missingId;
                                    }

                                    id = ResourceIds.comments;
                                    View comments = ViewBindings.findChildViewById(rootView, id);
                                    if (comments != null) {
                                        // comments and buttonBar are two consecutive includes.
                                        // Both nested binds run before description is looked up,
                                        // so a fault inside the button bar is reported ahead of
                                        // any missing text view.
                                        ViewOnlyBinding commentsBinding = ViewOnlyBinding.bind(comments);
                                        id = ResourceIds.buttonBar;
                                        View buttonBar = ViewBindings.findChildViewById(rootView, id);
                                        if (buttonBar != null) {
                                            // ConfirmButtonBinding.bind requires the include's
                                            // root to be a LinearLayout holding okButton.
                                            ConfirmButtonBinding buttonBarBinding = ConfirmButtonBinding.bind(buttonBar);
                                            id = ResourceIds.description;
                                            FormattedTextView description = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (description == null) {
                                                break missingId;
                                            }

                                            id = ResourceIds.subtitle;
                                            // subtitle and caption are plain TextViews, unlike
                                            // description, body and footer, which are cast to
                                            // FormattedTextView.
                                            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (subtitle == null) {
                                                break missingId;
                                            }

                                            id = ResourceIds.caption;
                                            TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (caption == null) {
                                                break missingId;
                                            }

                                            id = ResourceIds.frame;
                                            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (frame == null) {
                                                break missingId;
                                            }

                                            id = ResourceIds.body;
                                            FormattedTextView body = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (body == null) {
                                                break missingId;
                                            }

                                            id = ResourceIds.footer;
                                            FormattedTextView footer = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (footer == null) {
                                                break missingId;
                                            }

                                            id = ResourceIds.overlay;
                                            // overlay and frame are both FrameLayouts; each is
                                            // found by its own id, so their order in the layout
                                            // does not affect the lookup.
                                            FrameLayout overlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (overlay == null) {
                                                break missingId;
                                            }

                                            // bottomContainer is the last lookup; reaching the
                                            // constructor means all thirty-five children and the
                                            // eight nested bindings were found.
                                            id = ResourceIds.bottomContainer;
                                            LinearLayout bottomContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (bottomContainer != null) {
                                                // The root cast assumes the inflated layout's top
                                                // view is a RelativeLayout, matching the type that
                                                // getRoot returns.
                                                return new ItemDetailBinding((RelativeLayout) rootView, headerBinding, headerContainer, actionButton, actionContainer, toolbarBinding, toolbarContainer, icon, iconContainer, infoBinding, expandableItemBinding, expandableItemContainer, title, divider, footerDivider, spacer, thumbnail, cardView, cardContainer, content, contentContainer, metadataBinding, progress, imageTextBinding, imageTextContainer, scrollView, commentsBinding, buttonBarBinding, description, subtitle, caption, frame, body, footer, overlay, bottomContainer);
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
        // getResourceName turns the failing numeric id into its full resource name in the
        // package:type/entry form, so the exception text names the layout id directly.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
