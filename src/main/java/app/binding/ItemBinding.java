/*
 * Inflates or binds a list item whose RelativeLayout root holds twenty-nine required parts:
 * twenty-six views and three nested sections built by ExpandableItemBinding, BarrierTextBinding
 * and ThumbnailBinding. bind checks them one at a time in a fixed order and throws a
 * NullPointerException naming the first missing id, so a binding is only constructed once every
 * part is found. The inflate methods create the layout from LayoutIds.item and pass its root to
 * bind, and getRoot hands that root back to the caller.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOCardView;

public final class ItemBinding {
  /**
   * Set from the cast in bind, so the item layout's root must be a RelativeLayout.
   */
  private final RelativeLayout root;

  public final LinearLayout headerContainer;

  public final LinearLayout contentContainer;

  public final FormattedTextView titleText;

  public final ImageView iconImage;

  public final TextView labelText;

  public final LinearLayout actionContainer;

  public final ImageView badgeImage;

  /**
   * Bound from the view with ViewIds.itemOverlay; the field holds the nested binding, not that raw
   * view.
   */
  public final ExpandableItemBinding overlayBinding;

  public final LinearLayout infoContainer;

  public final TextView subtitleText;

  public final View dividerView;

  public final ImageView thumbnailImage;

  public final View separatorView;

  public final ImageView playImage;

  public final FOCardView cardView;

  public final LinearLayout footerContainer;

  public final LinearLayout rowContainer;

  public final LinearLayout bottomContainer;

  public final FrameLayout frameContainer;

  public final LinearLayout extraContainer;

  public final LinearLayout tailContainer;

  /**
   * Built by BarrierTextBinding.bind, which casts its root to ConstraintLayout, so the view with
   * ViewIds.itemRating must be one.
   */
  public final BarrierTextBinding ratingBinding;

  /**
   * Built from the view with ViewIds.itemThumbnail through ThumbnailBinding.bind, and any
   * exception from that call passes through this bind.
   */
  public final ThumbnailBinding thumbnailBinding;

  public final FormattedTextView descriptionText;

  public final ScrollViewEvent scrollEvent;

  public final FormattedTextView primaryText;

  public final FormattedTextView secondaryText;

  public final FrameLayout overlayFrame;

  public final FormattedTextView captionText;

  private ItemBinding(RelativeLayout root, LinearLayout headerContainer,
      LinearLayout contentContainer, FormattedTextView titleText, ImageView iconImage,
      TextView labelText, LinearLayout actionContainer, ImageView badgeImage,
      ExpandableItemBinding overlayBinding, LinearLayout infoContainer, TextView subtitleText,
      View dividerView, ImageView thumbnailImage, View separatorView, ImageView playImage,
      FOCardView cardView, LinearLayout footerContainer, LinearLayout rowContainer,
      LinearLayout bottomContainer, FrameLayout frameContainer, LinearLayout extraContainer,
      LinearLayout tailContainer, BarrierTextBinding ratingBinding,
      ThumbnailBinding thumbnailBinding, FormattedTextView descriptionText,
      ScrollViewEvent scrollEvent, FormattedTextView primaryText, FormattedTextView secondaryText,
      FrameLayout overlayFrame, FormattedTextView captionText) {
    this.root = root;
    this.headerContainer = headerContainer;
    this.contentContainer = contentContainer;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.actionContainer = actionContainer;
    this.badgeImage = badgeImage;
    this.overlayBinding = overlayBinding;
    this.infoContainer = infoContainer;
    this.subtitleText = subtitleText;
    this.dividerView = dividerView;
    this.thumbnailImage = thumbnailImage;
    this.separatorView = separatorView;
    this.playImage = playImage;
    this.cardView = cardView;
    this.footerContainer = footerContainer;
    this.rowContainer = rowContainer;
    this.bottomContainer = bottomContainer;
    this.frameContainer = frameContainer;
    this.extraContainer = extraContainer;
    this.tailContainer = tailContainer;
    this.ratingBinding = ratingBinding;
    this.thumbnailBinding = thumbnailBinding;
    this.descriptionText = descriptionText;
    this.scrollEvent = scrollEvent;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.overlayFrame = overlayFrame;
    this.captionText = captionText;
  }

  /**
   * Returns the same RelativeLayout that bind received, so the caller gets the item's whole view
   * tree.
   */
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Uses no parent and no attaching, so the returned root stands alone until the caller adds it to
   * a view group.
   */
  public static ItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent with a null parent fails at parent.addView, so attaching needs
   * a real parent.
   */
  public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false here because inflating with attach set would return parent rather than
    // the item root, and bind needs the item root.
    View root = inflater.inflate(LayoutIds.item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks views strictly in field order, which decides the reported id when several are missing.
   * With both header and caption absent, for instance, the message names itemHeaderContainer.
   */
  public static ItemBinding bind(View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves it pointing at the missing view.
    missingId: {
      id = ViewIds.itemHeaderContainer;
      LinearLayout headerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = ViewIds.itemContentContainer;
      LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = ViewIds.itemTitleText;
      // The cast needs a FormattedTextView, as do the casts for descriptionText, primaryText,
      // secondaryText and captionText; labelText and subtitleText accept any TextView.
      FormattedTextView titleText = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.itemIconImage;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.itemLabelText;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.itemActionContainer;
      LinearLayout actionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = ViewIds.itemBadgeImage;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ViewIds.itemOverlay;
      View overlayBinding = ViewBindings.findChildViewById(rootView, id);
      if (overlayBinding == null) {
        break missingId;
      }
      // The nested bind runs right after its view is found and before later siblings are checked.
      // A missing view inside the overlay section is therefore reported ahead of any missing
      // sibling that follows.
      ExpandableItemBinding _overlayBinding = ExpandableItemBinding.bind(overlayBinding);

      id = ViewIds.itemInfoContainer;
      LinearLayout infoContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = ViewIds.itemSubtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.itemDividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.itemThumbnailImage;
      ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = ViewIds.itemSeparatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = ViewIds.itemPlayImage;
      ImageView playImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = ViewIds.itemCardView;
      // A view with this id but another type fails the cast with ClassCastException, which the
      // null check below never sees.
      FOCardView cardView = (FOCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ViewIds.itemFooterContainer;
      LinearLayout footerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = ViewIds.itemRowContainer;
      LinearLayout rowContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowContainer == null) {
        break missingId;
      }

      id = ViewIds.itemBottomContainer;
      LinearLayout bottomContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = ViewIds.itemFrameContainer;
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ViewIds.itemExtraContainer;
      LinearLayout extraContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (extraContainer == null) {
        break missingId;
      }

      id = ViewIds.itemTailContainer;
      LinearLayout tailContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tailContainer == null) {
        break missingId;
      }

      id = ViewIds.itemRating;
      View ratingBinding = ViewBindings.findChildViewById(rootView, id);
      if (ratingBinding == null) {
        break missingId;
      }
      // BarrierTextBinding.bind makes five lookups of its own before its root cast, so an error
      // here may name a view inside the rating section rather than itemRating.
      BarrierTextBinding _ratingBinding = BarrierTextBinding.bind(ratingBinding);

      id = ViewIds.itemThumbnail;
      View thumbnailBinding = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailBinding == null) {
        break missingId;
      }
      ThumbnailBinding _thumbnailBinding = ThumbnailBinding.bind(thumbnailBinding);

      id = ViewIds.itemDescriptionText;
      FormattedTextView descriptionText = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.itemScrollView;
      ScrollViewEvent scrollEvent = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
      if (scrollEvent == null) {
        break missingId;
      }

      id = ViewIds.itemPrimaryText;
      FormattedTextView primaryText = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.itemSecondaryText;
      FormattedTextView secondaryText = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = ViewIds.itemOverlayFrame;
      FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = ViewIds.itemCaptionText;
      FormattedTextView captionText = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The RelativeLayout cast is the final step, so a root of another type fails with
      // ClassCastException only after every child and nested section has been resolved.
      return new ItemBinding((RelativeLayout) rootView, headerContainer, contentContainer,
          titleText, iconImage, labelText, actionContainer, badgeImage, _overlayBinding,
          infoContainer, subtitleText, dividerView, thumbnailImage, separatorView, playImage,
          cardView, footerContainer, rowContainer, bottomContainer, frameContainer, extraContainer,
          tailContainer, _ratingBinding, _thumbnailBinding, descriptionText, scrollEvent,
          primaryText, secondaryText, overlayFrame, captionText);
    }
    // For example, if only captionText is missing, all earlier checks pass, id is
    // ViewIds.itemCaptionText at the break, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
