/*
 * Connects SettingsFragment to its inflated layout. The constructor finds each required view,
 * stores it in the fragment's fields, and attaches debounced click listeners that call the
 * fragment's subscription, feedback, terms and privacy handlers. The four clickable views are also
 * kept here so that unbind can detach their listeners. unbind clears every field and listener and
 * may run only once.
 */
package co.cytero.videoapp.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * These four view fields hold the subscriptions, feedback, terms and privacy views, in that
   * order, so unbind can remove their listeners.
   */
  private View view2131362760;

  private View view2131362225;

  private View view2131362791;

  private View view2131362609;

  /**
   * target is final because the anonymous listeners capture it.
   */
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks the id, and the error text names the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.subscriptions, "field 'mSubscriptionsView' and method 'onSubscriptionsClick'");
    target.mSubscriptionsView = view;
    view2131362760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscriptionsClick();
      }
    });
    target.mSubscriptionsDivider = Utils.findRequiredView(source, R.id.subscriptions_divider, "field 'mSubscriptionsDivider'");
    target.mBackgroundPlayback = Utils.findRequiredViewAsType(source, R.id.background_playback, "field 'mBackgroundPlayback'", SwitchCompat.class);
    target.mBackgroundPlaybackDivider = Utils.findRequiredView(source, R.id.background_playback_divider, "field 'mBackgroundPlaybackDivider'");
    target.mNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.allow_pushed_notifications, "field 'mNotificationSwitch'", SwitchCompat.class);
    target.mPushDivider = Utils.findRequiredView(source, R.id.push_divider, "field 'mPushDivider'");
    target.mQualitySelector = Utils.findRequiredViewAsType(source, R.id.quality, "field 'mQualitySelector'", TextView.class);
    target.mSettingsContainer = Utils.findRequiredViewAsType(source, R.id.settings_container, "field 'mSettingsContainer'", LinearLayout.class);
    target.mFakeActionBar = Utils.findRequiredView(source, R.id.fake_action_bar, "field 'mFakeActionBar'");
    // The feedback, terms and privacy rows have no field in the fragment; only their click
    // handlers are bound.
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onFeedbackClick'");
    view2131362225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_of_use, "method 'onTermsClick'");
    view2131362791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onPrivacyClick'");
    view2131362609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubscriptionsView = null;
    target.mSubscriptionsDivider = null;
    target.mBackgroundPlayback = null;
    target.mBackgroundPlaybackDivider = null;
    target.mNotificationSwitch = null;
    target.mPushDivider = null;
    target.mQualitySelector = null;
    target.mSettingsContainer = null;
    target.mFakeActionBar = null;

    // Removing the listeners means the views no longer reference the fragment through the captured
    // target.
    view2131362760.setOnClickListener(null);
    view2131362760 = null;
    view2131362225.setOnClickListener(null);
    view2131362225 = null;
    view2131362791.setOnClickListener(null);
    view2131362791 = null;
    view2131362609.setOnClickListener(null);
    view2131362609 = null;
  }
}
