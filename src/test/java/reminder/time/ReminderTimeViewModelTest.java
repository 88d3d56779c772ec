/*
 * Saves a ten-minute reminder lead time through ReminderTimeViewModel on an IO coroutine scope. It
 * then checks that the callback reports success and that the current profile holds the value. It
 * also checks that the value stays after profiles are fetched again from the backend. The callback
 * releases a latch when loading ends and keeps the result in an AtomicReference, because it can
 * run off the test thread.
 */
package reminder.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.result2.Result;
import app.result2.ResultCallback;
import app.state.ProfileState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.net.ApiClient;

/**
 * Saving the reminder lead time: the backend stand-in stores it and the current profile takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTimeViewModelTest {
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
    public void savesTheLeadTime() throws Exception {
        // logIn initialises ApiClient and logs the user in; only then can a profile be fetched and
        // made current.
        StandInSession.logIn();
        // The profile chosen on the profile screen.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        // Ten minutes gives 600000 milliseconds, the value expected on the profile later.
        long tenMinutes = TimeUnit.MINUTES.toMillis(10);

        // The save runs on the IO dispatcher, so the test thread waits on the latch instead of
        // pumping a looper.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> outcome = new AtomicReference<>();
        new ReminderTimeViewModel(new ReminderTimeRepository(), scope).saveReminderTime(tenMinutes, new ResultCallback() {
            @Override
            public void onError(Result.Error result) {
                outcome.set(result);
            }

            @Override
            public void onLoading(boolean loading) {
                // Only the end of loading counts down; a loading-true call leaves the latch at 1.
                if (!loading) {
                    done.countDown();
                }
            }

            @Override
            public void onSuccess(Result.Success result) {
                outcome.set(result);
            }
        });
        // await returns false after 10 seconds without the countdown, which fails the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Cancelling the scope ends any coroutine still running before the backend stops.
        CoroutineScopeKt.cancel(scope, null);

        assertTrue(outcome.get() instanceof Result.Success);
        assertEquals(tenMinutes, ProfileState.getCurrentProfile().getDefaultReminderTime());
        // Refreshing the profile list from the backend and checking again shows that the lead time
        // also reads back from the server's profiles.
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        assertEquals(tenMinutes, ProfileState.getCurrentProfile().getDefaultReminderTime());
    }
}
