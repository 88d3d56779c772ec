/*
 * Binds a rating section whose LinearLayout root also serves as its rating row, together with four
 * star images, several row containers, a DrawableRatingBar and five text views. bind mixes
 * required and optional lookups. star3Image, footerRow, detailsLayout, ratingBar and authorText
 * are fetched without a null check and may be null, while any other missing view stops bind with a
 * NullPointerException naming its id. The root cast happens midway, right after the fourth star,
 * rather than at the end.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.perception.android.views.DrawableRatingBar;

import androidx.viewbinding.ViewBindings;
import app.resources.ViewIds;

public final class RatingBinding {
  private final LinearLayout root;

  public final ImageView star1Image;

  public final ImageView star2Image;

  /**
   * May be null: unlike the other three stars, bind fetches it without a check.
   */
  public final ImageView star3Image;

  public final ImageView star4Image;

  /**
   * Never looked up by id; it is set to the root, so it is never null.
   */
  public final LinearLayout ratingRow;

  public final LinearLayout reviewRow;

  public final LinearLayout infoRow;

  public final LinearLayout actionRow;

  /**
   * May be null, as may detailsLayout, ratingBar and authorText, since bind stores them unchecked.
   */
  public final LinearLayout footerRow;

  public final RelativeLayout detailsLayout;

  public final DrawableRatingBar ratingBar;

  public final TextView scoreText;

  public final TextView countText;

  public final TextView labelText;

  public final TextView dateText;

  public final TextView authorText;

  private RatingBinding(LinearLayout root, ImageView star1Image, ImageView star2Image,
      ImageView star3Image, ImageView star4Image, LinearLayout ratingRow, LinearLayout reviewRow,
      LinearLayout infoRow, LinearLayout actionRow, LinearLayout footerRow,
      RelativeLayout detailsLayout, DrawableRatingBar ratingBar, TextView scoreText,
      TextView countText, TextView labelText, TextView dateText, TextView authorText) {
    this.root = root;
    this.star1Image = star1Image;
    this.star2Image = star2Image;
    this.star3Image = star3Image;
    this.star4Image = star4Image;
    this.ratingRow = ratingRow;
    this.reviewRow = reviewRow;
    this.infoRow = infoRow;
    this.actionRow = actionRow;
    this.footerRow = footerRow;
    this.detailsLayout = detailsLayout;
    this.ratingBar = ratingBar;
    this.scoreText = scoreText;
    this.countText = countText;
    this.labelText = labelText;
    this.dateText = dateText;
    this.authorText = authorText;
  }

  /**
   * When called from DetailBinding.bind, it runs only if the rating view exists; its required
   * checks then apply in full.
   */
  public static RatingBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.ratingStar1Image;
      ImageView star1Image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (star1Image == null) {
        break missingId;
      }

      id = ViewIds.ratingStar2Image;
      ImageView star2Image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (star2Image == null) {
        break missingId;
      }

      // Passes its id directly, so id keeps ViewIds.ratingStar2Image, and a missing third star
      // leaves star3Image null instead of failing.
      ImageView star3Image = (ImageView) ViewBindings.findChildViewById(rootView, ViewIds.ratingStar3Image);
      id = ViewIds.ratingStar4Image;
      ImageView star4Image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (star4Image == null) {
        break missingId;
      }

      // The root itself doubles as the rating row.
      LinearLayout root = (LinearLayout) rootView;

      // The root cast above runs before the remaining lookups, so a root that is not a
      // LinearLayout throws ClassCastException even if later views are also missing.
      id = ViewIds.ratingReviewRow;
      LinearLayout reviewRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (reviewRow == null) {
        break missingId;
      }

      id = ViewIds.ratingInfoRow;
      LinearLayout infoRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = ViewIds.ratingActionRow;
      LinearLayout actionRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      // These three optional lookups leave id at ViewIds.ratingActionRow, and whatever they return
      // is stored as is, null included.
      LinearLayout footerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, ViewIds.ratingFooterRow);
      RelativeLayout detailsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, ViewIds.ratingDetailsLayout);
      DrawableRatingBar ratingBar = (DrawableRatingBar) ViewBindings.findChildViewById(rootView, ViewIds.ratingBar);
      id = ViewIds.ratingScoreText;
      TextView scoreText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scoreText == null) {
        break missingId;
      }

      id = ViewIds.ratingCountText;
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ViewIds.ratingLabelText;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.ratingDateText;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // Also optional; a missing author text leaves authorText null.
      TextView authorText = (TextView) ViewBindings.findChildViewById(rootView, ViewIds.ratingAuthorText);
      return new RatingBinding(root, star1Image, star2Image, star3Image, star4Image, root, reviewRow, infoRow, actionRow, footerRow, detailsLayout, ratingBar, scoreText, countText, labelText, dateText, authorText);
    }
    // For example, with both countText and dateText missing, the countText check fails first, so
    // the message names ViewIds.ratingCountText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
