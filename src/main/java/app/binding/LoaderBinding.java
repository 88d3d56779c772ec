/*
 * Gathers nine required views beneath a loader root: an ImageViewLoader, three layout containers,
 * a progress bar and four text views. bind looks them up in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. The root is kept uncast, so it may be
 * any View.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import tv.perception.android.views.ImageViewLoader;

import androidx.viewbinding.ViewBindings;
import app.resources.ViewIds;

public final class LoaderBinding {
  private final View root;

  public final ImageViewLoader imageLoader;

  public final RelativeLayout contentLayout;

  public final ConstraintLayout constraintContainer;

  public final LinearLayout bottomContainer;

  public final ProgressBar progressBar;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * Found through the shared ViewIds.primaryLabel, the id DetailBinding uses for its titleText.
   */
  public final TextView captionText;

  /**
   * Found through ViewIds.secondaryLabel, which DetailBinding uses for its subtitleText.
   */
  public final TextView durationText;

  private LoaderBinding(View root, ImageViewLoader imageLoader, RelativeLayout contentLayout,
      ConstraintLayout constraintContainer, LinearLayout bottomContainer, ProgressBar progressBar,
      TextView titleText, TextView subtitleText, TextView captionText, TextView durationText) {
    this.root = root;
    this.imageLoader = imageLoader;
    this.contentLayout = contentLayout;
    this.constraintContainer = constraintContainer;
    this.bottomContainer = bottomContainer;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.durationText = durationText;
  }

  /**
   * ViewBindings.findChildViewById searches only descendants of rootView, so a root whose own id
   * matches one of these ids does not count.
   */
  public static LoaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.loaderImage;
      // The cast needs an ImageViewLoader; a view of another type with this id throws
      // ClassCastException instead of the missing-view error.
      ImageViewLoader imageLoader = (ImageViewLoader) ViewBindings.findChildViewById(rootView, id);
      if (imageLoader == null) {
        break missingId;
      }

      id = ViewIds.loaderContentLayout;
      RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.loaderConstraintContainer;
      ConstraintLayout constraintContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintContainer == null) {
        break missingId;
      }

      id = ViewIds.loaderBottomContainer;
      LinearLayout bottomContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = ViewIds.loaderProgressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.loaderTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.loaderSubtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // If both label views are missing, this check fails first and the message names
      // primaryLabel; secondaryLabel is never tried.
      id = ViewIds.primaryLabel;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ViewIds.secondaryLabel;
      TextView durationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      // There is no root cast here, so bind succeeds for any root type once all nine children are
      // found.
      return new LoaderBinding(rootView, imageLoader, contentLayout, constraintContainer, bottomContainer, progressBar, titleText, subtitleText, captionText, durationText);
    }
    // For example, a missing progress bar leaves id at ViewIds.loaderProgressBar, and
    // getResourceName turns it into the name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
