/*
 * Binds a layout with a FrameLayout root that holds a container, a RadioGroup and a ProgressBar,
 * all required. bind resolves them in that order and throws on the first absent ID, so a returned
 * binding always has all three.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ProgressRadioBinding {
  /**
   * The root type is FrameLayout here; bind's cast fails with ClassCastException for any other
   * root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final ProgressBar progressBar;

  private ProgressRadioBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container,
      @NonNull RadioGroup radioGroup, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.container = container;
    this.radioGroup = radioGroup;
    this.progressBar = progressBar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns this layout's root, which bind then casts; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.dialog_progress_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressRadioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // DualListBinding reads this same progress_bar ID as a FrameLayout; here the view must be a
      // ProgressBar or this assignment throws ClassCastException.
      id = ViewIds.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ProgressRadioBinding((FrameLayout) rootView, container, radioGroup, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
