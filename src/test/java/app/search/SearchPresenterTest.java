/*
 * Tests SearchPresenter against a backend that StandInSession.start() brings up once and a static
 * field keeps for the whole class. Presenter tests hand it Screen, a SearchCallback that only
 * records its calls, while @Before makes RxJava's IO and RxAndroid's main-thread schedulers
 * immediate so each call has finished when it returns. Tab tests launch the Harrow activity after
 * resetHooks() restores the real schedulers, then poll with StandInSession.runUntil. shown()
 * collects every row's text by scrolling each row into view. @After undoes the scheduler hooks and
 * the night mode after each test.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ResourceIds;
import app.resources.ViewIds;
import app.state.TvChannelCache;

import app.state.PlayerSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.material.chip.Chip;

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
import tv.perception.clients.mobile.android.Harrow;

/**
 * The search box as SearchFragment drives it: suggestions, recent searches and an empty query; and
 * the search tab from the app's start: its field in the toolbar, its sections and their All,
 * suggestion chips, and recent terms; on a small and a tall phone, in the light and the dark theme,
 * Clear search history reads and clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {
    private static TvBackend backend;
    /**
     * Each test gets a new Screen, so its recorded flags and lists start empty.
     */
    private final Screen screen = new Screen();
    private SearchPresenter presenter;

    @Before
    public void logIn() throws Exception {
        // One stand-in for the class: the app keeps its session across the tests.
        if (backend == null) {
            backend = StandInSession.start();
        }
        // Sets the app's server address to the backend's address before logging in.
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        // The searches run on the caller's thread, so each call has answered when it returns.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // AndroidSchedulers keeps the main-thread scheduler once it has been read; resetting it
        // first lets the hook registered below take effect.
        AndroidSchedulers.reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        StandInSession.logIn();
        // Built last, once the login is done and both scheduler hooks are in place.
        presenter = new SearchPresenter(screen);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void resetHooks() {
        // Puts the real schedulers back so the next test does not inherit the immediate ones; the
        // tab tests also call this directly.
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
        // The history test switches night mode per pass, so this returns it to following the
        // system.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void typedTermGetsSuggestionsAndASearchedTermIsRecent() {
        presenter.showTitle("news");
        // The suggestions reach Screen through onChannelsLoaded; the list's text is the failure
        // message.
        assertTrue(screen.suggestions.toString(), screen.suggestions.contains("News Hour"));

        presenter.showQuery("Evening News");
        // The list that onResults hands over is kept as screen.recent, so its first item is the
        // latest searched term.
        presenter.showItems("", null);
        assertEquals("Evening News", screen.recent.get(0));
    }

    @Test
    public void emptiedBoxShowsRecentSearchesAndSearchesNothing() {
        presenter.showQuery("Evening News");
        presenter.showTitle("");
        // Runs whatever the presenter posted to the main looper before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.searchDone);
        assertTrue(screen.retried);
        // False means neither onLoading(true) nor onRecentSearches arrived, both of which set this
        // flag.
        assertFalse(screen.searched);
        assertEquals("Evening News", screen.recent.get(0));
    }

    /** The texts of every row of the list, scrolling each into view as a user does (only rows on screen are laid out). */
    private static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // The adapter and its item count are read again each pass, so a list with no adapter
        // yields an empty result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A row can still be missing after the scroll; it is skipped rather than failing the
            // loop.
            if (row != null) {
                StandInSession.texts(row.itemView, texts);
            }
        }
        return texts;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSearchTabWorksOnASmallPhone() throws Exception {
        // Both phone tests run the same body; only the screen qualifiers differ.
        theSearchTabListsChannelsProgrammesAndRecordingsOffersChipsAndRecentTerms();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void theSearchTabWorksOnATallPhone() throws Exception {
        theSearchTabListsChannelsProgrammesAndRecordingsOffersChipsAndRecentTerms();
    }

    private void theSearchTabListsChannelsProgrammesAndRecordingsOffersChipsAndRecentTerms() throws Exception {
        // The screen runs its searches off the main thread, as the app does.
        resetHooks();
        // An error type of 0 means the profile request succeeded; the test stops here otherwise.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        // The class's one stand-in answers the other phone's start with the recording still running (error 32).
        assertEquals("Sport highlights", ApiClient.startRecordNow(3, 30 * 60_000L, "Sport highlights", false).getRecording().getName());
        // setup() takes the launcher activity through create, start and resume.
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Waits until channel 3 is in the channel cache, so the app's start-up loading has got
        // that far before the tab opens.
        StandInSession.runUntil(() -> TvChannelCache.getChannelById(3) != null);
        StandInSession.openTab(harrow, "Search");
        // The tab opens on the recent terms.
        StandInSession.runUntil(() -> harrow.findViewById(ResourceIds.tab_layout) != null && harrow.findViewById(ResourceIds.tab_layout).isShown());
        EditText field = harrow.findViewById(ResourceIds.edit_text_search);
        RecyclerView chips = harrow.findViewById(ResourceIds.listPagerTopList);
        RecyclerView sections = harrow.findViewById(ResourceIds.listPagerBottomList);
        // The field lies in the toolbar across the screen and takes the focus when tapped.
        StandInSession.runUntil(() -> field.getWidth() > 0);
        // Holds the field's x and y on screen; reused later for the section header's position.
        int[] at = new int[2];
        field.getLocationOnScreen(at);
        // This local is the window's decor view and hides the Screen field for the rest of the
        // method.
        View screen = harrow.getWindow().getDecorView();
        // For example, on a 1080 px wide decor the field must be wider than 540 px, start at x 0
        // or more, and end at or before x 1080.
        assertTrue(at[0] + "+" + field.getWidth(), field.isShown() && at[0] >= 0 && field.getWidth() > screen.getWidth() / 2 && at[0] + field.getWidth() <= screen.getWidth());
        long now = SystemClock.uptimeMillis();
        // A press and release at the field's centre, both with the same timestamp, dispatched
        // through the decor view so normal touch routing picks the target.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + field.getWidth() / 2f, at[1] + field.getHeight() / 2f, 0));
        }
        assertTrue(field.hasFocus());

        // Typing offers the matching titles as chips; the keyboard's search lists each kind of hit.
        field.setText("sport");
        StandInSession.runUntil(() -> chips.getChildCount() > 0);
        assertTrue(chips.getChildAt(0) instanceof Chip);
        assertEquals("Sport Review", ((Chip) chips.getChildAt(0)).getText().toString());
        // Acts as the keyboard's search key on the field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // shown() is recomputed on each poll, so the wait ends once the three hits have been laid
        // out.
        StandInSession.runUntil(() -> shown(sections).containsAll(List.of("Sport Plus", "Sport Review", "Sport highlights")));
        List<String> hits = shown(sections);
        assertTrue(hits.toString(), hits.contains("Sport Plus") && hits.contains("Sport Review") && hits.contains("Sport highlights"));
        // The chips lie above the results, the first section's header below them.
        sections.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View header = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.seeAllContainer);
        int[] chipsAt = new int[2];
        chips.getLocationOnScreen(chipsAt);
        header.getLocationOnScreen(at);
        // For example, chips at y 200 and 120 px high put the header's top at y 320 or lower.
        assertTrue(chipsAt[1] + "+" + chips.getHeight() + " " + at[1], chips.isShown() && header.isShown() && at[1] >= chipsAt[1] + chips.getHeight());

        // A film's search next lists its one section across the screen, its header whole.
        field.setText("laughing");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The expected rows: the section title from the string resource, then the single film.
        List<String> film = List.of(harrow.getString(app.R.string.searchVod), "Laughing Matters");
        StandInSession.runUntil(() -> shown(sections).equals(film));
        assertEquals(film, shown(sections));
        TextView title = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.sectionTitle);
        // For example, text measuring 180 px with 16 px padding on each side needs 212 px; the
        // title must be at least that wide and fit on one line.
        float needed = title.getPaint().measureText(title.getText().toString()) + title.getTotalPaddingLeft() + title.getTotalPaddingRight();
        assertEquals(screen.getWidth(), sections.getWidth());
        assertTrue(title.getWidth() + " px of " + needed, title.isShown() && title.getLineCount() == 1 && title.getWidth() >= needed);

        // Emptying the field shows the recent terms, the last search first.
        field.setText("");
        StandInSession.runUntil(() -> harrow.findViewById(ResourceIds.recent_searches_list) != null
                && shown(harrow.findViewById(ResourceIds.recent_searches_list)).contains("laughing"));
        List<String> recent = shown(harrow.findViewById(ResourceIds.recent_searches_list));
        // Only the first two rows are compared, since other rows, such as Clear search history,
        // follow the terms.
        assertEquals(recent.toString(), List.of("laughing", "sport"), recent.subList(0, 2));

        // A chip searches its title.
        field.setText("sport");
        StandInSession.runUntil(() -> chips.getChildCount() > 0 && chips.getChildAt(0).isShown());
        chips.getChildAt(0).performClick();
        // The chip's search is done once "Sport Plus" drops out while "Sport Review" is still
        // listed.
        StandInSession.runUntil(() -> !shown(sections).contains("Sport Plus") && shown(sections).contains("Sport Review"));
        assertEquals("Sport Review", field.getText().toString());
        assertFalse(shown(sections).contains("Sport Plus"));

        // A section's All lists its programmes across the screen.
        StandInSession.press(sections, "All");
        // A one-element array, because the lambda below cannot assign a local variable but can
        // fill an array slot.
        RecyclerView[] all = new RecyclerView[1];
        // The pattern variable results is bound only when the container holds a
        // SearchResultsFragment; the view's list is captured while the condition is tested.
        StandInSession.runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof SearchResultsFragment results
                && results.getView() != null && (all[0] = results.requireView().findViewById(ViewIds.recycler_view)).getChildCount() > 0);
        assertEquals(screen.getWidth(), all[0].getWidth());
        assertTrue(shown(all[0]).toString(), shown(all[0]).contains("Sport Review"));
    }

    /**
     * NATIVE graphics mode gives real rendering for the readability checks in the loop.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clearSearchHistoryReadsInBothThemesOnBothPhonesAndClears() throws Exception {
        resetHooks();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        // Four passes: each phone size in the light theme, then in the dark theme.
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            // Light and dark, as Settings > Theme applies them.
            for (int theme : new int[] {AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES}) {
                // Qualifiers and night mode are set before the activity is built, so each new
                // activity starts with both.
                RuntimeEnvironment.setQualifiers(phone);
                AppCompatDelegate.setDefaultNightMode(theme);
                Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
                StandInSession.runUntil(() -> TvChannelCache.getChannelById(3) != null);
                StandInSession.openTab(harrow, "Search");
                StandInSession.runUntil(() -> harrow.findViewById(ResourceIds.edit_text_search) != null && harrow.findViewById(ResourceIds.edit_text_search).isShown());
                EditText field = harrow.findViewById(ResourceIds.edit_text_search);
                field.setText("sport");
                field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                // The user sees the hits (the term is saved by then) before emptying the field.
                RecyclerView sections = harrow.findViewById(ResourceIds.listPagerBottomList);
                StandInSession.runUntil(() -> shown(sections).contains("Sport Review"));
                field.setText("");
                StandInSession.runUntil(() -> harrow.findViewById(ResourceIds.recent_searches_list) != null
                        && shown(harrow.findViewById(ResourceIds.recent_searches_list)).contains("sport"));
                RecyclerView recent = harrow.findViewById(ResourceIds.recent_searches_list);
                // The list's last row clears the terms, once confirmed.
                assertTrue(shown(recent).toString(), shown(recent).contains("Clear search history"));
                // The clear row's button must be readable in every phone and theme combination.
                StandInSession.assertReadable(harrow.findViewById(ResourceIds.CLEAR_BUTTON));
                StandInSession.press(recent, "Clear search history");
                // The confirmation is the latest dialog Robolectric has seen; its positive button
                // confirms the clear.
                StandInSession.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                StandInSession.runUntil(() -> shown(recent).isEmpty());
                // The message names the phone and theme of any failing pass; an empty list means
                // the clear row went as well as the terms.
                assertEquals(phone + " " + theme, List.of(), shown(recent));
            }
        }
    }

    /**
     * Records only which callbacks fired and the lists they carried; the other callbacks do
     * nothing.
     */
    private static final class Screen implements SearchCallback {
        List<Object> suggestions = new ArrayList<>();
        List<Object> recent = new ArrayList<>();
        boolean searchDone;
        boolean retried;
        boolean searched;

        @Override
        public void onChannelsLoaded(List items) {
            // Keeps the list the presenter passed in, replacing the earlier one rather than adding
            // to it.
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
            // With |= one onLoading(true) keeps the flag set; a later onLoading(false) cannot
            // clear it.
            searched |= loading;
        }

        @Override
        public void onProgress(boolean loading) {
        }

        @Override
        public void onRecentSearches(SearchService.SearchResults searchResults) {
            // Sets the same flag as onLoading, so either callback counts as a search having run.
            searched = true;
        }

        @Override
        public void onRetry() {
            retried = true;
        }

        @Override
        public void onResults(boolean clearList, List items, List items2) {
            // Only the first list is kept; clearList and the second list are not used.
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
