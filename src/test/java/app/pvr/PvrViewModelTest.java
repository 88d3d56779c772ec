package app.pvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.content.ScreenType;
import app.result2.Result;
import app.result2.ResultCallback;
import app.state.ProfileState;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.PvrAlbumsResponse;

/** The PVR portal's data: PvrViewModel.refreshPvrData through PvrDataSource on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PvrViewModelTest {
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
    public void refreshListsTheSchedulesAndTheAlbums() throws Exception {
        StandInSession.logIn();
        // The channel list is loaded first, before the schedule on channel 2 is created.
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
        long start = System.currentTimeMillis() + 24 * 3600_000L;
        PvrSchedule schedule = new PvrSchedule();
        schedule.setChannelId(2);
        schedule.setName("News Hour");
        schedule.setStartTime(start, false);
        schedule.setEndTime(start + 3600_000L, false);
        assertEquals(0, ApiClient.addSchedule(schedule).getErrorType());
        assertEquals(0, ApiClient.addAlbum("Holidays").getErrorType());

        // Built only to supply a lifecycle scope for the view model's work.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One-element arrays let the anonymous callback store results that the test reads
        // afterwards.
        final Result.Success[] success = new Result.Success[1];
        final Result.Error[] error = new Result.Error[1];
        PvrViewModel viewModel = new PvrViewModel(new ResultCallback() {
            @Override public void onError(Result.Error result) { error[0] = result; }
            @Override public void onLoading(boolean loading) { }
            @Override public void onSuccess(Result.Success result) { success[0] = result; }
        }, new PvrDataSource(), LifecycleOwnerKt.getLifecycleScope(activity));

        viewModel.refreshPvrData();
        // Deadline of 10,000 ms; each pass idles the main looper to run posted work, then sleeps
        // 20 ms so background work can advance.
        long end = System.currentTimeMillis() + 10_000;
        while (success[0] == null && error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        viewModel.stopPeriodicRefresh();

        assertEquals(null, error[0]);
        assertNotNull(success[0]);
        // The only album created is Holidays, so it must come first in the response.
        List<PvrAlbum> albums = ((PvrAlbumsResponse) success[0].getData()).getAlbums();
        assertEquals("Holidays", albums.get(0).getName());
        // The schedules are read from ProfileState rather than the success data; exactly the one
        // created is expected.
        List<?> schedules = ProfileState.getRecordings();
        assertEquals(1, schedules.size());
        assertEquals("News Hour", ((PvrSchedule) schedules.get(0)).getName());
        assertTrue(ProfileState.findPvrAlbum(albums.get(0).getId()) != null);
    }
}
