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
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
 * the profiles in rows a finger can press on a small and a tall phone, a locked one's lock beside its
 * name, and its add button's "+" and name, which asks a new profile's name; choosing the locked one
 * asks for its PIN in a field as wide as the dialog, a wrong one is refused and the right one switches to it.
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

    /** The profile list once it shows: the header and a row a profile, each row a finger can press. */
    private static ViewGroup rowsToPress(FragmentActivity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.listContainer) != null && ((ViewGroup) activity.findViewById(R.id.listContainer)).getChildCount() == 3);
        ViewGroup rows = activity.findViewById(R.id.listContainer);
        assertEquals(3, rows.getChildCount());
        // the header, then a row a profile, one under another across the phone, the add button clear of them
        Rect addButton = screenRect(activity.findViewById(R.id.addButton));
        for (int i = 0; i < 3; i++) {
            assertEquals(rows.getWidth(), rows.getChildAt(i).getWidth());
            assertTrue(i == 0 || rows.getChildAt(i).getTop() >= rows.getChildAt(i - 1).getBottom());
            assertFalse(Rect.intersects(addButton, screenRect(rows.getChildAt(i))));
        }
        // the add button's middle, where its mark lies, is not one plain colour; it names what it does
        View add = activity.findViewById(R.id.addButton);
        assertEquals(activity.getString(R.string.add_profile), String.valueOf(add.getContentDescription()));
        StandInSession.assertReadable(add, new Rect(add.getWidth() / 3, add.getHeight() / 3, add.getWidth() * 2 / 3, add.getHeight() * 2 / 3));

        // each profile's row a finger can press, its name clear of the screen's edge; the locked
        // one's lock beside its name, on the same line
        float dp = activity.getResources().getDisplayMetrics().density;
        for (int i = 1; i < 3; i++) {
            assertTrue(rows.getChildAt(i).getHeight() + " px", rows.getChildAt(i).getHeight() >= 48 * dp);
            assertTrue(screenRect(rows.getChildAt(i).findViewById(R.id.profileName)).left >= 8 * dp);
        }
        Rect name = screenRect(rows.getChildAt(2).findViewById(R.id.profileName));
        View lock = rows.getChildAt(2).findViewById(R.id.profileAvatar);
        assertTrue(lock.isShown());
        Rect lockAt = screenRect(lock);
        assertTrue(name + " " + lockAt, !lockAt.isEmpty() && lockAt.left >= name.right && lockAt.top < name.bottom && lockAt.bottom > name.top);
        return rows;
    }

    /** Chooses the locked profile: its dialog asks for the password in an empty field as wide as the dialog. */
    private static DialogFragment chooseLocked(FragmentActivity activity, ViewGroup rows) {
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment lock = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogLockedProfile");
        assertNotNull(lock);
        EditText field = lock.getDialog().findViewById(R.id.editText);
        View content = lock.getDialog().findViewById(R.id.custom);
        assertTrue(field.isShown() && field.length() == 0);
        assertTrue(field.getWidth() + " of " + content.getWidth() + " px", field.getWidth() >= content.getWidth() * 3 / 4);
        return lock;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockedProfileIsChosenWithItsPin() throws Exception {
        Harrow harrow = HarrowStartTest.start();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(harrow).getNextStartedActivity()) != null);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup();
        FragmentActivity first = login.get();
        String phone = "+38640111222";
        ((EditText) first.findViewById(R.id.phone_input)).setText(phone);
        first.findViewById(R.id.action_show_otp).performClick();
        waitFor(() -> backend.sentCode(phone) != null && first.findViewById(R.id.otp_validation_layout).isShown());
        ((OtpInputView) first.findViewById(R.id.otp_input)).setText(backend.sentCode(phone));
        first.findViewById(R.id.action_otp_submit).performClick();

        waitFor(() -> first.findViewById(R.id.listContainer) != null);
        DialogFragment smallLock = chooseLocked(first, rowsToPress(first));
        ((AlertDialog) smallLock.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(smallLock.isAdded());
        RuntimeEnvironment.setQualifiers("w411dp-h860dp");
        login.configurationChange().visible();
        FragmentActivity activity = login.get();
        ViewGroup rows = rowsToPress(activity);
        // the add button asks for the new profile's name; Cancel goes back to the list
        activity.findViewById(R.id.addButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.renameMessage), ((TextView) name.findViewById(android.R.id.message)).getText().toString());
        name.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment lock = chooseLocked(activity, rows);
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
