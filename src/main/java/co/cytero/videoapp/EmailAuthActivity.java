/*
 * Runs the email sign-up and login flow in one fragment container and reports the outcome to its
 * caller as an activity result. onCreate picks sign-up or login as the first screen. After that,
 * the fragments drive navigation through the callback methods. Each navigation callback replaces
 * the container's fragment and adds a back-stack entry, so Back returns to the previous screen.
 * The EXTRA_FROM value from the launching intent is echoed in every result: RESULT_CANCELED from
 * the start, and RESULT_OK once closeAuthActivity runs. Requests in progress are shown by fading
 * the progress shadow in and out.
 */
package co.cytero.videoapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.cytero.core.BaseActivity;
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

public class EmailAuthActivity extends BaseActivity implements BaseInputFragment.RequestCallbacks, BaseAuthFragment.Callbacks, ResetPasswordFragment.Callbacks {

    /**
     * Keys for the result and input extras. The FROM_ constants are values for EXTRA_FROM, and
     * only FROM_SUBSCRIPTION is checked in this class.
     */
    public static final String EXTRA_SHOW_PROFILE = "SHOW_PROFILE";
    public static final String EXTRA_IGNORE_PROFILE_INFO = "IGNORE_PROFILE_INFO";
    public static final String EXTRA_SHOW_NOTIFICATION_DIALOG = "EXTRA_SHOW_NOTIFICATION_DIALOG";
    public static final String EXTRA_SKIP_BUTTON_CLICKED = "EXTRA_SKIP_BUTTON_CLICKED";
    public static final String EXTRA_SHOW_SKIP_BUTTON = "EXTRA_SHOW_SKIP_BUTTON";
    public static final String EXTRA_FROM = "extra_from";
    public static final String FROM_SUBSCRIPTION = "from_subscription";
    public static final String FROM_LIVE_EVENT = "from_live_event";
    public static final String FROM_MOVIE = "from_movie";
    public static final String FROM_EPISODE = "from_episode";
    public static final String FROM_LIVE_CHAT = "from_live_chat";
    public static final String FROM_VIDEO = "from_video";

    public static final String TAG_LOGIN = "login";

    //
    // INSTANCE
    //

    @BindView(R.id.progress_shadow)
    protected View mProgressShadow;

    /**
     * Read from the launching intent in onCreate. It may be null if the caller did not set it, and
     * it is copied into every result intent.
     */
    private String mExtraFrom;

    //
    // ANDROID
    //

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setVisibleSystemNavigationBar(true);
        super.onCreate(savedInstanceState);
        // Cancelled by default, so leaving without authorizing reports RESULT_CANCELED; the result
        // is replaced below once the origin is known.
        setResult(Activity.RESULT_CANCELED);

        setContentView(R.layout.activity_email_auth);
        ButterKnife.bind(this);

        // Runs only on a fresh start. After recreation the FragmentManager restores the existing
        // fragments and back stack, and adding again would put a second fragment on top.
        if (savedInstanceState == null) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            // The first screen is sign-up when AppSettings allows email sign-up, otherwise login.
            // It is not put on the back stack, so Back from it finishes the activity.
            if(AppSettings.isEmailSignUpEnabled()) {
                transaction.replace(R.id.fragment_container, SignUpFragment.newInstance());
            } else {
                transaction.replace(R.id.fragment_container, new EmailLoginFragment());
            }

            transaction.commit();
        }

        mExtraFrom = getIntent().getStringExtra(EXTRA_FROM);
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_FROM, mExtraFrom);

        // The same cancelled result, now carrying the origin so the caller can tell which entry
        // point was abandoned.
        setResult(Activity.RESULT_CANCELED, intent);

        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so the slide-right exit applies to this close.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    //
    // BaseInputFragment.RequestCallbacks
    //

    @Override
    public void onLoginRequested() {
        // Pushed under TAG_LOGIN, so Back, or popping by that name, returns to the screen that
        // asked for login, with the reverse slide.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .addToBackStack(TAG_LOGIN)
                .replace(R.id.fragment_container, new EmailLoginFragment())
                .commit();
    }

    @Override
    public void onResetPasswordRequested() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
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

    //
    // BaseAuthFragment.Callbacks
    //

    @Override
    public void onAuthorized(final boolean fromFacebook) {
        // Ends the flow with RESULT_OK and the skip flag false. The other two arguments are the
        // fromFacebook flag and the parental_gate_enabled resource, in that order.
        closeAuthActivity(fromFacebook, getResources().getBoolean(R.bool.parental_gate_enabled), false);
    }

    //
    // ResetPasswordFragment.Callbacks
    //

    @Override
    public void onResetPasswordEmailSent() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .addToBackStack(null)
                .replace(R.id.fragment_container, new PasswordRecoveredFragment())
                .commit();
    }

    @Override
    public void onRequiredResetPasswordRequested(String email) {
        // Slides vertically instead of sideways. setCustomAnimations comes before replace so the
        // animations apply to that replace.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_down, R.anim.slide_out_down)
                .replace(R.id.fragment_container, RequiredResetPasswordFragment.newInstance(email))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean isEnabledSkipButton() {
        // Off unless the caller sets EXTRA_SHOW_SKIP_BUTTON to true.
        return getIntent().getBooleanExtra(EXTRA_SHOW_SKIP_BUTTON, false);
    }

    @Override
    public void onSkipClick() {
        // Skipping still returns RESULT_OK. No EXTRA_SHOW_PROFILE is written, the notification
        // flag is false and EXTRA_SKIP_BUTTON_CLICKED is true.
        closeAuthActivity(false, false, true);
    }

    //
    // PRIVATE
    //

    private void closeAuthActivity(final boolean authorized, final boolean fromFacebook, final boolean skipButtonClicked) {

        final Intent intent = new Intent();
        // EXTRA_SHOW_PROFILE is present only when authorized true, and it is the inverse of the
        // caller's EXTRA_IGNORE_PROFILE_INFO. That extra defaults to false, so a caller that omits
        // it gets true.
        if (authorized) {
            final boolean ignoreProfileInfo = getIntent().getBooleanExtra(EXTRA_IGNORE_PROFILE_INFO, false);
            intent.putExtra(EXTRA_SHOW_PROFILE, !ignoreProfileInfo);
        }

        intent.putExtra(EXTRA_SHOW_NOTIFICATION_DIALOG, fromFacebook);
        intent.putExtra(EXTRA_FROM, mExtraFrom);
        intent.putExtra(EXTRA_SKIP_BUTTON_CLICKED, skipButtonClicked);

        setResult(Activity.RESULT_OK, intent);

        finish();

        // Called after finish, this replaces the slide-right exit set in finish with a slide-left
        // pair when the flow came from subscription.
        if (FROM_SUBSCRIPTION.equals(mExtraFrom)) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
