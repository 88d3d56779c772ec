package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.channels.ChannelListFragment2;
import app.content.NavigationTab;
import app.ids.ResourceIds;
import app.state.ChannelCache2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * From the app's start: the channels tab, a tap on Channel One, the play action of its programme on
 * air; the player screen opens, the engine gets the channel's stream and the controls show the
 * programme.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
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

    private static String streamUrl() throws ReflectiveOperationException {
        Field field = Exo2Player.class.getDeclaredField("streamUrl");
        field.setAccessible(true);
        Object host = PlayerManager.getInstance().getPlayerHost();
        return host instanceof Exo2Player ? (String) field.get(host) : null;
    }

    @Test
    public void playActionOfAChannelOpensThePlayerOnItsStream() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> ChannelCache2.getChannelById(1) != null);
        harrow.bottomNavigation.navigateTo(NavigationTab.CHANNELS, null);
        Fragment groups = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        runUntil(() -> channelList(groups) != null && channelList(groups).getCount() > 1);
        ListView channels = channelList(groups);
        for (int i = 0; i < channels.getCount(); i++) {
            if (channels.getItemAtPosition(i) instanceof Channel && ((Channel) channels.getItemAtPosition(i)).getId() == 1) {
                channels.performItemClick(channels, i, i);
            }
        }
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentByTag(EpgViewerFragment.class.getName()) != null);
        EpgViewerFragment viewer = (EpgViewerFragment) harrow.getSupportFragmentManager().findFragmentByTag(EpgViewerFragment.class.getName());
        runUntil(() -> viewer.getEpg() != null && viewer.getItemView(viewer.getListView().getSelectedItemPosition()) != null);
        EpgItemView onAir = viewer.getItemView(viewer.getListView().getSelectedItemPosition());
        String programme = onAir.getEpg().getName();

        onAir.findViewById(R.id.playButton).performClick();
        Intent started = shadowOf(harrow).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        runUntil(() -> {
            try {
                return streamUrl() != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });

        String url = streamUrl();
        assertTrue(url, url != null && url.startsWith("/streams/channel/1/index.m3u8"));
        List<String> controls = new ArrayList<>();
        runUntil(() -> {
            controls.clear();
            texts(screen.getBottomBarPager(), controls);
            return controls.contains(programme);
        });
        assertTrue(controls + " lacks " + programme, controls.contains(programme));
    }
}
