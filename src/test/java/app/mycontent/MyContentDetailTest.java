/*
 * Saves a later programme to My Content, then opens the My Content tab and taps the programme's
 * row. Each test gets its own backend, started in @Before and stopped in @After. The test logs in
 * and loads the profile and channels directly through ApiClient. It picks the first programme on
 * channel 2 that starts more than an hour from now and waits until ReminderManager reports the
 * save succeeded. Only then does it launch Harrow, open the tab, check the row's width and text,
 * and tap it until an EpgViewerFragment shows the programme's name.
 */
package app.mycontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.ScreenType;
import app.ids.ResourceIds;
import app.resources.ViewIds;
import app.result2.Result;
import app.result2.ResultCallback;
import app.state.TvChannelCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/** My Content tab: a saved programme is listed in a list across the screen, and tapping it opens the programme. */
@RunWith(RobolectricTestRunner.class)
public class MyContentDetailTest {
    /**
     * 86,400,000 ms, used as the span of guide data requested.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Returns the fragment in the main container, or null if none is there.
     */
    private static Fragment current(Harrow harrow) {
        return harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
    }

    @Test
    public void tappedSavedProgrammeOpensIt() throws Exception {
        StandInSession.logIn();
        // Both calls must return error type 0 before the guide is requested.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
        long now = System.currentTimeMillis();
        Epg later = null;
        // Requests channel 2's guide from now until a day later. The loop keeps the first entry
        // under key 2 that starts more than 3,600,000 ms from now.
        for (Epg epg : ApiClient.getEpg(EpgPosition.get(2, now, now + DAY), 0).getEntries().get(2)) {
            if (later == null && epg.getStart() > now + 60 * 60 * 1000L) {
                later = epg;
            }
        }
        // Lets AlarmManager report that exact alarms can be scheduled while the programme is
        // saved.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AtomicBoolean added = new AtomicBoolean();
        ReminderManager.instance.addToMyContent(later, new ResultCallback() {
            @Override
            public void onError(Result.Error error) {
            }

            @Override
            public void onLoading(boolean loading) {
            }

            @Override
            public void onSuccess(Result.Success result) {
                added.set(true);
            }
        });
        // Blocks until onSuccess has set the flag; onError and onLoading leave it unset.
        runUntil(added::get);

        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Waits until the channel cache holds channel 3 before opening the tab.
        runUntil(() -> TvChannelCache.getChannelById(3) != null);
        StandInSession.openTab(harrow, "My content");
        MyContentFragment mine = (MyContentFragment) current(harrow);
        RecyclerView list = mine.requireView().findViewById(ViewIds.recycler_view);
        runUntil(() -> list.getChildCount() > 0);
        // The list spans the screen, each row its column of it.
        int screen = harrow.getWindow().getDecorView().getWidth();
        int columns = ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
        // For example, a 1080-pixel screen with 2 columns gives 540-pixel columns, so the row must
        // be wider than 270 pixels.
        assertTrue(list.getWidth() + " of " + screen, list.getWidth() == screen && list.getChildAt(0).getWidth() > screen / columns / 2);
        // The row names the programme, its channel and, as it starts within hours, the time until it starts.
        List<String> row = new ArrayList<>();
        texts(list.getChildAt(0), row);
        // The second check expects a text starting with the channel name, then "in" and a digit.
        assertTrue(row.toString(), row.contains(later.getName()) && row.stream().anyMatch(t -> t.matches("N24, in \\d.*")));
        list.getChildAt(0).performClick();

        String name = later.getName();
        List<String> detail = new ArrayList<>();
        runUntil(() -> {
            // Cleared on every poll, so that texts gathered by an earlier attempt cannot satisfy
            // the check.
            detail.clear();
            if (current(harrow) instanceof EpgViewerFragment && current(harrow).getView() != null) {
                texts(current(harrow).requireView(), detail);
            }
            return detail.contains(name);
        });
        assertTrue(detail.toString(), detail.contains(name));
    }
}
