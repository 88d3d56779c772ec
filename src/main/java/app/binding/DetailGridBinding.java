/*
 * Holds typed references to the thirteen child views of one detail-grid layout so callers skip
 * repeated lookups. inflate builds the view tree, optionally adds it to a parent, and passes its
 * root to bind. bind looks up each child ID in a fixed order and either builds the immutable
 * binding or throws, naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tv.perception.android.views.FormattedTextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class DetailGridBinding {
  /**
   * Exposed only through getRoot; bind casts the root to RelativeLayout, so a layout with another
   * root type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final FormattedTextView primaryText;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final FormattedTextView detailText;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final FormattedTextView extraText;

  @NonNull
  public final TableRow firstRow;

  @NonNull
  public final FormattedTextView lastText;

  @NonNull
  public final TableRow secondRow;

  @NonNull
  public final ImageView heroImage;

  private DetailGridBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton actionButton,
      @NonNull FormattedTextView primaryText, @NonNull LinearLayout infoContainer,
      @NonNull ImageView badgeImage, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull FormattedTextView detailText, @NonNull RelativeLayout contentContainer,
      @NonNull FormattedTextView extraText, @NonNull TableRow firstRow,
      @NonNull FormattedTextView lastText, @NonNull TableRow secondRow,
      @NonNull ImageView heroImage) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.primaryText = primaryText;
    this.infoContainer = infoContainer;
    this.badgeImage = badgeImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.contentContainer = contentContainer;
    this.extraText = extraText;
    this.firstRow = firstRow;
    this.lastText = lastText;
    this.secondRow = secondRow;
    this.heroImage = heroImage;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static DetailGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root rather than parent, which
    // bind needs for its cast; parent is still passed so the root receives layout parameters from
    // it.
    View root = inflater.inflate(LayoutIds.content_detail_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailGridBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the failure path after it can still read which lookup
    // was tried last.
    int id;
    // Every null check breaks out of this block, and the block's last statement returns, so
    // reaching the code after the block always means a lookup returned null.
    missingId: {
      id = ViewIds.primary_button;
      // findChildViewById returns null when no view below rootView has this ID; a view of another
      // class under the ID fails with ClassCastException at this assignment.
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.center_text;
      FormattedTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.info_holder;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      // Lookups stop at the first failure: if info_holder and info_icon were both absent, this
      // break fires first and only info_holder is reported.
      if (infoContainer == null) {
        break missingId;
      }

      id = ViewIds.info_icon;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ViewIds.info_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.info_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.left_text;
      FormattedTextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = ViewIds.linearlayout;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = ViewIds.middle_text;
      FormattedTextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = ViewIds.middle_tablerow;
      TableRow firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = ViewIds.right_text;
      FormattedTextView lastText = ViewBindings.findChildViewById(rootView, id);
      if (lastText == null) {
        break missingId;
      }

      id = ViewIds.right_tablerow;
      TableRow secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = ViewIds.timeshift_icon;
      ImageView heroImage = ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      return new DetailGridBinding((RelativeLayout) rootView, actionButton, primaryText, infoContainer,
          badgeImage, titleText, subtitleText, detailText, contentContainer, extraText, firstRow,
          lastText, secondRow, heroImage);
    }
    // Turns the numeric ID back into its resource name for the message; this runs only when a
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
