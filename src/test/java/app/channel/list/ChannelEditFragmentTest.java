/*
 * Drives the channel editor from the Settings tab through list clicks, toolbar menu actions and
 * dialogs, then checks the saved order in three places: the server's channel list, the Channels
 * tab and a newly opened editor. One TvBackend serves every test in the class, and the shared
 * scenario runs once per screen size. Each step polls through runUntil before the next action, and
 * a dialog must be gone before the next menu action looks for a new one.
 */
package app.channel.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.perception.StandInSession.runUntil;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.channels.ChannelActionDialog;
import app.content.ScreenType;
import app.ids.ResourceIds;
import app.settings.BaseListFragment.ItemType;
import app.settings.SettingsFragment;
import app.state.TvChannelCache;
import app.state.PlayerSettings;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Settings' "manage TV channels" row: a channel chosen in the list, moved to the top from the
 * menu and saved, heads the stand-in's channel list, the Channels tab and the editor reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditFragmentTest {
    /**
     * Static so one backend outlives each test: created on first use in startBackend and stopped
     * once after the class.
     */
    private static TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        // One stand-in for the class: the app keeps its session across the tests.
        if (backend == null) {
            backend = StandInSession.start();
        }
        // Set before every test so the app's requests go to this backend's address.
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Returns the first ChannelActionDialog among the settings page's child fragments, or null
     * when none is attached, so it serves as a runUntil predicate for a dialog appearing and going
     * away.
     */
    private static DialogFragment actionDialog(Fragment settings) {
        for (Fragment f : settings.getChildFragmentManager().getFragments()) {
            if (f instanceof ChannelActionDialog) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private void movingAChannelToTheTopSavesTheOrder() throws Exception {
        StandInSession.logIn();
        // The order saved by the other phone's run is reset; the profile's channels load after it.
        assertEquals(0, ApiClient.setChannelsOrder(ScreenType.TV, null).getErrorType());
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Channel 3 in the TV cache means the launch's channel load is done, so the editor opens
        // on a filled list.
        runUntil(() -> TvChannelCache.getChannelById(3) != null);

        SettingsFragment settings = openEditor(harrow);
        ChannelEditFragment editor = (ChannelEditFragment) settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);

        // Sport Plus, third in the list, chosen and moved to the top from the menu
        ListView channels = editorList(editor);
        // Rows are numbered from 1, so adapter position 2 reads "3. Sport Plus"; performItemClick
        // gets the row, its position and an id equal to the position.
        assertEquals("3. Sport Plus", ((TextView) channels.getAdapter().getView(2, null, channels)).getText().toString());
        channels.performItemClick(channels.getAdapter().getView(2, null, channels), 2, 2);
        // with News 24 chosen too, Skip asks about both channels by name; cancelled, News 24 is let go
        channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);
        // Menu action 3 opens the action dialog for the chosen channels, whose title is read from
        // the AppCompat alert title view.
        harrow.getToolbar().getMenu().performIdentifierAction(3, 0);
        runUntil(() -> actionDialog(settings) != null);
        AlertDialog skip = (AlertDialog) actionDialog(settings).getDialog();
        assertEquals("Skip or don't skip channels News 24, Sport Plus", ((TextView) skip.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        skip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Waiting for the cancelled dialog to detach stops the next runUntil from finding it
        // instead of the one menu action 1 opens.
        runUntil(() -> actionDialog(settings) == null);
        channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);
        harrow.getToolbar().getMenu().performIdentifierAction(1, 0);
        runUntil(() -> actionDialog(settings) != null);
        // Menu action 1's dialog is a list, and its entry at position 0 moves the chosen channel,
        // which the editor then shows numbered 1 at position 0.
        ListView moves = ((AlertDialog) actionDialog(settings).getDialog()).getListView();
        moves.performItemClick(moves, 0, 0);
        runUntil(() -> actionDialog(settings) == null);
        assertEquals("1. Sport Plus", ((TextView) channels.getAdapter().getView(0, null, channels)).getText().toString());

        // Action 4 saves; performIdentifierAction returns true only if an item handled it, and the
        // save is done once the editor has no pending changes.
        assertTrue(harrow.getToolbar().getMenu().performIdentifierAction(4, 0));
        runUntil(() -> !editor.hasPendingChanges());
        // Read back from the server for profile 101, so the check does not rest on the editor's
        // own state.
        assertEquals("Sport Plus", ApiClient.getAllChannels(ScreenType.TV, 101).getChannels().get(0).getName());

        // The Channels tab, and the editor reopened, show the saved order at once.
        StandInSession.openTab(harrow, "Channels");
        Fragment tab = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        runUntil(() -> StandInSession.shown(tab).contains("Channel One"));
        List<String> shown = StandInSession.shown(tab);
        // Checking the index is at least 0 also requires Sport Plus to be present, since a missing
        // name gives -1, which is below any index.
        assertTrue(shown.toString(), shown.indexOf("Sport Plus") >= 0 && shown.indexOf("Sport Plus") < shown.indexOf("Channel One"));
        ChannelEditFragment reopened = (ChannelEditFragment) openEditor(harrow).getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
        // A new editor instance shows the order comes from saved data; getChildAt reads a laid-out
        // row rather than one built from the adapter.
        assertTrue(reopened != editor);
        assertEquals("1. Sport Plus", ((TextView) editorList(reopened).getChildAt(0)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSavedOrderShowsAtOnceOnASmallPhone() throws Exception {
        movingAChannelToTheTopSavesTheOrder();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void theSavedOrderShowsAtOnceOnATallPhone() throws Exception {
        movingAChannelToTheTopSavesTheOrder();
    }

    /** Settings tab, then its Manage TV channels row: the settings page with the editor shown over it. */
    private static SettingsFragment openEditor(Harrow harrow) throws Exception {
        StandInSession.openTab(harrow, "Settings");
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof SettingsFragment);
        SettingsFragment settings = (SettingsFragment) harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        ListView rows = settings.requireView().findViewById(ResourceIds.list);
        // Clicks each settings row whose view type equals the MANAGE_TV_CHANNELS ordinal.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItemViewType(i) == ItemType.MANAGE_TV_CHANNELS.ordinal()) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        runUntil(() -> settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer) instanceof ChannelEditFragment);
        Fragment editor = settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
        // Ready only when the editor's view is shown and its list has laid out a row, which the
        // later getChildAt(0) relies on.
        runUntil(() -> editor.getView() != null && editor.getView().isShown() && editorList((ChannelEditFragment) editor).getChildCount() > 0);
        // The settings page is returned because the editor and its action dialogs live in its
        // child fragment manager.
        return settings;
    }

    private static ListView editorList(ChannelEditFragment editor) {
        // The editor's root is a ViewGroup whose first child is the channel list.
        return (ListView) ((android.view.ViewGroup) editor.requireView()).getChildAt(0);
    }
}
