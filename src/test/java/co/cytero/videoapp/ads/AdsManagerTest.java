package co.cytero.videoapp.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import co.cytero.core.api.model.AdsConfig;
import co.cytero.core.api.model.AdsSource;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.VideoSource;
import co.cytero.videoapp.data.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Video ads (V22): a channel's ads config decides which videos get ads, by its frequency; the IMA
 * SDK stand-in fills no ad, and the content then plays.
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

    @Test
    public void noAdFilledResumesTheContent() {
        List<AdsState> states = new ArrayList<>();
        manager.onAdsStateChanged().subscribe(states::add);

        assertTrue(manager.onVideoPrepared(video("v1"), channel, connector, new FrameLayout(RuntimeEnvironment.getApplication())));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(AdsState.LOADING, AdsState.CONTENT_RESUME_REQUESTED), states);
        assertTrue(manager.onVideoCompleted());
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
