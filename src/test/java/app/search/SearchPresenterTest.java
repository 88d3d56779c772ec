package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.state.PlayerSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;

/** The search box as SearchFragment drives it: suggestions, recent searches and an empty query. */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {
    private static TvBackend backend;
    private final Screen screen = new Screen();
    private SearchPresenter presenter;

    @Before
    public void logIn() throws Exception {
        // One stand-in for the class: the app keeps its session across the tests.
        if (backend == null) {
            backend = StandInSession.start();
        }
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        // The searches run on the caller's thread, so each call has answered when it returns.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        AndroidSchedulers.reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        StandInSession.logIn();
        presenter = new SearchPresenter(screen);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
    }

    @Test
    public void typedTermGetsSuggestionsAndASearchedTermIsRecent() {
        presenter.showTitle("news");
        assertTrue(screen.suggestions.toString(), screen.suggestions.contains("News Hour"));

        presenter.showQuery("Evening News");
        presenter.showItems("", null);
        assertEquals("Evening News", screen.recent.get(0));
    }

    @Test
    public void emptiedBoxShowsRecentSearchesAndSearchesNothing() {
        presenter.showQuery("Evening News");
        presenter.showTitle("");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.searchDone);
        assertTrue(screen.retried);
        assertFalse(screen.searched);
        assertEquals("Evening News", screen.recent.get(0));
    }

    private static final class Screen implements SearchCallback {
        List<Object> suggestions = new ArrayList<>();
        List<Object> recent = new ArrayList<>();
        boolean searchDone;
        boolean retried;
        boolean searched;

        @Override
        public void onChannelsLoaded(List items) {
            suggestions = items;
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onError(ApiException apiException) {
        }

        @Override
        public void onLoading(boolean loading) {
            searched |= loading;
        }

        @Override
        public void onProgress(boolean loading) {
        }

        @Override
        public void onRecentSearches(SearchService.SearchResults searchResults) {
            searched = true;
        }

        @Override
        public void onRetry() {
            retried = true;
        }

        @Override
        public void onResults(boolean clearList, List items, List items2) {
            recent = items;
        }

        @Override
        public void onSearchDone() {
            searchDone = true;
        }

        @Override
        public void onViewState(boolean showSuggestions, boolean fast) {
        }

        @Override
        public void onClose() {
        }
    }
}
