/*
 * Binds the package confirmation screen: it inflates the layout or takes an inflated root, then
 * finds twenty-seven child views by id and keeps them as final fields. The footer is wrapped in
 * its own ButtonBinding rather than kept as a raw view. inflate always ends in bind, so both paths
 * check the same views. bind tries the ids one at a time in a fixed order and stops at the first
 * one absent, throwing a NullPointerException that names it. Callers therefore get either a fully
 * populated binding or none. The root must be a RelativeLayout, since bind casts it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.R;
import tv.perception.android.views.OtpInputView;
import tv.perception.android.views.ScrollViewEvent;

/**
 * View binding for layout {@code R.layout.package_confirm}.
 */
public final class PackageConfirmBinding {
  /**
   * Holds the same object that was passed to bind, after the RelativeLayout cast there; it is
   * exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;
  @NonNull
  public final View colorBackground;
  @NonNull
  public final ImageView blurredImage;
  @NonNull
  public final FrameLayout imageContainer;
  @NonNull
  public final ImageView packageImage;
  @NonNull
  public final LinearLayout contentLayout;
  @NonNull
  public final LinearLayout infoLayout;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView includedText;
  @NonNull
  public final TextView priceDescriptionText;
  @NonNull
  public final TextView priceText;
  @NonNull
  public final LinearLayout campaignLayout;
  @NonNull
  public final ImageView campaignIcon;
  @NonNull
  public final TextView campaignPrice;
  @NonNull
  public final TextView campaignMessage;
  @NonNull
  public final ImageView headlineIcon;
  @NonNull
  public final TextView headlineText;
  @NonNull
  public final TextView noteText;
  @NonNull
  public final LinearLayout otpLayout;
  @NonNull
  public final TextView otpDescription;
  /**
   * Typed as OtpInputView, so the view with id confirmOtpInput must be that class or a subclass,
   * or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final OtpInputView otpInput;
  @NonNull
  public final LinearLayout termsLayout;
  @NonNull
  public final TextView termsTitle;
  @NonNull
  public final TextView termsText;
  /**
   * Typed as ScrollViewEvent; the view with id confirmScroll must be of that class, for the same
   * reason as otpInput.
   */
  @NonNull
  public final ScrollViewEvent scrollView;
  @NonNull
  public final MaterialButton secondaryButton;
  /**
   * Holds the ButtonBinding made from the view with id confirmButton, not that view itself.
   */
  @NonNull
  public final ButtonBinding footer;
  @NonNull
  public final FrameLayout progressLayout;
  /**
   * Private, so instances come only from bind after every lookup has succeeded; it stores each
   * argument as given, in the order bind passes them.
   */
  private PackageConfirmBinding(@NonNull RelativeLayout rootView,
      @NonNull View colorBackground,
      @NonNull ImageView blurredImage,
      @NonNull FrameLayout imageContainer,
      @NonNull ImageView packageImage,
      @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout infoLayout,
      @NonNull TextView titleText,
      @NonNull TextView includedText,
      @NonNull TextView priceDescriptionText,
      @NonNull TextView priceText,
      @NonNull LinearLayout campaignLayout,
      @NonNull ImageView campaignIcon,
      @NonNull TextView campaignPrice,
      @NonNull TextView campaignMessage,
      @NonNull ImageView headlineIcon,
      @NonNull TextView headlineText,
      @NonNull TextView noteText,
      @NonNull LinearLayout otpLayout,
      @NonNull TextView otpDescription,
      @NonNull OtpInputView otpInput,
      @NonNull LinearLayout termsLayout,
      @NonNull TextView termsTitle,
      @NonNull TextView termsText,
      @NonNull ScrollViewEvent scrollView,
      @NonNull MaterialButton secondaryButton,
      @NonNull ButtonBinding footer,
      @NonNull FrameLayout progressLayout) {
    this.rootView = rootView;
    this.colorBackground = colorBackground;
    this.blurredImage = blurredImage;
    this.imageContainer = imageContainer;
    this.packageImage = packageImage;
    this.contentLayout = contentLayout;
    this.infoLayout = infoLayout;
    this.titleText = titleText;
    this.includedText = includedText;
    this.priceDescriptionText = priceDescriptionText;
    this.priceText = priceText;
    this.campaignLayout = campaignLayout;
    this.campaignIcon = campaignIcon;
    this.campaignPrice = campaignPrice;
    this.campaignMessage = campaignMessage;
    this.headlineIcon = headlineIcon;
    this.headlineText = headlineText;
    this.noteText = noteText;
    this.otpLayout = otpLayout;
    this.otpDescription = otpDescription;
    this.otpInput = otpInput;
    this.termsLayout = termsLayout;
    this.termsTitle = termsTitle;
    this.termsText = termsText;
    this.scrollView = scrollView;
    this.secondaryButton = secondaryButton;
    this.footer = footer;
    this.progressLayout = progressLayout;
  }

