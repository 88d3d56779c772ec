package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.ui.fragment.PasswordRecoveredFragment;
import co.cytero.videoapp.ui.fragment.RequiredResetPasswordFragment;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.videoapi.VideoApiServer;

/**
 * E-mail sign-up, sign-in and password reset on the screen the welcome screen's
 * sign-in button opens (past the parental gate) at the start, against the API stand-in; each
 * screen shows its fields' hints and its buttons' texts; on a tall phone and on a small one the
 * forms lie whole on the screen, under the shade only while a request runs.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailAuthActivityTest {

    private VideoApiServer server;
    private EmailAuthActivity activity;

    @Before
    public void setUp() throws Exception {
        Activity welcome = VideoPhoneStart.startPhone();
        VideoPhoneStart.passParentalGate(welcome);
        welcome.findViewById(R.id.login_email).performClick();
        // getNextStartedActivity takes the intent the button click recorded, so the screen gets
        // exactly what the welcome screen sent; setup() runs it through to resumed.
        activity = Robolectric.buildActivity(EmailAuthActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        server = VideoTvStart.server;
    }

    @Test
    public void signInWithEmptyEmailIsRefusedOnTheScreen() {
        openLogin();
        type(R.id.password, "secret1");

        // No click is made: the disabled button is the refusal, and the request list shows nothing
        // reached the server.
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
        // The answer reaches the screen only through the main looper, which await keeps draining.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong e-mail or password", error.getText().toString());
        // A failed sign-in leaves the screen open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rightPasswordSignsIn() {
        openLogin();
        assertEquals("E-mail", ((TextView) activity.findViewById(R.id.email)).getHint().toString());
        assertEquals("Password", ((TextView) activity.findViewById(R.id.password)).getHint().toString());
        assertEquals("Sign in", ((TextView) activity.findViewById(R.id.btn_login)).getText().toString());
        type(R.id.email, "ann@example.com");
        type(R.id.password, "secret1");
        activity.findViewById(R.id.btn_login).performClick();

        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("u-100", Session.getInstance().getUserId());
    }

    @Test
    public void signUpCreatesTheAccount() {
        // No openLogin here: sign-up is the form the screen opens on.
        assertEquals("E-mail", ((TextView) activity.findViewById(R.id.email)).getHint().toString());
        assertEquals("Password", ((TextView) activity.findViewById(R.id.password)).getHint().toString());
        assertEquals("Sign up", ((TextView) activity.findViewById(R.id.btn_signup)).getText().toString());
        assertEquals("Go back", ((TextView) activity.findViewById(R.id.btn_back)).getText().toString());
        type(R.id.email, "new@example.com");
        type(R.id.password, "secret9");
        activity.findViewById(R.id.btn_signup).performClick();

        await(activity::isFinishing);
        assertTrue(server.requests().contains("POST /signup"));
        assertEquals("new@example.com", Session.getInstance().getUserInfo().getEmail());
        assertFalse(Session.getInstance().isAnonymous());
    }

    @Test
    public void signUpTakesAnAddressWithALongTopLevelDomain() {
        // ".online" has six letters, longer than the two- or three-letter endings of most
        // addresses.
        type(R.id.email, "new@example.online");
        type(R.id.password, "secret9");
        activity.findViewById(R.id.btn_signup).performClick();

        await(activity::isFinishing);
        assertEquals("new@example.online", Session.getInstance().getUserInfo().getEmail());
    }

    @Test
    public void resetPasswordReportsTheEmailSent() {
        openLogin();
        TextView forgot = activity.findViewById(R.id.forgot_password);
        assertEquals("Forgot your password?", forgot.getText().toString());
        // A positive width shows the link is laid out, not merely present with its text.
        assertTrue(forgot.getWidth() > 0);
        forgot.performClick();
        // Idling runs the fragment change so the reset form's button exists before it is looked
        // up.
        idle();
        assertEquals("Send reset link", ((TextView) activity.findViewById(R.id.btn_submit)).getText().toString());

        // An address the server does not know: its answer is shown.
        type(R.id.email, "nobody@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        TextView error = activity.findViewById(R.id.error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Unknown e-mail", error.getText().toString());

        // The same form is reused after the error: a known address now reaches the confirmation.
        type(R.id.email, "ann@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PasswordRecoveredFragment);
        View recovered = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        // The confirmation message is the first child of the recovered fragment's root view.
        assertEquals("We have sent you an e-mail with a link to reset your password.", ((TextView) ((ViewGroup) recovered).getChildAt(0)).getText().toString());
    }

    @Test
    public void expiredPasswordOpensTheResetForThatEmail() {
        openLogin();
        type(R.id.email, "bob@example.com");
        type(R.id.password, "secret2");
        activity.findViewById(R.id.btn_login).performClick();

        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RequiredResetPasswordFragment);
        // Lets the new form's view be created and its e-mail field filled before it is read.
        idle();
        assertEquals("bob@example.com", ((TextView) activity.findViewById(R.id.email)).getText().toString());
        // No address is typed: the prefilled one alone is enough to send the reset.
        activity.findViewById(R.id.btn_submit).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PasswordRecoveredFragment);
    }

    /**
     * Qualifiers give the width and height in dp: 411×860 here, 360×640 for the small phone.
     */
    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void formsLieOnATallPhonesScreen() {
        formsLieOnTheScreen();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void formsLieOnASmallPhonesScreen() {
        formsLieOnTheScreen();
    }

    /**
     * The sign-up, sign-in and reset forms lie whole on the screen; the shade covers the form
     * while a request runs, and goes with the answer.
     */
    private void formsLieOnTheScreen() {
        // isShown is false when the view or any ancestor is hidden.
        View shade = activity.findViewById(R.id.progress_shadow);
        assertFalse(shade.isShown());
        assertOnScreen(R.id.email, R.id.password, R.id.have_an_account, R.id.btn_signup);
        openLogin();
        assertOnScreen(R.id.email, R.id.password, R.id.forgot_password, R.id.btn_login);
        type(R.id.email, "ann@example.com");
        type(R.id.password, "wrong1");
        activity.findViewById(R.id.btn_login).performClick();
        // Checked straight after the click, before any looper idling, while the request is still
        // outstanding.
        assertTrue(shade.isShown());
        TextView error = activity.findViewById(R.id.error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(shade.isShown());
        assertOnScreen(R.id.error);

        // The forgot link is still on the login form after the error, so the reset form is reached
        // from that state.
        activity.findViewById(R.id.forgot_password).performClick();
        idle();
        assertOnScreen(R.id.email, R.id.btn_submit);
    }

    /** Each view shows whole within the window. */
    private void assertOnScreen(int... ids) {
        for (int id : ids) {
            VideoPhoneStart.shownWhole(activity.findViewById(id));
        }
    }

    /** Taps the "Log in" link of the sign-up screen. */
    private void openLogin() {
        TextView haveAnAccount = activity.findViewById(R.id.have_an_account);
        Spanned text = (Spanned) haveAnAccount.getText();
        // The first ClickableSpan's onClick is called directly, with no touch position needed; the
        // cast and index 0 fail if the text has no such span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(haveAnAccount);
        idle();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void idle() {
        // Runs every task due now on Robolectric's main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 20 s: each round checks the condition, fails with "timed out" past the
     * deadline, idles the looper so posted answers run, then sleeps 20 ms to let background work
     * move on.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
