/*
 * Shows the settings screen, with switches for push notifications and background playback stored
 * in Prefs, a video quality row that opens a picker dialog, a subscriptions row, and fixed and
 * remote-configured links. Every link goes through the parental gate first. A click records a
 * request code and asks the host ParentalGateActivity to open the gate. onParentalGateCompleted
 * then takes the result and opens the email chooser or a browser page. Switch states and row
 * visibility are refreshed in each onStart, while remote links are appended once per created view
 * in onViewCreated.
 */
package co.cytero.videoapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.cytero.common.utils.Prefs;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.remote.config.model.CustomLink;
import co.cytero.videoapp.ui.base.BaseFragment;
import co.cytero.videoapp.ui.fragment.quality.QualityDialogFragment;
import co.cytero.videoapp.ui.fragment.quality.QualityListener;
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity;
import co.cytero.videoapp.util.ActivityUtil;
import co.cytero.videoapp.util.AppSettings;

import java.util.List;

import javax.inject.Inject;

public class SettingsFragment extends BaseFragment implements QualityListener {

  /**
   * Supplies the support email and the terms and privacy URLs. It is filled in onCreate and is
   * read only from the click and gate paths.
   */
  @Inject IRemoteConfig remoteConfig;

  @BindView(R.id.subscriptions) protected View mSubscriptionsView;
  @BindView(R.id.subscriptions_divider) protected View mSubscriptionsDivider;
  @BindView(R.id.background_playback) protected SwitchCompat mBackgroundPlayback;
  @BindView(R.id.background_playback_divider) protected View mBackgroundPlaybackDivider;
  @BindView(R.id.allow_pushed_notifications) protected SwitchCompat mNotificationSwitch;
  @BindView(R.id.push_divider) protected View mPushDivider;
  @BindView(R.id.quality) protected TextView mQualitySelector;
  @BindView(R.id.settings_container) protected LinearLayout mSettingsContainer;
  @BindView(R.id.fake_action_bar) protected View mFakeActionBar;

  /**
   * Read from the arguments in onCreate. When it is false, onStart hides the subscriptions row and
   * its divider.
   */
  private boolean mHasSubscriptions;

  private static final String ARG_HAS_SUBSCRIPTIONS = "has_subscriptions";
  /**
   * Dynamic links get request codes from this base upward, so they never collide with the fixed
   * codes 1001 to 1003 below.
   */
  private static final int START_DYNAMIC_REQUEST_CODE = 3000;
  private static final int FEEDBACK_REQUEST = 1001;
  private static final int TERMS_REQUEST = 1002;
  private static final int PRIVACY_REQUEST = 1003;

  /**
   * The dynamic link whose gate is in progress. The default branch of onParentalGateCompleted
   * opens its URL, and the same method then clears it.
   */
  private DynamicItem selectedDynamicItem;


