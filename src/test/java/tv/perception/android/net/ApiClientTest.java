/*
 * Starts the backend from stubs/tvbackend once for the whole class. Before each test it applies
 * the en-GB locale, saves the backend's base URL as the custom server URL and initializes
 * ApiClient. Each test then logs in and calls ApiClient as the app's screens do, checking the
 * error type, where 0 means success. It also checks the state the calls leave in Session,
 * TvChannelCache or the returned responses. Because the backend is shared, anything one test
 * creates on it stays there for the tests after it.
 */
package tv.perception.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.content.ScreenType;
import app.state.TvChannelCache;
import app.util.CalendarSettings;
import app.state.PlayerSettings;
import app.state.Session;

import java.io.File;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.model.vod.VodContent;

/**
 * Drives ApiClient as the app does, against the backend stand-in reached through the saved
 * server URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static TvBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TvBackend.start(new File("stubs/tvbackend"), 0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAtBackend() {
        // The user's language is one the platform serves (en-GB), else initialize falls back
        // after error 47 and the platform reset drops the session.
        CalendarSettings.applyLocale("en-GB");
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
        // A failure here fails every test in setup, before any login is tried.
        assertEquals(0, ApiClient.initialize(false, true, true).getErrorType());
    }

    @Test
    public void logInRefusesAWrongPasswordAndAcceptsTheRightOne() {
        // Captured first so the test can show that a refused login leaves the session id
        // untouched.
        String before = Session.getSessionId();
        // 15 is the error type expected for a wrong password.
        assertEquals(15, ApiClient.login("anna", "wrong").getErrorType());
        assertEquals(before, Session.getSessionId());

        assertEquals(0, ApiClient.login("anna", "anna-pass").getErrorType());
        assertTrue(Session.isLoggedIn());
    }

    @Test
    public void channelsAndOneDayOfTheGuide() {
        assertEquals(0, ApiClient.login("anna", "anna-pass").getErrorType());
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
        assertNotNull(TvChannelCache.getChannelById(1));

        // Integer division rounds down to the start of the current UTC day; for example,
        // 129,600,000 ms, a day and a half after the epoch, gives 86,400,000.
        long dayStart = System.currentTimeMillis() / DAY * DAY;
        EpgResponse guide = ApiClient.getEpg(EpgPosition.get(1, dayStart, dayStart + DAY), 0);
        assertEquals(0, guide.getErrorType());
        // Entries are keyed by channel id, so get(1) is channel 1's list for the requested day.
        ArrayList<Epg> day = guide.getEntries().get(1);
        assertEquals(dayStart, day.get(0).getStart());
        // Each programme must start where the previous one ends, so from the first start to the
        // last end the day has no gaps or overlaps.
        for (int i = 1; i < day.size(); i++) {
            assertEquals(day.get(i - 1).getEnd(), day.get(i).getStart());
        }
        assertEquals(dayStart + DAY, day.get(day.size() - 1).getEnd());
    }

    @Test
    public void vodCategoryWithItsSubcategories() {
        assertEquals(0, ApiClient.login("anna", "anna-pass").getErrorType());
        VodResponse films = ApiClient.getVodCategory("films", true, 0, 49);
        assertEquals(0, films.getErrorType());
        // Exactly three titles are expected, and the loop requires that the one with id 9004 is
        // not among them; a failing title's name becomes the message.
        assertEquals(3, films.getContents().size());
        for (VodContent title : films.getContents()) {
            assertTrue(title.getName(), title.getId() != 9004);
        }
    }

    @Test
    public void addThenListAPvrSchedule() {
        assertEquals(0, ApiClient.login("anna", "anna-pass").getErrorType());
        // The list keeps only schedules of loaded channels; they load once a profile is picked.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        // One day from now, so the schedule lies in the future; the end below adds one hour,
        // 3,600,000 ms.
        long start = System.currentTimeMillis() + DAY;
        PvrSchedule schedule = new PvrSchedule();
        schedule.setChannelId(2);
        schedule.setName("Film night");
        schedule.setStartTime(start, false);
        schedule.setEndTime(start + 3600_000L, false);
        assertEquals(0, ApiClient.addSchedule(schedule).getErrorType());

        PvrSchedulesResponse listed = ApiClient.listSchedules();
        assertEquals(0, listed.getErrorType());
        // The count of 1 relies on no other test in the class adding a schedule to the shared
        // backend.
        assertEquals(1, listed.getSchedules().size());
        assertEquals("Film night", listed.getSchedules().get(0).getName());
    }
}
