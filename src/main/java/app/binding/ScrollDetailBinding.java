/*
 * Binds a scrolling detail layout whose ScrollView root holds a title, a subtitle, two side
 * containers, a text input with its TextInputLayout, an image and an action button, all required.
 * bind looks up the eight IDs in a fixed order and stops at the first absent one, throwing with
 * its resource name. inflate adds the root to a parent only on request before binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import tv.perception.android.views.FormattedTextInputEditText;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ScrollDetailBinding {
  /**
   * bind casts the root to ScrollView, so this layout's root must be a ScrollView or binding fails
   * with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final FrameLayout leftContainer;

  @NonNull
  public final FrameLayout rightContainer;

  @NonNull
  public final FormattedTextInputEditText inputField;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialButton actionButton;

  private ScrollDetailBinding(@NonNull ScrollView rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull FrameLayout leftContainer,
      @NonNull FrameLayout rightContainer, @NonNull FormattedTextInputEditText inputField,
      @NonNull TextInputLayout inputLayout, @NonNull ImageView imageView,
      @NonNull MaterialButton actionButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.leftContainer = leftContainer;
    this.rightContainer = rightContainer;
    this.inputField = inputField;
    this.inputLayout = inputLayout;
    this.imageView = imageView;
    this.actionButton = actionButton;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the ScrollView root rather than parent; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.content_scroll_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order: if both searchinput and searchinputholder were absent,
    // only searchinput would be reported, because its break fires first.
    missingId: {
      id = ViewIds.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.leftPanel;
      FrameLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = ViewIds.rightPanel;
      FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = ViewIds.searchinput;
      // The edit field and its holder are found separately by their own IDs; nothing here checks
      // that one sits inside the other.
      FormattedTextInputEditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = ViewIds.searchinputholder;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ViewIds.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned non-null views.
      return new ScrollDetailBinding((ScrollView) rootView, titleText, subtitleText, leftContainer,
          rightContainer, inputField, inputLayout, imageView, actionButton);
    }
    // Resolving the resource name needs the view's Resources and runs only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
