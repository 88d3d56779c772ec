/*
 * Checks the profile pages reached from Settings against what ApiClient and ProfileState read from
 * the backend, so results are judged on the server's side and not only on screen. Before every
 * test the session is reset, a fresh backend started and logged in, profile 102 picked, Harrow
 * started, and the Settings fragment reached through the bottom bar's last item. A page is opened
 * with open, which taps the list row of the wanted ItemType. Its dialogs are then driven through
 * the fragments found by their tags with dialog. waitFor and runUntil poll while the main looper
 * runs queued work, because server replies land later. The paired tests run one helper on a small
 * and a tall screen, most of them with native graphics so that sizes and text layouts are really
 * measured.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.channel.list.ChannelEditFragment;
import app.content.ScreenType;
import app.home.HomeFragment;
import app.ids.R;
import app.ids.ResourceIds;
import app.pvr.PvrPortalFragment;
import app.resources.ViewIds;
import app.settings.BaseListFragment.ItemType;
import app.settings.SettingsFragment;
import app.state.ProfileState;
import app.state.SessionState;
import profile.ui.ProfileManagementFragment;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Profile;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.HarrowStartTest;

/**
 * The profile pages of the settings list, opened from Harrow's start through the bar's More, on the
 * backend stand-in, with the PIN-protected Kids profile (4321) chosen: its settings page, and
 * profile management, entered with the account's PIN (1234); its channel settings reset from the
 * profile options and copied from another profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsFragmentTest {
    private TvBackend backend;
    /**
     * Harrow as started by HarrowStartTest.start; its fragment managers hold the dialogs that are
     * not children of a page.
     */
    private Harrow activity;
    /**
     * The fragment in Harrow's main container after More's Settings row; open taps its rows and
     * finds pages in its child manager.
     */
    private SettingsFragment settings;

    @Before
    public void openSettings() throws Exception {
        // App state is static and would otherwise carry a session over from an earlier test in the
        // same sandbox.
        SessionState.reset(true);
        backend = StandInSession.start();
        StandInSession.logIn();
        // the profile chooser's pick
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        assertEquals(0, ApiClient.getProfile(102).getErrorType());
        // Harrow's start, then the bar's More and its Settings row
        activity = HarrowStartTest.start();
        StandInSession.runUntil(() -> activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof HomeFragment);
        ViewGroup bar = activity.bottomNavigation.getBottomNavigationView();
        // The More item is taken as the bottom navigation view's last child and clicked by
        // position.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        HarrowStartTest.pressMoreRow(activity, R.string.settings);
        // Runs the queued fragment work so that the Settings fragment is in the container when it
        // is read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
    }

    /** Taps the settings row of the given type, as the list does, and returns the page shown. */
    private Fragment open(ItemType type) {
        ListView list = settings.getView().findViewById(ResourceIds.list);
        // Stays -1 when no row has the type; without a break the loop keeps the last match, so if
        // rows 3 and 7 had the type, row 7 would be tapped.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by adapter view type against the ItemType's ordinal, not by their
            // text.
            if (list.getAdapter().getItemViewType(i) == type.ordinal()) {
                position = i;
            }
        }
        // A row view built by the adapter is passed with the position as the id, as a user's tap
        // would produce; the page then appears in the overlay container of the Settings fragment's
        // child manager.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Up to 400 passes of idling the looper and sleeping 20 ms, about 8 seconds in all; the final
     * assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static AlertDialog dialog(FragmentManager fm, String tag) {
        // Idles first so that a dialog fragment shown just before has been added; a missing tag
        // fails with the tag as the message.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    /** The stand-in's own view of profile 102. */
    private static Profile stored() {
        // Profile 102 is the one picked in setup, so this reads the server's current copy of it.
        return storedProfile(102);
    }

    private static Profile storedProfile(long guid) {
        // Refreshes ProfileState's list from the backend before the lookup, so findProfile
        // reflects the server; it gives null once a profile is gone, which the delete tests rely
        // on.
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        return ProfileState.findProfile(guid);
    }

    @Test
    public void renameAndUnlockWithThePassword() throws Exception {
        ProfileSettingsFragment page = (ProfileSettingsFragment) open(ItemType.PROFILE_SETTINGS);
        page.getView().findViewById(ResourceIds.rename_row).performClick();
        AlertDialog rename = dialog(page.getParentFragmentManager(), "i");
        EditText name = rename.findViewById(ResourceIds.NAME_INPUT);
        // The name field must fill at least three quarters of the dialog's custom area: with an
        // 800 px area it needs at least 600 px.
        assertTrue(name.getWidth() + " px", name.getWidth() >= rename.findViewById(R.id.custom).getWidth() * 3 / 4);
        name.setText("Kids room");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView header = page.getView().findViewById(ViewIds.labelTwo);
        // The page header shows the new name only after the server accepts it, hence the wait.
        waitFor(() -> header.getText().toString().equals("Kids room"));

        // unlocking asks for the profile's password; a wrong one is refused and nothing is sent
        page.getView().findViewById(ResourceIds.lock_row).performClick();
        AlertDialog lock = dialog(page.getParentFragmentManager(), "dialogLockedProfile");
        EditText password = lock.findViewById(ResourceIds.editText);
        password.setText("0000");
        lock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A refused password clears the field, and the profile stays locked on the server.
        assertEquals(0, password.length());
        assertTrue(stored().isLocked());

        password.setText("4321");
        lock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The app's current profile unlocks first; the server's copy is checked after it, together
        // with the name set earlier.
        waitFor(() -> !ProfileState.getCurrentProfile().isLocked());
        assertFalse(stored().isLocked());
        assertEquals("Kids room", stored().getName());
    }

    @Test
    public void resetLockedChannelsNeedsThePinAndTheOrderRestores() throws Exception {
        ArrayList<Integer> locked = new ArrayList<>();
        // Locks profile 102's first TV channel directly through the API, so that the reset has
        // something to undo.
        locked.add(ApiClient.getAllChannels(ScreenType.TV, 102).getChannels().get(0).getId());
        assertEquals(0, ApiClient.setLockedChannels(ScreenType.TV, locked).getErrorType());
        assertTrue(ApiClient.getAllChannels(ScreenType.TV, 102).getChannels().get(0).isLocked());
        // the server's order, then the profile's own, reversed
        List<Channel> server = ApiClient.getAllChannels(ScreenType.TV, 102).getChannels();
        ArrayList<Integer> reversed = new ArrayList<>();
        // Adding each id at index 0 reverses the list: server order 1, 2, 3 becomes 3, 2, 1, so
        // the final check passes only if the order was really restored.
        server.forEach(channel -> reversed.add(0, channel.getId()));
        assertEquals(0, ApiClient.setChannelsOrder(ScreenType.TV, reversed).getErrorType());
        ProfileSettingsFragment page = (ProfileSettingsFragment) open(ItemType.PROFILE_SETTINGS);

        page.getView().findViewById(ResourceIds.options_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Options is dialog fragment "j"; OPTION_2 resets the locked channels and asks for the PIN
        // in the child dialog "o2".
        DialogFragment options = (DialogFragment) page.getParentFragmentManager().findFragmentByTag("j");
        options.getDialog().findViewById(ResourceIds.OPTION_2).performClick();
        AlertDialog pin = dialog(options.getChildFragmentManager(), "o2");
        EditText input = pin.findViewById(ResourceIds.pin_input);
        // Same three-quarter rule as the rename field, applied to the PIN input.
        assertTrue(input.getWidth() + " px", input.getWidth() >= pin.findViewById(R.id.custom).getWidth() * 3 / 4);
        input.setText("0000");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong PIN clears the input and leaves the dialog open for another try.
        assertEquals(0, input.length());

        input.setText("4321");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The right PIN closes the dialog; every TV channel of profile 102 must then be unlocked.
        waitFor(() -> !pin.isShowing());
        for (Channel channel : ApiClient.getAllChannels(ScreenType.TV, 102).getChannels()) {
            assertFalse(channel.isLocked());
        }

        // restoring the default order asks no PIN; the channel list then reads in the server's order
        options.getDialog().findViewById(ResourceIds.OPTION_1).performClick();
        // OPTION_1 restores the default order through child dialog "o1", which is confirmed
        // without a PIN.
        AlertDialog order = dialog(options.getChildFragmentManager(), "o1");
        order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !order.isShowing());
        ((AlertDialog) options.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        open(ItemType.MANAGE_TV_CHANNELS);
        waitFor(() -> settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer) instanceof ChannelEditFragment);
        // The channel list is the first child of ChannelEditFragment's root view.
        ListView channels = (ListView) ((ViewGroup) settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer).getView()).getChildAt(0);
        for (int i = 0; i < server.size(); i++) {
            // Rows are numbered from 1 in the server's order: position 0 must read "1. " followed
            // by the first server channel's name, and so on.
            assertEquals((i + 1) + ". " + server.get(i).getName(), ((TextView) channels.getAdapter().getView(i, null, channels)).getText().toString());
        }
    }

    @Test
    public void profileManagementCreatesAndDeletesAProfile() throws Exception {
        open(ItemType.PROFILE_MANAGEMENT);
        // Profile management first asks for the account PIN in dialog "dialog313", held by the
        // activity's own manager.
        AlertDialog confirm = dialog(activity.getSupportFragmentManager(), "dialog313");
        ((EditText) confirm.findViewById(ResourceIds.einput)).setText("1234");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer) instanceof ProfileManagementFragment);
        Fragment management = settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
        ListView rows = management.getView().findViewById(ViewIds.text_list);

        // the last row adds a profile under the name given
        int add = rows.getAdapter().getCount() - 1;
        rows.performItemClick(rows.getAdapter().getView(add, null, rows), add, add);
        AlertDialog name = dialog(management.getParentFragmentManager(), "e");
        ((EditText) name.findViewById(ResourceIds.editText)).setText("Guests");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getCount() == add + 2);
        Profile guests = (Profile) rows.getAdapter().getItem(add);
        assertEquals("Guests", guests.getName());
        // The new profile must also exist on the server, not only in the list.
        assertNotNull(storedProfile(guests.getGuid()));

        // its row's delete button, then the dialog's Delete
        rows.getAdapter().getView(add, null, rows).findViewById(ResourceIds.delete_icon).performClick();
        // Dialog "g" comes from the activity's manager; its Delete only enables later, hence the
        // wait before the press.
        AlertDialog delete = dialog(activity.getSupportFragmentManager(), "g");
        waitFor(() -> delete.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getCount() == add + 1);
        // The deleted profile is gone from the server's list.
        assertNull(storedProfile(guests.getGuid()));
    }

    /** Shown whole (nothing of it cut off by its window or a parent) and reading against what lies under it. */
    private static void assertSeen(View view) {
        Rect seen = new Rect();
        String where = view + " " + view.getWidth() + "x" + view.getHeight();
        // getGlobalVisibleRect gives the part of the view not clipped by its parents or the
        // window, and it returns false when nothing of the view shows.
        assertTrue(where, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen));
        // Equal areas mean nothing is cut: a 200 x 50 view must show all 10,000 px².
        assertEquals(where, view.getWidth() * view.getHeight(), seen.width() * seen.height());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The laid-out text must fit inside the height minus padding: a 48 px view with 8 px
            // above and below holds a text layout of at most 32 px.
            assertTrue(where + " cuts its text", text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        }
        StandInSession.assertReadable(view);
    }

    /** As above, inside its dialog's window (itself on the screen), and taking presses. */
    private static void assertUsable(AlertDialog dialog, View view) {
        assertSeen(view);
        assertTrue(view + " takes no press", view.isEnabled() && view.isClickable());
        // The dialog's whole window must be no taller than the display, so none of it lies off
        // screen.
        assertTrue(dialog.getWindow().getDecorView().getHeight() <= view.getResources().getDisplayMetrics().heightPixels);
    }

    /** Profile options: each of its eight resets shows and takes presses; Reset TV favourites empties the profile's TV favourites. */
    private void profileOptionsResetTheTvFavourites() throws Exception {
        ArrayList<Integer> favourites = new ArrayList<>();
        favourites.add(ApiClient.getAllChannels(ScreenType.TV, 102).getChannels().get(0).getId());
        // A TV favourite is set through the API so that the reset has something to clear.
        assertEquals(0, ApiClient.setFavoriteChannels(ScreenType.TV, favourites).getErrorType());
        ProfileSettingsFragment page = (ProfileSettingsFragment) open(ItemType.PROFILE_SETTINGS);
        page.getView().findViewById(ResourceIds.options_row).performClick();
        // Options dialog "j" in the page's parent manager.
        AlertDialog options = dialog(page.getParentFragmentManager(), "j");
        // Eight option rows are each checked to be wholly shown and enabled for presses.
        for (int id : new int[] {ResourceIds.OPTION_14, ResourceIds.OPTION_12, ResourceIds.OPTION_13, ResourceIds.OPTION_11,
                ResourceIds.OPTION_4, ResourceIds.OPTION_2, ResourceIds.OPTION_3, ResourceIds.OPTION_1}) {
            assertUsable(options, options.findViewById(id));
        }
        // Nothing is loading while the options are shown, so a visible progress bar fails here.
        assertFalse("a progress bar spins while nothing loads", options.findViewById(ViewIds.progressBar).isShown());
        StandInSession.assertTextsApart(options.getWindow().getDecorView());

        StandInSession.press(options.getWindow().getDecorView(), "Reset TV favourites");
        // Pressed by its label; the confirmation "o4" sits in the options fragment's child
        // manager, so the fragment is looked up again by its tag.
        AlertDialog reset = dialog(((DialogFragment) page.getParentFragmentManager().findFragmentByTag("j")).getChildFragmentManager(), "o4");
        reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !reset.isShowing());
        // No TV channel of profile 102 may remain a favourite; a failure names the channel.
        for (Channel channel : ApiClient.getAllChannels(ScreenType.TV, 102).getChannels()) {
            assertFalse(channel.getName(), channel.isFavorite());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileOptionsResetTheTvFavouritesOnASmallPhone() throws Exception {
        profileOptionsResetTheTvFavourites();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileOptionsResetTheTvFavouritesOnATallPhone() throws Exception {
        profileOptionsResetTheTvFavourites();
    }

    /**
     * Channel settings: the profile list and its eight boxes, each labelled apart, show and take presses;
     * Anna picked from the list, her TV locks, ticked and copied with the Kids profile's password, become the Kids profile's.
     */
    private void channelSettingsCopyTheTvLocks() throws Exception {
        // Anna (101) locks News 24
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        ArrayList<Integer> locked = new ArrayList<>();
        locked.add(2);
        assertEquals(0, ApiClient.setLockedChannels(ScreenType.TV, locked).getErrorType());
        assertEquals(0, ApiClient.getProfile(102).getErrorType());
        ProfileSettingsFragment page = (ProfileSettingsFragment) open(ItemType.PROFILE_SETTINGS);
        page.getView().findViewById(ResourceIds.channels_row).performClick();
        AlertDialog copy = dialog(page.getParentFragmentManager(), "c");
        View window = copy.getWindow().getDecorView();
        Spinner profiles = window.findViewById(ViewIds.spinner);
        // The profile list fills later; the wait lasts until its adapter holds two entries.
        waitFor(() -> profiles.getAdapter() != null && profiles.getAdapter().getCount() == 2);
        assertUsable(copy, profiles);
        HashSet<String> labels = new HashSet<>();
        CheckBox tvLocks = null;
        for (int id : new int[] {ViewIds.firstCheckBox, ViewIds.secondCheckBox, ViewIds.thirdCheckBox, ViewIds.fourthCheckBox,
                ViewIds.fifthCheckBox, ViewIds.sixthCheckBox, ViewIds.seventhCheckBox, ViewIds.eighthCheckBox}) {
            CheckBox box = window.findViewById(id);
            assertUsable(copy, box);
            labels.add(box.getText().toString());
            // Keeps the box labelled "Locked TV channels"; other boxes leave an earlier find in
            // place.
            tvLocks = "Locked TV channels".contentEquals(box.getText()) ? box : tvLocks;
        }
        // Eight distinct labels in the set means no two boxes share a label; the next line also
        // rules out an empty one.
        assertEquals(labels.toString(), 8, labels.size());
        assertFalse(labels.contains(""));
        assertFalse("a progress bar spins while nothing loads", window.findViewById(ViewIds.progressBar).isShown());
        StandInSession.assertTextsApart(window);

        // the list drops down; Anna's row is pressed and her name then shows in the list
        profiles.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner's drop-down is a PopupWindow, taken from the application's shadow as the
        // latest one shown.
        PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        dropDown.getContentView().findViewsWithText(found, "Anna", View.FIND_VIEWS_WITH_TEXT);
        assertSeen(found.get(0));
        // The text view's parent is the row and the row's parent is the drop-down list, so the
        // click goes to the row at its own position.
        View row = (View) found.get(0).getParent();
        ListView rows = (ListView) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The selected item is the Profile object itself; its name confirms that the pick took
        // effect.
        assertEquals("Anna", ((Profile) profiles.getSelectedItem()).getName());
        assertSeen(profiles.getSelectedView().findViewById(ResourceIds.profile_name));

        tvLocks.performClick();
        copy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Copying onto the locked profile 102 asks for its password in "dialogLockedProfile"
        // before anything is sent.
        AlertDialog password = dialog(page.getParentFragmentManager(), "dialogLockedProfile");
        ((EditText) password.findViewById(ResourceIds.editText)).setText("4321");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !copy.isShowing());
        for (Channel channel : ApiClient.getAllChannels(ScreenType.TV, 102).getChannels()) {
            // Only channel 2 is now locked for profile 102: exactly the locks of profile 101 were
            // copied, and no others.
            assertEquals(channel.getName(), channel.getId() == 2, channel.isLocked());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void channelSettingsCopyTheTvLocksOnASmallPhone() throws Exception {
        channelSettingsCopyTheTvLocks();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void channelSettingsCopyTheTvLocksOnATallPhone() throws Exception {
        channelSettingsCopyTheTvLocks();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void passwordChangesThroughItsNamedFieldsOnASmallPhone() throws Exception {
        passwordChangesThroughItsNamedFields();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void passwordChangesThroughItsNamedFieldsOnATallPhone() throws Exception {
        passwordChangesThroughItsNamedFields();
    }

    /** The fields read what each takes; a wrong current password is refused, the right one changes it. */
    private void passwordChangesThroughItsNamedFields() throws Exception {
        ProfileSettingsFragment page = (ProfileSettingsFragment) open(ItemType.PROFILE_SETTINGS);
        page.getView().findViewById(ResourceIds.password_row).performClick();
        AlertDialog change = dialog(page.getParentFragmentManager(), "a");
        View form = change.getWindow().getDecorView();
        Map<String, EditText> byHint = new HashMap<>();
        // Collects the shown fields keyed by hint text, so each is found by what it asks for.
        fields(form, byHint);
        EditText current = byHint.get(activity.getString(R.string.profile_current_password));
        EditText chosen = byHint.get(activity.getString(R.string.profile_new_password));
        EditText repeated = byHint.get(activity.getString(R.string.profile_retype_password));
        // On failure the message lists the hints that were found.
        assertTrue("the fields read " + byHint.keySet(), current != null && chosen != null && repeated != null);
        StandInSession.assertTextsApart(form);
        for (EditText field : new EditText[] {current, chosen, repeated}) {
            StandInSession.assertReadable(field);
        }
        current.setText("0000");
        chosen.setText("2468");
        repeated.setText("2468");
        Button confirm = change.getButton(AlertDialog.BUTTON_POSITIVE);
        StandInSession.assertReadable(confirm);
        confirm.performClick();
        // A wrong current password raises a wrongPassword toast and clears the field; the stored
        // password stays at 4321.
        assertEquals(activity.getString(R.string.wrongPassword), ShadowToast.getTextOfLatestToast());
        assertEquals(0, current.length());
        assertEquals("4321", stored().getPassword());

        current.setText("4321");
        confirm.performClick();
        waitFor(() -> !change.isShowing());
        // The dialog closes once the server holds the new password.
        assertEquals("2468", stored().getPassword());
    }

    /** The shown fields under the view, by the hint each shows. */
    private static void fields(View view, Map<String, EditText> out) {
        if (view instanceof EditText && view.isShown()) {
            // String.valueOf turns a missing hint into "null"; a later field with the same hint
            // replaces an earlier one.
            out.put(String.valueOf(((EditText) view).getHint()), (EditText) view);
        }
        // Recurses into every child of a ViewGroup; the loop does not run for plain views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fields(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletingAProfileHandsItsRecordingOnOnASmallPhone() throws Exception {
        deletingAProfileHandsItsRecordingOn();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletingAProfileHandsItsRecordingOnOnATallPhone() throws Exception {
        deletingAProfileHandsItsRecordingOn();
    }

    /**
     * Anna's profile, which has a recording: the delete dialog's toggle, a profile to take it, then Delete;
     * Guests, which then holds it and two aired hours of its own, deleted with the toggle turned off: both go, and the PVR tab's quota is free.
     */
    private void deletingAProfileHandsItsRecordingOn() throws Exception {
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        // As profile 101, starts a 30 minute recording (1,800,000 ms) on channel 1, so that
        // profile has content to hand on.
        int lateShow = ApiClient.startRecordNow(1, 30 * 60_000L, "Late show", false).getRecording().getId();
        // Adds Guests and picks it; its schedule on channel 2 runs from three hours ago to one
        // hour ago, so two hours have already aired.
        long guests = ApiClient.addProfile("Guests", null).getProfileGuid();
        assertEquals(0, ApiClient.getProfile(guests).getErrorType());
        PvrSchedule aired = new PvrSchedule();
        aired.setChannelId(2);
        aired.setName("Night news");
        aired.setStartTime(System.currentTimeMillis() - 3 * 3600_000L, false);
        aired.setEndTime(System.currentTimeMillis() - 3600_000L, false);
        assertEquals(0, ApiClient.addSchedule(aired).getErrorType());
        // Back to profile 102, and the profile list is refreshed before management opens.
        assertEquals(0, ApiClient.getProfile(102).getErrorType());
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        open(ItemType.PROFILE_MANAGEMENT);
        AlertDialog pin = dialog(activity.getSupportFragmentManager(), "dialog313");
        ((EditText) pin.findViewById(ResourceIds.einput)).setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer) instanceof ProfileManagementFragment);
        ListView rows = settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer).getView().findViewById(ViewIds.text_list);
        // the lock, a divider, the header, Anna, Kids, Guests and the add row
        waitFor(() -> rows.getAdapter().getCount() == 7);
        rows.getAdapter().getView(3, null, rows).findViewById(ResourceIds.delete_icon).performClick();

        AlertDialog delete = dialog(activity.getSupportFragmentManager(), "g");
        View form = delete.getWindow().getDecorView();
        TextView summary = delete.findViewById(ViewIds.valueText);
        // The content summary loads later; it must count one recording.
        waitFor(() -> summary.getText().toString().contains("1 recording"));
        StandInSession.assertTextsApart(form);
        // the toggle's row, on from the start, keeps the content, which then goes to the profile picked
        StandInSession.assertReadable(delete.findViewById(ViewIds.summaryText));
        CompoundButton toggle = delete.findViewById(ViewIds.enableSwitch);
        assertTrue(toggle.isChecked());
        int[] at = new int[2];
        toggle.getLocationInWindow(at);
        // The toggle must lie wholly inside the window horizontally: at x 300 with width 100, the
        // form must be at least 400 px wide.
        assertTrue("the toggle lies at " + at[0], toggle.getWidth() > 0 && at[0] >= 0 && at[0] + toggle.getWidth() <= form.getWidth());
        assertTrue(summary.getText().toString(), summary.getText().toString().startsWith(activity.getString(R.string.KEEP_CONTENT)));
        Spinner to = delete.findViewById(ViewIds.modeSpinner);
        // Position 2 picks the profile that takes the content; the assert after the delete shows
        // it is Guests.
        to.setSelection(2);
        Button confirm = delete.getButton(AlertDialog.BUTTON_POSITIVE);
        // Waits for layout so that the selected view is measured before its text is checked.
        StandInSession.runUntil(() -> !to.isLayoutRequested() && to.getSelectedView() != null && to.getSelectedView().getWidth() > 0);
        assertTrue(confirm.isEnabled());
        StandInSession.assertTextsApart(form);
        StandInSession.assertReadable(to.getSelectedView());
        StandInSession.assertReadable(confirm);
        confirm.performClick();
        // One row fewer: profile 101 is gone from the server, and Guests has moved up to position
        // 4.
        waitFor(() -> rows.getAdapter().getCount() == 6);
        assertNull(storedProfile(101));
        assertEquals(guests, ((Profile) rows.getAdapter().getItem(4)).getGuid());

        rows.getAdapter().getView(4, null, rows).findViewById(ResourceIds.delete_icon).performClick();
        AlertDialog without = dialog(activity.getSupportFragmentManager(), "g");
        TextView content = without.findViewById(ViewIds.valueText);
        // Anna's recording, now Guests', and its own
        StandInSession.runUntil(() -> content.getText().toString().contains("2 recordings"));
        // Pressing the KEEP_CONTENT label turns the toggle off, and the summary then starts with
        // ALSO_DELETE_CONTENT and the bullet count.
        StandInSession.press(without.getWindow().getDecorView(), activity.getString(R.string.KEEP_CONTENT));
        assertTrue(content.getText().toString(), content.getText().toString().startsWith(activity.getString(R.string.ALSO_DELETE_CONTENT) + ":\n• 2 recordings"));
        StandInSession.assertReadable(content);
        without.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 5);
        StandInSession.openTab(activity, activity.getString(R.string.menuPvr));
        Fragment portal = activity.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
        // Once both profiles and their content are gone, the PVR tab reports no quota used.
        StandInSession.runUntil(() -> StandInSession.shown(portal).contains("0 h of 10 h used"));
        assertTrue(StandInSession.shown(portal).toString(), StandInSession.shown(portal).contains("0 h of 10 h used"));
        StandInSession.assertReadable(portal.requireView().findViewById(ResourceIds.quotaText));
        // The recording started earlier is no longer on the server.
        assertEquals(0, ApiClient.getRecordings(new ArrayList<>(List.of(lateShow)), 100, 100).getRecordings().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLockedProfileUnlockedInTheDeleteDialogTakesTheRecordingOnASmallPhone() throws Exception {
        aLockedProfileUnlockedInTheDeleteDialogTakesTheRecording();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void aLockedProfileUnlockedInTheDeleteDialogTakesTheRecordingOnATallPhone() throws Exception {
        aLockedProfileUnlockedInTheDeleteDialogTakesTheRecording();
    }

    /**
     * Anna's profile, which has a recording: Kids (locked) picked to take it and unlocked with its PIN is
     * chosen, the dialog stays, and Delete then hands the recording to Kids.
     */
    private void aLockedProfileUnlockedInTheDeleteDialogTakesTheRecording() throws Exception {
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        int lateShow = ApiClient.startRecordNow(1, 30 * 60_000L, "Late show", false).getRecording().getId();
        assertEquals(0, ApiClient.getProfile(102).getErrorType());
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        open(ItemType.PROFILE_MANAGEMENT);
        AlertDialog pin = dialog(activity.getSupportFragmentManager(), "dialog313");
        ((EditText) pin.findViewById(ResourceIds.einput)).setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer) instanceof ProfileManagementFragment);
        ListView rows = settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer).getView().findViewById(ViewIds.text_list);
        // the lock, a divider, the header, Anna, Kids and the add row
        waitFor(() -> rows.getAdapter().getCount() == 6);
        rows.getAdapter().getView(3, null, rows).findViewById(ResourceIds.delete_icon).performClick();

        AlertDialog delete = dialog(activity.getSupportFragmentManager(), "g");
        TextView summary = delete.findViewById(ViewIds.valueText);
        waitFor(() -> summary.getText().toString().contains("1 recording"));
        Spinner to = delete.findViewById(ViewIds.modeSpinner);
        to.setSelection(1);
        // Position 1 picks the locked profile 102, which brings up "dialogLockedProfile" in the
        // delete dialog's own child manager.
        AlertDialog lock = dialog(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("g")).getChildFragmentManager(), "dialogLockedProfile");
        ((EditText) lock.findViewById(ResourceIds.editText)).setText("4321");
        lock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlocking leaves the delete dialog open, and nothing has been deleted yet.
        assertTrue(delete.isShowing());
        assertNotNull(storedProfile(101));
        Button confirm = delete.getButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitFor(() -> rows.getAdapter().getCount() == 5);
        assertNull(storedProfile(101));
        // The recording survives the deletion, handed to profile 102.
        assertEquals(1, ApiClient.getRecordings(new ArrayList<>(List.of(lateShow)), 100, 100).getRecordings().size());
    }
}
