package co.cytero.videoapp.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.core.api.model.AdsConfig;
import co.cytero.core.api.model.AdsSource;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.VideoSource;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.Session;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Video ads: a channel's ads config decides which videos get ads, by its frequency; from
 * the phone start, a site with ads asks for the first video's ad, which the IMA SDK stand-in does
 * not fill, and the video then plays.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private final Channel channel = new Channel("news", "News");
    private final Connector connector = new Connector();
    private final AdsManager manager = new AdsManager();

    @Before
    public void setUp() {
        Session.getInstance().setGAID("test-gaid");
        AdsConfig config = new AdsConfig();
        config.setEnabled(true);
        config.setFrequency(new Integer[] {2});
        config.setSource(new AdsSource("vast", "http://ads.test/tag?cb=[CB]&vid=[VID]", "", null));
        manager.setVideosGroupAdsConfig(config, false);
    }

    @Test
    public void frequencyGivesAdsToTheFirstVideoAndThenEverySecond() {
        List<Boolean> withAds = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            withAds.add(manager.generateAdsInfo(video("v" + i), channel, connector, null) != null);
        }
        assertEquals(Arrays.asList(true, false, true, false, true), withAds);
    }

    /**
     * The phone start on a site whose first channel has ads (the remote config names the site):
     * the first video's ad is asked for before it plays, over the feed; the IMA stand-in fills
     * none, and the video then plays.
     */
    @Test
    public void aSiteWithAdsStartsWithTheAdAndThenPlaysTheVideo() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("demo", "{\"microsite_override\": {\"android\": \"demo-ads\"}}"));
        List<AdsState> states = new ArrayList<>();
        DataProvider.getInstance().mAdsManager.onAdsStateChanged().subscribe(states::add);
        MainActivity main = VideoPhoneStart.startMain();
        // The player gets ready as its clock runs.
        for (int i = 0; i < 300 && !main.getPlaybackManager().getLocalPlayer().getPlaybackState().isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals(Arrays.asList(AdsState.LOADING, AdsState.CONTENT_RESUME_REQUESTED), states);
        assertTrue(main.getPlaybackManager().getLocalPlayer().getPlaybackState().isPlaying());
    }

    private static VideoItem video(String uid) {
        VideoItem video = new VideoItem();
        VideoSource source = new VideoSource(uid);
        source.setCyteroSource();
        video.setSource(source);
        video.setUid(uid);
        return video;
    }

    private static final class Connector implements IAdsPlayerConnector, IAdsSurfaceConnector {
        @Override
        public long getCurrentPosition() {
            return 0L;
        }

        @Override
        public long getDuration() {
            return 60_000L;
        }

        @Override
        public int getVideoPlayerWidth() {
            return 1280;
        }

        @Override
        public int getVideoPlayerHeight() {
            return 720;
        }
    }
}
