package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import app.content.HomeSection;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiException;

/**
 * The home screen's shelves: CategoryPresenter loads the home categories and their contents from
 * the backend stand-in and hands each shelf to its view on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShelvesTest {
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
    public void homeShelvesLoadWithTheirTitles() throws Exception {
        StandInSession.logIn();

        List<ApiContentCategory> shown = new ArrayList<>();
        boolean[] completed = new boolean[1];
        List<ApiException> errors = new ArrayList<>();
        CategoryPresenter presenter = new CategoryPresenter(new CategoryView() {
            public void showError(ApiException e) { errors.add(e); }
            public void onCompleted() { completed[0] = true; }
            public void onLoading(boolean loading) { }
            public void showCategoryContent(ApiContentCategory category, CategoryPresenter.RequestAction action) { shown.add(category); }
            public void onCategoryLoaded(ApiContentCategory category) { }
            public void onEmptyCategory(ApiContentCategory category) { }
        });
        presenter.refresh();
        for (int i = 0; i < 200 && !completed[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(errors.isEmpty());
        assertTrue(completed[0]);
        assertFalse(shown.isEmpty());
        for (ApiContentCategory category : shown) {
            assertFalse(category.getName().isEmpty());
            assertTrue((category.getType() == HomeSection.PROMOTIONS ? Promotion.class : VodContent.class).isInstance(category.getResponseData().get(0)));
        }
    }
}
