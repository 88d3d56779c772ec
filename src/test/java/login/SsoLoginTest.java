/*
 * Drives the login screen against a local backend and checks both outcomes of the form. A wrong
 * password gets no session and the password field is cleared. The right password logs in and
 * replaces the screen with profile selection. Before each test the backend is started and
 * ApiClient initialised, and after each test the backend is stopped. waitFor pumps the main looper
 * while background replies post back to it.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.R;
import app.account.ProfileSelectionFragment;
import app.state.Session;
import app.state.SessionState;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.devices.AuthenticationType;
import tv.perception.android.net.ApiClient;
import tv.perception.android.user.login.LoginActivity;

/**
 * SSO with the password grant (as the stand-in's platform sets it): the login screen's form gets
 * an OAuth token from the SSO server and logs in with it; a wrong password gets no token.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {
    private TvBackend backend;

    @Before
    public void initialize() throws Exception {
        backend = StandInSession.start();
        // An error type of 0 is the outcome every call here asserts as success.
        assertEquals(0, ApiClient.initialize(false, true, true).getErrorType());
    }

    @After
    public void stopBackend() {
        // Stopping after each test means the next test's start() brings up a fresh backend on a
        // new free port.
        backend.stop();
    }

    /**
     * Polls at most 400 times, idling the looper and then sleeping 20 ms, so it gives up after
     * about 8 seconds without failing; callers assert afterwards. The final idle runs whatever was
     * posted once the condition turned true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ssoPasswordGrantLogsIn() throws Exception {
        // The stand-in offers the one-time code too, which the screen would show alone.
        SessionState.setAuthenticationTypes(Arrays.asList(AuthenticationType.LOGIN, AuthenticationType.SSO));
        // The extras carry an action code and LoginFragment's class name, which LoginActivity
        // reads to pick the screen it hosts.
        Bundle extras = new Bundle();
        extras.putInt("action", 103);
        extras.putString("class", LoginFragment.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras);
        // setup() takes the activity through create, start and resume; the idle that follows
        // completes posted fragment work so the inputs exist.
        FragmentActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText user = activity.findViewById(R.id.username_input);
        EditText password = activity.findViewById(R.id.password_input);
        // With both types set, the screen must show the password form, not the code-only screen.
        assertTrue(password.isShown());

        user.setText("anna");
        password.setText("wrong");
        activity.findViewById(R.id.action_login).performClick();
        // The screen empties the password field when the server gives no token, so an empty field
        // marks the reply's arrival.
        waitFor(() -> password.length() == 0);
        assertEquals(0, password.length());
        assertFalse(Session.isLoggedIn());

        password.setText("anna-pass");
        activity.findViewById(R.id.action_login).performClick();
        waitFor(() -> screen(activity) instanceof ProfileSelectionFragment);
        assertTrue(Session.isLoggedIn());
        assertTrue(screen(activity) instanceof ProfileSelectionFragment);
    }

    /**
     * Returns the fragment now in the main container, or null if it holds none.
     */
    private static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }
}
