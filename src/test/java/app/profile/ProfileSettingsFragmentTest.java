package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.content.ScreenType;
import app.ids.ResourceIds;
import app.resources.ViewIds;
import app.settings.BaseListFragment.ItemType;
import app.settings.SettingsFragment;
import app.state.ProfileState;
import app.state.SessionState;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;

/**
 * The current profile's settings page, opened from the settings list, on the backend stand-in,
 * with the PIN-protected Kids profile (4321) chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsFragmentTest {
    private TvBackend backend;
    private ProfileSettingsFragment page;

    @Before
    public void openProfileSettings() throws Exception {
        backend = StandInSession.start();
        StandInSession.logIn();
        // the profile chooser's pick
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        assertEquals(0, ApiClient.getProfile(102).getErrorType());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment settings = SettingsFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.getView().findViewById(ResourceIds.list);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == ItemType.PROFILE_SETTINGS.ordinal()) {
                position = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        page = (ProfileSettingsFragment) settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
        assertNotNull(page);
    }

    @After
    public void stopBackend() {
        backend.stop();
        // The session is static: the next test starts without it, as a new process would.
        SessionState.reset(true);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static AlertDialog dialog(FragmentManager fm, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    /** The stand-in's own view of profile 102. */
    private static tv.perception.android.model.Profile stored() {
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        return ProfileState.findProfile(102);
    }

    @Test
    public void renameAndUnlockWithThePassword() throws Exception {
        page.getView().findViewById(ResourceIds.rename_row).performClick();
        AlertDialog rename = dialog(page.getParentFragmentManager(), "i");
        ((EditText) rename.findViewById(ResourceIds.NAME_INPUT)).setText("Kids room");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView header = page.getView().findViewById(ViewIds.labelTwo);
        waitFor(() -> header.getText().toString().equals("Kids room"));

        // unlocking asks for the profile's password; a wrong one is refused and nothing is sent
        page.getView().findViewById(ResourceIds.lock_row).performClick();
        AlertDialog lock = dialog(page.getParentFragmentManager(), "dialogLockedProfile");
        EditText password = lock.findViewById(ResourceIds.editText);
        password.setText("0000");
        lock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, password.length());
        assertTrue(stored().isLocked());

        password.setText("4321");
        lock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ProfileState.getCurrentProfile().isLocked());
        assertFalse(stored().isLocked());
        assertEquals("Kids room", stored().getName());
    }

    @Test
    public void resetLockedChannelsNeedsThePin() throws Exception {
        ArrayList<Integer> locked = new ArrayList<>();
        locked.add(ApiClient.getAllChannels(ScreenType.TV, 102).getChannels().get(0).getId());
        assertEquals(0, ApiClient.setLockedChannels(ScreenType.TV, locked).getErrorType());
        assertTrue(ApiClient.getAllChannels(ScreenType.TV, 102).getChannels().get(0).isLocked());

        page.getView().findViewById(ResourceIds.options_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment options = (DialogFragment) page.getParentFragmentManager().findFragmentByTag("j");
        options.getDialog().findViewById(ResourceIds.OPTION_2).performClick();
        AlertDialog pin = dialog(options.getChildFragmentManager(), "o2");
        EditText input = pin.findViewById(ResourceIds.pin_input);
        input.setText("0000");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, input.length());

        input.setText("4321");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !pin.isShowing());
        for (Channel channel : ApiClient.getAllChannels(ScreenType.TV, 102).getChannels()) {
            assertFalse(channel.isLocked());
        }
    }
}
