/*
 * Hosts the email sign-up, login and password-reset screens in one fragment container and returns
 * an outcome to the launching activity. start() packs the caller's options into intent extras.
 * onCreate shows the first screen and presets a cancelled result. After that, fragments drive
 * navigation and the progress overlay through the callback methods. Login success and skip both go
 * through closeAuthActivity, which swaps the cancelled result for RESULT_OK plus flags before
 * finishing.
 */
package co.cytero.videoapp.emailAuth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.cytero.core.BaseActivity;
import co.cytero.core.CoreApplication;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.fragment.BaseAuthFragment;
import co.cytero.videoapp.ui.fragment.BaseInputFragment;
import co.cytero.videoapp.ui.fragment.EmailLoginFragment;
import co.cytero.videoapp.ui.fragment.PasswordRecoveredFragment;
import co.cytero.videoapp.ui.fragment.RequiredResetPasswordFragment;
import co.cytero.videoapp.ui.fragment.ResetPasswordFragment;
import co.cytero.videoapp.ui.fragment.SignUpFragment;
import co.cytero.videoapp.ui.util.AndroidBug5497Workaround;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.AppSettings;

public class EmailAuthActivity extends BaseActivity implements BaseInputFragment.RequestCallbacks,
        BaseAuthFragment.Callbacks, ResetPasswordFragment.Callbacks {

    public final static String FROM_VIDEO = "from_video";
    public final static String FROM_EPISODE = "from_episode";
    public final static String FROM_MOVIE = "from_movie";
    public final static String FROM_LIVE_CHAT = "from_live_chat";
    public final static String FROM_LIVE_EVENT = "from_live_event";
    public final static String FROM_SUBSCRIPTION = "from_subscription";
    public final static String EXTRA_SHOW_SKIP_BUTTON = "EXTRA_SHOW_SKIP_BUTTON";
    public final static String EXTRA_SHOW_NOTIFICATION_DIALOG = "EXTRA_SHOW_NOTIFICATION_DIALOG";
    public final static String EXTRA_FROM = "extra_from";
    public final static String EXTRA_SKIP_BUTTON_CLICKED = "EXTRA_SKIP_BUTTON_CLICKED";
    public final static String EXTRA_SHOW_PROFILE = "SHOW_PROFILE";
    public final static String EXTRA_IGNORE_PROFILE_INFO = "IGNORE_PROFILE_INFO";
    public final static String TAG_LOGIN = "login";

    /**
     * This overlay is faded in by onRequestStarted and out by onRequestFinished. It is assigned in
     * onCreate, right after the layout is set.
     */
    protected View mProgressShadow;
    /**
     * Origin tag read once in onCreate and echoed back in every result.
     */
    private String mExtraFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setVisibleSystemNavigationBar(true);
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_email_auth);
        mProgressShadow = findViewById(R.id.progress_shadow);

        // After recreation, the fragment manager restores the current fragment and back stack
        // itself, so adding the first screen again would create a duplicate.
        if (savedInstanceState == null) {
            final FragmentManager supportFragmentManager = getSupportFragmentManager();
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            final FragmentTransaction transaction = supportFragmentManager.beginTransaction();

            // The first screen goes in without a back-stack entry, so pressing back from it closes
            // the activity with the cancelled result.
            if (AppSettings.isEmailSignUpEnabled()) {
                transaction.replace(R.id.fragment_container, SignUpFragment.newInstance());
            } else {
                transaction.replace(R.id.fragment_container, new EmailLoginFragment());
            }
            transaction.commit();
        }

        mExtraFrom = getIntent().getStringExtra(EXTRA_FROM);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_FROM, mExtraFrom);
        // This replaces the bare cancel above, so the caller learns where the flow started even
        // when the user backs out.
        setResult(RESULT_CANCELED, intent);

        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    public void finish() {
        // The slide-right pair applies to every finish, including those from closeAuthActivity.
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public static void start(Activity activity, EmailAuthParameters parameters) {
        Intent starter = new Intent(activity, EmailAuthActivity.class);
        starter.putExtra(EXTRA_IGNORE_PROFILE_INFO, parameters.getIgnoreProfileInfo());
        starter.putExtra(EXTRA_FROM, parameters.getFrom());
        starter.putExtra(EXTRA_SHOW_SKIP_BUTTON, parameters.getSkippable());

        // Without a request code the caller receives no result at all, so the extras from
        // closeAuthActivity matter only when one is given.
        if (parameters.getRequestCode() == null) {
            activity.startActivity(starter);
        } else {
            activity.startActivityForResult(starter, parameters.getRequestCode());
        }
    }

    @Override
    public void onLoginRequested() {
        // Animations are given in enter, exit, pop-enter, pop-exit order. The TAG_LOGIN back-stack
        // entry lets back return to the screen that asked for login.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right)
                .addToBackStack(TAG_LOGIN)
                .replace(R.id.fragment_container, new EmailLoginFragment())
                .commit();
    }

    @Override
    public void onResetPasswordRequested() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right)
                .addToBackStack(null)
                .replace(R.id.fragment_container, new ResetPasswordFragment())
                .commit();
    }

    @Override
    public void onRequestStarted() {
        AnimUtil.showWithFade(mProgressShadow);
    }

    @Override
    public void onRequestFinished() {
        AnimUtil.hideWithFade(mProgressShadow);
    }

    @Override
    public void onAuthorized(boolean isNeedNotificationDialog) {
        // isNeedNotificationDialog becomes closeAuthActivity's result flag, which decides whether
        // EXTRA_SHOW_PROFILE is sent. The app config's parental-gate setting fills
        // EXTRA_SHOW_NOTIFICATION_DIALOG.
        closeAuthActivity(
                isNeedNotificationDialog,
                CoreApplication.Companion.getConfig().getSettings().getParentalGateEnabled(),
                false
        );
    }

    @Override
    public void onRequiredResetPasswordRequested(String email) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_up,
                        R.anim.slide_out_up,
                        R.anim.slide_in_down,
                        R.anim.slide_out_down)
                .replace(R.id.fragment_container, RequiredResetPasswordFragment.newInstance(email))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean isEnabledSkipButton() {
        // If the extra is absent, the skip button stays hidden.
        return getIntent().getBooleanExtra(EXTRA_SHOW_SKIP_BUTTON, false);
    }

    @Override
    public void onSkipClick() {
        // Skip still returns RESULT_OK. Callers tell it apart from a login by
        // EXTRA_SKIP_BUTTON_CLICKED, and no EXTRA_SHOW_PROFILE key is sent.
        closeAuthActivity(false, false, true);
    }

    private void closeAuthActivity(boolean result,
                                   boolean isShowNotificationDialog,
                                   boolean isSkip) {
        Intent intent = new Intent();

        // When result is true and the ignore extra is absent, SHOW_PROFILE is true. When result is
        // false, the key is left out entirely.
        if (result) {
            boolean ignoreProfileInfo = getIntent().getBooleanExtra(EXTRA_IGNORE_PROFILE_INFO, false);
            intent.putExtra(EXTRA_SHOW_PROFILE, !ignoreProfileInfo);
        }

        intent.putExtra(EXTRA_SHOW_NOTIFICATION_DIALOG, isShowNotificationDialog);
        intent.putExtra(EXTRA_FROM, mExtraFrom);
        intent.putExtra(EXTRA_SKIP_BUTTON_CLICKED, isSkip);

        // setResult has to come before finish() for the caller to receive this result.
        setResult(RESULT_OK, intent);
        finish();

        // finish() has already set the slide-right pair, so for the subscription flow this later
        // call replaces it with slide-left.
        if (FROM_SUBSCRIPTION.equals(mExtraFrom)) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    public void onResetPasswordEmailSent() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right)
                .addToBackStack(null)
                .replace(R.id.fragment_container, new PasswordRecoveredFragment())
                .commit();
    }
}
