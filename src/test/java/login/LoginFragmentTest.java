package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.R;
import app.account.ProfileSelectionFragment;
import app.home.HomeFragment;
import app.state.Session;
import app.state.SessionState;
import app.util.CalendarSettings;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.data.PlatformService;
import tv.perception.android.model.devices.AuthenticationType;
import tv.perception.android.net.ApiClient;
import tv.perception.android.WebViewActivity;
import tv.perception.android.user.login.LoginActivity;
import tv.perception.android.views.OtpInputView;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.HarrowStartTest;

/**
 * The login screen as the app opens it (LoginActivity with LoginFragment), on the backend
 * stand-in: user name and password, the app's refusals, and the one-time code by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private TvBackend backend;
    private FragmentActivity activity;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Before
    public void initialize() throws Exception {
        // App state is static and outlives a test in the same sandbox; each test has a new stand-in.
        SessionState.reset(true);
        backend = StandInSession.start();
        assertEquals(0, ApiClient.initialize(false, true, true).getErrorType());
    }

    /** Opens the login screen as the start does; it shows the log-ins that the platform offers. */
    private void openLogin() {
        Bundle extras = new Bundle();
        extras.putInt("action", 103);
        extras.putString("class", LoginFragment.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras);
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof LoginFragment);
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's platform offers the one-time code too, which the screen then shows alone. */
    private void openPasswordOnlyLogin() {
        SessionState.setAuthenticationTypes(Collections.singletonList(AuthenticationType.LOGIN));
        openLogin();
        assertTrue(activity.findViewById(R.id.username_input).isShown());
    }

    private void logIn(String user, String password) {
        ((EditText) activity.findViewById(R.id.username_input)).setText(user);
        ((EditText) activity.findViewById(R.id.password_input)).setText(password);
        activity.findViewById(R.id.action_login).performClick();
    }

    @Test
    public void userNameAndPasswordLogIn() throws Exception {
        openPasswordOnlyLogin();
        logIn("anna", "anna-pass");
        waitFor(() -> screen() instanceof ProfileSelectionFragment);
        assertTrue(Session.isLoggedIn());
        assertTrue(screen() instanceof ProfileSelectionFragment);
    }

    @Test
    @Config(qualifiers = "en-rUS-w360dp-h640dp")
    public void logInOnAPhoneInALanguageThePlatformDoesNotListKeepsTheSession() throws Exception {
        // Language on Auto: the app takes the phone's en-US, which the platform does not list.
        CalendarSettings.reset();
        assertEquals("en-US", CalendarSettings.getLocale().toLanguageTag());
        Harrow harrow = HarrowStartTest.start();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(harrow).getNextStartedActivity()) != null);
        SessionState.setAuthenticationTypes(Collections.singletonList(AuthenticationType.LOGIN));
        activity = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        logIn("anna", "anna-pass");
        // the profile chooser lists Anna's two profiles under its header
        waitFor(() -> activity.findViewById(R.id.listContainer) != null && ((ViewGroup) activity.findViewById(R.id.listContainer)).getChildCount() == 3);
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.listContainer)).getChildCount());
        ((ViewGroup) activity.findViewById(R.id.listContainer)).getChildAt(1).performClick();
        waitFor(() -> app.state.ProfileState.getCurrentProfile() != null);
        // the platform refresh, as its alarm starts it
        SessionState.setLastSync(0);
        Robolectric.buildService(PlatformService.class).create().startCommand(0, 1);
        waitFor(() -> SessionState.getLastSync() != 0);
        // the next start, a new process on a tall phone (no platform locales held, nothing initialized:
        // setInitialized marks it so, as the title preference does), opens the home tab logged in
        SessionState.setRecentItems(new java.util.ArrayList());
        SessionState.setInitialized(true);
        RuntimeEnvironment.setQualifiers("en-rUS-w411dp-h860dp");
        Harrow again = HarrowStartTest.start();
        waitFor(() -> again.getSupportFragmentManager().findFragmentById(app.ids.ResourceIds.fragmentContainer) instanceof HomeFragment);
        assertTrue(again.getSupportFragmentManager().findFragmentById(app.ids.ResourceIds.fragmentContainer) instanceof HomeFragment);
        assertTrue(Session.isLoggedIn());
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
        openPasswordOnlyLogin();
        logIn("anna", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's own check refuses it with its message, before any request.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog-100"));
        assertFalse(Session.isLoggedIn());

        logIn("anna", "wrong");
        EditText password = activity.findViewById(R.id.password_input);
        waitFor(() -> password.length() == 0);
        assertEquals(0, password.length());
        assertFalse(Session.isLoggedIn());
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oneTimeCodeBySmsLogsIn() throws Exception {
        // Harrow's start, with no stored session, opens the login screen.
        Harrow harrow = HarrowStartTest.start();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(harrow).getNextStartedActivity()) != null);
        activity = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof LoginFragment);
        assertTrue(activity.findViewById(R.id.phone_input).isShown());
        // The privacy line and the toolbar's Skip read on the page.
        TextView privacy = activity.findViewById(R.id.resend_label);
        StandInSession.assertReadable(privacy);
        java.util.ArrayList<android.view.View> skip = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(skip, activity.getString(R.string.action_skip_login), android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, skip.size());
        StandInSession.assertReadable(skip.get(0));
        // A tap on the privacy line opens its web page, whose title reads.
        float x = privacy.getTotalPaddingLeft() + 2;
        float y = privacy.getTotalPaddingTop() + privacy.getLineHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        privacy.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        privacy.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(app.ids.ResourceIds.web_view);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        StandInSession.assertTitleReads(page.getToolbar(), page.getToolbar().getSubtitle());
        if (page.getToolbar().getTitle() != null && page.getToolbar().getTitle().length() > 0) {
            StandInSession.assertTitleReads(page.getToolbar(), page.getToolbar().getTitle());
        }

        String phone = "+38640333444";
        ((EditText) activity.findViewById(R.id.phone_input)).setText(phone);
        activity.findViewById(R.id.action_show_otp).performClick();
        waitFor(() -> backend.sentCode(phone) != null && activity.findViewById(R.id.otp_validation_layout).isShown());
        String code = backend.sentCode(phone);
        assertNotNull(code);
        // The message names the number the code went to, masked but for its first and last digits.
        String sentTo = ((TextView) activity.findViewById(R.id.header_title)).getText().toString();
        assertTrue(sentTo, sentTo.startsWith("Enter the code we sent by SMS to ") && sentTo.contains("*") && sentTo.contains("444"));

        // The number is a subscriber's: the code logs in, not registers.
        assertEquals(activity.getString(R.string.log_in), ((TextView) activity.findViewById(R.id.action_otp_submit)).getText().toString());
        ((OtpInputView) activity.findViewById(R.id.otp_input)).setText(code);
        StandInSession.press(activity.findViewById(R.id.otp_validation_layout), activity.getString(R.string.log_in));
        waitFor(Session::isLoggedIn);
        assertTrue(Session.isLoggedIn());
    }
}