  /**
   * The flag travels in the arguments bundle so onCreate can read it back, including after the
   * fragment is recreated.
   */
  public static SettingsFragment newInstance(boolean hasSubscriptions) {
    Bundle args = new Bundle();
    args.putBoolean(ARG_HAS_SUBSCRIPTIONS, hasSubscriptions);

    SettingsFragment fragment = new SettingsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Pairs a remote link's title and URL with the request code used for its parental gate.
   */
  private static class DynamicItem {

    private String title;

    private String url;

    private int requestCode;

    DynamicItem(String title, String url, int requestCode) {
      this.title = title;
      this.url = url;
      this.requestCode = requestCode;
    }

    public String getTitle() {
      return title;
    }

    public String getUrl() {
      return url;
    }

    public int getRequestCode() {
      return requestCode;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    CyteroApplication
        .getInstance()
        .getAppComponent()
        .inject(this);

    // Creating the fragment without newInstance leaves the arguments null and makes this line
    // throw.
    mHasSubscriptions = getArguments().getBoolean(ARG_HAS_SUBSCRIPTIONS);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view =  inflater.inflate(R.layout.fragment_settings, container, false);

    // Binding fills the @BindView fields and hooks up the @OnClick handlers, and every method
    // below that touches those views needs it to have run.
    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    updateFakeActionBar();

    // Runs once per created view, so links are not appended twice to the same container.
    addDynamicSettingsItems(view.getContext());
  }

  /**
   * The fake_action_bar view is shown only in landscape, and onConfigurationChanged calls this
   * again on rotation.
   */
  private void updateFakeActionBar() {
    mFakeActionBar.setVisibility(isLandscape() ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onStart() {
    super.onStart();

    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.settings_title);
    }

    // The notification switch and its divider are shown only when the parental gate setting is on.
    final int visibility = AppSettings.isParentalGateEnabled() ? View.VISIBLE : View.GONE;

    final boolean signedIn = Session.getInstance().getUserInfo() != null;

    final boolean notificationsEnabled = AppSettings.isNotificationsEnabled();

    boolean backgroundPlayEnabled = AppSettings.isBackgroundPlaybackEnabled();
    // The background playback switch shows the stored preference and defaults to on when nothing
    // has been saved.
    boolean bgPlaySwitchDefault = Prefs.defaultPrefs().getBoolean(Prefs.Keys.BackgroundPlayback.toString(), true);
    int backgroundPlaybackVisibility = backgroundPlayEnabled ? View.VISIBLE : View.GONE;

    mPushDivider.setVisibility(visibility);
    mNotificationSwitch.setVisibility(visibility);
    // Signed-out users see the switch disabled and unchecked, whatever the stored preference is.
    mNotificationSwitch.setEnabled(signedIn);
    // Removing the listener first keeps setChecked from writing back into Prefs. For example, if
    // the user is signed out and the stored value is true, the switch is set unchecked, and the
    // listener from the previous onStart would otherwise store false.
    mNotificationSwitch.setOnCheckedChangeListener(null);
    mNotificationSwitch.setChecked(notificationsEnabled && signedIn);
    mNotificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      Prefs.set(Prefs.Keys.NotificationsEnabled, isChecked);
    });

    mBackgroundPlaybackDivider.setVisibility(backgroundPlaybackVisibility);
    mBackgroundPlayback.setVisibility(backgroundPlaybackVisibility);
    mBackgroundPlayback.setChecked(bgPlaySwitchDefault);
    mBackgroundPlayback.setOnCheckedChangeListener((buttonView, isChecked) -> {
      Prefs.set(Prefs.Keys.BackgroundPlayback, isChecked);
    });

    // The rows are only ever hidden here, so when the flag is true they keep the visibility the
    // layout gives them.
    if(!mHasSubscriptions) {
      mSubscriptionsView.setVisibility(View.GONE);
      mSubscriptionsDivider.setVisibility(View.GONE);
    }

    bindQuality(mQualitySelector.getContext());

    mQualitySelector.setOnClickListener(v -> new QualityDialogFragment().show(getChildFragmentManager(), null));
  }

  /**
   * Ignores the quality argument and reloads the label from Prefs. It does nothing once the
   * fragment has no context.
   */
  @Override
  public void onClick(int quality) {
    Context c = getContext();

    if(c != null) {
      bindQuality(c);
    }
  }

  private void bindQuality(Context c) {
    // A missing or zero value shows the auto label. For example, a stored 2 formats
    // quality_settings with 2.
    Integer quality = Prefs.getInt(Prefs.Keys.DefaultVideoQuality, 0);

      mQualitySelector.setText(quality != null && quality > 0 ? c.getString(R.string.quality_settings, quality) : c.getString(R.string.quality_settings_auto));
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Orientation can change while the fragment stays alive, so the fake action bar visibility is
    // recomputed.
    updateFakeActionBar();
  }

  @OnClick(R.id.subscriptions)
  protected void onSubscriptionsClick() {
    // Only a MainActivity host opens the subscription screen; with any other host the click does
    // nothing.
    FragmentActivity activity = getActivity();
    if(activity instanceof MainActivity) {
      ((MainActivity) activity).showSubscriptionScreenFromSettings();
    }
  }

