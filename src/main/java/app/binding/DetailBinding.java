/*
 * Collects the views of a detail screen beneath rootView, including two nested sections: an
 * optional rating block passed to RatingBinding.bind and a required footer passed to
 * ToolbarBinding.bind. bind walks the ids in a fixed order and throws a NullPointerException
 * naming the first required view it cannot find. Views fetched without a check are stored as null
 * when absent, and so is the rating binding when its view is absent, so callers must test them
 * before use.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import app.resources.ViewIds;

public final class DetailBinding {
  /**
   * Kept as a plain View, so bind puts no type requirement on the root.
   */
  private final View root;

  public final View headerView;

  public final View overlayView;

  public final ImageView coverImage;

  /**
   * May be null, because bind stores it without a null check; the same holds for shadowView,
   * infoContainer and listContainer.
   */
  public final FrameLayout frameContainer;

  public final View shadowView;

  public final LinearLayout infoContainer;

  public final LinearLayout listContainer;

  public final View dividerView;

  public final LinearLayout bottomContainer;

  public final RecyclerView recyclerView;

  /**
   * Null when no view with ViewIds.detailRatings exists under the root.
   */
  public final RatingBinding ratingsBinding;

  public final TextView titleText;

  public final TextView subtitleText;

  public final ToolbarBinding footerBinding;

  private DetailBinding(View root, View headerView, View overlayView, ImageView coverImage,
      FrameLayout frameContainer, View shadowView, LinearLayout infoContainer,
      LinearLayout listContainer, View dividerView, LinearLayout bottomContainer,
      RecyclerView recyclerView, RatingBinding ratingsBinding, TextView titleText,
      TextView subtitleText, ToolbarBinding footerBinding) {
    this.root = root;
    this.headerView = headerView;
    this.overlayView = overlayView;
    this.coverImage = coverImage;
    this.frameContainer = frameContainer;
    this.shadowView = shadowView;
    this.infoContainer = infoContainer;
    this.listContainer = listContainer;
    this.dividerView = dividerView;
    this.bottomContainer = bottomContainer;
    this.recyclerView = recyclerView;
    this.ratingsBinding = ratingsBinding;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerBinding = footerBinding;
  }

  /**
   * Only descendants are searched, since ViewBindings.findChildViewById skips rootView itself.
   * Each cast throws ClassCastException if a found view has another type.
   */
  public static DetailBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.detailHeaderView;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = ViewIds.detailOverlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = ViewIds.detailCoverImage;
      ImageView coverImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // These four lookups pass their ids directly and skip the null check. id therefore still
      // holds detailCoverImage, and a missing view here simply leaves its field null.
      FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, ViewIds.detailFrameContainer);
      View shadowView = ViewBindings.findChildViewById(rootView, ViewIds.detailShadowView);
      LinearLayout infoContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, ViewIds.detailInfoContainer);
      LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, ViewIds.detailListContainer);
      id = ViewIds.detailDividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.detailBottomContainer;
      LinearLayout bottomContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = ViewIds.detailRecyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The rating section is optional. When it is present, RatingBinding.bind applies its own
      // required-view checks, so this bind can still throw for a view inside that section.
      View ratingsBinding = ViewBindings.findChildViewById(rootView, ViewIds.detailRatings);
      RatingBinding _ratingsBinding;
      if (ratingsBinding == null) {
        _ratingsBinding = null;
      }
      else {
        _ratingsBinding = RatingBinding.bind(ratingsBinding);
      }

      // LoaderBinding looks up the same primaryLabel and secondaryLabel ids for its own text
      // views.
      id = ViewIds.primaryLabel;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.secondaryLabel;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.detailFooter;
      View footerBinding = ViewBindings.findChildViewById(rootView, id);
      if (footerBinding == null) {
        break missingId;
      }
      // Runs only once the footer view is found. Any exception thrown by ToolbarBinding.bind
      // passes out of this method uncaught.
      ToolbarBinding _footerBinding = ToolbarBinding.bind(footerBinding);

      return new DetailBinding(rootView, headerView, overlayView, coverImage, frameContainer, shadowView, infoContainer, listContainer, dividerView, bottomContainer, recyclerView, _ratingsBinding, titleText, subtitleText, _footerBinding);
    }
    // For example, with the recycler view missing, id was last set to ViewIds.detailRecyclerView,
    // so the message ends with that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
