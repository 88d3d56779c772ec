package app.presenter;

import app.util.CalendarSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.packages.PackageRepository;
import app.state.PlayerSettings;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Emitter;
import stubs.tvbackend.TvBackend;
import tv.perception.android.model.Package;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;

/**
 * Packages and subscribing with confirmation, as the package confirm screen does it, on the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagePresenterImplTest {
    private static TvBackend backend;

    static class Screen implements PackageView {
        PackageRepository.SubscriptionResult result;
        ApiException error;

        public void onLoading(boolean loading) { }
        public void onPackageLoaded(PackageRepository.SubscriptionResult result) { this.result = result; }
        public void onError(ApiException exception) { this.error = exception; }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TvBackend.start(new File("stubs/tvbackend"), 0);
    }

    @AfterClass
    public static void stopBackend() {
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
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        CalendarSettings.applyLocale("en-GB"); // a language the platform serves, else error 47 resets the session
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
