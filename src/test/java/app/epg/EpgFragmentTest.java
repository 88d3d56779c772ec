package app.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.R;
import app.datepicker.DatePickerDialog;

import app.ids.DimenRes;
import app.ids.ResourceIds;
import app.pvr2.PvrScheduleEditFragment;
import app.state.TvChannelCache;
import app.state.EpgCache;
import app.state.SessionState;
import app.util.Formats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.epg.EpgAdapter;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.clients.mobile.android.Harrow;

/**
 * The TV guide tab on the backend stand-in: its grid loads the programmes airing now and names each
 * row's channel, and a tap on the first channel's row at the current time opens that channel's day
 * with the programme. In a channel's programmes, Back or Record pressed while a row opens leaves
 * the app open.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgFragmentTest {
    private TvBackend backend;
    /** The phone's zone before the test, put back after it. */
    private final TimeZone zoneBefore = TimeZone.getDefault();

    @Before
    public void startBackend() throws Exception {
        SessionState.reset(true);
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
        TimeZone.setDefault(zoneBefore);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The guide waits out the double-tap time before it takes a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A finger laid on the view at fromY, moved slowly to toY, held there and lifted (no fling). */
    private static void drag(View view, float fromY, float toY) {
        float x = view.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1550, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingTheGridOpensTheProgrammeOfThatChannelAndTime() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null);

        StandInSession.openTab(harrow, "TV guide");
        long now = System.currentTimeMillis();
        runUntil(() -> EpgCache.getCachedEpg(1, now, false) != null);
        Epg airing = EpgCache.getCachedEpg(1, now, false);
        assertNotNull("no programme airing on channel 1", airing);

        Fragment guide = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        assertTrue(String.valueOf(guide), guide instanceof EpgFragment);
        TimelineView grid = (TimelineView) guide.getView();
        runUntil(() -> grid.getHeight() > 0);
        // The grid writes the programme's title in a colour that shows.
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        grid.draw(canvas);
        int rowTop = grid.getResources().getDimensionPixelSize(DimenRes.headerHeight);
        List<String> drawn = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = shadowOf(canvas).getDrawnTextEvent(i);
            if (Color.alpha(text.paint.getColor()) > 0) {
                drawn.add(text.text);
                if (text.x == grid.getResources().getDimension(DimenRes.channelColumnCollapsed) && text.y > rowTop) {
                    names.add(text.text);
                }
            }
        }
        assertTrue(drawn.toString(), drawn.contains(airing.getName()));
        // On a phone the channel column names each row's channel in full (short names), top to bottom;
        // the names start where the collapsed column ends, a programme begun earlier may draw its title left of it.
        assertEquals(drawn.toString(), List.of("One", "N24", "Sport+"), names);
        // The grid right of the (phone's expanded) channel column is centred on now, to within a
        // minute (it keeps its times in float seconds): at a programme's edge the tap may open the
        // one before or after. The first row is channel 1.
        List<String> near = List.of(EpgCache.getCachedEpg(1, now - 90_000, false).getName(), airing.getName(),
                EpgCache.getCachedEpg(1, now + 90_000, false).getName());
        int columnWidth = grid.getResources().getDimensionPixelSize(DimenRes.channelColumnExpanded);
        tap(grid, columnWidth + (grid.getWidth() - columnWidth) / 2f, rowTop + 5);

        List<String> shown = new ArrayList<>();
        runUntil(() -> {
            shown.clear();
            Fragment viewer = harrow.getSupportFragmentManager().findFragmentByTag(EpgViewerFragment.class.getName());
            if (viewer != null && viewer.getView() != null) {
                texts(viewer.getView(), shown);
            }
            return shown.stream().anyMatch(near::contains);
        });
        assertTrue(near + " not in " + shown, shown.stream().anyMatch(near::contains));
    }

    /**
     * On both phones, in Channel One's programmes dragged up to the one after the programme on air,
     * Back pressed while that row opens shows the channels again, and Record pressed on it as it
     * opens shows its schedule form; the app stays open (the ending animation asks for a row of a
     * list that is gone).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backOrRecordPressedWhileARowOpensLeaveTheAppOpenOnBothPhones() throws Exception {
        TimeZone zone = StandInSession.noonHere();
        try {
            StandInSession.logIn();
            assertEquals(0, ApiClient.getProfile(101).getErrorType());
            // The app's cache of schedules is static: it holds this stand-in's (none).
            assertEquals(0, ApiClient.listSchedules().getErrorType());
            for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
                RuntimeEnvironment.setQualifiers(phone);
                ActivityController<Harrow> started = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
                Harrow harrow = started.get();
                runUntil(() -> TvChannelCache.getChannelById(1) != null);
                StandInSession.openTab(harrow, "Channels");
                for (boolean record : new boolean[] {false, true}) {
                    EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 1);
                    long now = System.currentTimeMillis();
                    int next = ((EpgAdapter) viewer.getListView().getAdapter()).indexOfTime(now) + 1;
                    ListView list = viewer.getListView();
                    drag(list, list.getHeight() * 3 / 4f, list.getHeight() * 3 / 4f - Math.max(0, viewer.getItemView(next - 1).getBottom() - list.getHeight() / 2));
                    runUntil(() -> viewer.getItemView(next) != null);
                    EpgItemView row = viewer.getItemView(next);
                    String name = row.getEpg().getName();
                    assertTrue(phone + " " + name, row.getEpg().getStart() > now);
                    row.findViewById(R.id.expandButton).performClick();
                    // Pressed as it opens, both its line and its card showing.
                    assertTrue(phone, row.getBasicView().isShown() && row.getFullView().isShown());
                    if (record) {
                        StandInSession.press(row, harrow.getString(R.string.record));
                    } else {
                        harrow.onBackPressed();
                    }
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    assertTrue(phone, !harrow.isFinishing() && !harrow.isDestroyed());
                    View shown;
                    String text;
                    if (record) {
                        runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG) != null);
                        Fragment form = harrow.getSupportFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG);
                        assertTrue(phone + " " + StandInSession.shown(form), StandInSession.shown(form).contains(name));
                        shown = form.requireView();
                        text = harrow.getString(R.string.create_schedule);
                    } else {
                        runUntil(() -> PlayerActivityTest.channelList(harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer)) != null);
                        shown = PlayerActivityTest.channelList(harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer));
                        text = "Channel One";
                    }
                    ArrayList<View> found = new ArrayList<>();
                    shown.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                    found.removeIf(v -> !v.isShown() || !text.contentEquals(((TextView) v).getText()));
                    assertTrue(phone + " shows no " + text, !found.isEmpty());
                    StandInSession.assertReadable(found.get(0));
                }
                harrow.finish();
                started.pause().stop().destroy();
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The texts the window draws (drawn whole, as a frame draws it, its views run their scrolling). */
    private static List<String> drawnBy(View window) {
        List<String> drawn = new ArrayList<>();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return drawn;
    }

    /** The programmes on channel 1 half an hour before, at and half an hour after the time. */
    private static List<String> airingOnOne(long time) {
        List<String> airing = new ArrayList<>();
        for (long t = time - 1_800_000; t <= time + 1_800_000; t += 1_800_000) {
            Epg programme = EpgCache.getCachedEpg(1, t, false);
            if (programme != null && programme.getStart() <= t && t < programme.getEnd()) {
                airing.add(programme.getName());
            }
        }
        return airing;
    }

    /**
     * A long press on each day button (Previous day, Today, Next day) lists the days, in readable rows a
     * finger can press (the small phone light, the tall one dark); the picked day's programmes show and
     * the toolbar names that day, and after the pick from Today's list Next day and Previous day name
     * theirs. The phone's zone is UTC, São Paulo's or Kolkata's, set before the app starts.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachDayButtonsLongPressListsTheDaysAndThePickedDayShowsItsProgrammesOnBothPhones() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        for (String zone : List.of("UTC", "America/Sao_Paulo", "Asia/Kolkata"))
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            phone = zone + " " + phone;
            RuntimeEnvironment.setQualifiers(phone.substring(zone.length() + 1));
            // the small phone light, the tall one dark
            AppCompatDelegate.setDefaultNightMode(phone.contains("w360") ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
            Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            runUntil(() -> TvChannelCache.getChannelById(1) != null);
            StandInSession.openTab(harrow, "TV guide");
            Fragment guide = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            TimelineView grid = (TimelineView) guide.getView();
            runUntil(() -> grid.getHeight() > 0);
            // each button and the day picked in its list, counted from today
            int[][] picks = {{R.id.menuPreviousDay, -2}, {R.id.menuToday, 2}, {R.id.menuNextDay, 3}};
            for (int[] pick : picks) {
                Calendar shown = Calendar.getInstance();
                shown.setTimeInMillis(grid.getCurrentTimestamp());
                assertTrue(harrow.getToolbar().getMenu().findItem(pick[0]).getActionView().performLongClick());
                shadowOf(Looper.getMainLooper()).idle();
                DialogFragment dialog = (DialogFragment) guide.getParentFragmentManager().findFragmentByTag(DatePickerDialog.class.getName());
                assertNotNull(phone + ": no list of days", dialog);
                ListView days = dialog.getDialog().findViewById(R.id.list);
                // a week back to a week ahead, each day a row a finger can press, across the list, its day readable
                assertEquals(15, days.getCount());
                List<String> labels = new ArrayList<>();
                for (int i = 0; i < days.getCount(); i++) {
                    days.setSelection(i);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    View row = days.getChildAt(i - days.getFirstVisiblePosition());
                    assertTrue(phone + " row " + i + " is " + row.getHeight() + " px", row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
                    assertTrue(phone + " row " + i + " is " + row.getWidth() + " px", row.getWidth() >= days.getWidth() * 3 / 4);
                    StandInSession.assertReadable(((ViewGroup) row).getChildAt(0));
                    texts(row, labels);
                }
                int today = labels.indexOf(harrow.getString(R.string.today));
                assertEquals(labels.toString(), 15, labels.stream().filter(label -> !label.isEmpty()).distinct().count());
                assertEquals(labels.toString(), 7, today);
                days.setSelection(today + pick[1]);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                View row = days.getChildAt(today + pick[1] - days.getFirstVisiblePosition());
                int[] at = new int[2];
                row.getLocationInWindow(at);
                tap(row.getRootView(), at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f);
                assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());

                // Today's list opens the day at its start, the others keep the time of day shown.
                Calendar picked = Calendar.getInstance();
                picked.add(Calendar.DAY_OF_YEAR, pick[1]);
                picked.set(Calendar.HOUR_OF_DAY, pick[0] == R.id.menuToday ? 0 : shown.get(Calendar.HOUR_OF_DAY));
                picked.set(Calendar.MINUTE, pick[0] == R.id.menuToday ? 0 : shown.get(Calendar.MINUTE));
                long time = picked.getTimeInMillis();
                // the screen's frames draw the grid until its first row shows channel 1's programmes of that time
                List<String> drawn = new ArrayList<>();
                runUntil(() -> {
                    drawn.clear();
                    drawn.addAll(drawnBy(grid.getRootView()));
                    return drawn.stream().anyMatch(airingOnOne(time)::contains);
                });
                assertTrue(phone + ": " + airingOnOne(time) + " not in " + drawn, drawn.stream().anyMatch(airingOnOne(time)::contains));
                assertTrue(phone + ": the guide shows " + grid.getCurrentTimestamp() + ", not " + time, Math.abs(grid.getCurrentTimestamp() - time) < 300_000);
                // the toolbar names the picked day and its date
                List<String> header = new ArrayList<>();
                texts(harrow.getToolbar(), header);
                assertTrue(phone + ": the toolbar shows " + header, header.contains(Formats.formatDayLabel(harrow, time, true, false).toString()) && header.contains(Formats.formatLongDate(harrow, time).toString()));
                if (pick[0] == R.id.menuToday) {
                    // the grid's middle at the day's start, to within a pixel's seconds
                    long dayStart = time - time % 60_000;
                    assertTrue(phone + ": the guide shows " + grid.getCurrentTimestamp() + ", not " + dayStart, grid.getCurrentTimestamp() >= dayStart && grid.getCurrentTimestamp() < dayStart + 10_000);
                    // a short press on Next day, then Previous day twice: the day after, the picked day, the day before
                    for (int[] press : new int[][] {{R.id.menuNextDay, 1}, {R.id.menuPreviousDay, 0}, {R.id.menuPreviousDay, -1}}) {
                        assertTrue(harrow.getToolbar().getMenu().findItem(press[0]).getActionView().performClick());
                        Calendar day = Calendar.getInstance();
                        day.setTimeInMillis(time);
                        day.add(Calendar.DAY_OF_YEAR, press[1]);
                        String label = Formats.formatDayLabel(harrow, day.getTimeInMillis(), true, false).toString();
                        String date = Formats.formatLongDate(harrow, day.getTimeInMillis()).toString();
                        // the screen's frames for a second run the grid's scroll; where it ends names the day
                        for (int frame = 0; frame < 20; frame++) {
                            drawnBy(grid.getRootView());
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                        }
                        header.clear();
                        texts(harrow.getToolbar(), header);
                        assertTrue(phone + ": after " + press[1] + " days the toolbar shows " + header, header.contains(label) && header.contains(date));
                    }
                }
            }
        }
    }
}
