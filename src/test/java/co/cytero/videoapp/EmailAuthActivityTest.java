package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.ui.fragment.PasswordRecoveredFragment;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.videoapi.VideoApiServer;

/**
 * Jobs V3 and V4: e-mail sign-up, sign-in and password reset on the screen WelcomeActivity's
 * sign-in button opens, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailAuthActivityTest {

    private VideoApiServer server;
    private EmailAuthActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new VideoApiServer(VideoApiServer.defaultData(), URI.create(app.getString(R.string.endpoint)).getPort()).start();
        // The intent WelcomeActivity.openLoginScreen builds.
        Intent intent = new Intent(app, EmailAuthActivity.class).putExtra("IGNORE_PROFILE_INFO", false);
        activity = Robolectric.buildActivity(EmailAuthActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInWithEmptyEmailIsRefusedOnTheScreen() {
        openLogin();
        type(R.id.password, "secret1");

        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
        assertFalse(server.requests().contains("POST /login"));
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() {
        openLogin();
        type(R.id.email, "ann@example.com");
        type(R.id.password, "wrong1");
        activity.findViewById(R.id.btn_login).performClick();

        TextView error = activity.findViewById(R.id.error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong e-mail or password", error.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rightPasswordSignsIn() {
        openLogin();
        type(R.id.email, "ann@example.com");
        type(R.id.password, "secret1");
        activity.findViewById(R.id.btn_login).performClick();

        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("u-100", Session.getInstance().getUserId());
    }

    @Test
    public void signUpCreatesTheAccount() {
        type(R.id.email, "new@example.com");
        type(R.id.password, "secret9");
        activity.findViewById(R.id.btn_signup).performClick();

        await(activity::isFinishing);
        assertTrue(server.requests().contains("POST /signup"));
        assertEquals("new@example.com", Session.getInstance().getUserInfo().getEmail());
        assertFalse(Session.getInstance().isAnonymous());
    }

    @Test
    public void resetPasswordReportsTheEmailSent() {
        openLogin();
        activity.findViewById(R.id.forgot_password).performClick();
        idle();
        type(R.id.email, "ann@example.com");
        activity.findViewById(R.id.btn_submit).performClick();

        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PasswordRecoveredFragment);
    }

    /** Taps the "Log in" link of the sign-up screen. */
    private void openLogin() {
        TextView haveAnAccount = activity.findViewById(R.id.have_an_account);
        Spanned text = (Spanned) haveAnAccount.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(haveAnAccount);
        idle();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
