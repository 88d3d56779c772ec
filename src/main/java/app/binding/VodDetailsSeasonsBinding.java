/*
 * Binds a seasons section holding a chip group, a horizontal scroll view, a RecyclerView of
 * contents and a title text view. bind resolves the four children in the order chips, recycler,
 * scroll, title; the first absent one stops the search and is named in a NullPointerException.
 * getRoot returns the LinearLayout the views were found in.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;
import com.google.android.material.chip.ChipGroup;
import tv.perception.android.views.HorizontalScrollViewEvent;

public final class VodDetailsSeasonsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup chipsSeasons;

  @NonNull
  public final RecyclerView recyclerContents;

  @NonNull
  public final HorizontalScrollViewEvent scrollSeasons;

  @NonNull
  public final TextView textContentTitle;

  private VodDetailsSeasonsBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup chipsSeasons, @NonNull RecyclerView recyclerContents, @NonNull HorizontalScrollViewEvent scrollSeasons, @NonNull TextView textContentTitle) {
    this.rootView = rootView;
    this.chipsSeasons = chipsSeasons;
    this.recyclerContents = recyclerContents;
    this.scrollSeasons = scrollSeasons;
    this.textContentTitle = textContentTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VodDetailsSeasonsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    int id;
    // Every lookup sets id first, so a break from any of the four checks leaves id at the missing
    // view, and later views are not searched. Example: with chips_seasons present and
    // recycler_contents missing, the message names recycler_contents and scroll_seasons is never
    // looked up.
    missingId: {
      id = R.id.chips_seasons;
      ChipGroup chipsSeasons = ViewBindings.findChildViewById(rootView, id);
      if (chipsSeasons == null) {
        break missingId;
      }

      id = R.id.recycler_contents;
      RecyclerView recyclerContents = ViewBindings.findChildViewById(rootView, id);
      if (recyclerContents == null) {
        break missingId;
      }

      id = R.id.scroll_seasons;
      HorizontalScrollViewEvent scrollSeasons = ViewBindings.findChildViewById(rootView, id);
      if (scrollSeasons == null) {
        break missingId;
      }

      id = R.id.text_content_title;
      TextView textContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (textContentTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so a root of another type throws
      // ClassCastException here.
      return new VodDetailsSeasonsBinding((LinearLayout) rootView, chipsSeasons, recyclerContents, scrollSeasons, textContentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
