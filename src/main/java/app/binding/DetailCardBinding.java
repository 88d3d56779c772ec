/*
 * Turns an inflated card layout into one object whose public final fields hold typed references to
 * 32 of its views, so callers reach each view without separate id lookups. inflate builds the view
 * tree from LayoutIds.detail_card, may add it to a parent, and hands the root to bind. bind may
 * also be called directly on a tree inflated elsewhere. bind looks each view up by id under the
 * root in a fixed order and stops at the first one absent, reporting its resource name. The
 * private constructor runs only when every lookup succeeds. Three fields, summary, section and
 * footer, are themselves bindings built from the view found under their id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOCardView;

/**
 * View binding for layout {@code LayoutIds.detail_card}.
 */
public final class DetailCardBinding {
  /**
   * The root stays private and is reached through getRoot; it is typed as RelativeLayout because
   * bind casts the view it is given to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TableRow row;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Not a view but a nested binding whose root is the view under ViewIds.summary, so its
   * description and label are reached through it.
   */
  @NonNull
  public final FormattedTextBinding summary;

  @NonNull
  public final ImageView logoImage;

  /**
   * Nested binding made by ViewOnlyBinding.bind from the view found under ViewIds.section.
   */
  @NonNull
  public final ViewOnlyBinding section;

  @NonNull
  public final TextView subtitleText;

  /**
   * Typed as plain View, so bind accepts any view class under this id; the same holds for
   * dividerBottom.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final FOCardView cardView;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView quantityText;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final ScrollViewEvent scrollEvent;

  @NonNull
  public final FormattedTextView descriptionText;

  @NonNull
  public final TableLayout tableLayout;

  @NonNull
  public final FormattedTextView notesText;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TableRow totalRow;

  @NonNull
  public final TextView totalLabel;

  @NonNull
  public final TextView totalValue;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextView captionOne;

  @NonNull
  public final TextView captionTwo;

  @NonNull
  public final TextView captionThree;

  @NonNull
  public final FormattedTextView noteOne;

  @NonNull
  public final FormattedTextView noteTwo;

  /**
   * Nested binding made by ButtonBinding.bind from the view found under ViewIds.footer.
   */
  @NonNull
  public final ButtonBinding footer;

