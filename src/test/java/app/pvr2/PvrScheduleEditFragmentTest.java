package app.pvr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.ids.R;
import app.state.Session;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;

/**
 * Creating, editing and deleting a recording schedule through PvrScheduleEditFragment, on the
 * backend stand-in; a schedule longer than the free recording space is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PvrScheduleEditFragmentTest {
    private TvBackend backend;
    private AppCompatActivity activity;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        activity.finish();
        // The session is the app's static state: the next test starts without it.
        ApiClient.logout(Session.getSessionId());
        backend.stop();
    }

    private FragmentManager logInAndOpen(String user, String password, long profileGuid) {
        StandInSession.logIn();
        assertEquals(0, ApiClient.login(user, password).getErrorType());
        // The profile chosen on the profile screen (it loads the channels).
        assertEquals(0, ApiClient.getProfile(profileGuid).getErrorType());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        return activity.getSupportFragmentManager();
    }

    private PvrScheduleEditFragment shown(FragmentManager fm) {
        shadowOf(Looper.getMainLooper()).idle();
        return (PvrScheduleEditFragment) fm.findFragmentByTag(PvrScheduleEditFragment.TAG);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void createEditAndDeleteASchedule() throws Exception {
        FragmentManager fm = logInAndOpen("anna", "anna-pass", 101);

        PvrScheduleEditFragment.showNew(fm, android.R.id.content);
        PvrScheduleEditFragment create = shown(fm);
        ((EditText) create.requireView().findViewById(R.id.price_input)).setText("Evening film");
        create.requireView().findViewById(R.id.apply_button).performClick();
        waitFor(() -> ApiClient.listSchedules().getSchedules().size() == 1);
        List<PvrSchedule> listed = ApiClient.listSchedules().getSchedules();
        assertEquals(1, listed.size());
        assertEquals("Evening film", listed.get(0).getName());

        PvrScheduleEditFragment.showForSchedule(fm, android.R.id.content, listed.get(0));
        PvrScheduleEditFragment edit = shown(fm);
        ((EditText) edit.requireView().findViewById(R.id.price_input)).setText("Late film");
        edit.requireView().findViewById(R.id.apply_button).performClick();
        waitFor(() -> "Late film".equals(ApiClient.listSchedules().getSchedules().get(0).getName()));
        assertEquals("Late film", ApiClient.listSchedules().getSchedules().get(0).getName());

        // The delete confirmation hands its choice to the fragment's loader as LOADER_DELETE (2).
        PvrSchedule saved = ApiClient.listSchedules().getSchedules().get(0);
        PvrScheduleEditFragment.showForSchedule(fm, android.R.id.content, saved);
        Bundle args = new Bundle();
        args.putSerializable("PvrSchedule", saved);
        shown(fm).onResult(2, args);
        waitFor(() -> ApiClient.listSchedules().getSchedules().isEmpty());
        assertTrue(ApiClient.listSchedules().getSchedules().isEmpty());
    }

    @Test
    public void aScheduleLongerThanTheFreeSpaceIsRefused() throws Exception {
        FragmentManager fm = logInAndOpen("bor", "bor-pass", 201);

        PvrScheduleEditFragment.showNew(fm, android.R.id.content);
        PvrScheduleEditFragment create = shown(fm);
        // bor has 120 minutes of space; the end picker moves the two-hour default one hour later.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR, 4);
        create.onDateTimeSet(end.getTimeInMillis(), 2);
        create.requireView().findViewById(R.id.apply_button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Not enough recording space", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiClient.listSchedules().getSchedules().isEmpty());
        assertEquals(create, fm.findFragmentByTag(PvrScheduleEditFragment.TAG));
    }
}
