package app.presenter;

import app.util.CalendarSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.packages.PackageRepository;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Emitter;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.Package;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;

/**
 * Packages and subscribing with confirmation, as the package confirm screen does it, on the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagePresenterImplTest {
    private TvBackend backend;

    static class Screen implements PackageView {
        PackageRepository.SubscriptionResult result;
        ApiException error;

        public void onLoading(boolean loading) { }
        public void onPackageLoaded(PackageRepository.SubscriptionResult result) { this.result = result; }
        public void onError(ApiException exception) { this.error = exception; }
    }

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static Package sport() {
        List<Package> all = (List<Package>) new PackageRepository().observeAllPackages(Emitter.BackpressureMode.BUFFER).toBlocking().single();
        for (Package p : all) {
            if ("Sport".equals(p.getName())) {
                return p;
            }
        }
        throw new AssertionError("no Sport package");
    }

    private static void await(Screen screen) throws InterruptedException {
        for (int i = 0; i < 500 && screen.result == null && screen.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (screen.result == null && screen.error == null) {
            fail("no answer from the presenter");
        }
    }

    @Test
    public void subscribingNeedsTheRightPin() throws Exception {
        CalendarSettings.applyLocale("en-GB");
        assertEquals(0, ApiClient.initialize(false, true, true).getErrorType());
        assertEquals(0, ApiClient.login("bor", "bor-pass").getErrorType());
        Package sport = sport();
        assertFalse(sport.isActive());

        Screen wrong = new Screen();
        new PackagePresenterImpl(wrong).loadPackage(sport, "0000", !sport.isBilled(), true);
        await(wrong);
        assertEquals(15, wrong.error.getErrorCode());
        assertFalse(sport().isActive());

        Screen right = new Screen();
        new PackagePresenterImpl(right).loadPackage(sport, "5678", !sport.isBilled(), true);
        await(right);
        assertTrue(right.result.isUpgrade());
        assertTrue(sport().isActive());
    }
}
