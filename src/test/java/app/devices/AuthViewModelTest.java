/*
 * Exercises AuthViewModel with a real DeviceRepository against a fresh TvBackend per test. List
 * and rename results go to the screen callback given at construction; add by code and remove
 * report to the callback passed with each call. Every action is followed by await, which drives
 * the main looper the model's coroutine scope runs on.
 */
package app.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.result2.Result;
import app.result2.ResultCallback;
import app.state.SessionState;

import java.util.ArrayList;
import java.util.List;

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
import tv.perception.android.model.devices.ApiDevice;
import tv.perception.android.model.devices.AuthenticationType;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.DeviceListResponse;

/**
 * The devices screen's model (list, add by code, rename, remove) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthViewModelTest {
    /**
     * Started and stopped around each test, so device changes do not carry over.
     */
    private TvBackend backend;
    private CoroutineScope scope;
    private final Outcome screen = new Outcome();
    private AuthViewModel model;

    /** Collects what a ResultCallback was told. */
    static final class Outcome implements ResultCallback {
        /**
         * Errors and successes land in arrival order; await takes them from the front.
         */
        final List<Object> results = new ArrayList<>();
        boolean loading;

        @Override
        public void onError(Result.Error result) {
            results.add(result);
        }

        @Override
        public void onLoading(boolean loading) {
            this.loading = loading;
        }

        @Override
        public void onSuccess(Result.Success result) {
            results.add(result);
        }

        /** Runs the main looper until a result has come and loading is over. */
        Object await() throws InterruptedException {
            // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s, ending
            // once a result is in and loading is off.
            for (int i = 0; i < 500 && (results.isEmpty() || loading); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Exactly one result per action; removing it leaves the list empty for the next await.
            assertEquals(1, results.size());
            return results.remove(0);
        }
    }

    @Before
    public void logIn() throws Exception {
        backend = StandInSession.start();
        StandInSession.logIn();
        scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
        model = new AuthViewModel(screen, new DeviceRepository(), scope);
    }

    @After
    public void stop() {
        // Cancelling the scope first ends jobs launched in it before the backend stops.
        CoroutineScopeKt.cancel(scope, null);
        backend.stop();
        // The session is static: the next test starts without it, as a new process would.
        SessionState.reset(true);
    }

    private List<ApiDevice> listDevices() throws InterruptedException {
        // Loads the device list and reports it to the screen callback, where await reads it.
        model.resetAuthentication();
        Object result = screen.await();
        assertTrue(result instanceof Result.Success);
        return ((DeviceListResponse) ((Result.Success) result).getData()).getDevices();
    }

    @Test
    public void listsAndRenamesADevice() throws Exception {
        List<ApiDevice> devices = listDevices();
        assertEquals(1, devices.size());
        assertEquals("Living room box", devices.get(0).getName());

        model.renameDevice(devices.get(0).getId(), "Kitchen box");
        assertTrue(screen.await() instanceof Result.Success);
        assertEquals("Kitchen box", listDevices().get(0).getName());
    }

    @Test
    public void addsADeviceByCodeAndRemovesIt() throws Exception {
        Outcome added = new Outcome();
        // A valid code adds a second device, listed after the existing one.
        model.login("AB12CD", added);
        assertTrue(added.await() instanceof Result.Success);
        List<ApiDevice> devices = listDevices();
        assertEquals(2, devices.size());
        ApiDevice device = devices.get(1);
        assertEquals(AuthenticationType.AUTHORISED, device.getAuthenticationType());

        Outcome removed = new Outcome();
        // Called with the authorised device's id and type, it removes the device, leaving one.
        model.authenticate(device.getId(), device.getAuthenticationType(), removed);
        assertTrue(removed.await() instanceof Result.Success);
        assertEquals(1, listDevices().size());
    }

    @Test
    public void refusesAWrongCode() throws Exception {
        Outcome added = new Outcome();
        model.login("x", added);
        Object result = added.await();
        assertTrue(result instanceof Result.Error);
        // The error's data is the ApiResponse, whose error type is nonzero for the refused code.
        assertTrue(((ApiResponse) ((Result.Error) result).getData()).getErrorType() != 0);
        assertEquals(1, listDevices().size());
    }
}
