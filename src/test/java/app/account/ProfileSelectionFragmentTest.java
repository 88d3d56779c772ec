package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.R;
import app.state.ProfileState;
import app.state.SessionState;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.user.login.LoginActivity;
import tv.perception.android.views.OtpInputView;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.HarrowStartTest;

/**
 * The profile list after the log-in that Harrow's start opens, on the backend stand-in: it lists
 * the profiles, choosing the locked one asks for its PIN, a wrong one is refused and the right one
 * switches to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSelectionFragmentTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        // App state is static and outlives a test in the same sandbox.
        SessionState.reset(true);
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Rect screenRect(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void lockedProfileIsChosenWithItsPin() throws Exception {
        Harrow harrow = HarrowStartTest.start();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(harrow).getNextStartedActivity()) != null);
        FragmentActivity activity = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        String phone = "+38640111222";
        ((EditText) activity.findViewById(R.id.phone_input)).setText(phone);
        activity.findViewById(R.id.action_show_otp).performClick();
        waitFor(() -> backend.sentCode(phone) != null && activity.findViewById(R.id.otp_validation_layout).isShown());
        ((OtpInputView) activity.findViewById(R.id.otp_input)).setText(backend.sentCode(phone));
        activity.findViewById(R.id.action_otp_submit).performClick();

        waitFor(() -> activity.findViewById(R.id.listContainer) != null);
        ViewGroup rows = activity.findViewById(R.id.listContainer);
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals(3, rows.getChildCount());
        // the header, then a row a profile, one under another across the phone, the add button clear of them
        Rect addButton = screenRect(activity.findViewById(R.id.addButton));
        for (int i = 0; i < 3; i++) {
            assertEquals(rows.getWidth(), rows.getChildAt(i).getWidth());
            assertTrue(i == 0 || rows.getChildAt(i).getTop() >= rows.getChildAt(i - 1).getBottom());
            assertFalse(Rect.intersects(addButton, screenRect(rows.getChildAt(i))));
        }

        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment lock = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogLockedProfile");
        assertNotNull(lock);
        AlertDialog dialog = (AlertDialog) lock.getDialog();
        EditText pin = dialog.findViewById(R.id.editText);

        pin.setText("0000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isAdded());
        assertEquals(0, pin.length());

        pin.setText("4321");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ProfileState.getCurrentProfile() != null && ProfileState.getCurrentProfile().getGuid() == 102);
        assertEquals(102, ProfileState.getCurrentProfile().getGuid());
    }
}
