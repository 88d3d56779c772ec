package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.channels.ChannelListFragment2;
import app.content.NavigationTab;
import app.ids.ResourceIds;
import app.state.ChannelCache2;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Ad breaks (T33) from the app's start: a channel played from the channels tab has a DPP address
 * with its stream, and the app asks it for the channel's ad breaks once the first ping is due.
 */
@RunWith(RobolectricTestRunner.class)
public class DppPingerTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static ListView channelList(Fragment groups) {
        Fragment list = groups.getChildFragmentManager().findFragmentByTag(ChannelListFragment2.TAG);
        return list == null || list.getView() == null ? null : (ListView) list.getView().findViewById(R.id.text_list);
    }

    @Test
    public void aPlayingChannelAsksForItsAdBreaks() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> ChannelCache2.getChannelById(2) != null);
        harrow.bottomNavigation.navigateTo(NavigationTab.CHANNELS, null);
        Fragment groups = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        runUntil(() -> channelList(groups) != null && channelList(groups).getCount() > 1);
        ListView channels = channelList(groups);
        for (int i = 0; i < channels.getCount(); i++) {
            if (channels.getItemAtPosition(i) instanceof Channel && ((Channel) channels.getItemAtPosition(i)).getId() == 2) {
                channels.performItemClick(channels, i, i);
            }
        }
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(EpgViewerFragment.class.getName()) != null);
        EpgViewerFragment viewer = (EpgViewerFragment) harrow.getSupportFragmentManager().findFragmentByTag(EpgViewerFragment.class.getName());
        runUntil(() -> viewer.getEpg() != null && viewer.getItemView(viewer.getListView().getSelectedItemPosition()) != null);
        viewer.getItemView(viewer.getListView().getSelectedItemPosition()).findViewById(R.id.playButton).performClick();
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(harrow).getNextStartedActivity()).setup();

        // The first DPP ping waits one ping interval (6 s here) after the stream starts.
        runUntil(() -> !backend.dppAsked().isEmpty());
        assertTrue(backend.dppAsked().toString(), backend.dppAsked().contains("2"));
    }
}
