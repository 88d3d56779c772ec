/*
 * Binds the VOD details screen: it inflates the layout or takes an inflated root, then finds
 * thirty-one child views by id. Eight of them are replaced by nested bindings built on the spot.
 * inflate always ends in bind. Lookups follow a fixed order and stop at the first missing id,
 * throwing a NullPointerException that names it. A nested bind runs as soon as its view is found,
 * so any exception it throws ends binding before later ids are checked. The root must be a
 * FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.R;
import com.google.android.material.button.MaterialButton;
import tv.perception.android.views.ScrollViewEvent;

public final class VodDetailsBinding {
  /**
   * The object passed to bind, after the FrameLayout cast there; exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionLayout;

  /**
   * Built by VodDetailsActionsBinding.bind over the view with id actions. That view must therefore
   * be a LinearLayout holding the rate, share and watch-later views and both dividers.
   */
  @NonNull
  public final VodDetailsActionsBinding actions;

  @NonNull
  public final MaterialButton buttonResume;

  /**
   * Holds the VodDetailsCampaignBinding made from the view with id campaign, not the view itself.
   */
  @NonNull
  public final VodDetailsCampaignBinding campaign;

  @NonNull
  public final View campaignDivider;

  @NonNull
  public final View cardInfo;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final VodDetailsDescriptionBinding description;

  /**
   * Made from the view with id details, but typed as VodDetailsInfoBinding, so field name and
   * binding type differ.
   */
  @NonNull
  public final VodDetailsInfoBinding details;

  @NonNull
  public final LinearLayout detailsLayout;

  /**
   * A ViewOnlyBinding made from the view with id divider.
   */
  @NonNull
  public final ViewOnlyBinding divider;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final View imageBackground;

  @NonNull
  public final ImageView imageBlurredBackground;

  @NonNull
  public final View imageContainer;

  @NonNull
  public final View infoLayout;

  @NonNull
  public final View layoutProgress;

  @NonNull
  public final LinearLayout layoutRecommended;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final VodDetailsRentedBinding rented;

  /**
   * Found by id root_layout under the root; it is a separate view from the one getRoot returns.
   */
  @NonNull
  public final View rootLayout;

  /**
   * The view with id scroll_view must be a ScrollViewEvent, or the typed assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ScrollViewEvent scrollView;

  @NonNull
  public final VodDetailsSeasonsBinding seasons;

  @NonNull
  public final VodDetailsSharingBinding sharing;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView textMetadata;

  @NonNull
  public final TextView textRemaining;

  @NonNull
  public final View throbber;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleSmall;

  @NonNull
  public final View vodOptionsLayout;

  /**
   * Private, so instances come only from bind after every lookup and nested bind succeeded;
   * arguments are stored as given.
   */
  private VodDetailsBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout actionLayout, @NonNull VodDetailsActionsBinding actions, @NonNull MaterialButton buttonResume, @NonNull VodDetailsCampaignBinding campaign, @NonNull View campaignDivider, @NonNull View cardInfo, @NonNull ImageView contentImage, @NonNull VodDetailsDescriptionBinding description, @NonNull VodDetailsInfoBinding details, @NonNull LinearLayout detailsLayout, @NonNull ViewOnlyBinding divider, @NonNull TextView errorText, @NonNull View imageBackground, @NonNull ImageView imageBlurredBackground, @NonNull View imageContainer, @NonNull View infoLayout, @NonNull View layoutProgress, @NonNull LinearLayout layoutRecommended, @NonNull ProgressBar progressBar, @NonNull VodDetailsRentedBinding rented, @NonNull View rootLayout, @NonNull ScrollViewEvent scrollView, @NonNull VodDetailsSeasonsBinding seasons, @NonNull VodDetailsSharingBinding sharing, @NonNull TextView subtitle, @NonNull TextView textMetadata, @NonNull TextView textRemaining, @NonNull View throbber, @NonNull TextView title, @NonNull TextView titleSmall, @NonNull View vodOptionsLayout) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.actions = actions;
    this.buttonResume = buttonResume;
    this.campaign = campaign;
    this.campaignDivider = campaignDivider;
    this.cardInfo = cardInfo;
    this.contentImage = contentImage;
    this.description = description;
    this.details = details;
    this.detailsLayout = detailsLayout;
    this.divider = divider;
    this.errorText = errorText;
    this.imageBackground = imageBackground;
    this.imageBlurredBackground = imageBlurredBackground;
    this.imageContainer = imageContainer;
    this.infoLayout = infoLayout;
    this.layoutProgress = layoutProgress;
    this.layoutRecommended = layoutRecommended;
    this.progressBar = progressBar;
    this.rented = rented;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.seasons = seasons;
    this.sharing = sharing;
    this.subtitle = subtitle;
    this.textMetadata = textMetadata;
    this.textRemaining = textRemaining;
    this.throbber = throbber;
    this.title = title;
    this.titleSmall = titleSmall;
    this.vodOptionsLayout = vodOptionsLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): nothing is attached, and the caller must add getRoot()
   * to a container itself.
   */
  @NonNull
  public static VodDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VodDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false builds layout parameters for parent but leaves the root
    // detached. The addView below attaches it, and throws NullPointerException if attachToParent
    // is true and parent is null.
    View root = inflater.inflate(R.layout.vod_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VodDetailsBinding bind(@NonNull View rootView) {
    // Rejects a null root with a message naming the parameter, before any lookup or resource
    // access.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    // A break leaves id holding the id just tried, which the code after the block turns into the
    // message; the return inside is reached only when nothing broke out.
    missingId: {
      // findChildViewById searches each child of rootView and its subtree, never rootView itself.
      // If both action_layout and title are missing, only action_layout is reported.
      id = R.id.action_layout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.actions;
      View actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }
      // Wrapped right after its null check. If the actions view lacks button_share, the exception
      // comes from VodDetailsActionsBinding.bind naming button_share, and button_resume and every
      // later id go unchecked. A non-LinearLayout actions view throws ClassCastException from that
      // bind.
      VodDetailsActionsBinding binding_actions = VodDetailsActionsBinding.bind(actions);

      id = R.id.button_resume;
      MaterialButton buttonResume = ViewBindings.findChildViewById(rootView, id);
      if (buttonResume == null) {
        break missingId;
      }

      id = R.id.campaign;
      View campaign = ViewBindings.findChildViewById(rootView, id);
      if (campaign == null) {
        break missingId;
      }
      // Exceptions from this nested bind are not caught here and end binding before
      // campaign_divider is looked up; the same holds for each later nested bind.
      VodDetailsCampaignBinding binding_campaign = VodDetailsCampaignBinding.bind(campaign);

      id = R.id.campaign_divider;
      View campaignDivider = ViewBindings.findChildViewById(rootView, id);
      if (campaignDivider == null) {
        break missingId;
      }

      id = R.id.card_info;
      View cardInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardInfo == null) {
        break missingId;
      }

      id = R.id.content_image;
      ImageView contentImage = ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.description;
      View description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }
      VodDetailsDescriptionBinding binding_description = VodDetailsDescriptionBinding.bind(description);

      id = R.id.details;
      View details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }
      VodDetailsInfoBinding binding_details = VodDetailsInfoBinding.bind(details);

      id = R.id.details_layout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      // The divider view is wrapped, and the ViewOnlyBinding is stored in place of the raw view.
      ViewOnlyBinding binding_divider = ViewOnlyBinding.bind(divider);

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.image_background;
      View imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.image_blurred_background;
      ImageView imageBlurredBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBlurredBackground == null) {
        break missingId;
      }

      id = R.id.image_container;
      View imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.info_layout;
      View infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      View layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.layout_recommended;
      LinearLayout layoutRecommended = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecommended == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rented;
      View rented = ViewBindings.findChildViewById(rootView, id);
      if (rented == null) {
        break missingId;
      }
      VodDetailsRentedBinding binding_rented = VodDetailsRentedBinding.bind(rented);

      // Searched like every other id beneath rootView, so this must be a descendant; a root that
      // itself carries root_layout is not matched.
      id = R.id.root_layout;
      View rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollViewEvent scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.seasons;
      View seasons = ViewBindings.findChildViewById(rootView, id);
      if (seasons == null) {
        break missingId;
      }
      VodDetailsSeasonsBinding binding_seasons = VodDetailsSeasonsBinding.bind(seasons);

      id = R.id.sharing;
      View sharing = ViewBindings.findChildViewById(rootView, id);
      if (sharing == null) {
        break missingId;
      }
      VodDetailsSharingBinding binding_sharing = VodDetailsSharingBinding.bind(sharing);

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.text_metadata;
      TextView textMetadata = ViewBindings.findChildViewById(rootView, id);
      if (textMetadata == null) {
        break missingId;
      }

      id = R.id.text_remaining;
      TextView textRemaining = ViewBindings.findChildViewById(rootView, id);
      if (textRemaining == null) {
        break missingId;
      }

      id = R.id.throbber;
      View throbber = ViewBindings.findChildViewById(rootView, id);
      if (throbber == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_small;
      TextView titleSmall = ViewBindings.findChildViewById(rootView, id);
      if (titleSmall == null) {
        break missingId;
      }

      id = R.id.vod_options_layout;
      View vodOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (vodOptionsLayout == null) {
        break missingId;
      }

      // The FrameLayout cast is checked only here, so a root of another type throws
      // ClassCastException even after all thirty-one lookups and the eight nested binds succeeded.
      return new VodDetailsBinding((FrameLayout) rootView, actionLayout, binding_actions, buttonResume, binding_campaign, campaignDivider, cardInfo, contentImage, binding_description, binding_details, detailsLayout, binding_divider, errorText, imageBackground, imageBlurredBackground, imageContainer, infoLayout, layoutProgress, layoutRecommended, progressBar, binding_rented, rootLayout, scrollView, binding_seasons, binding_sharing, subtitle, textMetadata, textRemaining, throbber, title, titleSmall, vodOptionsLayout);
    }
    // getResourceName gives the id's package:type/entry name, for example one ending in
    // id/title_small. It throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and nothing here catches it, so it propagates to the caller of
    // bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