  /**
   * Returns the root the binding was made from: the view inflate attaches to parent, or that the
   * caller must add itself.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): nothing is attached, and the caller must add getRoot()
   * to a container itself.
   */
  @NonNull
  public static PackageConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PackageConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false builds layout parameters for the parent's type but
    // leaves the root detached. The addView below then attaches it, and throws
    // NullPointerException if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.package_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackageConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding the resource id
    // just tried, so the code after the block reports that id. On success the return inside the
    // block is reached and the throw is skipped.
    missingId: {
      // Lookups stop at the first miss: if both confirmTitle and confirmNote are absent, the
      // exception names only confirmTitle, since the confirmNote lookup is never reached.
      id = R.id.confirmColorBackground;
      // findChildViewById searches each child of rootView and that child's subtree, never rootView
      // itself. A root that is not a ViewGroup therefore fails at this first id.
      View colorBackground = ViewBindings.findChildViewById(rootView, id);
      if (colorBackground == null) {
        break missingId;
      }

      id = R.id.confirmBlurredImage;
      // Assigning to an ImageView local casts the result, so a view with this id but an unrelated
      // type throws ClassCastException rather than taking the missing-view path.
      ImageView blurredImage = ViewBindings.findChildViewById(rootView, id);
      if (blurredImage == null) {
        break missingId;
      }

      id = R.id.confirmImageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.confirmPackageImage;
      ImageView packageImage = ViewBindings.findChildViewById(rootView, id);
      if (packageImage == null) {
        break missingId;
      }

      id = R.id.confirmContent;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.confirmInfo;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.confirmTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.confirmIncluded;
      TextView includedText = ViewBindings.findChildViewById(rootView, id);
      if (includedText == null) {
        break missingId;
      }

      id = R.id.confirmPriceDescription;
      TextView priceDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (priceDescriptionText == null) {
        break missingId;
      }

      id = R.id.confirmPrice;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.confirmCampaign;
      LinearLayout campaignLayout = ViewBindings.findChildViewById(rootView, id);
      if (campaignLayout == null) {
        break missingId;
      }

      id = R.id.confirmCampaignIcon;
      ImageView campaignIcon = ViewBindings.findChildViewById(rootView, id);
      if (campaignIcon == null) {
        break missingId;
      }

      id = R.id.confirmCampaignPrice;
      TextView campaignPrice = ViewBindings.findChildViewById(rootView, id);
      if (campaignPrice == null) {
        break missingId;
      }

      id = R.id.confirmCampaignMessage;
      TextView campaignMessage = ViewBindings.findChildViewById(rootView, id);
      if (campaignMessage == null) {
        break missingId;
      }

      id = R.id.confirmHeadlineIcon;
      ImageView headlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (headlineIcon == null) {
        break missingId;
      }

      id = R.id.confirmHeadline;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.confirmNote;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.confirmOtp;
      LinearLayout otpLayout = ViewBindings.findChildViewById(rootView, id);
      if (otpLayout == null) {
        break missingId;
      }

      id = R.id.confirmOtpDescription;
      TextView otpDescription = ViewBindings.findChildViewById(rootView, id);
      if (otpDescription == null) {
        break missingId;
      }

      id = R.id.confirmOtpInput;
      OtpInputView otpInput = ViewBindings.findChildViewById(rootView, id);
      if (otpInput == null) {
        break missingId;
      }

      id = R.id.confirmTerms;
      LinearLayout termsLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsLayout == null) {
        break missingId;
      }

      id = R.id.confirmTermsTitle;
      TextView termsTitle = ViewBindings.findChildViewById(rootView, id);
      if (termsTitle == null) {
        break missingId;
      }

      id = R.id.confirmTermsText;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.confirmScroll;
      ScrollViewEvent scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.confirmSecondary;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The footer view is wrapped only after its null check passes. Any exception from
      // ButtonBinding.bind propagates from here, before confirmProgress is looked up.
      ButtonBinding binding_footer = ButtonBinding.bind(footer);

      id = R.id.confirmProgress;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The RelativeLayout cast is checked only here, so a root of another type throws
      // ClassCastException even after all twenty-seven children were found.
      return new PackageConfirmBinding((RelativeLayout) rootView, colorBackground, blurredImage, imageContainer, packageImage, contentLayout, infoLayout, titleText, includedText, priceDescriptionText, priceText, campaignLayout, campaignIcon, campaignPrice, campaignMessage, headlineIcon, headlineText, noteText, otpLayout, otpDescription, otpInput, termsLayout, termsTitle, termsText, scrollView, secondaryButton, binding_footer, progressLayout);
    }
    // getResourceName turns the id into its package:type/entry form, so a missing confirmTitle
    // gives a message ending in id/confirmTitle. It throws Resources.NotFoundException if these
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and nothing here catches it, so it reaches whoever called bind or
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
