package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.MessageDialog;
import app.callerel.SubStreamSelector;
import app.channel.list.LanguageSettingsFragment;
import app.devices.AddDeviceDialog;
import app.devices.RenameDeviceDialog;
import app.dialog.ProfileListFragment;
import app.devices.DevicesFragment;
import app.home.HomeFragment;
import app.ids.R;
import app.ids.ResourceIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.settings.BaseListFragment.ItemType;
import app.settings.quality.PlayerSettingsFragment;
import app.settings.quality.QualitySettingsFragment;
import app.state.PlayerSettings;
import app.state.ProfileState;
import app.state.Session;
import app.state.SessionState;
import app.terms.TermsListFragment;
import app.util.CalendarSettings;
import app.view.ButtonRowViews;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import reminder.time.ReminderTimeFragment;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.App;
import tv.perception.android.data.PlatformService;
import tv.perception.android.model.QualityLevel;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.HarrowStartTest;
import ui.theme.LanguageFragment;
import ui.theme.ThemeChooserFragment;

/**
 * The settings list, opened from Harrow's start through the bar's More, and the pages its rows
 * open, logged in on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private TvBackend backend;
    private Harrow activity;
    private SettingsFragment settings;

    @Before
    public void openSettings() throws Exception {
        SessionState.reset(true);
        backend = StandInSession.start();
        StandInSession.logIn();
        // the profile chooser's pick: Anna's own profile
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        startAndOpenSettings();
    }

    /** Harrow's start, then the bar's More and its Settings row. */
    private void startAndOpenSettings() throws Exception {
        activity = HarrowStartTest.start();
        StandInSession.runUntil(() -> activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof HomeFragment);
        assertTrue("logged out", Session.isLoggedIn());
        ViewGroup bar = activity.bottomNavigation.getBottomNavigationView();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        HarrowStartTest.pressMoreRow(activity, R.string.settings);
        shadowOf(Looper.getMainLooper()).idle();
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
    }

    @After
    public void stopBackend() {
        backend.stop();
        // The session is static: the next test starts without it, as a new process would.
        SessionState.reset(true);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the settings row of the given type, as the list does, and returns the page shown. */
    private Fragment open(ItemType type) {
        ListView list = settings.getView().findViewById(ResourceIds.list);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type.ordinal()) {
                position = i;
            }
        }
        assertTrue("no " + type + " row", position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
    }

    private static RadioButton radioTagged(ViewGroup group, Object tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (tag.equals(group.getChildAt(i).getTag())) {
                return (RadioButton) group.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + tag);
    }

    @Test
    public void theScreenShowsItsOwnRowsAcrossThePhone() {
        ListView list = settings.getView().findViewById(ResourceIds.list);
        assertEquals(settings.getView().getWidth(), list.getWidth());
        assertTrue(list.getChildAt(0).getWidth() > 0);
        List<String> shown = new ArrayList<>();
        StandInSession.texts(settings.getView(), shown);
        // none of the video app's settings rows
        assertFalse(shown.contains(activity.getString(R.string.background_playback)));
        assertFalse(shown.contains(activity.getString(R.string.settings_feedback)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachPageTitleReadsOnTheToolbar() throws Exception {
        StandInSession.assertTitleReads(activity.getToolbar(), activity.getToolbar().getTitle());
        open(ItemType.MY_DEVICES);
        StandInSession.assertTitleReads(activity.getToolbar(), activity.getToolbar().getTitle());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        open(ItemType.PROFILE_SETTINGS);
        StandInSession.assertTitleReads(activity.getToolbar(), activity.getToolbar().getTitle());
    }

    /** A user's tap at the middle of the view, as the screen hands it to the window. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageCoversTheRowsBelowItAndKeepsTheirTaps() throws Exception {
        Fragment page = open(ItemType.SWITCH_PROFILE_MOBILE);
        assertTrue(page instanceof ProfileListFragment);
        ListView profiles = page.getView().findViewById(ViewIds.text_list);
        // Anna's other profile, Kids, and the new-profile row, across the page
        waitFor(() -> profiles.getChildCount() == 2);
        assertTrue(profiles.getChildAt(0).getWidth() > page.getView().getWidth() / 2);

        // the lowest settings row on the screen that opens a page lies where the page shows
        // nothing of its own
        ListView rows = settings.getView().findViewById(ResourceIds.list);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object item = rows.getItemAtPosition(rows.getFirstVisiblePosition() + i);
            if (rows.getChildAt(i).getBottom() <= rows.getHeight() && item instanceof ItemType && item.toString().indexOf("DIVIDER") < 0) {
                row = rows.getChildAt(i);
            }
        }
        int[] rowAt = new int[2];
        int[] screenAt = new int[2];
        row.getLocationInWindow(rowAt);
        settings.getView().getLocationInWindow(screenAt);
        assertTrue(rowAt[1] > profiles.getChildAt(1).getBottom() + screenAt[1]);
        Bitmap shown = Bitmap.createBitmap(settings.getView().getWidth(), settings.getView().getHeight(), Bitmap.Config.ARGB_8888);
        settings.getView().draw(new Canvas(shown));
        int background = shown.getPixel(0, rowAt[1] - screenAt[1]);
        for (int y = rowAt[1] - screenAt[1]; y < rowAt[1] - screenAt[1] + row.getHeight(); y++) {
            for (int x = 0; x < row.getWidth(); x++) {
                assertEquals("the row shows through the page at " + x + "," + y, background, shown.getPixel(x, y));
            }
        }

        tap(row);
        assertTrue(settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer) == page);
    }

    @Test
    public void reminderTimeRowSavesTheLeadTime() throws Exception {
        Fragment page = open(ItemType.REMINDER_TIME);
        assertTrue(page instanceof ReminderTimeFragment);
        long tenMinutes = TimeUnit.MINUTES.toMillis(10);
        RadioGroup options = page.getView().findViewById(ViewIds.radio_group);
        radioTagged(options, tenMinutes).performClick();
        waitFor(() -> ProfileState.getCurrentProfile().getDefaultReminderTime() == tenMinutes);
    }

    @Test
    public void reminderTimeNotSavedKeepsTheSavedOptionChecked() throws Exception {
        Fragment page = open(ItemType.REMINDER_TIME);
        long fiveMinutes = TimeUnit.MINUTES.toMillis(5);
        long tenMinutes = TimeUnit.MINUTES.toMillis(10);
        RadioGroup options = page.getView().findViewById(ViewIds.radio_group);
        assertTrue(radioTagged(options, fiveMinutes).isChecked());
        // no network: the server doesn't answer
        backend.stop();
        radioTagged(options, tenMinutes).performClick();
        waitFor(() -> radioTagged(options, fiveMinutes).isChecked());
        assertFalse(radioTagged(options, tenMinutes).isChecked());
        assertEquals(fiveMinutes, ProfileState.getCurrentProfile().getDefaultReminderTime());
    }

    @Test
    public void themeRowSwitchesToDark() {
        Fragment page = open(ItemType.THEME);
        assertTrue(page instanceof ThemeChooserFragment);
        RadioGroup options = page.getView().findViewById(ViewIds.radio_group);
        radioTagged(options, AppCompatDelegate.MODE_NIGHT_YES).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, PlayerSettings.getAppThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.isFinishing());
    }

    /** Each row a finger presses is 48 dp high; a section's header reads apart from the rows. */
    private void assertRowsPressableAndHeadersApart() {
        ListView list = settings.getView().findViewById(ResourceIds.list);
        int headerColor = 0;
        int rowColor = 0;
        // a user scrolls down to the list's end
        for (int seen = -1; seen < list.getCount() - 1; list.scrollListBy(list.getHeight() / 2)) {
            shadowOf(Looper.getMainLooper()).idle();
            seen = list.getLastVisiblePosition();
            for (int i = list.getFirstVisiblePosition(); i <= seen; i++) {
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                if (list.getItemAtPosition(i) instanceof ButtonRowViews.TextValue) {
                    headerColor = ((TextView) row.findViewById(ResourceIds.rowLabel)).getCurrentTextColor();
                } else if (list.getAdapter().isEnabled(i)) {
                    assertTrue(list.getItemAtPosition(i) + " is " + row.getHeight() + " px", row.getHeight() >= 48 * activity.getResources().getDisplayMetrics().density);
                    rowColor = row instanceof TextView ? ((TextView) row).getCurrentTextColor() : rowColor;
                }
            }
        }
        assertTrue("headers read as rows", headerColor != rowColor);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void englishChosenKeepsTheSessionAtTheNextStart() throws Exception {
        assertRowsPressableAndHeadersApart();
        Fragment page = open(ItemType.LANGUAGE);
        assertTrue(page instanceof LanguageFragment);
        ArrayList<View> english = new ArrayList<>();
        page.getView().findViewsWithText(english, "English", View.FIND_VIEWS_WITH_TEXT);
        tap(english.get(0));
        assertEquals("en", CalendarSettings.getLocale().getLanguage());
        // the platform refresh, as its alarm starts it, reads the platform in the chosen language
        SessionState.setLastSync(0);
        Robolectric.buildService(PlatformService.class).create().startCommand(0, 1);
        waitFor(() -> SessionState.getLastSync() != 0);
        // the next start, on a tall phone: still logged in, the settings as before
        RuntimeEnvironment.setQualifiers("w411dp-h860dp");
        startAndOpenSettings();
        assertRowsPressableAndHeadersApart();
    }

    @Test
    public void legalRowListsTheTermsAndOpensOne() throws Exception {
        Fragment page = open(ItemType.LEGAL);
        assertTrue(page instanceof TermsListFragment);
        ListView terms = page.getView().findViewById(ResourceIds.listView);
        // the two terms of the stand-in, then the open source licences row
        waitFor(() -> terms.getAdapter().getCount() == 3);

        terms.performItemClick(terms.getAdapter().getView(0, null, terms), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment detail = page.getChildFragmentManager().findFragmentById(ResourceIds.listContainer);
        TextView text = detail.getView().findViewById(ViewIds.text);
        waitFor(() -> text.getText().toString().startsWith("Watching is for personal use"));
    }

    /** A term left at once, before its text has arrived: the text comes, and the terms list stays. */
    @Test
    public void aTermLeftBeforeItsTextArrivesLeavesTheListOnBothPhones() throws Exception {
        List<String> phones = List.of("w360dp-h640dp", "w411dp-h860dp");
        for (int p = 0; p < phones.size(); p++) {
            RuntimeEnvironment.setQualifiers(phones.get(p));
            startAndOpenSettings();
            Fragment page = open(ItemType.LEGAL);
            ListView terms = page.getView().findViewById(ResourceIds.listView);
            waitFor(() -> terms.getAdapter().getCount() == 3);
            // each phone opens a term whose text it has not read yet
            terms.performItemClick(terms.getAdapter().getView(p, null, terms), p, p);
            page.getChildFragmentManager().executePendingTransactions();
            activity.onBackPressed();
            // the text arrives after the page has gone
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(phones.get(p), terms.isShown());
        }
    }

    /**
     * Each text a user sees under the view shows its words and has room of its own, clear of the
     * others, so that each can be read and pressed.
     */
    private static void assertReadable(View view, List<Rect> taken) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && !(view instanceof SwitchCompat)) {
            String name = view.toString();
            TextView text = (TextView) view;
            assertTrue(name + " shows no text", text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect box = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            assertFalse(name + " has no room", box.isEmpty());
            for (Rect other : taken) {
                assertFalse(name + " lies on another text", Rect.intersects(box, other));
            }
            taken.add(box);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertReadable(((ViewGroup) view).getChildAt(i), taken);
            }
        }
    }

    @Test
    public void devicesRowListsTheDevicesAndOpensOneToRenameIt() throws Exception {
        Fragment page = open(ItemType.MY_DEVICES);
        assertTrue(page instanceof DevicesFragment);
        RecyclerView devices = page.getView().findViewById(ViewIds.recycle_view);
        // the set-top boxes header and the box
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);
        waitFor(() -> devices.findViewHolderForAdapterPosition(1) != null);
        View box = devices.findViewHolderForAdapterPosition(1).itemView;
        // the box's row opens on its name, last activity, address and profile, and a rename button
        tap(box.findViewById(ViewIds.linearlayout));
        View rename = box.findViewById(ViewIds.primary_button);
        waitFor(() -> rename.getHeight() > 0);
        assertReadable(box, new ArrayList<>());
        tap(rename);
        assertTrue(page.getChildFragmentManager().findFragmentByTag(RenameDeviceDialog.getDialogTag()) != null);
    }

    @Test
    public void playbackQualityRowStoresTheChosenLevel() throws Exception {
        Fragment page = open(ItemType.PLAYBACK_QUALITY);
        assertTrue(page instanceof QualitySettingsFragment);
        RadioGroup levels = page.getView().findViewById(ResourceIds.choiceGroup1);
        waitFor(() -> levels.getHeight() > 0);
        assertReadable(page.getView(), new ArrayList<>());
        tap(radioTagged(levels, new QualityLevel(800_000, 360)));
        assertEquals(800_000L, (long) PlayerSettings.getQualityBitrate("stream_quality_2"));
    }

    @Test
    public void playbackSettingsRowSwitchesBackgroundPlayback() throws Exception {
        Fragment page = open(ItemType.PLAYBACK_SETTINGS);
        assertTrue(page instanceof PlayerSettingsFragment);
        View header = page.getView().findViewById(ResourceIds.headerLayout);
        waitFor(() -> header.getHeight() > 0);
        assertReadable(page.getView(), new ArrayList<>());
        // the switch's row turns background playback over and says so
        boolean before = PlayerSettings.isBackgroundPlayback();
        tap(header);
        assertEquals(!before, PlayerSettings.isBackgroundPlayback());
        TextView title = page.getView().findViewById(ResourceIds.titleText);
        assertEquals(activity.getString(before ? StringIds.backgroundPlaybackOffTitle : StringIds.backgroundPlaybackOnTitle), title.getText().toString());
    }

    @Test
    public void contentLanguageRowSavesTheHearingImpairedChoice() throws Exception {
        Fragment page = open(ItemType.CONTENT_LANGUAGE_SETTINGS);
        assertTrue(page instanceof LanguageSettingsFragment);
        View box = page.getView().findViewById(tv.perception.android.R.id.hearingImpairedCheckBox);
        waitFor(() -> box.getHeight() > 0);
        assertReadable(page.getView(), new ArrayList<>());
        tap(box);
        waitFor(() -> SubStreamSelector.isHearingImpairedPreferred());
    }

    /**
     * Content language's audio and subtitle rows each list the languages in rows a finger can press,
     * readable (the small phone light, the tall one dark); the pick shows on its row, and the profile
     * the stand-in keeps, picked again at the next start, shows it there.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contentLanguageRowsListTheLanguagesAndKeepThePickOnBothPhones() throws Exception {
        int[] rows = {tv.perception.android.R.id.primaryAudioText, tv.perception.android.R.id.primarySubtitleText};
        List<IntSupplier> saved = List.of(() -> ProfileState.getCurrentProfile().getPrimaryAudioLanguageId(),
                () -> ProfileState.getCurrentProfile().getPrimarySubtitleLanguageId());
        String[] picked = new String[rows.length];
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            RuntimeEnvironment.setQualifiers(phone);
            AppCompatDelegate.setDefaultNightMode(phone.startsWith("w360") ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
            // the profile chooser's pick: Anna's profile as the stand-in keeps it
            assertEquals(0, ApiClient.getProfile(101).getErrorType());
            startAndOpenSettings();
            Fragment page = open(ItemType.CONTENT_LANGUAGE_SETTINGS);
            for (int r = 0; r < rows.length; r++) {
                IntSupplier stored = saved.get(r);
                TextView row = page.getView().findViewById(rows[r]);
                waitFor(() -> row.getHeight() > 0);
                if (picked[r] != null) {
                    assertEquals(phone, picked[r], row.getText().toString());
                }
                tap(row);
                ListView languages = ((DialogFragment) page.getParentFragmentManager().findFragmentByTag("CONTENT_LANGUAGE_LIST")).getDialog().findViewById(ResourceIds.list);
                waitFor(() -> languages.getChildCount() == 3);
                List<String> names = new ArrayList<>();
                for (int i = 0; i < languages.getChildCount(); i++) {
                    View option = languages.getChildAt(i);
                    assertTrue(phone + " " + option.getHeight() + " px", option.getHeight() >= 48 * activity.getResources().getDisplayMetrics().density);
                    assertTrue(phone + " " + option.getWidth() + " px", option.getWidth() >= languages.getWidth() * 3 / 4);
                    StandInSession.assertReadable(((ViewGroup) option).getChildAt(0));
                    StandInSession.texts(option, names);
                }
                assertEquals(List.of("English", "Slovenian", "German"), names);
                // the language after the one shown
                int next = (names.indexOf(row.getText().toString()) + 1) % names.size();
                int before = stored.getAsInt();
                tap(languages.getChildAt(next));
                // the list takes a tap once the pressed row has shown
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                assertEquals(phone, names.get(next), row.getText().toString());
                picked[r] = names.get(next);
                // the stand-in took it
                waitFor(() -> stored.getAsInt() != before);
            }
        }
    }

    /**
     * German subtitles picked on Content language stay the ones the stand-in stores and the row
     * shows after the page is opened again and the profile read again; opening the page alone
     * sends nothing.
     */
    @Test
    public void contentLanguageSubtitlePickOutlivesOpeningThePageAgainOnBothPhones() throws Exception {
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            RuntimeEnvironment.setQualifiers(phone);
            int before = storedSubtitleLanguage();
            startAndOpenSettings();
            TextView row = openSubtitleRow();
            assertEquals(phone + " the opening sent", before, storedSubtitleLanguage());
            tap(row);
            ListView languages = ((DialogFragment) settings.getChildFragmentManager().findFragmentByTag("CONTENT_LANGUAGE_LIST")).getDialog().findViewById(ResourceIds.list);
            waitFor(() -> languages.getChildCount() == 3);
            tap(languages.getChildAt(2));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(phone, "German", row.getText().toString());
            SwipeRefreshLayout saving = row.getRootView().findViewById(tv.perception.android.R.id.swipeRefreshLayout);
            waitFor(() -> !saving.isRefreshing());
            // leave, and open the page again
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            openSubtitleRow();
            assertEquals(phone, 3, storedSubtitleLanguage());
            // the next start shows the profile just read
            startAndOpenSettings();
            assertEquals(phone, "German", openSubtitleRow().getText().toString());
        }
    }

    /** Content language opened from Settings, once it has loaded and any save it started is done. */
    private TextView openSubtitleRow() throws Exception {
        Fragment page = open(ItemType.CONTENT_LANGUAGE_SETTINGS);
        TextView row = page.getView().findViewById(tv.perception.android.R.id.primarySubtitleText);
        SwipeRefreshLayout saving = page.getView().findViewById(tv.perception.android.R.id.swipeRefreshLayout);
        waitFor(() -> row.getHeight() > 0 && !saving.isRefreshing());
        return row;
    }

    /** The subtitle language the stand-in stores, as the profile chooser's pick reads Anna's profile. */
    private static int storedSubtitleLanguage() {
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        return ProfileState.getCurrentProfile().getPrimarySubtitleLanguageId();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void devicesPageAddsTheDeviceOfAScannedLinkOnASmallPhone() throws Exception {
        devicesPageAddsTheDeviceOfAScannedLink();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void devicesPageAddsTheDeviceOfAScannedLinkOnATallPhone() throws Exception {
        devicesPageAddsTheDeviceOfAScannedLink();
    }

    /** The page's add button shows its mark and names what it does; its dialog adds the device of a scanned link. */
    private void devicesPageAddsTheDeviceOfAScannedLink() throws Exception {
        Fragment page = open(ItemType.MY_DEVICES);
        RecyclerView devices = page.getView().findViewById(ViewIds.recycle_view);
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);
        View fab = page.getView().findViewById(ViewIds.fab);
        assertEquals(activity.getString(R.string.addDeviceTitle), String.valueOf(fab.getContentDescription()));
        StandInSession.assertReadable(fab, new Rect(fab.getWidth() / 3, fab.getHeight() / 3, fab.getWidth() * 2 / 3, fab.getHeight() * 2 / 3));
        tap(fab);
        AddDeviceDialog dialog = (AddDeviceDialog) page.getParentFragmentManager().findFragmentByTag(AddDeviceDialog.getDialogTag());
        assertTrue(dialog.getDialog().isShowing());
        // what the QR scanner hands the dialog
        dialog.onBarcodeResult(new Barcode("https://tv.example/add/AB12CD"));
        // the set-top boxes header and the box, the other devices header and the new device
        waitFor(() -> devices.getAdapter().getItemCount() == 4);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void devicesPageAddsATypedCodeOnASmallPhone() throws Exception {
        devicesPageAddsATypedCode();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void devicesPageAddsATypedCodeOnATallPhone() throws Exception {
        devicesPageAddsATypedCode();
    }

    /** The add dialog's code field is as wide as the dialog; the code typed there adds the device. */
    private void devicesPageAddsATypedCode() throws Exception {
        Fragment page = open(ItemType.MY_DEVICES);
        RecyclerView devices = page.getView().findViewById(ViewIds.recycle_view);
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);
        tap(page.getView().findViewById(ViewIds.fab));
        AlertDialog add = (AlertDialog) ((DialogFragment) page.getParentFragmentManager().findFragmentByTag(AddDeviceDialog.getDialogTag())).getDialog();
        EditText code = add.findViewById(ViewIds.searchinput);
        assertTrue(code.getWidth() + " px", code.getWidth() >= add.findViewById(R.id.custom).getWidth() * 3 / 4);
        code.setText("AB12CD");
        StandInSession.assertReadable(code);
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the set-top boxes header and the box, the other devices header and the new device
        waitFor(() -> devices.getAdapter().getItemCount() == 4);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void devicesPageAnswersAWrongCodeTypedAgainOnASmallPhone() throws Exception {
        devicesPageAnswersAWrongCodeTypedAgain();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void devicesPageAnswersAWrongCodeTypedAgainOnATallPhone() throws Exception {
        devicesPageAnswersAWrongCodeTypedAgain();
    }

    /** A code the backend refuses, typed and added twice: each Add is answered with the error. */
    private void devicesPageAnswersAWrongCodeTypedAgain() throws Exception {
        Fragment page = open(ItemType.MY_DEVICES);
        RecyclerView devices = page.getView().findViewById(ViewIds.recycle_view);
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            tap(page.getView().findViewById(ViewIds.fab));
            AlertDialog add = (AlertDialog) ((DialogFragment) page.getParentFragmentManager().findFragmentByTag(AddDeviceDialog.getDialogTag())).getDialog();
            ((EditText) add.findViewById(ViewIds.searchinput)).setText("AB12");
            add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> page.getChildFragmentManager().findFragmentByTag("dialog-100") != null);
            DialogFragment error = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("dialog-100");
            ((AlertDialog) error.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> page.getChildFragmentManager().findFragmentByTag("dialog-100") == null
                    && page.getParentFragmentManager().findFragmentByTag(AddDeviceDialog.getDialogTag()) == null);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void devicesPageRemovesASwipedBoxOnASmallPhone() throws Exception {
        devicesPageRemovesASwipedBox();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void devicesPageRemovesASwipedBoxOnATallPhone() throws Exception {
        devicesPageRemovesASwipedBox();
    }

    /** A set-top box swiped off My devices is gone, and stays gone when the page is left and opened again. */
    private void devicesPageRemovesASwipedBox() throws Exception {
        Fragment page = open(ItemType.MY_DEVICES);
        RecyclerView devices = page.getView().findViewById(ViewIds.recycle_view);
        // the set-top boxes header and the box
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);
        waitFor(() -> devices.findViewHolderForAdapterPosition(1) != null);
        swipeLeft(devices.findViewHolderForAdapterPosition(1).itemView);
        waitFor(() -> devices.getAdapter().getItemCount() == 0);
        assertFalse(activity.isFinishing());
        assertFalse(StandInSession.shown(page).contains("Living room box"));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment again = open(ItemType.MY_DEVICES);
        SwipeRefreshLayout loading = again.getView().findViewById(ViewIds.swipe_refresh);
        // the page shows its loading from the start until the list is loaded
        waitFor(() -> !loading.isRefreshing());
        RecyclerView listed = again.getView().findViewById(ViewIds.recycle_view);
        assertEquals(0, listed.getAdapter().getItemCount());
        assertFalse(StandInSession.shown(again).contains("Living room box"));
    }

    /** A finger laid on the row's right side and drawn to the left across the screen, as a user swipes a row away. */
    private void swipeLeft(View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() * 0.9f;
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 16, MotionEvent.ACTION_MOVE, x - step * row.getWidth() * 0.08f, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 176, MotionEvent.ACTION_UP, x - row.getWidth() * 0.8f, y, 0));
        // the row slides out, then the page hears of the swipe
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void serverDialogSavesTheDefaultAndAnOtherAddressOnASmallPhone() throws Exception {
        serverDialogSavesTheDefaultAndAnOtherAddress();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void serverDialogSavesTheDefaultAndAnOtherAddressOnATallPhone() throws Exception {
        serverDialogSavesTheDefaultAndAnOtherAddress();
    }

    /** The server dialog (type -102, which nothing in the app opens) over Harrow: its option pressed and typed, Save, and the saved server address. */
    private void serverDialogSavesTheDefaultAndAnOtherAddress() throws Exception {
        AlertDialog server = pressServerOption(App.getApiBaseUrl());
        server.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> App.getApiBaseUrl().equals(PlayerSettings.getCustomUrl()));

        server = pressServerOption("Other");
        EditText address = server.findViewById(ResourceIds.einput);
        waitFor(() -> address.isShown() && address.getWidth() > 0);
        assertTrue(address.getWidth() + " px", address.getWidth() >= server.findViewById(R.id.custom).getWidth() * 3 / 4);
        address.setText(backend.getBaseUrl());
        StandInSession.assertReadable(address);
        server.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend.getBaseUrl().equals(PlayerSettings.getCustomUrl()));
    }

    /** Shows the server dialog as MessageDialog shows a type, and presses its option that reads the label, whole and readable. */
    private AlertDialog pressServerOption(String label) throws Exception {
        MessageDialog.showErrorCode(activity.getSupportFragmentManager(), -102);
        AlertDialog server = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-102")).getDialog();
        waitFor(() -> server.findViewById(ResourceIds.options_group).getHeight() > 0);
        StandInSession.assertTextsApart(server.findViewById(ResourceIds.options_group));
        ArrayList<View> option = new ArrayList<>();
        server.getWindow().getDecorView().findViewsWithText(option, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, ((TextView) option.get(0)).getText().toString());
        StandInSession.assertReadable(option.get(0));
        option.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return server;
    }
}
