/*
 * Connects the views in a LiveEventInactiveFragment's layout to that fragment's fields and sends
 * clicks on the pre-order button to onPreOrderClick. The constructor binds everything at once, and
 * a single call to unbind reverses it.
 */
package co.cytero.tvapp.ui.liveevent;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroButton;
import co.cytero.videoapp.ui.view.CyteroImageView;

public final class LiveEventInactiveFragment_ViewBinding implements Unbinder {
  private LiveEventInactiveFragment target;

  private View mButtonView;

  public LiveEventInactiveFragment_ViewBinding(
      final LiveEventInactiveFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // message names the field.
    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'",
        CyteroImageView.class);
    target.mEventState = Utils.findRequiredViewAsType(source, R.id.event_state, "field 'mEventState'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pre_order_button, "field 'mPreOrder' and method 'onPreOrderClick'");
    target.mPreOrder = Utils.castView(view, R.id.pre_order_button, "field 'mPreOrder'",
        CyteroButton.class);
    mButtonView = view;
    // The debouncing listener drops rapid repeated clicks, so onPreOrderClick is not triggered
    // twice by one quick double press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreOrderClick();
      }
    });
  }

  @Override
  public void unbind() {
    LiveEventInactiveFragment target = this.target;
    // Clearing target before the fields are cleared makes a second unbind fail with this exception
    // instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mPoster = null;
    target.mEventState = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mSubtitle = null;
    target.mPreOrder = null;

    // Removing the listener stops the button from keeping a reference to the unbound fragment.
    mButtonView.setOnClickListener(null);
    mButtonView = null;
  }
}