  /**
   * Private so instances come only from bind, which passes a non-null value for every parameter;
   * each argument is stored unchanged in the field of the same name.
   */
  private DetailCardBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull ImageView iconImage, @NonNull TableRow row,
      @NonNull TextView titleText, @NonNull LinearLayout contentLayout,
      @NonNull FormattedTextBinding summary, @NonNull ImageView logoImage,
      @NonNull ViewOnlyBinding section, @NonNull TextView subtitleText,
      @NonNull View dividerTop, @NonNull View dividerBottom, @NonNull ImageView badgeImage,
      @NonNull FOCardView cardView, @NonNull LinearLayout infoLayout,
      @NonNull TextView priceText, @NonNull TextView quantityText,
      @NonNull LinearLayout actionsLayout, @NonNull ScrollViewEvent scrollEvent,
      @NonNull FormattedTextView descriptionText, @NonNull TableLayout tableLayout,
      @NonNull FormattedTextView notesText, @NonNull ImageView thumbnailImage,
      @NonNull TableRow totalRow, @NonNull TextView totalLabel, @NonNull TextView totalValue,
      @NonNull FrameLayout frameContainer, @NonNull TextView captionOne,
      @NonNull TextView captionTwo, @NonNull TextView captionThree, @NonNull FormattedTextView noteOne,
      @NonNull FormattedTextView noteTwo, @NonNull ButtonBinding footer) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.iconImage = iconImage;
    this.row = row;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.summary = summary;
    this.logoImage = logoImage;
    this.section = section;
    this.subtitleText = subtitleText;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.badgeImage = badgeImage;
    this.cardView = cardView;
    this.infoLayout = infoLayout;
    this.priceText = priceText;
    this.quantityText = quantityText;
    this.actionsLayout = actionsLayout;
    this.scrollEvent = scrollEvent;
    this.descriptionText = descriptionText;
    this.tableLayout = tableLayout;
    this.notesText = notesText;
    this.thumbnailImage = thumbnailImage;
    this.totalRow = totalRow;
    this.totalLabel = totalLabel;
    this.totalValue = totalValue;
    this.frameContainer = frameContainer;
    this.captionOne = captionOne;
    this.captionTwo = captionTwo;
    this.captionThree = captionThree;
    this.noteOne = noteOne;
    this.noteTwo = noteTwo;
    this.footer = footer;
  }

  /**
   * Returns the same root view that was passed to bind, for use as a content view or to add to a
   * container.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add it itself.
   */
  @NonNull
  public static DetailCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater still builds layout params from
    // parent but returns the card layout's own root rather than the parent, and that root is what
    // bind needs.
    View root = inflater.inflate(LayoutIds.detail_card, parent, false);
    // Adding the view by hand gives the attached result while root keeps pointing at the card
    // layout itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that holds these ids, whether built by inflate or elsewhere; the view
   * passed in must be a RelativeLayout or the cast at the end fails with ClassCastException.
   */
  @NonNull
  public static DetailCardBinding bind(@NonNull View rootView) {
    // On the first missing view, id is left holding its id for the error below.
    int id;
    // Each successful lookup falls through to the next; break leaves the block and skips the
    // return, so the code after the block runs only on failure. Example: if header_layout and
    // icon_image are found but row is not, id equals ViewIds.row and the error names that
    // resource.
    missingId: {
      id = ViewIds.header_layout;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // its generic result is cast to the variable's type, so a view of another class under this
      // id fails with ClassCastException rather than giving null.
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.row;
      TableRow row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = ViewIds.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.summary;
      // Looked up as a plain View because the field holds a binding built from it; only its
      // presence is checked here.
      View view_summary = ViewBindings.findChildViewById(rootView, id);
      if (view_summary == null) {
        break missingId;
      }
      // FormattedTextBinding.bind then requires description and label under view_summary and
      // throws its own missing-view error naming those ids, so such a failure is not reported
      // through this method's id.
      FormattedTextBinding summary = FormattedTextBinding.bind(view_summary);

      id = ViewIds.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = ViewIds.section;
      View view_section = ViewBindings.findChildViewById(rootView, id);
      if (view_section == null) {
        break missingId;
      }
      // ViewOnlyBinding.bind wraps the section view; any checks it makes happen inside that call,
      // not through this block's id.
      ViewOnlyBinding section = ViewOnlyBinding.bind(view_section);

      id = ViewIds.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.divider_top;
      // Declared as View, so any view class satisfies this lookup.
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = ViewIds.divider_bottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = ViewIds.badge_image;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ViewIds.card_view;
      FOCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ViewIds.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ViewIds.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = ViewIds.quantity_text;
      TextView quantityText = ViewBindings.findChildViewById(rootView, id);
      if (quantityText == null) {
        break missingId;
      }

      id = ViewIds.actions_layout;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = ViewIds.scroll_event;
      ScrollViewEvent scrollEvent = ViewBindings.findChildViewById(rootView, id);
      if (scrollEvent == null) {
        break missingId;
      }

      id = ViewIds.description_text;
      FormattedTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.table_layout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = ViewIds.notes_text;
      FormattedTextView notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      id = ViewIds.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = ViewIds.total_row;
      TableRow totalRow = ViewBindings.findChildViewById(rootView, id);
      if (totalRow == null) {
        break missingId;
      }

      id = ViewIds.total_label;
      TextView totalLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalLabel == null) {
        break missingId;
      }

      id = ViewIds.total_value;
      TextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      id = ViewIds.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ViewIds.caption_one;
      TextView captionOne = ViewBindings.findChildViewById(rootView, id);
      if (captionOne == null) {
        break missingId;
      }

      id = ViewIds.caption_two;
      TextView captionTwo = ViewBindings.findChildViewById(rootView, id);
      if (captionTwo == null) {
        break missingId;
      }

      id = ViewIds.caption_three;
      TextView captionThree = ViewBindings.findChildViewById(rootView, id);
      if (captionThree == null) {
        break missingId;
      }

      id = ViewIds.note_one;
      FormattedTextView noteOne = ViewBindings.findChildViewById(rootView, id);
      if (noteOne == null) {
        break missingId;
      }

      id = ViewIds.note_two;
      FormattedTextView noteTwo = ViewBindings.findChildViewById(rootView, id);
      if (noteTwo == null) {
        break missingId;
      }

      id = ViewIds.footer;
      View view_footer = ViewBindings.findChildViewById(rootView, id);
      if (view_footer == null) {
        break missingId;
      }
      // Last lookup; once footer is bound, all 32 fields have non-null values.
      ButtonBinding footer = ButtonBinding.bind(view_footer);

      // The cast happens only after every lookup has passed, so a missing view is reported before
      // a wrong root type.
      return new DetailCardBinding((RelativeLayout) rootView, headerLayout, iconImage, row,
          titleText, contentLayout, summary, logoImage, section, subtitleText, dividerTop,
          dividerBottom, badgeImage, cardView, infoLayout, priceText, quantityText, actionsLayout,
          scrollEvent, descriptionText, tableLayout, notesText, thumbnailImage, totalRow,
          totalLabel, totalValue, frameContainer, captionOne, captionTwo, captionThree, noteOne,
          noteTwo, footer);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with a missing field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
