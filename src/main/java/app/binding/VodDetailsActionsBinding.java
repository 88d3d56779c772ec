/*
 * Binds a row of three text-view actions and two divider views, and requires the row's root to be
 * a LinearLayout. VodDetailsBinding also calls bind on its actions child. A missing view here
 * therefore surfaces through that caller, with one of this layout's ids in the message.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class VodDetailsActionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonRate;

  @NonNull
  public final TextView buttonShare;

  @NonNull
  public final TextView buttonWatchLater;

  /**
   * dividerRate and dividerWatchLater are plain Views, so for them only presence is checked and
   * any view type is accepted.
   */
  @NonNull
  public final View dividerRate;

  @NonNull
  public final View dividerWatchLater;

  private VodDetailsActionsBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonRate, @NonNull TextView buttonShare, @NonNull TextView buttonWatchLater, @NonNull View dividerRate, @NonNull View dividerWatchLater) {
    this.rootView = rootView;
    this.buttonRate = buttonRate;
    this.buttonShare = buttonShare;
    this.buttonWatchLater = buttonWatchLater;
    this.dividerRate = dividerRate;
    this.dividerWatchLater = dividerWatchLater;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VodDetailsActionsBinding bind(@NonNull View rootView) {
    // Rejects a null root with a message naming the parameter, before any lookup.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    // Lookups run rate, share, watch later, then the two dividers. A root lacking both
    // button_share and divider_rate fails naming button_share, and the dividers are never
    // searched.
    missingId: {
      id = R.id.button_rate;
      TextView buttonRate = ViewBindings.findChildViewById(rootView, id);
      if (buttonRate == null) {
        break missingId;
      }

      id = R.id.button_share;
      TextView buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.button_watch_later;
      TextView buttonWatchLater = ViewBindings.findChildViewById(rootView, id);
      if (buttonWatchLater == null) {
        break missingId;
      }

      id = R.id.divider_rate;
      View dividerRate = ViewBindings.findChildViewById(rootView, id);
      if (dividerRate == null) {
        break missingId;
      }

      id = R.id.divider_watch_later;
      View dividerWatchLater = ViewBindings.findChildViewById(rootView, id);
      if (dividerWatchLater == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all five children were found, so a root of another
      // type fails with ClassCastException rather than the missing-view message.
      return new VodDetailsActionsBinding((LinearLayout) rootView, buttonRate, buttonShare, buttonWatchLater, dividerRate, dividerWatchLater);
    }
    // getResourceName gives the id's package:type/entry name, for example one ending in
    // id/button_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
