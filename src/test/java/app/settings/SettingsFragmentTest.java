package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.devices.AddDeviceDialog;
import app.devices.DevicesFragment;
import app.home.HomeFragment;
import app.ids.R;
import app.ids.ResourceIds;
import app.resources.ViewIds;
import app.settings.BaseListFragment.ItemType;
import app.state.PlayerSettings;
import app.state.ProfileState;
import app.state.SessionState;
import app.terms.TermsListFragment;
import app.util.CalendarSettings;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import reminder.time.ReminderTimeFragment;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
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
        // Harrow's start, then the bar's More and its Settings row
        activity = HarrowStartTest.start();
        StandInSession.runUntil(() -> activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof HomeFragment);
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
    public void reminderTimeRowSavesTheLeadTime() throws Exception {
        Fragment page = open(ItemType.REMINDER_TIME);
        assertTrue(page instanceof ReminderTimeFragment);
        long tenMinutes = TimeUnit.MINUTES.toMillis(10);
        RadioGroup options = page.getView().findViewById(ViewIds.radio_group);
        radioTagged(options, tenMinutes).performClick();
        waitFor(() -> ProfileState.getCurrentProfile().getDefaultReminderTime() == tenMinutes);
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

    @Test
    public void languageRowAppliesTheChosenLanguage() {
        Fragment page = open(ItemType.LANGUAGE);
        assertTrue(page instanceof LanguageFragment);
        RadioGroup options = page.getView().findViewById(ViewIds.radio_group);
        radioTagged(options, "en").performClick();
        assertEquals("en", PlayerSettings.getSelectedLanguageLocale());
        assertEquals("en", CalendarSettings.getLocale().toLanguageTag());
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

    @Test
    public void devicesRowListsTheDevices() throws Exception {
        Fragment page = open(ItemType.MY_DEVICES);
        assertTrue(page instanceof DevicesFragment);
        RecyclerView devices = page.getView().findViewById(ViewIds.recycle_view);
        // the set-top boxes header and the box
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);
    }

    @Test
    public void devicesPageAddsTheDeviceOfAScannedLink() throws Exception {
        Fragment page = open(ItemType.MY_DEVICES);
        RecyclerView devices = page.getView().findViewById(ViewIds.recycle_view);
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);
        page.getView().findViewById(ViewIds.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddDeviceDialog dialog = (AddDeviceDialog) page.getParentFragmentManager().findFragmentByTag(AddDeviceDialog.getDialogTag());
        // what the QR scanner hands the dialog
        dialog.onBarcodeResult(new Barcode("https://tv.example/add/AB12CD"));
        // the set-top boxes header and the box, the other devices header and the new device
        waitFor(() -> devices.getAdapter().getItemCount() == 4);
    }
}
