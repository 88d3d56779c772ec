/*
 * Binds the tabs_pager layout to a ViewPager2, a floating action button and a TabLayout. inflate
 * creates the tree from LayoutIds.tabs_pager, adds it to the parent only when asked, then passes
 * the root to bind. bind finds the three views by id in that order and throws on the first missing
 * one, so callers that get a binding can use all three fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for layout {@code LayoutIds.tabs_pager}.
 */
public final class TabsPagerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Only bind calls this, after all three lookups succeed.
   */
  private TabsPagerBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager2 pager,
      @NonNull FloatingActionButton fab, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.pager = pager;
    this.fab = fab;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout's own root view, which bind requires, while
    // parent still supplies its layout params.
    View root = inflater.inflate(LayoutIds.tabs_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsPagerBinding bind(@NonNull View rootView) {
    // On the first missing view, id is left holding its id for the error below.
    int id;
    missingId: {
      id = ViewIds.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = ViewIds.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Reached only when pager, fab and tabLayout are all found; the root must be a
      // RelativeLayout.
      return new TabsPagerBinding((RelativeLayout) rootView, pager, fab, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
