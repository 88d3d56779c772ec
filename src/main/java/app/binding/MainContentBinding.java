/*
 * Binds the main content layout, which combines plain child views with four included panels that
 * each get a nested binding. bind walks the IDs in a fixed order; for each panel it first finds
 * the panel's root view, using the shared failure path if it is absent, then passes that view to
 * the panel binding's own bind. The result exposes both the direct views and the nested panel
 * bindings, all non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOTextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class MainContentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Holds a nested binding, not a view; it is built from the view found under panel_header.
   */
  @NonNull
  public final HeaderPanelBinding headerPanel;

  @NonNull
  public final SectionPanelBinding sectionPanel;

  @NonNull
  public final FooterPanelBinding footerPanel;

  @NonNull
  public final StatusPanelBinding statusPanel;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollViewEvent scrollEvents;

  @NonNull
  public final FOTextView titleText;

  private MainContentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull ConstraintLayout constraintLayout, @NonNull HeaderPanelBinding headerPanel,
      @NonNull SectionPanelBinding sectionPanel, @NonNull FooterPanelBinding footerPanel,
      @NonNull StatusPanelBinding statusPanel, @NonNull LinearLayout listContainer,
      @NonNull ProgressBar progressBar, @NonNull ScrollViewEvent scrollEvents,
      @NonNull FOTextView titleText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.constraintLayout = constraintLayout;
    this.headerPanel = headerPanel;
    this.sectionPanel = sectionPanel;
    this.footerPanel = footerPanel;
    this.statusPanel = statusPanel;
    this.listContainer = listContainer;
    this.progressBar = progressBar;
    this.scrollEvents = scrollEvents;
    this.titleText = titleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as this layout's root, which bind casts to
    // RelativeLayout; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(LayoutIds.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.main_image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.main_content;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = ViewIds.panel_header;
      // Checked for null here, before the nested bind, so a missing panel is reported under this
      // layout's panel_header ID.
      View _foHeaderPanel = ViewBindings.findChildViewById(rootView, id);
      if (_foHeaderPanel == null) {
        break missingId;
      }

      // Anything this call throws leaves bind directly, without reaching the failure path after
      // the block.
      HeaderPanelBinding headerPanel = HeaderPanelBinding.bind(_foHeaderPanel);

      // Panels are bound one after another, so a failure inside the header panel's bind stops this
      // method before panel_section is looked up.
      id = ViewIds.panel_section;
      View _foSectionPanel = ViewBindings.findChildViewById(rootView, id);
      if (_foSectionPanel == null) {
        break missingId;
      }

      SectionPanelBinding sectionPanel = SectionPanelBinding.bind(_foSectionPanel);

      id = ViewIds.panel_footer;
      View _foFooterPanel = ViewBindings.findChildViewById(rootView, id);
      if (_foFooterPanel == null) {
        break missingId;
      }

      FooterPanelBinding footerPanel = FooterPanelBinding.bind(_foFooterPanel);

      id = ViewIds.panel_status;
      View _foStatusPanel = ViewBindings.findChildViewById(rootView, id);
      if (_foStatusPanel == null) {
        break missingId;
      }

      StatusPanelBinding statusPanel = StatusPanelBinding.bind(_foStatusPanel);

      id = ViewIds.list_container;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.vsScrollEvent;
      ScrollViewEvent scrollEvents = ViewBindings.findChildViewById(rootView, id);
      if (scrollEvents == null) {
        break missingId;
      }

      id = ViewIds.header_title;
      FOTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all ten lookups and the four nested binds succeeded.
      return new MainContentBinding((RelativeLayout) rootView, imageView, constraintLayout,
          headerPanel, sectionPanel, footerPanel, statusPanel, listContainer, progressBar,
          scrollEvents, titleText);
    }
    // Only this method's own null lookups arrive here; failures inside the nested binds have
    // already left bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
