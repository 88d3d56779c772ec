package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ids.ResourceIds2;
import app.state.Session;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Log-out from the app's main screen on the backend stand-in: the confirmation dialog's log-out
 * button ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutConfirmDialogTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        StandInSession.logIn();

        FragmentActivity activity = Robolectric.buildActivity(Harrow.class).setup().get();
        // Runs work that activity setup posted to the main looper before the dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        LogoutConfirmDialog.show(activity.getSupportFragmentManager());
        // Runs anything show() posted to the main looper before the fragment is looked up by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogConfirmLogout");
        assertNotNull(confirm);
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The log-out request ends the session and initialises the platform again; then the app says so.
        String loggedOut = activity.getString(ResourceIds2.loggedOutMessage);
        // Polls at most 400 times with 20 ms sleeps, about 8 seconds, and stops as soon as the
        // latest toast matches; the sleep gives time to work outside the main looper, and idling
        // runs what it posts back.
        for (int i = 0; i < 400 && !loggedOut.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the loop ran out, this fails and reports the last toast's text.
        assertEquals(loggedOut, ShadowToast.getTextOfLatestToast());
        // Checked only after the toast, so the log-out flow has already reached its end.
        assertFalse(Session.isLoggedIn());
    }
}
