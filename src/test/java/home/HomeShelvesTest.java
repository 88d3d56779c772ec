/*
 * Launches the launcher activity against a local TV backend and checks the home tab's shelf list:
 * its names, its order, and its state after a restart or an abandoned reload. Every test logs in,
 * and each one except the last selects profile 101 and requires error type 0 for it. The backend
 * is static and started once for the class. Its URL is set before each test, and the time zone and
 * RxJava hooks are restored after each. Two tests replace the IO scheduler through RxJavaHooks,
 * once to delay work so later loads finish first and once to drop all work. The last test drives
 * CategoryPresenter directly through a view that records its callbacks.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ResourceIds;
import app.promotions.CategoryListAdapter;
import app.promotions.PromotionCarouselAdapter;
import app.state.TvChannelCache;
import app.state.PlayerSettings;


import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;
import rx.subscriptions.Subscriptions;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.App;
import tv.perception.android.R;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Epg;
import tv.perception.android.player.PlayerActivityTest;
import app.content.HomeSection;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The home screen's shelves: CategoryPresenter loads the home categories and their contents from
 * the backend stand-in and hands each shelf to its view on the main thread; the home tab shows
 * them in the server's order.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShelvesTest {
    private static TvBackend backend;
    private TimeZone zone;

    @Before
    public void startBackend() throws Exception {
        // One stand-in for the class: the app keeps its session across the tests.
        if (backend == null) {
            backend = StandInSession.start();
        }
        // Set before every test so that the app's API calls reach this run's backend base URL.
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        zone = StandInSession.noonHere();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void resetHooks() {
        TimeZone.setDefault(zone);
        // Removes the scheduler overrides that the tests install, so a delaying or dropping IO
        // scheduler does not leak into the next test.
        RxJavaHooks.reset();
    }

    @Test
    public void theHomeTabKeepsTheServersShelfOrderWhicheverLoadAnswersFirst() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        // Background work started later waits less, so a later shelf's load answers first.
        AtomicInteger started = new AtomicInteger();
        // Each new IO worker gets wait = max(0, 1500 - 250·n), where n counts the workers made so
        // far: 1500 ms for the first, 1250 for the second, 1000 for the third, and 0 from the
        // seventh on.
        RxJavaHooks.setOnIOScheduler(io -> new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                // Computed once when the worker is made, so every action on one worker shares its
                // delay.
                long wait = Math.max(0, 1500 - 250L * started.getAndIncrement());
                return new Worker() {
                    @Override
                    public Subscription schedule(Action0 action) {
                        return worker.schedule(action, wait, TimeUnit.MILLISECONDS);
                    }

                    @Override
                    public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                        // Adds the worker's wait to any requested delay; for example, 2 s asked on
                        // a worker with a 1000 ms wait runs after 3000 ms.
                        return worker.schedule(action, unit.toMillis(delay) + wait, TimeUnit.MILLISECONDS);
                    }

                    @Override
                    public void unsubscribe() {
                        // Delegated so that cancelling the wrapper cancels the actions already
                        // scheduled on the real worker.
                        worker.unsubscribe();
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return worker.isUnsubscribed();
                    }
                };
            }
        });
        // setup() takes the activity through create, start and resume with a launcher intent.
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // A one-element array lets the lambda keep the RecyclerView it finds, because locals
        // captured by a lambda must be effectively final.
        RecyclerView[] shelves = new RecyclerView[1];
        // True only once the list exists, has an adapter and holds exactly 3 shelves.
        BooleanSupplier allShown = () -> (shelves[0] = harrow.findViewById(ResourceIds.recycler_view)) != null
                && shelves[0].getAdapter() != null && shelves[0].getAdapter().getItemCount() == 3;
        // The held-back loads take a few seconds in all.
        StandInSession.runUntil(allShown);
        StandInSession.runUntil(allShown);

        // The server's order must hold even though the loads that start later answer first.
        assertEquals(List.of("Featured", "Popular films", "For kids"), shelfNames(harrow));
    }

    private static List<String> shelfNames(Harrow harrow) {
        List<String> names = new ArrayList<>();
        RecyclerView shelves = harrow.findViewById(ResourceIds.recycler_view);
        // With no list or no adapter yet, the loop runs over an empty list, so callers get an
        // empty result instead of an exception while they poll.
        for (Object shelf : shelves == null || shelves.getAdapter() == null ? List.of() : ((CategoryListAdapter) shelves.getAdapter()).getItems()) {
            names.add(((ApiContentCategory) shelf).getName());
        }
        return names;
    }

    @Test
    public void aProgrammeSavedInMyContentLeavesTheShelvesOnTheNextStart() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ActivityController<Harrow> first = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Harrow harrow = first.get();
        // Channel 2 must be in the cache before the Channels tab and its programme list are
        // opened.
        runUntil(() -> TvChannelCache.getChannelById(2) != null);
        StandInSession.openTab(harrow, "Channels");
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 2);
        // Targets the row after the currently selected programme.
        int next = viewer.getListView().getSelectedItemPosition() + 1;
        viewer.getListView().setSelection(next);
        // The row's view appears only after setSelection has been processed, so the test waits
        // before clicking inside it.
        runUntil(() -> viewer.getItemView(next) != null);
        viewer.getItemView(next).findViewById(R.id.expandButton).performClick();
        runUntil(() -> viewer.getItemView(next).getFullView().isShown());
        Epg programme = viewer.getItemView(next).getEpg();
        viewer.getItemView(next).findViewById(R.id.myContentButton).performClick();
        // Polls the Epg's own flag until the save has gone through.
        runUntil(programme::isMyContent);

        // The user turns the app's alarms and reminders off in Android's settings, which ends its
        // process; the next start (no shelves kept in memory) loads My Content with the shelves and
        // asks for the alarms again.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        first.pause().stop().destroy();
        // Clearing the state cache makes the second launch load its shelves anew instead of
        // reusing ones held in memory.
        App.getStateCache().clear();
        Harrow again = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> shelfNames(again).size() == 3);
        assertEquals(List.of("Featured", "Popular films", "For kids"), shelfNames(again));
    }

    @Test
    public void theSavedShelvesComeBackWholeAfterAStartLeftWhileTheyReloaded() throws Exception {
        StandInSession.logIn();
        ActivityController<Harrow> first = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The first launch must have shown all three shelves before it is torn down.
        runUntil(() -> shelfNames(first.get()).size() == 3);
        first.pause().stop().destroy();
        // The next start, still without a profile, shows the saved shelves and reloads them over a
        // network that does not answer; the user leaves before it does.
        RxJavaHooks.setOnIOScheduler(io -> new Scheduler() {
            @Override
            public Worker createWorker() {
                return new Worker() {
                    @Override
                    public Subscription schedule(Action0 action) {
                        return Subscriptions.empty();
                    }

                    @Override
                    public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                        return Subscriptions.empty();
                    }

                    @Override
                    public void unsubscribe() {
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        // Always false, so callers keep treating the worker as live.
                        return false;
                    }
                };
            }
        });
        // Starts and leaves in one chain, while the reload on the dropping scheduler is still
        // pending.
        Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().pause().stop().destroy();
        // Reset before the profile request, so getProfile and the next launch run on the normal IO
        // scheduler.
        RxJavaHooks.reset();

        // With a profile chosen the next start shows the saved shelves again, the carousel too.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow again = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> shelfNames(again).size() == 3);
        assertEquals(List.of("Featured", "Popular films", "For kids"), shelfNames(again));
        // The first child of the shelf list is the Featured row; its nested RecyclerView holds the
        // promotion carousel, which must have 2 promotions.
        RecyclerView featured = ((RecyclerView) again.findViewById(ResourceIds.recycler_view)).getChildAt(0).findViewById(ResourceIds.recyclerView);
        assertEquals(2, ((PromotionCarouselAdapter) featured.getAdapter()).getPromotionCount());
    }

    @Test
    public void homeShelvesLoadWithTheirTitles() throws Exception {
        StandInSession.logIn();

        List<ApiContentCategory> shown = new ArrayList<>();
        // Single-element arrays and lists let the anonymous view's callbacks record results that
        // the test reads afterwards.
        boolean[] completed = new boolean[1];
        List<ApiException> errors = new ArrayList<>();
        CategoryPresenter presenter = new CategoryPresenter(new CategoryView() {
            public void showError(ApiException e) { errors.add(e); }
            public void onCompleted() { completed[0] = true; }
            public void onLoading(boolean loading) { }
            // Only the shown categories are checked below; the loading, loaded and empty callbacks
            // are ignored.
            public void showCategoryContent(ApiContentCategory category, CategoryPresenter.RequestAction action) { shown.add(category); }
            public void onCategoryLoaded(ApiContentCategory category) { }
            public void onEmptyCategory(ApiContentCategory category) { }
        });
        presenter.refresh();
        // Up to 200 passes of 25 ms, about 5 seconds, idling the main looper so that callbacks
        // posted there run; it stops as soon as onCompleted fires.
        for (int i = 0; i < 200 && !completed[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(errors.isEmpty());
        assertTrue(completed[0]);
        assertFalse(shown.isEmpty());
        for (ApiContentCategory category : shown) {
            assertFalse(category.getName().isEmpty());
            // Each shown category needs at least one item, since get(0) is read. The item must be
            // a Promotion for a PROMOTIONS section and VodContent for any other section.
            assertTrue((category.getType() == HomeSection.PROMOTIONS ? Promotion.class : VodContent.class).isInstance(category.getResponseData().get(0)));
        }
    }
}
