/*
 * Runs the sign-in screen for several login paths: username and password, SMS one-time code, SSO
 * redirects, and accounts stored in the Android account manager. expandHeader reads the session's
 * authentication types and decides which input groups are visible. Button taps, EventBus events
 * and autofill then start a login through PasswordLogin, SsoHelper, SmsLoginController or
 * AccountManagerHelper, and each reports back through onLoading, onSuccess and onFailure.
 * Responses end in handleLoginResponse, which opens profile selection, a package page or the home
 * activity. Account-manager logins share state with AccountCallback, ReauthCallback and
 * TokenLoginListener through the package-visible helper, launcher, pending-account and retry
 * fields.
 */
package login;

import accounts.AccountItem;
import accounts.AccountListItem;
import accounts.AccountManagerHelper;
import app.listitems.AdapterManager;
import analytics.SessionAnalytics;
import app.ids.BaseFragment;
import app.ids.MainActivity;
import app.R;
import app.login.LoginCallback;
import app.login.LoginMethod;
import app.ui.cards.ContentAdapter;
import chromecast.CastManager;
import app.content.Feature;
import app.binding.MainContentBinding;
import decoration.SpacingItemDecoration;
import app.base.MessageDialog;
import app.links.SafeLinkMovement;
import app.listeners.ViewActionListener;
import app.login2.SmsLoginController;
import password.PasswordLogin;
import app.account.ProfileSelectionFragment;
import app.recentsearch.RecentSearchDatabase;
import app.result2.Result;
import sms.SmsReceivedEvent;
import sms.SmsRetriever;
import sso.OauthEvent;
import sso.SsoHelper;
import app.state.PlayerSettings;
import app.state.Session;
import app.state.SessionState;
import app.util.CalendarSettings;
import app.util.DeviceUtil;
import app.util.DisplayUtils;
import app.util.FileLogger;
import app.util.Formats;
import app.util.PermissionHelper;
import app.util.StringUtils;
import app.util.ToastHelper;
import app.util.ToolbarTinter;
import app.util.ViewUtils;
import widget.TextWatcherAdapter;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.activity.result.ActivityResultLauncher;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.perception.android.App;
import tv.perception.android.model.devices.AuthenticationType;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ApiSsoParameters;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.android.net.StartOtpLoginResponse;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.views.OtpInputView;
import tv.perception.clients.mobile.android.Harrow;

public class LoginFragment extends BaseFragment implements View.OnClickListener, LoginCallback {

    private ImageView logoView;

    private View credentialsGroup;
    private EditText usernameField;
    private EditText passwordField;
    private MaterialButton loginButton;

    private View ssoGroup;
    private MaterialButton ssoButton;
    private TextView ssoDescription;

    private View accountManagerGroup;
    private RecyclerView accountsList;

    private View otpGroup;
    private View phoneGroup;
    private EditText phoneField;
    /**
     * Subtitle text from before the code-entry screen replaced it. It is captured once so
     * handleBack and showOtpLogin can put it back.
     */
    private String savedPhoneText;

    private View otpValidationGroup;
    private OtpInputView otpInput;
    private MaterialButton otpSubmitButton;

    private TextView subtitleView;

    private View ssoContainer;
    private View progressView;

    private Toolbar toolbar;

    /**
     * Set from the "skip" argument. When true, back navigation is disabled and the toolbar's skip
     * item is shown.
     */
    private boolean skipLogin;

    /**
     * Whether the phone number belongs to an existing subscriber, as reported by the start-OTP
     * response. It stays null until that response arrives, and while it is null
     * performLoginOrRegister logs no attempt event.
     */
    private Boolean existingSubscriber;

    /**
     * Time of the last multi-character insertion into each field, or 0 when the last edit was not
     * one. The password watcher compares the two to detect autofill filling both fields together.
     */
    private long usernameChangedAt, passwordChangedAt;

    private SmsLoginController phoneLoginHelper;
    /**
     * These five fields are package-visible so AccountCallback, ReauthCallback and
     * TokenLoginListener can reach the helpers, the launcher, the pending account and the counter.
     */
    SsoHelper ssoHelper;
    AccountManagerHelper accountManagerHelper;
    ActivityResultLauncher<Intent> authLauncher;
    /**
     * Account whose re-authentication Intent is in flight. AccountCallback sets it and
     * onAuthenticationResult clears it.
     */
    Account pendingAccount;
    /**
     * Counts token deliveries to ReauthCallback since the last retrieveToken call, which resets it
     * to 0.
     */
    int retryCount = 0;

