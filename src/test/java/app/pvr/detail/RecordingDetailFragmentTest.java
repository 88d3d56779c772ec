package app.pvr.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.press;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.shown;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.content.WeekDay;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.pvr.PvrPortalFragment;
import app.pvr2.PvrScheduleEditFragment;
import app.state.TvChannelCache;
import app.state.SessionState;
import app.util.Formats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pvr.dialog.RecordingAlbumsDialog;
import pvr.dialog.RecordingDeleteDialog;
import pvr.dialog.RecordingRenameDialog;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.android.player.PlayerManager;
import tv.perception.clients.mobile.android.Harrow;

/**
 * A recording's detail, opened from the PVR tab: renamed (an empty name refused), shared, added to
 * an album and deleted through its buttons and dialogs; a recording of a daily schedule kept.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingDetailFragmentTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        // App state is static and outlives a test in the same sandbox.
        SessionState.reset(true);
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        // The shared player, which a test or a screen asked for, released on the application it registered on.
        PlayerManager.getInstance().stopPlayer(true, true, false);
        backend.stop();
    }

    private static PvrRecording recording(String name) {
        for (PvrRecording r : ApiClient.listRecentRecordings(100, 100).getRecordings()) {
            if (name.equals(r.getName())) {
                return r;
            }
        }
        return null;
    }

    private static PvrRecording recording(int id) {
        for (PvrRecording r : ApiClient.listRecentRecordings(100, 100).getRecordings()) {
            if (r.getId() == id) {
                return r;
            }
        }
        return null;
    }

    /** The portal's row of the profile's recordings, scrolled to the recording's card (null while not shown). */
    private static View recordingsRow(Fragment portal, String name) {
        ArrayList<View> titles = new ArrayList<>();
        portal.requireView().findViewsWithText(titles, "All recordings", View.FIND_VIEWS_WITH_TEXT);
        if (titles.isEmpty()) {
            return null;
        }
        View row = titles.get(0);
        while (row.getParent() != portal.requireView().findViewById(ResourceIds.pvr_albums_recyclerview)) {
            row = (View) row.getParent();
        }
        RecyclerView cards = row.findViewById(ResourceIds.sectionRecycler);
        ArrayList<View> card = new ArrayList<>();
        for (int i = 0; cards.getAdapter() != null && i < cards.getAdapter().getItemCount() && card.isEmpty(); i++) {
            cards.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            row.findViewsWithText(card, name, View.FIND_VIEWS_WITH_TEXT);
        }
        return card.isEmpty() ? null : row;
    }

    /** The user scrolls the portal's row of recordings to the card and taps it. */
    public static void pressRecording(Fragment portal, String name) throws InterruptedException {
        // The row found is pressed, though the portal reloads its rows meanwhile.
        View[] row = new View[1];
        runUntil(() -> (row[0] = recordingsRow(portal, name)) != null);
        press(row[0], name);
    }

    public static RecordingDetailFragment detail(Fragment portal) throws InterruptedException {
        FragmentManager fm = portal.getChildFragmentManager();
        runUntil(() -> fm.findFragmentByTag(RecordingDetailFragment.Companion.getTag()) != null);
        return (RecordingDetailFragment) fm.findFragmentByTag(RecordingDetailFragment.Companion.getTag());
    }

    private static AlertDialog dialog(RecordingDetailFragment detail, String tag) throws InterruptedException {
        runUntil(() -> detail.getChildFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) detail.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void rename(RecordingDetailFragment detail, String name) throws InterruptedException {
        press(detail.requireView(), detail.getString(R.string.rename));
        AlertDialog rename = dialog(detail, RecordingRenameDialog.TAG);
        EditText field = rename.findViewById(ResourceIds.name_input);
        assertTrue(field.getWidth() + " px", field.getWidth() >= rename.findViewById(R.id.custom).getWidth() * 3 / 4);
        field.setText(name);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the "Manage albums" link that ends the detail's albums row. */
    private static void manageAlbums(RecordingDetailFragment detail) {
        ArrayList<View> found = new ArrayList<>();
        detail.requireView().findViewsWithText(found, detail.getString(R.string.lbl_manage_albums), View.FIND_VIEWS_WITH_TEXT);
        TextView row = (TextView) found.get(0);
        ClickableSpan[] links = ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class);
        links[links.length - 1].onClick(row);
    }

    private static boolean namesAlbum(RecordingDetailFragment detail, String album) {
        return shown(detail).stream().anyMatch(t -> t.startsWith(album + "\n"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void renameShareDeleteAndKeepFromThePvrTab() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        assertEquals(0, ApiClient.startRecordNow(1, 30 * 60_000L, "Late show", false).getErrorType());
        String keepers = ApiClient.addAlbum("Keepers").getAlbumId();
        // A daily schedule that began yesterday has made one recording.
        PvrSchedule daily = new PvrSchedule();
        long start = System.currentTimeMillis() - 23 * 3600_000L;
        daily.setChannelId(2);
        daily.setName("Morning news");
        daily.setStartTime(start, false);
        daily.setEndTime(start + 30 * 60_000L, false);
        daily.setRepeatDays(WeekDay.values());
        assertEquals(0, ApiClient.addSchedule(daily).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null);
        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuPvr));
        Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());

        int id = recording("Late show").getId();
        pressRecording(portal, "Late show");
        RecordingDetailFragment detail = detail(portal);
        runUntil(() -> shown(detail).contains(detail.getString(R.string.rename)));
        // Its texts and buttons lie apart, each readable.
        StandInSession.assertTextsApart(detail.requireView());
        // Its channel, a value to tap, reads on the page.
        String channelName = recording(id).getChannelName(false);
        ArrayList<View> channel = new ArrayList<>();
        runUntil(() -> {
            channel.clear();
            detail.requireView().findViewsWithText(channel, channelName, View.FIND_VIEWS_WITH_TEXT);
            channel.removeIf(v -> !v.isShown() || !channelName.contentEquals(((TextView) v).getText()));
            return channel.size() == 1;
        });
        assertEquals(shown(detail).toString(), 1, channel.size());
        StandInSession.assertReadable(channel.get(0));
        // An empty name is refused; the recording keeps its name.
        rename(detail, "");
        runUntil(() -> false);
        assertEquals("Late show", recording(id).getName());
        rename(detail, "Late news");
        runUntil(() -> shown(detail).contains("Late news"));
        assertEquals("Late news", recording(id).getName());

        press(detail.requireView(), detail.getString(R.string.lbl_share));
        runUntil(() -> recording(id).isShared());
        assertTrue(recording(id).isShared());
        assertEquals("Late news", recording(id).getName());

        // Added to Keepers from its albums row, it names the album when opened again.
        manageAlbums(detail);
        AlertDialog albums = dialog(detail, RecordingAlbumsDialog.TAG);
        press(albums.getWindow().getDecorView(), "Keepers");
        runUntil(() -> namesAlbum(detail, "Keepers"));
        albums.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        harrow.onBackPressed();
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(RecordingDetailFragment.Companion.getTag()) == null);
        pressRecording(portal, "Late news");
        RecordingDetailFragment again = detail(portal);
        runUntil(() -> namesAlbum(again, "Keepers"));
        assertTrue(shown(again).toString(), namesAlbum(again, "Keepers"));

        // Deleted, it leaves the album, which the detail then removes as it is left empty.
        press(again.requireView(), again.getString(R.string.delete));
        dialog(again, RecordingDeleteDialog.TAG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> recording(id) == null);
        assertEquals(null, recording(id));
        runUntil(() -> ApiClient.listAlbums(keepers).getAlbums().isEmpty());
        assertEquals(0, ApiClient.listAlbums(keepers).getAlbums().size());

        // The daily schedule's recording has Keep instead of Rename.
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(RecordingDetailFragment.Companion.getTag()) == null);
        pressRecording(portal, "Morning news");
        RecordingDetailFragment periodic = detail(portal);
        runUntil(() -> shown(periodic).contains(periodic.getString(R.string.KEEP_CONTENT)));
        StandInSession.assertTextsApart(periodic.requireView());
        press(periodic.requireView(), periodic.getString(R.string.KEEP_CONTENT));
        runUntil(() -> recording("Morning news").isKeep());
        assertTrue(recording("Morning news").isKeep());
        // Deleted, it stays deleted: its schedule does not record that airing again.
        press(periodic.requireView(), periodic.getString(R.string.delete));
        dialog(periodic, RecordingDeleteDialog.TAG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> recording("Morning news") == null);
        assertEquals(null, recording("Morning news"));
    }

    /**
     * On both phones, a recording that Record made of a programme News 24 aired (the schedule it
     * builds from the guide's programme) and Anna's recording of what Channel One airs now: the
     * detail shows its programme's (the aired one's: the one it covers most; the one made now: the
     * one on air at its start) times and synopsis, and Programs opens with it and lists the
     * programmes it spans, another of which a tap opens as in the guide.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecordingsProgrammesShowAndOpenOnBothPhones() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        long aired = System.currentTimeMillis() - 3 * 3600_000L;
        Epg programme = ApiClient.getEpg(EpgPosition.get(2, aired, aired + 1), 0).getEpgs().get(0);
        assertEquals(0, ApiClient.addSchedule(PvrSchedule.getPvrSchedule(RuntimeEnvironment.getApplication(), programme)).getErrorType());
        assertEquals(0, ApiClient.startRecordNow(1, 3 * 3600_000L, "Late show", false).getErrorType());
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            RuntimeEnvironment.setQualifiers(phone);
            ActivityController<Harrow> started = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            Harrow harrow = started.get();
            runUntil(() -> TvChannelCache.getChannelById(2) != null);
            press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuPvr));
            runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag()) != null);
            Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
            for (String name : List.of(programme.getNameSingleLine(), "Late show")) {
                PvrRecording recording = recording(name);
                List<Epg> spanned = ApiClient.getEpg(EpgPosition.get(recording.getChannelId(), recording.getStartTime(), recording.getEndTime()), 0).getEpgs();
                Epg own = "Late show".equals(name) ? spanned.get(0) : spanned.stream().max(Comparator.comparingLong(e -> Math.min(e.getEnd(), recording.getEndTime()) - Math.max(e.getStart(), recording.getStartTime()))).get();
                pressRecording(portal, name);
                RecordingDetailFragment detail = detail(portal);
                runUntil(() -> detail.getView() != null && detail.requireView().findViewById(ResourceIds.synopsisText).isShown());
                // Scrolled down to its programme: its times, name and synopsis.
                ScrollView page = detail.requireView().findViewById(ResourceIds.scrollView);
                View panel = detail.requireView().findViewById(ResourceIds.actionsPanel);
                Rect seen = new Rect();
                runUntil(() -> {
                    page.scrollTo(0, page.getChildAt(0).getHeight());
                    return panel.getLocalVisibleRect(seen) && seen.height() == panel.getHeight();
                });
                TextView starts = detail.requireView().findViewById(ResourceIds.genreText);
                assertEquals(phone + " " + name, Formats.formatHourWithMinutes(own.getStart()).toString(), starts.getText().toString());
                assertEquals(own.getName(), ((TextView) detail.requireView().findViewById(ResourceIds.synopsisText)).getText().toString());
                assertEquals(own.getDescription(), ((TextView) detail.requireView().findViewById(ResourceIds.runtimeText)).getText().toString());
                for (int id : new int[] {ResourceIds.genreText, ResourceIds.yearText, ResourceIds.synopsisText, ResourceIds.runtimeText}) {
                    StandInSession.assertReadable(detail.requireView().findViewById(id));
                }
                StandInSession.assertTextsApart(detail.requireView());
                // Programs lists the programmes it spans; a tap on the last other one's arrow opens it.
                press(detail.requireView(), detail.getString(R.string.lbl_programs));
                runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(EpgFragment.Companion.getTag()) instanceof EpgFragment shown
                        && shown.getView() != null && shown.getListView().getAdapter() != null);
                EpgFragment programs = (EpgFragment) harrow.getSupportFragmentManager().findFragmentByTag(EpgFragment.Companion.getTag());
                ListView list = programs.getListView();
                List<String> listed = new ArrayList<>();
                int last = -1;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i) instanceof Epg) {
                        int at = i;
                        boolean isOwn = ((Epg) list.getAdapter().getItem(i)).getStart() == own.getStart();
                        last = isOwn ? last : i;
                        list.setSelection(at);
                        runUntil(() -> programs.getItemView(at) != null);
                        List<String> row = new ArrayList<>();
                        StandInSession.texts(programs.getItemView(at), row);
                        // It opens with the recording's own programme.
                        assertEquals(phone + " " + name + " " + row, isOwn, programs.getItemView(at).getFullView().isShown());
                        listed.add(spanned.stream().map(Epg::getName).filter(row::contains).findFirst().orElse(row.toString()));
                    }
                }
                assertEquals(phone + " " + name, spanned.stream().map(Epg::getName).collect(Collectors.toList()), listed);
                int opens = last;
                View arrow = programs.getItemView(opens).findViewById(R.id.expandButton);
                assertTrue(phone + " " + name, arrow.isShown());
                arrow.performClick();
                // Opened once its basic line has made way for the full card.
                runUntil(() -> programs.getItemView(opens) != null && programs.getItemView(opens).getFullView().isShown() && !programs.getItemView(opens).getBasicView().isShown());
                View opened = programs.getItemView(opens).getFullView();
                assertTrue(phone + " " + name, opened.isShown() && opened.getHeight() > 0 && !programs.getItemView(opens).getBasicView().isShown());
                TextView title = opened.findViewById(R.id.titleText);
                assertEquals(((Epg) list.getAdapter().getItem(opens)).getName(), title.getText().toString());
                StandInSession.assertReadable(title);
                // Back to the recording's detail, loaded again, then to the PVR tab.
                harrow.onBackPressed();
                runUntil(() -> portal.isResumed() && detail.getView() != null && !detail.requireView().findViewById(ResourceIds.frame).isShown());
                harrow.onBackPressed();
                runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(RecordingDetailFragment.Companion.getTag()) == null);
            }
            // Closed, so that nothing of it reloads under the next test.
            harrow.finish();
            started.pause().stop().destroy();
        }
    }

    /**
     * On both phones, Programs of Anna's recording of what Channel One airs now: another
     * programme's arrow tapped and Back pressed while it opens; the app stays open on the
     * recording's detail (the ending animation asks for a row of a list that is gone).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backPressedWhileAProgramsRowOpensShowsTheRecordingOnBothPhones() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        assertEquals(0, ApiClient.startRecordNow(1, 3 * 3600_000L, "Late show", false).getErrorType());
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            RuntimeEnvironment.setQualifiers(phone);
            ActivityController<Harrow> started = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            Harrow harrow = started.get();
            runUntil(() -> TvChannelCache.getChannelById(1) != null);
            press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuPvr));
            runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag()) != null);
            Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
            pressRecording(portal, "Late show");
            RecordingDetailFragment detail = detail(portal);
            press(detail.requireView(), detail.getString(R.string.lbl_programs));
            runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(EpgFragment.Companion.getTag()) instanceof EpgFragment shown
                    && shown.getView() != null && shown.getListView().getAdapter() != null);
            EpgFragment programs = (EpgFragment) harrow.getSupportFragmentManager().findFragmentByTag(EpgFragment.Companion.getTag());
            // The last programme it spans (it opens with the first).
            ListView list = programs.getListView();
            int last = list.getAdapter().getCount() - 1;
            list.setSelection(last);
            runUntil(() -> programs.getItemView(last) != null);
            EpgItemView row = programs.getItemView(last);
            row.findViewById(R.id.expandButton).performClick();
            // Pressed as it opens, both its line and its card showing.
            assertTrue(phone, row.getBasicView().isShown() && row.getFullView().isShown());
            harrow.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(phone, !harrow.isFinishing() && !harrow.isDestroyed());
            runUntil(() -> portal.isResumed() && detail.getView() != null && !detail.requireView().findViewById(ResourceIds.frame).isShown());
            ArrayList<View> name = new ArrayList<>();
            detail.requireView().findViewsWithText(name, "Late show", View.FIND_VIEWS_WITH_TEXT);
            name.removeIf(v -> !v.isShown());
            assertTrue(phone + " " + shown(detail), !name.isEmpty());
            StandInSession.assertReadable(name.get(0));
            harrow.finish();
            started.pause().stop().destroy();
        }
    }

    /**
     * On both phones, the channel link on the detail of a recording that News 24 makes now opens
     * that channel's programmes in the guide.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChannelLinkOpensTheRecordingsChannelInTheGuideOnBothPhones() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        assertEquals(0, ApiClient.startRecordNow(2, 30 * 60_000L, "Late show", false).getErrorType());
        String channelName = recording("Late show").getChannelName(false);
        long now = System.currentTimeMillis();
        List<String> programmes = ApiClient.getEpg(EpgPosition.get(2, now - 86_400_000L, now + 86_400_000L), 0).getEpgs().stream().map(Epg::getName).collect(Collectors.toList());
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            RuntimeEnvironment.setQualifiers(phone);
            ActivityController<Harrow> started = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            Harrow harrow = started.get();
            runUntil(() -> TvChannelCache.getChannelById(2) != null);
            press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuPvr));
            runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag()) != null);
            Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
            pressRecording(portal, "Late show");
            RecordingDetailFragment detail = detail(portal);
            ArrayList<View> found = new ArrayList<>();
            runUntil(() -> {
                found.clear();
                if (detail.getView() != null) {
                    detail.requireView().findViewsWithText(found, channelName, View.FIND_VIEWS_WITH_TEXT);
                }
                found.removeIf(v -> !v.isShown() || !channelName.contentEquals(((TextView) v).getText()));
                return found.size() == 1;
            });
            assertEquals(phone + " " + shown(detail), 1, found.size());
            TextView link = (TextView) found.get(0);
            StandInSession.assertReadable(link);
            // The user taps the middle of the channel's name.
            int[] at = new int[2];
            link.getLocationInWindow(at);
            float x = at[0] + link.getTotalPaddingLeft() + link.getLayout().getLineWidth(0) / 2;
            float y = at[1] + link.getTotalPaddingTop() + link.getLayout().getLineBottom(0) / 2f;
            long t = SystemClock.uptimeMillis();
            View window = harrow.getWindow().getDecorView();
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // The guide shows News 24's programmes, readable.
            List<String> guide = new ArrayList<>();
            runUntil(() -> {
                guide.clear();
                Fragment shown = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
                if (shown instanceof EpgViewerFragment && shown.getView() != null && shown.requireView().isShown()) {
                    StandInSession.texts(shown.requireView(), guide);
                }
                return guide.stream().anyMatch(programmes::contains);
            });
            String listed = guide.stream().filter(programmes::contains).findFirst().orElse(null);
            assertTrue(phone + " the guide shows " + guide, listed != null);
            EpgViewerFragment viewer = (EpgViewerFragment) harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            for (int i = 0; i < viewer.getListView().getAdapter().getCount(); i++) {
                assertEquals(phone, 2, ((Epg) viewer.getListView().getAdapter().getItem(i)).getChannelId());
            }
            ArrayList<View> row = new ArrayList<>();
            viewer.requireView().findViewsWithText(row, listed, View.FIND_VIEWS_WITH_TEXT);
            row.removeIf(v -> !v.isShown());
            StandInSession.assertReadable(row.get(0));
            harrow.finish();
            started.pause().stop().destroy();
        }
    }

    /** The row's title as it shows it, its closed line's or, when opened, its card's. */
    private static TextView title(EpgItemView row) {
        return row.findViewById(row.getBasicView().isShown() ? R.id.basicTitleText : R.id.titleText);
    }

    /** An opened row's synopsis. */
    private static TextView synopsis(EpgItemView row) {
        return row.findViewById(R.id.expandableItem).findViewById(R.id.descriptionText);
    }

    private static boolean laidOut(TextView text) {
        return text.isShown() && text.length() > 0 && text.getLayout() != null && !text.isLayoutRequested();
    }

    /** Scrolls the list to each programme row in turn and hands it on once laid out. */
    private static void eachRow(ui.epg.EpgScreen<?> screen, java.util.function.Consumer<EpgItemView> check) throws InterruptedException {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Epg) {
                int at = i;
                list.setSelection(at);
                runUntil(() -> screen.getItemView(at) != null && laidOut(title(screen.getItemView(at)))
                        && (screen.getItemView(at).getBasicView().isShown() || laidOut(synopsis(screen.getItemView(at)))));
                check.accept(screen.getItemView(at));
            }
        }
    }

    /** The lines of a shown text end at whole words and show all of it, none cut by its view. */
    private static void assertWholeWords(String what, TextView text) {
        android.text.Layout lines = text.getLayout();
        CharSequence all = text.getText();
        assertTrue(what + " \"" + all + "\" is not shown", text.isShown() && lines != null && all.length() > 0);
        List<String> read = new ArrayList<>();
        for (int i = 0; i < lines.getLineCount(); i++) {
            read.add(all.subSequence(lines.getLineStart(i), lines.getLineEnd(i)).toString());
        }
        for (int i = 0; i < read.size(); i++) {
            assertTrue(what + " breaks a word: " + read, i == read.size() - 1 || Character.isWhitespace(read.get(i).charAt(read.get(i).length() - 1)));
            assertTrue(what + " is cut: " + read.get(i) + " is " + lines.getLineWidth(i) + " px in " + lines.getWidth(), lines.getLineWidth(i) <= lines.getWidth());
        }
        assertTrue(what + " is cut: " + read + " in " + text.getHeight() + " px", lines.getLineEnd(lines.getLineCount() - 1) == all.length()
                && lines.getEllipsisCount(lines.getLineCount() - 1) == 0 && lines.getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
    }

    /**
     * On both phones, a recording's Programs rows are as wide as the guide's rows of its channel
     * (the channels tab's programmes): each title reads in whole words, and the row it opens with
     * shows its synopsis whole.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecordingsProgramsRowsAreAsWideAsTheGuidesOnBothPhones() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        assertEquals(0, ApiClient.startRecordNow(1, 3 * 3600_000L, "Late show", false).getErrorType());
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            RuntimeEnvironment.setQualifiers(phone);
            ActivityController<Harrow> started = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            Harrow harrow = started.get();
            runUntil(() -> TvChannelCache.getChannelById(1) != null);
            // The guide's closed rows and its opened one (the programme on air).
            StandInSession.openTab(harrow, "Channels");
            int[] widths = {-1, -1};
            eachRow(tv.perception.android.player.PlayerActivityTest.openChannelProgrammes(harrow, 1), row -> {
                if (row.getBasicView().isShown()) {
                    widths[0] = title(row).getWidth();
                } else {
                    widths[1] = row.findViewById(R.id.expandableItem).getWidth();
                }
            });

            press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuPvr));
            runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag()) != null);
            Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
            pressRecording(portal, "Late show");
            RecordingDetailFragment detail = detail(portal);
            press(detail.requireView(), detail.getString(R.string.lbl_programs));
            runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(EpgFragment.Companion.getTag()) instanceof EpgFragment shown
                    && shown.getView() != null && shown.getListView().getAdapter() != null);
            // The programme it began on opens with the list; the others are closed lines.
            eachRow((EpgFragment) harrow.getSupportFragmentManager().findFragmentByTag(EpgFragment.Companion.getTag()), row -> {
                String what = phone + " " + title(row).getText();
                if (row.getBasicView().isShown()) {
                    assertEquals(what, widths[0], title(row).getWidth());
                } else {
                    assertEquals(what, widths[1], row.findViewById(R.id.expandableItem).getWidth());
                    assertWholeWords(what, synopsis(row));
                }
                assertWholeWords(what, title(row));
            });
            harrow.finish();
            started.pause().stop().destroy();
        }
    }

    /**
     * Record pressed in the guide on Sport Plus's next Late Fight Night, and on News 24's next World
     * Today made a series (Record makes a schedule five minutes early): once the evening has passed
     * on the stand-in's clock and they have aired, each recording's detail shows its own programme's
     * times, name and synopsis, not those of the programme before, and Programs opens with it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordingsMadeAheadInTheGuideShowTheirProgrammeOnASmallPhone() throws Exception {
        recordAheadInTheGuide();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordingsMadeAheadInTheGuideShowTheirProgrammeOnATallPhone() throws Exception {
        recordAheadInTheGuide();
    }

    private void recordAheadInTheGuide() throws Exception {
        TimeZone zone = StandInSession.noonHere();
        ActivityController<Harrow> started = null;
        try {
            StandInSession.logIn();
            assertEquals(0, ApiClient.getProfile(101).getErrorType());
            // The app's cache of schedules is static too: it holds this stand-in's (none).
            assertEquals(0, ApiClient.listSchedules().getErrorType());
            started = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            Harrow harrow = started.get();
            runUntil(() -> TvChannelCache.getChannelById(3) != null);
            List<Epg> recorded = List.of(recordInTheGuide(harrow, 3, "Late Fight Night", false), recordInTheGuide(harrow, 2, "World Today", true));
            // Back on Home (which reloads on the edit screen's notice), the evening passes and both air.
            StandInSession.openTab(harrow, harrow.getString(R.string.menuHome));
            backend.pass(8 * 3600_000L);
            StandInSession.openTab(harrow, harrow.getString(R.string.menuPvr));
            runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag()) != null);
            Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
            for (Epg own : recorded) {
                opensWithItsProgramme(harrow, portal, own);
            }
        } finally {
            // Closed, so that nothing of it reloads under the next test.
            if (started != null) {
                started.get().finish();
                started.pause().stop().destroy();
            }
            TimeZone.setDefault(zone);
        }
    }

    /**
     * On News 24 ten minutes before the programme on air ends (on the stand-in's clock), the
     * player's Record now left at its default two hours: the recording spans later programmes
     * longer, yet its detail shows the programme on air at its start, and Programs opens with it. The
     * PVR tab, opened after the player is closed, lists the new recording in its first list.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecordNowShowsTheProgrammeOnAirAtItsStartOnASmallPhone() throws Exception {
        recordNowInThePlayer();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecordNowShowsTheProgrammeOnAirAtItsStartOnATallPhone() throws Exception {
        recordNowInThePlayer();
    }

    private void recordNowInThePlayer() throws Exception {
        ActivityController<Harrow> started = null;
        ActivityController<PlayerActivity> playing = null;
        try {
            StandInSession.logIn();
            assertEquals(0, ApiClient.getProfile(101).getErrorType());
            started = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            Harrow harrow = started.get();
            runUntil(() -> TvChannelCache.getChannelById(2) != null);
            StandInSession.openTab(harrow, "Channels");
            // Watch on the programme on air (drawn natively, the guide's list has no selected row for watch()).
            press(PlayerActivityTest.openChannelProgrammes(harrow, 2).getListView(), harrow.getString(R.string.watch));
            Intent[] watch = new Intent[1];
            runUntil(() -> (watch[0] = shadowOf(harrow).getNextStartedActivity()) != null);
            playing = Robolectric.buildActivity(PlayerActivity.class, watch[0]).setup();
            PlayerActivity player = playing.get();
            // Ten minutes before the programme then on air ends, Record now, left at its two hours.
            long now = System.currentTimeMillis();
            backend.pass(ApiClient.getEpg(EpgPosition.get(2, now + 600_000L, now + 600_001L), 0).getEpgs().get(0).getEnd() - 600_000L - now);
            runUntil(() -> {
                PlayerActivityTest.showBars(player);
                return player.findViewById(R.id.record_now).isShown();
            });
            press(player.getWindow().getDecorView(), player.getString(R.string.recordNow));
            View[] dialog = new View[1];
            runUntil(() -> player.getSupportFragmentManager().findFragmentByTag("dialogRecNow2") instanceof DialogFragment shown && shown.getDialog() != null
                    && player.getString(ResourceIds2.recordingStarted).contentEquals(((TextView) (dialog[0] = shown.getDialog().getWindow().getDecorView()).findViewById(ResourceIds.message)).getText()));
            press(dialog[0], player.getString(ResourceIds2.ok));
            // The player closed (which stops its playback), the PVR tab.
            player.finish();
            playing.pause().stop().destroy();
            playing = null;
            PvrRecording recording = ApiClient.listRecentRecordings(100, 100).getRecordings().get(0);
            assertEquals(2 * 3600_000L, recording.getDuration());
            Epg own = ApiClient.getEpg(EpgPosition.get(2, recording.getStartTime(), recording.getStartTime() + 1), 0).getEpgs().get(0);
            StandInSession.openTab(harrow, harrow.getString(R.string.menuPvr));
            runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag()) != null);
            Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
            // Its first list, as drawn: the main thread's work runs task by task as it comes until the list has rows,
            // then the window is laid out as the next frame does. It shows the new recording.
            RecyclerView rows = portal.requireView().findViewById(ResourceIds.pvr_albums_recyclerview);
            for (int i = 0; i < 2000 && rows.getAdapter().getItemCount() == 0; i++) {
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(5);
                } else {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
            View window = harrow.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
            window.layout(0, 0, window.getWidth(), window.getHeight());
            View row = recordingsRow(portal, own.getName());
            assertTrue(shown(portal).toString(), row != null);
            opensWithItsProgramme(harrow, portal, own);
        } finally {
            // Closed, so that nothing of them plays or reloads under the next test.
            if (playing != null) {
                playing.get().finish();
                playing.pause().stop().destroy();
            }
            if (started != null) {
                started.get().finish();
                started.pause().stop().destroy();
            }
        }
    }

    /**
     * On both phones bor, who has no package for Sport Plus, has Record take its next Sport Review;
     * once it has aired on the stand-in's clock, Play on the PVR tab's recording is refused as live
     * is: the player screen says so, readable, and the app runs on, still logged in for the next phone.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecordingOfAChannelNotInThePackagesIsRefusedOnBothPhones() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.login("bor", "bor-pass").getErrorType());
        assertEquals(0, ApiClient.getProfile(201).getErrorType());
        long now = System.currentTimeMillis();
        Epg programme = ApiClient.getEpg(EpgPosition.get(3, now, now + 5 * 3600_000L), 0).getEpgs().stream()
                .filter(e -> "Sport Review".equals(e.getName()) && e.getStart() > now).findFirst().get();
        assertEquals(0, ApiClient.addSchedule(PvrSchedule.getPvrSchedule(RuntimeEnvironment.getApplication(), programme)).getErrorType());
        backend.pass(programme.getEnd() + 10 * 60_000L - now);
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            RuntimeEnvironment.setQualifiers(phone);
            ActivityController<Harrow> started = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            Harrow harrow = started.get();
            runUntil(() -> TvChannelCache.getChannelById(3) != null);
            StandInSession.openTab(harrow, harrow.getString(R.string.menuPvr));
            runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag()) != null);
            Fragment portal = harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
            pressRecording(portal, "Sport Review");
            RecordingDetailFragment detail = detail(portal);
            press(detail.requireView(), detail.getString(R.string.play));
            Intent[] play = new Intent[1];
            runUntil(() -> (play[0] = shadowOf(harrow).getNextStartedActivity()) != null && PlayerActivity.class.getName().equals(play[0].getComponent().getClassName()));
            ActivityController<PlayerActivity> playing = Robolectric.buildActivity(PlayerActivity.class, play[0]).setup();
            TextView message = playing.get().findViewById(R.id.player_message);
            runUntil(message::isShown);
            assertEquals(phone, "The channel is not in your packages", message.isShown() ? message.getText().toString() : null);
            StandInSession.assertReadable(message);
            assertFalse(phone, playing.get().isFinishing() || harrow.isFinishing());
            playing.get().finish();
            playing.pause().stop().destroy();
            harrow.finish();
            started.pause().stop().destroy();
        }
    }

    /**
     * The user presses the recording in the PVR tab: scrolled down, its detail shows its programme's
     * times, name and synopsis, and Programs opens with it; then back to the PVR tab.
     */
    private static void opensWithItsProgramme(Harrow harrow, Fragment portal, Epg own) throws InterruptedException {
        pressRecording(portal, own.getName());
        RecordingDetailFragment detail = detail(portal);
        runUntil(() -> detail.getView() != null && detail.requireView().findViewById(ResourceIds.synopsisText).isShown());
        // Scrolled down to its programme: times, name and synopsis.
        View page = detail.requireView();
        ScrollView scroll = page.findViewById(ResourceIds.scrollView);
        View panel = page.findViewById(ResourceIds.actionsPanel);
        Rect seen = new Rect();
        runUntil(() -> {
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            return panel.getLocalVisibleRect(seen) && seen.height() == panel.getHeight();
        });
        assertEquals(Formats.formatHourWithMinutes(own.getStart()).toString(), ((TextView) page.findViewById(ResourceIds.genreText)).getText().toString());
        assertEquals(Formats.formatHourWithMinutes(own.getEnd()).toString(), ((TextView) page.findViewById(ResourceIds.yearText)).getText().toString());
        assertEquals(own.getName(), ((TextView) page.findViewById(ResourceIds.synopsisText)).getText().toString());
        assertEquals(own.getDescription(), ((TextView) page.findViewById(ResourceIds.runtimeText)).getText().toString());
        for (int id : new int[] {ResourceIds.genreText, ResourceIds.yearText, ResourceIds.synopsisText, ResourceIds.runtimeText}) {
            StandInSession.assertReadable(page.findViewById(id));
        }
        // Programs opens with the recording's programme.
        press(page, detail.getString(R.string.lbl_programs));
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(EpgFragment.Companion.getTag()) instanceof EpgFragment shown
                && shown.getView() != null && shown.getListView().getAdapter() != null);
        EpgFragment programs = (EpgFragment) harrow.getSupportFragmentManager().findFragmentByTag(EpgFragment.Companion.getTag());
        ListView list = programs.getListView();
        int at = 0;
        while (!(list.getAdapter().getItem(at) instanceof Epg item && item.getStart() == own.getStart())) {
            at++;
        }
        int row = at;
        list.setSelection(row);
        runUntil(() -> programs.getItemView(row) != null && programs.getItemView(row).getFullView().isShown());
        TextView title = programs.getItemView(row).getFullView().findViewById(R.id.titleText);
        assertEquals(own.getName(), title.getText().toString());
        StandInSession.assertReadable(title);
        harrow.onBackPressed();
        runUntil(() -> portal.isResumed() && detail.getView() != null && !detail.requireView().findViewById(ResourceIds.frame).isShown());
        harrow.onBackPressed();
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(RecordingDetailFragment.Companion.getTag()) == null);
    }

    /**
     * From the channels tab, the channel's guide: the next programme of that name opened, its Record
     * pressed and the schedule, made a series if asked, created.
     */
    private static Epg recordInTheGuide(Harrow harrow, int channelId, String name, boolean series) throws Exception {
        StandInSession.openTab(harrow, "Channels");
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, channelId);
        ListView list = viewer.getListView();
        int at = 0;
        while (!(list.getAdapter().getItem(at) instanceof Epg item && name.equals(item.getName()) && item.getStart() > System.currentTimeMillis())) {
            at++;
        }
        int row = at;
        list.setSelection(row);
        runUntil(() -> viewer.getItemView(row) != null);
        viewer.getItemView(row).findViewById(R.id.expandButton).performClick();
        runUntil(() -> viewer.getItemView(row).getFullView().isShown() && !viewer.getItemView(row).getBasicView().isShown());
        Epg programme = viewer.getItemView(row).getEpg();
        press(viewer.getItemView(row), harrow.getString(R.string.record));
        FragmentManager fm = harrow.getSupportFragmentManager();
        runUntil(() -> fm.findFragmentByTag(PvrScheduleEditFragment.TAG) != null && fm.findFragmentByTag(PvrScheduleEditFragment.TAG).getView() != null);
        View edit = fm.findFragmentByTag(PvrScheduleEditFragment.TAG).requireView();
        if (series) {
            View periodic = edit.findViewById(R.id.enable_switch);
            assertTrue(periodic.isShown());
            periodic.performClick();
        }
        press(edit, harrow.getString(R.string.create_schedule));
        runUntil(() -> fm.findFragmentByTag(PvrScheduleEditFragment.TAG) == null);
        assertEquals(null, fm.findFragmentByTag(PvrScheduleEditFragment.TAG));
        harrow.onBackPressed();
        return programme;
    }
}
