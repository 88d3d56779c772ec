/*
 * Loads a VOD category through VodCategoryViewModel against a TvBackend that serves the
 * stubs/tvbackend files, and expects two subcategories, each with titles. The test first points
 * PlayerSettings at the backend, applies a locale, initializes the client and logs in. The view
 * model then works in the lifecycle scope of an owner held at RESUMED and reports through a
 * ResultCallback. Meanwhile the test polls the main looper until an answer arrives.
 */
package app.vod.categories;

import app.util.CalendarSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LifecycleRegistry;

import app.data.DataSource;
import app.result2.Result;
import app.result2.ResultCallback;
import app.state.PlayerSettings;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.VodResponse;

/**
 * A VOD category opened as the category list does it: its subcategories, each with its first
 * page of titles, from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VodCategoryViewModelTest {
    private static TvBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the whole class from the stubs/tvbackend files, and stopped after all
        // its tests.
        backend = TvBackend.start(new File("stubs/tvbackend"), 0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void categoryWithItsSubcategoriesAndTitles() throws Exception {
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        CalendarSettings.applyLocale("en-GB"); // a language the platform serves, else error 47 resets the session
        assertEquals(0, ApiClient.initialize(false, true, true).getErrorType());
        assertEquals(0, ApiClient.login("anna", "anna-pass").getErrorType());

        // A bare LifecycleOwner set straight to RESUMED, so that its lifecycle scope is active and
        // the view model's work can run.
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        };
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        // A one-element array lets the anonymous callback store the last error or success; loading
        // notices are ignored.
        Result[] answer = new Result[1];
        ResultCallback listener = new ResultCallback() {
            public void onError(Result.Error result) { answer[0] = result; }
            public void onLoading(boolean loading) { }
            public void onSuccess(Result.Success result) { answer[0] = result; }
        };

        VodCategory films = new VodCategory();
        films.setId("films");
        films.setName("Films");
        new VodCategoryViewModel(new DataSource(), LifecycleOwnerKt.getLifecycleScope(owner), listener).loadSubcategories(films);
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds in
        // all, stopping at the first answer.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout, which leaves the answer null, and an error answer both fail here, with the
        // answer shown in the message.
        if (!(answer[0] instanceof Result.Success)) {
            fail("category not loaded: " + answer[0]);
        }
        // After the check above the cast is known to hold, and the success data is read as a
        // VodResponse.
        VodResponse response = (VodResponse) ((Result.Success) answer[0]).getData();
        assertEquals(2, response.getSubcategories().size());
        for (VodCategory sub : response.getSubcategories()) {
            assertTrue(sub.getName(), !sub.getContentList().isEmpty());
        }
    }
}
