package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;

import app.R;
import app.state.ProfileState;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.user.login.LoginActivity;

/**
 * The profile list after login, on the backend stand-in: choosing the locked profile asks for its
 * PIN, a wrong one is refused and the right one switches to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSelectionFragmentTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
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

    @Test
    public void lockedProfileIsChosenWithItsPin() throws Exception {
        StandInSession.logIn();

        Bundle extras = new Bundle();
        extras.putString("class", ProfileSelectionFragment.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras);
        FragmentActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ViewGroup rows = activity.findViewById(R.id.listContainer);
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals(3, rows.getChildCount());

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
