package app.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.content.NavigationTab;
import app.ids.ResourceIds;
import app.state.ChannelCache2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.Category;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/** The channels tab lists every TV channel; choosing the News group leaves the news channel alone. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListFragmentTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static List<String> channelsShown(ChannelListFragment groups) {
        List<String> shown = new ArrayList<>();
        Fragment channels = groups.getChildFragmentManager().findFragmentByTag(ChannelListFragment2.TAG);
        if (channels != null && channels.getView() != null) {
            texts(channels.getView(), shown);
        }
        return shown;
    }

    private static DialogFragment picker(Harrow harrow) {
        for (Fragment f : harrow.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryPickerDialog) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void choosingAGroupListsItsChannels() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> ChannelCache2.getChannelById(3) != null);

        harrow.bottomNavigation.navigateTo(NavigationTab.CHANNELS, null);
        ChannelListFragment groups = (ChannelListFragment) harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        runUntil(() -> channelsShown(groups).contains("Sport Plus"));
        List<String> all = channelsShown(groups);
        assertTrue(all.toString(), all.contains("Channel One") && all.contains("News 24") && all.contains("Sport Plus"));

        groups.requireView().findViewById(ResourceIds.groupButton).performClick();
        runUntil(() -> picker(harrow) != null);
        ListView choices = ((AlertDialog) picker(harrow).getDialog()).getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            Object choice = choices.getAdapter().getItem(i);
            if (choice instanceof Category && "News".equals(((Category) choice).getName())) {
                choices.performItemClick(choices, i, i);
            }
        }
        runUntil(() -> !channelsShown(groups).contains("Sport Plus"));

        List<String> news = channelsShown(groups);
        assertTrue(news.toString(), news.contains("News 24"));
        assertTrue(news.toString(), !news.contains("Channel One") && !news.contains("Sport Plus"));
    }
}