    /**
     * Rows of the accounts list carry AccountItem objects, and a tap starts a token request for
     * that row's account.
     */
    private final ViewActionListener accountClickListener = new ViewActionListener() {
        @Override
        public void onViewAction(int viewId, Object item, View view) {
            AccountItem accountItem = (AccountItem) item;
            FileLogger.logInfo("[LOGIN][ACM] onItemClick: " + accountItem.getAccount().name);
            retrieveToken(accountItem.getAccount(), tokenCallback);
        }
    };

    /**
     * One shared callback for every first token request, so AccountCallback always reports to this
     * fragment.
     */
    final AccountManagerHelper.Callback tokenCallback = new AccountCallback(this);

    /**
     * Consumes back only while the code-entry view is visible, stepping back to phone entry. In
     * every other state it returns false so the host handles back, first logging a back event when
     * OTP login is configured.
     */
    @Override
    public boolean handleBack() {
        if (otpValidationGroup.getVisibility() == View.VISIBLE) {
            phoneGroup.setVisibility(View.VISIBLE);
            otpValidationGroup.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(savedPhoneText)) {
                subtitleView.setText(savedPhoneText);
            }
            App.logEvent(R.string.VALUE_OTP_VALIDATION_CANCELLED);
            return true;
        } else if (SessionState.hasAuthenticationType(AuthenticationType.OTP)) {
            App.logEvent(R.string.VALUE_BACK_LOGIN);
        }