  @OnClick(R.id.feedback)
  protected void onFeedbackClick() {
    openParentalGateScreen(FEEDBACK_REQUEST);
  }

  private void openParentalGateScreen(int requestCode) {
    // The cast requires the host activity to be a ParentalGateActivity. A null context skips the
    // request.
    ParentalGateActivity context = (ParentalGateActivity) getContext();
    if (context != null) {
      context.openParentalGateScreen(requestCode);
    }
  }

  private void openFeedback() {
    String feedbackEmail = remoteConfig.getData().getSupportEmail();
    Intent intent = new Intent(
      Intent.ACTION_SENDTO,
      Uri.parse(String.format("mailto:%s", feedbackEmail)));

    String appName = getString(R.string.app_name);
    // The body fills feedback_body_format with the app name and the two literal values that
    // follow.
    String body = getString(R.string.feedback_body_format,
      appName,
      "4.88.0",
      20000110);
    String subject = getString(R.string.feedback_subject_format, appName);

    intent.putExtra(Intent.EXTRA_TEXT, body);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);

    ActivityUtil.openInChooser(getActivity(),
        intent,
        R.string.feedback_chooser_title,
        1084);
  }

  @OnClick(R.id.terms_of_use)
  protected void onTermsClick() {
    openParentalGateScreen(TERMS_REQUEST);
  }

  @OnClick(R.id.privacy)
  protected void onPrivacyClick() {
    openParentalGateScreen(PRIVACY_REQUEST);
  }

  private void openHtmlPage(String url) {
    // The URL is handed to whatever activity handles ACTION_VIEW for it.
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  private void addDynamicSettingsItems(Context context) {
    List<CustomLink> settingsCustomLinks = AppSettings.getSettingsCustomLinks();

    // The index gives each link its own request code; for example, the third link gets 3002.
    for (int i = 0; i < settingsCustomLinks.size(); i++) {
      CustomLink link = settingsCustomLinks.get(i);
      TextView item = createItem(context);
      DynamicItem dynamicItem = new DynamicItem(link.getTitle(), link.getUrl(), START_DYNAMIC_REQUEST_CODE + i);
      bindItem(item, dynamicItem);
    }
  }

  private TextView createItem(Context context) {
    // The container is passed only so the divider gets matching layout params, and the divider is
    // added by hand below.
    View divider = LayoutInflater.from(context).inflate(R.layout.inc_divider, mSettingsContainer, false);
    TextView item = new TextView(context, null, 0, R.style.SettingsText);
    item.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));

    // Both views go in before the container's last child, so that child stays last. For example,
    // with five children the divider lands at index 4, the item at index 5, and the old last child
    // moves to index 6.
    mSettingsContainer.addView(divider, mSettingsContainer.getChildCount() - 1);
    mSettingsContainer.addView(item, mSettingsContainer.getChildCount() - 1);

    return item;
  }

  private void bindItem(TextView item, DynamicItem dynamicItem) {
    item.setText(dynamicItem.getTitle());
    // The click stores its item before opening the gate, because the completion callback receives
    // only a request code.
    item.setOnClickListener(v -> {
      selectedDynamicItem = dynamicItem;
      openParentalGateScreen(dynamicItem.getRequestCode());
    });
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  /**
   * Maps the fixed codes to feedback, terms and privacy, and sends any other code to the stored
   * dynamic link, if there is one. It clears the stored item whether or not access was granted.
   */
  public void onParentalGateCompleted(boolean authorized, int requestCode) {
    if (authorized) {
      switch (requestCode) {
        case FEEDBACK_REQUEST:
          openFeedback();
          break;
        case TERMS_REQUEST:
          openHtmlPage(remoteConfig.getData().getTermsUrl());
          break;
        case PRIVACY_REQUEST:
          openHtmlPage(remoteConfig.getData().getPrivacyUrl());
          break;
        // This branch does not match requestCode against the item; it opens whichever dynamic link
        // was clicked last.
        default:
          if (selectedDynamicItem != null) {
            openHtmlPage(selectedDynamicItem.getUrl());
          }
      }
    }
    selectedDynamicItem = null;
  }
}
