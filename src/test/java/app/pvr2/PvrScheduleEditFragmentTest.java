package app.pvr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static tv.perception.StandInSession.press;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.chip.Chip;

import app.ids.R;
import app.pvr.PvrPortalFragment;
import app.state.TvChannelCache;
import app.state.Session;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.Channel;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Creating (on a channel chosen from the list), editing and deleting a recording schedule from the
 * PVR tab, on the backend stand-in; a schedule longer than the free recording space is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PvrScheduleEditFragmentTest {
    /**
     * Set afresh for each test by startBackend, so no schedule created in one test is seen by the
     * next.
     */
    private TvBackend backend;
    /**
     * Set by logInAndOpen or pvrTab; each test here calls one of them, because stopBackend calls
     * finish on it.
     */
    private AppCompatActivity activity;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        // Teardown runs in a fixed order: the activity is finished, then the session is logged
        // out, and only then is the backend stopped.
        activity.finish();
        // The session is the app's static state: the next test starts without it.
        ApiClient.logout(Session.getSessionId());
        backend.stop();
    }

    /**
     * Each step asserts an error type of 0, so a failed login or profile load stops the test here
     * rather than at a later screen. The activity is a bare AppCompatActivity, so the editor is
     * added straight to its manager, not inside the PVR portal.
     */
    private FragmentManager logInAndOpen(String user, String password, long profileGuid) {
        StandInSession.logIn();
        assertEquals(0, ApiClient.login(user, password).getErrorType());
        // The profile chosen on the profile screen (it loads the channels).
        assertEquals(0, ApiClient.getProfile(profileGuid).getErrorType());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        return activity.getSupportFragmentManager();
    }

    private PvrScheduleEditFragment shown(FragmentManager fm) {
        // Idling runs the fragment transaction that showNew posted, so the lookup finds the
        // editor; without it the result would be null.
        shadowOf(Looper.getMainLooper()).idle();
        return (PvrScheduleEditFragment) fm.findFragmentByTag(PvrScheduleEditFragment.TAG);
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms each round. On timeout
     * it returns quietly, so the caller's next assertion reports the failure. If the condition
     * already holds, it returns at once without idling.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static List<String> onScreen(Fragment fragment) {
        List<String> shown = new ArrayList<>();
        // A removed fragment, or one with no view yet, yields an empty list, so it reads as
        // showing nothing.
        if (fragment != null && fragment.getView() != null) {
            texts(fragment.getView(), shown);
        }
        return shown;
    }

    private static PvrScheduleEditFragment edit(Fragment portal) throws InterruptedException {
        // The editor must be in the portal's child manager and its view must be created, so
        // callers can use requireView without it throwing.
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG) instanceof PvrScheduleEditFragment
                && portal.getChildFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG).getView() != null);
        return (PvrScheduleEditFragment) portal.getChildFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG);
    }

    /** The schedule's channel button, then the channel's row in the chooser. */
    private static void pickChannel(PvrScheduleEditFragment edit, int channelId) throws InterruptedException {
        press(edit.requireView(), edit.getString(R.string.pvrChannels));
        // The chooser is a dialog fragment under the tag SELECT_PVR in the editor's own child
        // manager; its rows live in its dialog, not in the editor's view.
        runUntil(() -> edit.getChildFragmentManager().findFragmentByTag("SELECT_PVR") != null);
        Dialog chooser = ((DialogFragment) edit.getChildFragmentManager().findFragmentByTag("SELECT_PVR")).getDialog();
        ExpandableListView channels = chooser.findViewById(R.id.categoryChannelList);
        // Only the first group is expanded and searched, so the channel must belong to the first
        // category.
        channels.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < channels.getExpandableListAdapter().getChildrenCount(0); i++) {
            if (((Channel) channels.getExpandableListAdapter().getChild(0, i)).getId() == channelId) {
                // Flat positions count group headers, and getChildAt counts only visible rows. For
                // example, child 1 of group 0 sits at flat position 2 (header 0, child 0 at 1),
                // and with the first visible position at 0 it is view 2.
                int flat = channels.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i));
                channels.performItemClick(channels.getChildAt(flat - channels.getFirstVisiblePosition()), flat, channels.getItemIdAtPosition(flat));
            }
        }
        // Idling lets the click's effect reach the editor before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The periodic switch pressed (and pressed back): its day chips each name a weekday, whole and readable. */
    private static void assertDayChipsNameWeekdays(PvrScheduleEditFragment edit) throws InterruptedException {
        View periodic = edit.requireView().findViewById(R.id.enable_switch);
        periodic.performClick();
        ViewGroup days = edit.requireView().findViewById(R.id.tag_group);
        // Waits until the seventh chip (index 6) is laid out with a width, since the ellipsis
        // check below needs a layout.
        runUntil(() -> days.isShown() && days.getChildAt(6).getWidth() > 0);
        List<String> named = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            Chip chip = (Chip) days.getChildAt(i);
            named.add(chip.getText().toString());
            // An ellipsis count of 0 on the first line means the chip shows its whole name.
            assertEquals(chip.getText() + " cut", 0, chip.getLayout().getEllipsisCount(0));
            StandInSession.assertReadable(chip);
        }
        // Comparing as sets ignores chip order; together with the check on index 6, this needs at
        // least seven chips covering all seven names.
        assertEquals(named.toString(), Set.of("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"), Set.copyOf(named));
        StandInSession.assertTextsApart(edit.requireView());
        // The second press turns the periodic switch back, so the editor is left as the caller
        // found it.
        periodic.performClick();
    }

    /**
     * Harrow started, its channels loaded up to that one; the PVR tab pressed, its portal with its add
     * button shown: the button's middle, where its mark lies, is not one plain colour; it names what it does.
     */
    private Fragment pvrTab(int channelId) throws InterruptedException {
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        activity = harrow;
        // The chooser can list the channel only once it is in TvChannelCache.
        runUntil(() -> TvChannelCache.getChannelById(channelId) != null);
        press(harrow.bottomNavigation.getBottomNavigationView(), harrow.getString(R.string.menuPvr));
        View fab = harrow.getFloatingButton();
        runUntil(() -> fab.isShown() && fab.getWidth() > 0);
        assertEquals(harrow.getString(R.string.create_schedule), String.valueOf(fab.getContentDescription()));
        // Only the middle third is checked; for a 168-pixel button that is the square from 56 to
        // 112 on each side.
        StandInSession.assertReadable(fab, new Rect(fab.getWidth() / 3, fab.getHeight() / 3, fab.getWidth() * 2 / 3, fab.getHeight() * 2 / 3));
        // The portal is looked up by its log tag in Harrow's own manager; its child manager later
        // holds the editor.
        return harrow.getSupportFragmentManager().findFragmentByTag(PvrPortalFragment.Companion.getLogTag());
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createEditAndDeleteAScheduleFromThePvrTab() throws Exception {
        StandInSession.logIn();
        // Profile 101 is loaded without a prior ApiClient.login, so the schedule belongs to
        // whoever StandInSession.logIn signs in.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Fragment portal = pvrTab(2);

        // The portal's button opens a new schedule; its channel is chosen in the channel list.
        ((Harrow) activity).getFloatingButton().performClick();
        PvrScheduleEditFragment create = edit(portal);
        // Its fields and buttons can be read and pressed, each apart from the others.
        runUntil(() -> create.requireView().findViewById(R.id.apply_button).getHeight() > 0);
        StandInSession.assertTextsApart(create.requireView());
        assertDayChipsNameWeekdays(create);
        ((EditText) create.requireView().findViewById(R.id.price_input)).setText("Evening film");
        pickChannel(create, 2);
        press(create.requireView(), create.getString(R.string.create_schedule));
        // Both conditions are needed: the editor being removed alone does not mean the portal has
        // redrawn its list.
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG) == null && onScreen(portal).contains("Evening film"));
        List<PvrSchedule> listed = ApiClient.listSchedules().getSchedules();
        // The backend is fresh for each test, so exactly one schedule means the press created
        // exactly one.
        assertEquals(1, listed.size());
        assertEquals("Evening film", listed.get(0).getName());
        assertEquals(2, listed.get(0).getChannelId());
        // The portal lists the new schedule without a refresh by hand.
        assertTrue(onScreen(portal).toString(), onScreen(portal).contains("Evening film"));

        // Pressing the schedule's row in the portal reopens the editor on that schedule.
        press(portal.requireView(), "Evening film");
        PvrScheduleEditFragment rename = edit(portal);
        ((EditText) rename.requireView().findViewById(R.id.price_input)).setText("Late film");
        StandInSession.assertTextsApart(rename.requireView());
        press(rename.requireView(), rename.getString(R.string.save_schedule));
        runUntil(() -> portal.getChildFragmentManager().findFragmentByTag(PvrScheduleEditFragment.TAG) == null && onScreen(portal).contains("Late film"));
        assertEquals("Late film", ApiClient.listSchedules().getSchedules().get(0).getName());

        press(portal.requireView(), "Late film");
        PvrScheduleEditFragment delete = edit(portal);
        // Delete only asks first; nothing is removed until the positive button of
        // dialogPvrScheduleDelete is pressed.
        press(delete.requireView(), delete.getString(R.string.delete));
        runUntil(() -> delete.getChildFragmentManager().findFragmentByTag("dialogPvrScheduleDelete") != null);
        ((AlertDialog) ((DialogFragment) delete.getChildFragmentManager().findFragmentByTag("dialogPvrScheduleDelete")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the backend list to empty and for the row to leave the screen.
        runUntil(() -> ApiClient.listSchedules().getSchedules().isEmpty() && !onScreen(portal).contains("Late film"));
        assertTrue(ApiClient.listSchedules().getSchedules().isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChannelOutsideTheUsersPackagesWarnsReadably() throws Exception {
        StandInSession.logIn();
        // Unlike the first test, this one logs in as bor, whose packages leave out channel 3.
        assertEquals(0, ApiClient.login("bor", "bor-pass").getErrorType());
        assertEquals(0, ApiClient.getProfile(201).getErrorType());
        Fragment portal = pvrTab(3);
        ((Harrow) activity).getFloatingButton().performClick();
        PvrScheduleEditFragment create = edit(portal);
        // Sport Plus, whose package bor lacks: its warning reads on the page.
        pickChannel(create, 3);
        // The warning view's id comes from app.resources.ViewIds, not from R.
        TextView warning = create.requireView().findViewById(app.resources.ViewIds.result_count);
        runUntil(() -> warning.isShown() && warning.getWidth() > 0);
        assertEquals(create.getString(R.string.pvr_limited_warning), warning.getText().toString());
        StandInSession.assertReadable(warning);
        // The chips are checked again while the warning is shown, on the narrower 360dp screen.
        assertDayChipsNameWeekdays(create);
    }

    @Test
    public void aScheduleLongerThanTheFreeSpaceIsRefused() throws Exception {
        FragmentManager fm = logInAndOpen("bor", "bor-pass", 201);

        // The editor is shown straight into the activity's content view, with no portal around it.
        PvrScheduleEditFragment.showNew(fm, android.R.id.content);
        PvrScheduleEditFragment create = shown(fm);
        // bor has 120 minutes of space; the end picker moves the two-hour default one hour later.
        Calendar end = Calendar.getInstance();
        // The end passed to the editor is four hours from now.
        end.add(Calendar.HOUR, 4);
        create.onDateTimeSet(end.getTimeInMillis(), 2);
        create.requireView().findViewById(R.id.apply_button).performClick();
        // Pressing apply gives no result on screen besides the toast, so the test waits for it.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Not enough recording space", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiClient.listSchedules().getSchedules().isEmpty());
        // The refused editor is the same instance and stays shown under its tag, so its entries
        // are kept.
        assertEquals(create, fm.findFragmentByTag(PvrScheduleEditFragment.TAG));
    }
}
