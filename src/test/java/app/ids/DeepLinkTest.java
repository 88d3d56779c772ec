/*
 * Starts MainActivity from ACTION_VIEW intents on guide URLs and checks which programmes the guide
 * then lists. Each test resolves its URL through the package manager, so the manifest's intent
 * filters decide which activity runs. It then polls the Robolectric main looper until the fragment
 * container holds an EpgViewerFragment whose list is ready. One backend is shared by all tests
 * through a static field: the first @Before creates it and @AfterClass stops it. Every test points
 * PlayerSettings at that backend and logs in again.
 */
package app.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.state.PlayerSettings;
import app.util.CalendarUtils;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Epg;

/**
 * A guide link opened from outside: Android hands it to the launcher, which shows the channel's
 * guide; a link to a time shows that day and selects the programme airing then.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private static TvBackend backend;

    @Before
    public void logIn() throws Exception {
        // One stand-in for the class: the app keeps its session across the tests.
        if (backend == null) {
            backend = StandInSession.start();
        }
        // Must come before logIn so that the login goes to this backend's base URL.
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        StandInSession.logIn();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Resolves the activity that handles the VIEW intent and builds it with the link. If no filter
     * matches, resolveActivity returns null. asSubclass throws ClassCastException if the handler
     * is not a MainActivity.
     */
    private static MainActivity open(String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // Makes the intent explicit, so Robolectric delivers it to the resolved activity.
        link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(MainActivity.class), link).setup().get();
    }

    @Test
    public void aGuideLinkOpensTheChannelsProgrammes() throws Exception {
        MainActivity main = open("https://tv.perception.android/tv/epg/1");

        Fragment shown = null;
        ListAdapter programmes = null;
        // Each round advances the looper's clock by 50 ms and sleeps 20 ms of real time, so work
        // on other threads can finish. It stops once an adapter is found or after 200 rounds.
        for (int i = 0; i < 200 && programmes == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            shown = main.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            // The fragment can be attached before its view exists, so its list is read only once
            // getView is non-null.
            if (shown instanceof EpgViewerFragment && shown.getView() != null) {
                programmes = ((EpgViewerFragment) shown).getListView().getAdapter();
            }
        }

        assertTrue(String.valueOf(shown), shown instanceof EpgViewerFragment);
        // The stand-in's guide repeats its programmes around the clock: the one on air is listed.
        long now = System.currentTimeMillis();
        List<String> names = new ArrayList<>();
        boolean onAir = false;
        for (int i = 0; i < programmes.getCount(); i++) {
            Epg epg = (Epg) programmes.getItem(i);
            assertEquals(1, epg.getChannelId());
            names.add(epg.getName());
            // The interval is half-open. A programme from 10:00 to 11:00 is not on air at exactly
            // 11:00; the one starting at 11:00 is.
            onAir |= epg.getStart() <= now && epg.getEnd() > now;
        }
        assertTrue(names.toString(), onAir);
    }

    @Test
    public void aTimeLinkListsThatWholeDayAndSelectsItsProgramme() throws Exception {
        long hour = 60 * 60 * 1000L;
        long now = System.currentTimeMillis();
        long today = CalendarUtils.startOfDay(now);
        // A time of today away from the hours around now that the start loads for every channel.
        long time = now - today >= 12 * hour ? today + hour : today + 23 * hour;
        // The time is sent as epoch milliseconds in the last path segment.
        MainActivity main = open("https://tv.perception.android/tv/epg/2/time/" + time);

        ListView[] programmes = new ListView[1];
        // The wait continues until a list exists and has a selected position. ListView reports -1
        // while nothing is selected.
        for (int i = 0; i < 200 && (programmes[0] == null || programmes[0].getSelectedItemPosition() < 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            programmes[0] = shown instanceof EpgViewerFragment && shown.getView() != null ? ((EpgViewerFragment) shown).getListView() : null;
        }

        Epg first = (Epg) programmes[0].getItemAtPosition(0);
        Epg selected = (Epg) programmes[0].getSelectedItem();
        // The first row must start no later than midnight, so the whole day is listed, including a
        // programme that runs across midnight.
        assertTrue(first.getStart() + " after the day's start", first.getStart() <= today);
        // The selection must contain the linked time, under the same half-open rule as above.
        assertTrue(selected.getStart() <= time && selected.getEnd() > time);
        assertEquals(2, selected.getChannelId());
    }

    @Test
    public void aDayLinkAfterALanguageOpensThatDayOfTheChannel() throws Exception {
        // "da" (Danish) also begins the "day" segment that follows.
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(new Date());
        MainActivity main = open("https://tv.perception.android/da/tv/epg/1/day/" + today);

        ListAdapter programmes = null;
        // The adapter can exist before the day's programmes arrive, so the wait also requires at
        // least one row.
        for (int i = 0; i < 200 && (programmes == null || programmes.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            if (shown instanceof EpgViewerFragment && shown.getView() != null) {
                programmes = ((EpgViewerFragment) shown).getListView().getAdapter();
            }
        }

        assertTrue("no programmes shown", programmes != null && programmes.getCount() > 0);
        assertEquals(1, ((Epg) programmes.getItem(0)).getChannelId());
    }
}