        return false;
    }

    /**
     * Ends every login attempt that produced an ApiResponse. Error type 0 counts as success and
     * moves to the next screen, and any other value leads to an error dialog. If the fragment has
     * no context any more it returns at once, leaving the progress view and button as they were.
     */
    private void handleLoginResponse(ApiResponse response) {
        FileLogger.logInfo("[LOGIN] handleLoginResponse");
        Context context = getContext();
        if (context == null)
            return;

        progressView.setVisibility(View.GONE);
        // Restores the click listener that onResult removed before sending the request.
        loginButton.setOnClickListener(this);

        if (response.getErrorType() == 0) {
            CastManager.updateCastListeners();
            SessionAnalytics.reset();
            SessionAnalytics.setCurrentScreen(LoginFragment.class.getSimpleName());
            // Recent searches are cleared on each successful login, and try-with-resources closes
            // the database afterwards.
            try (RecentSearchDatabase db = new RecentSearchDatabase(context)) {
                db.clearAll();
            }

            // packageId stays non-empty when an active package id is set, unless that package is
            // found and already active. A non-empty value means "show the package" below. Example:
            // an id whose package reports isActive() true becomes null, so the home screen opens
            // instead.
            String packageId = SessionState.getActivePackageId();
            if (!TextUtils.isEmpty(packageId)) {
                tv.perception.android.model.Package superPackage = SessionState.getPackage(packageId);
                if (superPackage != null) {
                    // the requested package is already active, so it is not shown again
                    if (superPackage.isActive())
                        packageId = null;
                }
            }

            if (SessionState.hasFeature(Feature.PROFILES)) {
                FileLogger.logInfo("[LOGIN] open profile selection");
                Bundle bundle = new Bundle();
                // Caller arguments are forwarded to profile selection only when they carry an
                // "action" key.
                if (getArguments() != null) {
                    if (getArguments().containsKey("action")) {
                        bundle.putAll(getArguments());
                        bundle.putInt("action", getArguments().getInt("action"));
                    }
                }

                // Lets profile selection know whether a package should be shown after a profile is
                // chosen.
                bundle.putBoolean("show_package", !TextUtils.isEmpty(packageId));
                ProfileSelectionFragment.Companion.showWithArgs(getHostActivity().getSupportFragmentManager(), R.id.main_fragment, bundle);

                // avoid editTexts holding the credentials stored in memory
                passwordField.setText("");
                usernameField.setText("");
                passwordField.clearFocus();
                usernameField.clearFocus();

            } else {
                // Without the profiles feature, the next screen is opened directly from here.
                PermissionHelper.requestPermission(getHostActivity(), null, 4, false);
                if (!TextUtils.isEmpty(packageId)) {
                    FileLogger.logInfo("[LOGIN] open package details");
                    PackageDetails.start(requireActivity(), null, packageId, SessionState.getActivePackage(), null);
                } else {
                    FileLogger.logInfo("[LOGIN] open home screen");
                    Intent intent = new Intent(context, Harrow.class);
                    // The fragment's own argument bundle is changed in place, given result code
                    // 103, and passed as the home activity's extras.
                    Bundle bundle = requireArguments();
                    bundle.putInt("Result", 103);
                    intent.putExtras(bundle);
                    // CLEAR_TOP closes activities above an already running instance of the home
                    // activity instead of stacking a new one on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } else {
            // Remote-key error types also clear the password field. Error type 76 additionally
            // shows SsoHelper's configuration error before the login error dialog.
            FileLogger.logInfo("[LOGIN] login error: " + response.getErrorType() + " - " + response.getError().getMessage());
            if (DisplayUtils.isRemoteKey(response.getErrorType())) {
                passwordField.setText("");
            }
            if (76 == response.getErrorType()) {
                ssoHelper.showConfigError(getHostActivity());
            }
            // The dialog is posted to the current thread's Looper, so it appears after this
            // callback has returned.
            new Handler().post(() -> showLoginError(response));
        }
    }

    /**
     * Error type 15 gets a dialog titled with the WRONG_PIN string, using the server's message
     * when there is one and a default description otherwise. All other errors use the standard API
     * error dialog.
     */
    private void showLoginError(ApiResponse response) {
        if (response.getErrorType() == 15) {
            MessageDialog.showDialogWithEmptyListener(getParentFragmentManager(), this,
                    -100,
                    App.getContext().getString(R.string.WRONG_PIN),
                    response.getError().getMessage() != null ? response.getError().getMessage() : App.getContext().getString(R.string.WRONG_PIN_DESC),
                    null);
        } else {
            MessageDialog.showApiErrorForFragment(getParentFragmentManager(), this, response);
        }
    }

    /**
     * Runs when the account's re-authentication screen closes. On RESULT_OK the token is requested
     * again, but only if the account still exists. pendingAccount is cleared on every result,
     * cancel included, so a later result with no pending account does nothing.
     */
    private void onAuthenticationResult(androidx.activity.result.ActivityResult result) {
        FileLogger.logInfo("[LOGIN][ACM] Received authentication activity result");
        if (pendingAccount != null) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                FileLogger.logInfo("[LOGIN][ACM] Re-authentication completed, try log in again");
                if (accountManagerHelper.accountExists(pendingAccount)) {
                    retrieveToken(pendingAccount, tokenCallback);
                } else {
                    FileLogger.logInfo("[LOGIN][ACM] Account doesn't exists anymore");
                }
            }

            pendingAccount = null;
        }
    }

    private void openUrl(String url, Object listener) {
        DeviceUtil.openUrl(requireContext(), url, true);
    }

    /**
     * Registered as the password field's focus listener, so leaving the field closes the keyboard.
     */
    private void hideKeyboardOnFocusLost(View v, boolean hasFocus) {
        if (!hasFocus) {
            ViewUtils.hideKeyboard(getActivity(), v);
        }
    }

    /**
     * Submits the code currently in otpInput, whether typed by hand or filled from an SMS. The
     * attempt is logged as login or register only once the start-OTP response has said which
     * applies.
     */
    private void performLoginOrRegister() {
        FileLogger.logInfo("[LOGIN][SMS] performLoginOrRegister");

        if (null != existingSubscriber) {
            if (existingSubscriber) {
                App.logEvent(R.string.VALUE_ATTEMPT_LOGIN);
            } else {
                App.logEvent(R.string.VALUE_ATTEMPT_REGISTER);
            }
        }

        phoneLoginHelper.loginWithOtp(otpInput.getText(), this);
    }

    /**
     * Every token request starts with retryCount at 0, which lets ReauthCallback tell a first
     * token delivery from a repeated one.
     */
    void retrieveToken(Account account, AccountManagerHelper.Callback callback) {
        FileLogger.logInfo("[LOGIN][ACM] Retrieve token for account: " + account.name);
        retryCount = 0;
        accountManagerHelper.requestToken(account, callback);
    }

    /**
     * Shows the phone-number step. If the controller is still waiting for an OTP, it goes straight
     * to code entry instead. In that case a null existingSubscriber counts as false through
     * DeviceUtil.isTrue, so the button reads "register".
     */
    private void showOtpLogin() {
        FileLogger.logInfo("[LOGIN][SMS] showOtpLogin");

        if (phoneLoginHelper.isWaitingForOtp()) {
            showOtpValidation(DeviceUtil.isTrue(existingSubscriber));
        } else {
            App.trackScreen(getString(R.string.label_screen_start_phone_login));
            credentialsGroup.setVisibility(View.GONE);
            ssoGroup.setVisibility(View.GONE);
            otpGroup.setVisibility(View.VISIBLE);
            phoneGroup.setVisibility(View.VISIBLE);
            otpValidationGroup.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(savedPhoneText)) {
                subtitleView.setText(savedPhoneText);
            }
            // Formats the number as it is typed according to the country of the calendar locale.
            phoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher(CalendarSettings.getLocale().getCountry()));
        }
    }

    /**
     * Switches the OTP group to code entry and labels the submit button log in or register. The
     * subtitle is replaced by a message naming the masked phone number in bold.
     */
    private void showOtpValidation(boolean isExistingUser) {
        FileLogger.logInfo("[LOGIN][SMS] showOtpValidation");

        phoneGroup.setVisibility(View.GONE);
        otpGroup.setVisibility(View.VISIBLE);
        otpValidationGroup.setVisibility(View.VISIBLE);
        otpSubmitButton.setText(isExistingUser ? R.string.log_in : R.string.register);

        String phone = Formats.maskPhoneNumber(Session.getPhoneNumber());
        // Before it replaces the ${phone_number} placeholder, the masked number is wrapped between
        // two Unicode formatting characters.
        String message = getString(R.string.message_otp_validation).replace("${phone_number}", "\u202d" + phone + "\u202c");
        SpannableString str = new SpannableString(message);
        // Assumes the placeholder ends the message, so only the closing formatting character
        // follows the number. Example: a 30-character message with a 10-character number gives
        // start 30 - 10 - 1 = 19, so characters 19 to 28 are bold and the last one is not.
        int start = str.length() - phone.length() - 1;
        str.setSpan(new StyleSpan(Typeface.BOLD), start, start + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Captured only on the first call, before the subtitle is overwritten, so it keeps the
        // phone-step text even if a code is resent.
        if (savedPhoneText == null) {
            savedPhoneText = subtitleView.getText().toString();
        }
        // Clears any code left from an earlier attempt.
        otpInput.setText(null);
        subtitleView.setText(str);
    }

    /**
     * Shows the SSO group and its container fully opaque and gives the login button the theme's
     * primary colours.
     */
    private void showSsoLogin() {
        FileLogger.logInfo("[LOGIN][SSO] showSsoLogin");

        ssoContainer.setVisibility(View.VISIBLE);
        ssoGroup.setVisibility(View.VISIBLE);
        ssoContainer.setAlpha(1.0f);
        ssoGroup.setAlpha(1.0f);

        loginButton.setBackgroundTintList(ColorStateList.valueOf(ViewUtils.resolveColor(R.attr.sbp_primary, requireContext())));
        loginButton.setTextColor(ViewUtils.resolveColor(R.attr.colorOnPrimary, requireContext()));
    }

    /**
     * Shows the username and password form fully opaque with the login button in the sbp_white and
     * sbp_blue_semi_800 colours.
     */
    private void showPasswordLogin() {
        FileLogger.logInfo("[LOGIN] showSsoLogin");

        credentialsGroup.setVisibility(View.VISIBLE);
        credentialsGroup.setAlpha(1.0f);

        loginButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.sbp_white)));
        loginButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.sbp_blue_semi_800));
    }

    /**
     * Binds the layout's views, sets up autofill and the privacy-policy link, and wires the
     * buttons to onClick. Deciding which login groups appear is left to expandHeader.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        skipLogin = requireArguments().getBoolean("skip");
        // When login may be skipped, the back arrow is turned off, so the skip menu item is the
        // way out.
        backEnabled = !skipLogin;

        MainContentBinding layoutBinding = MainContentBinding.inflate(inflater, container, false);
        View view = layoutBinding.getRoot();

        logoView = layoutBinding.imageView;
        credentialsGroup = layoutBinding.statusPanel.getRoot();
        subtitleView = layoutBinding.titleText;
        usernameField = layoutBinding.statusPanel.usernameInput;
        passwordField = layoutBinding.statusPanel.passwordInput;
        loginButton = layoutBinding.statusPanel.loginButton;

        accountManagerGroup = layoutBinding.headerPanel.getRoot();
        accountsList = layoutBinding.headerPanel.accountsList;

        ssoGroup = layoutBinding.footerPanel.getRoot();
        ssoButton = layoutBinding.footerPanel.ssoButton;
        ssoDescription = layoutBinding.footerPanel.ssoDescription;

        otpGroup = layoutBinding.sectionPanel.getRoot();
        phoneGroup = layoutBinding.sectionPanel.phoneLayout;
        phoneField = layoutBinding.sectionPanel.phoneInput;
        View phoneSubmit = layoutBinding.sectionPanel.phoneSubmitButton;

        otpValidationGroup = layoutBinding.sectionPanel.otpValidationLayout;
        otpInput = layoutBinding.sectionPanel.otpInput;
        otpSubmitButton = layoutBinding.sectionPanel.otpSubmitButton;
        View phoneResend = layoutBinding.sectionPanel.resendButton;

        ssoContainer = layoutBinding.footerPanel.ssoContainer;
        progressView = layoutBinding.progressBar;

        Window window = requireActivity().getWindow();
        // Keeps the keyboard closed when the screen opens. onPause and onResume switch to other soft input
        // modes later.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = getToolbar();

        // Runs only on API level O and above. The autofill APIs used here first appeared in O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // enable autofill for user name and password fields
            usernameField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            passwordField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            usernameField.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            passwordField.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);

            // remember when text was inserted at once, as autofill does
            usernameField.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Records the time only when more than one character is inserted past the edit
                    // start. Example: autofill writing "alice" into an empty field (start 0, after
                    // 5) records the time, while typing one character (after 1) resets it to 0.
                    usernameChangedAt = start < after && after > 1 ? System.currentTimeMillis() : 0;
                }
            });

            passwordField.addTextChangedListener(new TextWatcherAdapter() {

                // Removes itself after the automatic login so later edits to the password cannot
                // submit again.
                private void onFilled() {
                    // log in once both fields have been filled
                    if (!TextUtils.isEmpty(usernameField.getText()) && !TextUtils.isEmpty(passwordField.getText())) {
                        onResult(0, null);
                        passwordField.removeTextChangedListener(this);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both fields must have been filled in bulk: the password within the last 200
                    // ms and within 200 ms of the username. Example: username at 1000 ms, password
                    // at 1050 ms and a check at 1060 ms give a diff of 50 and an age of 10, so
                    // onFilled runs 200 ms later.
                    if (usernameChangedAt > 0 && passwordChangedAt > 0) {
                        long diff = Math.abs(usernameChangedAt - passwordChangedAt);
                        if (System.currentTimeMillis() - passwordChangedAt < 200 && diff < 200) {
                            new Handler().postDelayed(this::onFilled, 200);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    passwordChangedAt = start < after && after > 1 ? System.currentTimeMillis() : 0;
                }
            });
        }

        // Keeps the keyboard from taking over the whole screen, for instance in landscape.
        usernameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

        TextView disclaimerView = (TextView) view.findViewById(R.id.resend_label);
        String disclaimerUrl = getString(R.string.url_privacy_policy_app);
        // The disclaimer appears only when the privacy-policy string is a valid URL. Its whole
        // text becomes one clickable span that opens that URL in the browser.
        if (URLUtil.isValidUrl(disclaimerUrl)) {
            SpannableString spannableString = new SpannableString(getString(R.string.message_disclaimer));
            spannableString.setSpan(StringUtils.createObjectItem(requireContext(), o -> openUrl(disclaimerUrl, o), getString(R.string.privacy_policy_app)),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            disclaimerView.setText(spannableString, TextView.BufferType.SPANNABLE);
            disclaimerView.setMovementMethod(SafeLinkMovement.getInstance());
            disclaimerView.setVisibility(View.VISIBLE);
        } else {
            disclaimerView.setVisibility(View.GONE);
        }

        // All five buttons share onClick, which tells them apart by view id.
        loginButton.setOnClickListener(this);
        ssoButton.setOnClickListener(this);
        phoneResend.setOnClickListener(this);
        otpSubmitButton.setOnClickListener(this);
        phoneSubmit.setOnClickListener(this);

        // The password field's keyboard action key is labelled with the login text and triggers
        // the login button.
        ViewUtils.setupImeAction(getString(R.string.log_in), passwordField, this, loginButton);

        passwordField.setOnFocusChangeListener(this::hideKeyboardOnFocusLost);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the launcher registered in onAttach.
        authLauncher.unregister();
    }

    @Override
    public boolean isTransparentToolbar() {
        return handleBack();
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        Menu menu = toolbar.getMenu();
        menu.clear();
        toolbar.inflateMenu(R.menu.menu_login);
        menu.findItem(R.id.action_skip).setVisible(skipLogin);
    }

    @Override
    public boolean handleMenuItem(MenuItem item) {
        if (item != null && item.getItemId() == R.id.action_skip) {
            PlayerSettings.setSkipFlag();
            getHostActivity().onBackPressed();
            return true;
        } else {
            return super.handleMenuItem(item);
        }
    }

    @Override
    public void expandHeader() {
        super.expandHeader();

        loginButton.setEnabled(true);

        attachHost();
        setBackNavigation(!skipLogin);
        resetToolbar();

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setAppBarCollapsible(false);
        }

        // With skip set, the header text and navigation icon are removed and the bottom navigation
        // and app bar elevation are turned off.
        if (skipLogin) {
            setHeaderText(null, null);
            toolbar.setNavigationIcon(null);
            activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setBottomNavigationVisible(false);
                ((MainActivity) activity).setAppBarElevation(false);
            }
        } else {
            toolbar.setTitleTextColor(ViewUtils.resolveColor(R.attr.toolbar_title_color, requireActivity()));
        }

        ToolbarTinter.tintToolbar(requireActivity(), toolbar, !ViewUtils.isDarkTheme(requireContext()));
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        // Once any group is showing, the options have already been laid out, so later calls repeat
        // only the toolbar work above.
        if (credentialsGroup.getVisibility() != View.GONE || ssoGroup.getVisibility() != View.GONE || otpGroup.getVisibility() != View.GONE) {
            return;
        }

        List<AuthenticationType> authTypes = SessionState.getAuthenticationTypes();
        ApiSsoParameters.GrantType grantType = SessionState.getSsoParameters() != null ? SessionState.getSsoParameters().getGrantType() : null;

        FileLogger.logInfo("[LOGIN] Setup authentication types");

        if (authTypes != null) {
            FileLogger.logInfo("[LOGIN] Supported types = " + Arrays.toString(authTypes.toArray()));

            // Counts the kinds of option shown besides OTP, and the SSO container stays visible
            // only when exactly two are. Example: LOGIN and SSO with no stored accounts gives 1 +
            // 1 = 2, so it shows. Adding stored accounts gives 3, and SSO alone gives 0 + 1 = 1,
            // and both of those hide it.
            int configured = 1;

            // OTP excludes every other option, the stored-account list included.
            if (authTypes.contains(AuthenticationType.OTP)) {
                FileLogger.logInfo("[LOGIN] authentication: OTP");
                showOtpLogin();
            } else {
                // With the SSO password grant the plain form is shown, and onClick then sends the
                // credentials through SsoHelper rather than PasswordLogin.
                if (authTypes.contains(AuthenticationType.SSO) && grantType == ApiSsoParameters.GrantType.PASSWORD) {
                    FileLogger.logInfo("[LOGIN] authentication: SSO+PASSWORD");
                    showPasswordLogin();
                } else {
                    if (authTypes.contains(AuthenticationType.LOGIN)) {
                        FileLogger.logInfo("[LOGIN] authentication: LOGIN");
                        showPasswordLogin();
                    } else {
                        configured = 0;
                    }

                    if (authTypes.contains(AuthenticationType.SSO)) {
                        FileLogger.logInfo("[LOGIN] authentication: SSO");
                        configured++;
                        showSsoLogin();
                        // Both texts fill the ${ssoProvider} placeholder with the provider-name
                        // string.
                        ssoButton.setText(getString(R.string.action_sso_with).replace("${ssoProvider}", getString(R.string.sc_provider_name)));
                        ssoDescription.setText(getString(R.string.message_sso).replace("${ssoProvider}", getString(R.string.sc_provider_name)));
                    }
                }
                // Stored accounts are offered in every non-OTP case, whatever else is shown.
                List allAccounts = accountManagerHelper.getAccounts();
                if (!allAccounts.isEmpty()) {
                    FileLogger.logInfo("[LOGIN] authentication: ACCOUNT MANAGER");
                    configured++;
                    accountManagerGroup.setVisibility(View.VISIBLE);

                    AdapterManager adp = new AdapterManager();
                    adp.addDelegate(new AccountListItem(accountClickListener));
                    ContentAdapter contentAdapter = new ContentAdapter(allAccounts, adp);
                    accountsList.setLayoutManager(new LinearLayoutManager(requireContext()));
                    // Spacing is added only once, since this code can run again on the same
                    // RecyclerView.
                    if (accountsList.getItemDecorationCount() == 0) {
                        accountsList.addItemDecoration(new SpacingItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.spacing_m), 0, getResources().getDimensionPixelSize(R.dimen.spacing_m)));
                    }
                    accountsList.setAdapter(contentAdapter);
                } else {
                    accountManagerGroup.setVisibility(View.GONE);
                }
                // This overrides the VISIBLE state that showSsoLogin set whenever the count is not
                // 2.
                ssoContainer.setVisibility(configured == 2 ? View.VISIBLE : View.GONE);
            }
        } else {
            // Without a list of authentication types, only the password form is shown.
            showPasswordLogin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Window window = requireActivity().getWindow();
        // While the screen is paused, the window pans instead of resizing for the keyboard, and
        // the app bar regains its elevation.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setAppBarElevation(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reruns expandHeader, and the window resizes for the keyboard while this
        // screen is in front.
        expandHeader();
        Window window = requireActivity().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen is tracked as OTP login when purchase confirmation uses OTP.
        if (SessionState.getPurchaseConfirmationType() == PurchaseConfirmationType.OTP) {
            App.trackScreen(getString(R.string.label_screen_otp_login));
        } else {
            App.trackScreen(getString(R.string.label_screen_login));
        }
        // Registering here means SMS and OAuth events arrive only between onStart and onStop. A
        // sticky OauthEvent posted earlier is delivered at registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewUtils.hideKeyboard(getActivity(), null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int logo = ViewUtils.isDarkTheme(requireContext()) ? R.drawable.ic_logo_square_light : R.drawable.ic_logo_square_dark;
        logoView.setImageResource(logo);

        expandHeader();

        // Credentials left in default preferences under "username" and "password" are copied into
        // the fields once and then overwritten with null, so they are not read again.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        if (preferences.getString("username", null) != null) {
            usernameField.setText(preferences.getString("username", null));
            passwordField.setText(preferences.getString("password", null));
            // delete from preferences
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("username", null);
            editor.putString("password", null);
            editor.apply();
        }

        if (getCallbacks() != null) {
            // Stops any loading indicator the host showed while this screen was being prepared.
            getCallbacks().onLoading(false);
        }
    }

    @Override
    public void onFailure(LoginMethod loginMethod, Result.Error error) {
        FileLogger.logInfo("[LOGIN] loginListener.onError");

        // ApiResponse errors go through handleLoginResponse to show a dialog. String and ErrorInfo
        // errors show a plain error dialog.
        Object data = error.getData();
        if (data instanceof ApiResponse) {
            FileLogger.logInfo("[LOGIN] Login error: " + ((ApiResponse) data).getErrorType() + " - " + ((ApiResponse) data).getError().getMessage());
            handleLoginResponse((ApiResponse) error.getData());
        } else {
            // An empty message, or data of another type, falls back to the generic error text.
            String message = "";
            if (data instanceof String) {
                message = (String) data;
            } else if (data instanceof SsoHelper.ErrorInfo) {
                message = ((SsoHelper.ErrorInfo) data).getMessage();
            }
            FileLogger.logInfo("[LOGIN] Login error: " + message);
            // Restores the login button here because this path does not go through
            // handleLoginResponse.
            loginButton.setOnClickListener(this);
            MessageDialog.showDialogWithEmptyListener(getParentFragmentManager(), null, -100, getString(R.string.error_title),
                    TextUtils.isEmpty(message) ? getString(R.string.generic_error_message) : message, null);
        }
    }

    @Override
    public void onResult(int result, Bundle b) {
        if (getActivity() != null && isAdded()) {
            loginButton.setOnClickListener(null);
            ViewUtils.hideKeyboard(getActivity(), passwordField);
            String username = usernameField.getText().toString();
            String password = passwordField.getText().toString();
            PasswordLogin loginHelper = new PasswordLogin();
            loginHelper.login(username, password, this);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.action_login) {

            // If either field is empty, a dialog is shown and nothing is sent.
            if (usernameField.length() == 0 || passwordField.length() == 0) {
                MessageDialog.showDialogWithEmptyListener(getParentFragmentManager(), null, -100, getString(R.string.USERNAME_PASSWORD_CANNOT_BE_EMPTY),
                        getString(R.string.USERNAME_PASSWORD_CANNOT_BE_EMPTY_DESC), null);
                return;
            }

            List<AuthenticationType> authTypes = SessionState.getAuthenticationTypes();
            ApiSsoParameters params = SessionState.getSsoParameters();
            ApiSsoParameters.GrantType grantType = params != null ? params.getGrantType() : null;

            if (authTypes != null && authTypes.contains(AuthenticationType.SSO) && grantType == ApiSsoParameters.GrantType.PASSWORD) {
                ssoHelper.loginWithPassword(usernameField.getText().toString(), passwordField.getText().toString(), this);
            } else {
                onResult(0, null);
            }

        } else if (v.getId() == R.id.action_sso_login) {

            // The SSO button only checks the configuration here and logs when parameters are
            // missing.
            if (!ssoHelper.isSsoConfigured(getHostActivity())) {
                FileLogger.logInfo("[LOGIN] Error - missing SSO parameters. Check server configuration!");
            }

        } else if (v.getId() == R.id.action_otp_submit) {

            performLoginOrRegister();

        } else if (v.getId() == R.id.action_show_otp) {

            // An empty phone field shows error dialog 75. Otherwise the number is sent without
            // whitespace, and the start-OTP response comes back through onSuccess.
            if (TextUtils.isEmpty(phoneField.getText())) {
                MessageDialog.showErrorCode(getParentFragmentManager(), 75);
            } else {
                String phoneNumber = StringUtils.removeWhitespace(phoneField.getText().toString());
                phoneLoginHelper.startOtpLogin(phoneNumber, this);
            }

        } else if (v.getId() == R.id.action_resend_otp) {

            // Resending clears the typed code and restarts OTP login with whatever is in the phone
            // field now.
            otpInput.setText(null);

            String phoneNumber = StringUtils.removeWhitespace(phoneField.getText().toString());
            phoneLoginHelper.startOtpLogin(phoneNumber, this);

            ToastHelper.getInstance().showText(R.string.message_resend_otp, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onLoading(boolean loading) {
        FileLogger.logInfo("[LOGIN] loginListener.loading=" + loading);
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(OauthEvent event) {
        FileLogger.logInfo("[LOGIN][SSO] Oauth notified with event=" + (event != null ? (Object) event.getUrl() : "null"));

        // Removing the sticky event means the same redirect is not handled again on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(OauthEvent.class);
        if (event != null) {
            ssoHelper.handleRedirect(event.getUrl(), this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsReceivedEvent(SmsReceivedEvent event) {
        FileLogger.logInfo("[LOGIN][SMS] onSmsReceivedEvent()");

        // The code is filled and submitted only while the fragment is resumed.
        if (isResumed()) {
            otpInput.setText(event.getCode());
            performLoginOrRegister();
        }
    }

    @Override
    public void onSuccess(Result.Success result) {
        FileLogger.logInfo("[LOGIN] loginListener.onSuccess");

        ApiResponse data = (ApiResponse) result.getData();

        if (data instanceof StartOtpLoginResponse) {
            StartOtpLoginResponse otpResponse = (StartOtpLoginResponse) data;

            if (getContext() != null) {
                existingSubscriber = otpResponse.getExistingSubscriber();
                showOtpValidation(existingSubscriber);
                App.logEvent(R.string.VALUE_OTP_VALIDATION_SHOWN);
                SmsRetriever.instance.startListening(requireContext());
            }

        } else {
            handleLoginResponse(data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The launcher is registered while attaching, before the fragment is created, as AndroidX
        // requires. AccountCallback uses it to start re-authentication.
        authLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> onAuthenticationResult(result));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new SMS controller is made for each fragment, while SsoHelper and AccountManagerHelper
        // are shared instances.
        phoneLoginHelper = new SmsLoginController();
        ssoHelper = SsoHelper.instance;
        accountManagerHelper = AccountManagerHelper.instance;
    }
}
