/*
 * Ties the views of the inactive live event layout to the fields of its fragment, following
 * ButterKnife's Unbinder contract. The constructor looks up each view by id inside the given root
 * and assigns it to the fragment. The pre-order button also gets a click listener that calls the
 * fragment's onPreOrderClick. unbind reverses this: it nulls every field, removes the listener and
 * forgets the fragment, so a binding can be released only once.
 */
package co.cytero.videoapp.ui.liveevent.inactive;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroButton;
import co.cytero.videoapp.ui.view.CyteroImageView;

public final class LiveEventInactiveFragment_ViewBinding implements Unbinder {
  private LiveEventInactiveFragment target;

  private View view2131362000;

  public LiveEventInactiveFragment_ViewBinding(final LiveEventInactiveFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field from the text given, when the view is missing or of
    // another type.
    target.mEventState = Utils.findRequiredViewAsType(source, R.id.event_state, "field 'mEventState'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", CyteroImageView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", ExpandableTextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pre_order_button, "field 'mPreOrder' and method 'onPreOrderClick'");
    target.mPreOrder = Utils.castView(view, R.id.pre_order_button, "field 'mPreOrder'", CyteroButton.class);
    // The button is kept so that unbind can still remove its listener after the field is nulled.
    view2131362000 = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreOrderClick();
      }
    });
    target.mLandFakeActionBar = Utils.findRequiredView(source, R.id.fake_action_bar, "field 'mLandFakeActionBar'");
    target.mToggleDescription = Utils.findRequiredViewAsType(source, R.id.toggle_description, "field 'mToggleDescription'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveEventInactiveFragment target = this.target;
    // A second unbind throws, since the first one clears the fragment reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEventState = null;
    target.mTitle = null;
    target.mPoster = null;
    target.mDescription = null;
    target.mSubtitle = null;
    target.mPreOrder = null;
    target.mLandFakeActionBar = null;
    target.mToggleDescription = null;

    view2131362000.setOnClickListener(null);
    view2131362000 = null;
  }
}
