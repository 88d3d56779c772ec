/*
 * Binds PortraitActionBarFragment's view fields to views found by id in the inflated layout, after
 * the parent binding has set its own fields, and connects the clicks on the two search buttons to
 * the fragment's handlers. unbind undoes this: it nulls every field, removes both click listeners
 * and then lets the parent unbind; a second call throws.
 */
package co.cytero.videoapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroTextView;

public class PortraitActionBarFragment_ViewBinding extends BaseActionBarFragment_ViewBinding {
  private PortraitActionBarFragment target;

  /**
   * Kept so that unbind can remove the open-search click listener.
   */
  private View view7f0a00a6;

  /**
   * Kept so that unbind can remove the close-search click listener.
   */
  private View view7f0a00a5;

  public PortraitActionBarFragment_ViewBinding(final PortraitActionBarFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the quoted field in the
    // message; the AsType variants also check the view's class.
    target.mChannelTitleContainer = Utils.findRequiredView(source, R.id.channel_title_container, "field 'mChannelTitleContainer'");
    target.mChannelTitleView = Utils.findRequiredViewAsType(source, R.id.channel_title, "field 'mChannelTitleView'", TextView.class);
    target.rightButtons = Utils.findRequiredView(source, R.id.right_buttons, "field 'rightButtons'");
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mCloseButton'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_search_open, "field 'mOpenSearchButton' and method 'onOpenSearchClick'");
    target.mOpenSearchButton = Utils.castView(view, R.id.btn_search_open, "field 'mOpenSearchButton'", ImageButton.class);
    view7f0a00a6 = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap calls
    // onOpenSearchClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search_close, "field 'mCloseSearchButton' and method 'onCloseSearchClick'");
    target.mCloseSearchButton = view;
    view7f0a00a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseSearchClick();
      }
    });
    target.mSearchContainer = Utils.findRequiredView(source, R.id.search_container, "field 'mSearchContainer'");
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'mSearchEditText'", EditText.class);
    target.mSearchTabs = Utils.findRequiredViewAsType(source, R.id.search_tabs, "field 'mSearchTabs'", RadioGroup.class);
    target.mSearchProgressView = Utils.findRequiredView(source, R.id.search_progress, "field 'mSearchProgressView'");
    target.mLogoView = Utils.findRequiredView(source, R.id.logo, "field 'mLogoView'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", CyteroTextView.class);
  }

  @Override
  public void unbind() {
    PortraitActionBarFragment target = this.target;
    // target also marks whether binding is in place: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChannelTitleContainer = null;
    target.mChannelTitleView = null;
    target.rightButtons = null;
    target.mCloseButton = null;
    target.mOpenSearchButton = null;
    target.mCloseSearchButton = null;
    target.mSearchContainer = null;
    target.mSearchEditText = null;
    target.mSearchTabs = null;
    target.mSearchProgressView = null;
    target.mLogoView = null;
    target.mTitleView = null;

    view7f0a00a6.setOnClickListener(null);
    view7f0a00a6 = null;
    view7f0a00a5.setOnClickListener(null);
    view7f0a00a5 = null;

    // The parent unbinds last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
