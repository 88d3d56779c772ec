/*
 * Binds a LinearLayout holding two text views, a campaign description and a price, to typed public
 * fields. bind finds each child by id under the given root and either returns a complete binding
 * or throws a NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class VodDetailsCampaignBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView campaignDescription;

  @NonNull
  public final TextView campaignPrice;

  private VodDetailsCampaignBinding(@NonNull LinearLayout rootView, @NonNull TextView campaignDescription, @NonNull TextView campaignPrice) {
    this.rootView = rootView;
    this.campaignDescription = campaignDescription;
    this.campaignPrice = campaignPrice;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VodDetailsCampaignBinding bind(@NonNull View rootView) {
    // bind is public and takes a plain View, so a null root is rejected by name before any lookup
    // is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    // Each id is stored just before its search, so breaking out of this labeled block leaves id
    // holding the first view not found; campaign_price is only searched once campaign_description
    // exists.
    missingId: {
      id = R.id.campaign_description;
      TextView campaignDescription = ViewBindings.findChildViewById(rootView, id);
      if (campaignDescription == null) {
        break missingId;
      }

      id = R.id.campaign_price;
      TextView campaignPrice = ViewBindings.findChildViewById(rootView, id);
      if (campaignPrice == null) {
        break missingId;
      }

      // Reached only when both children were found; the root is cast unchecked, so a root that is
      // not a LinearLayout throws ClassCastException here.
      return new VodDetailsCampaignBinding((LinearLayout) rootView, campaignDescription, campaignPrice);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
