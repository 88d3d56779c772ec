package app.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Epg;

/** A guide link opened from outside: Android hands it to the launcher, which shows the channel's guide. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aGuideLinkOpensTheChannelsProgrammes() throws Exception {
        TvBackend backend = StandInSession.start();
        StandInSession.logIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.perception.android/tv/epg/1"));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        MainActivity main = (MainActivity) Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(MainActivity.class), link).setup().get();

        Fragment shown = null;
        ListAdapter programmes = null;
        for (int i = 0; i < 200 && programmes == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            shown = main.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            if (shown instanceof EpgViewerFragment && shown.getView() != null) {
                programmes = ((EpgViewerFragment) shown).getListView().getAdapter();
            }
        }
        backend.stop();

        assertTrue(String.valueOf(shown), shown instanceof EpgViewerFragment);
        // The stand-in's guide repeats its programmes around the clock: the one on air is listed.
        long now = System.currentTimeMillis();
        List<String> names = new ArrayList<>();
        boolean onAir = false;
        for (int i = 0; i < programmes.getCount(); i++) {
            Epg epg = (Epg) programmes.getItem(i);
            assertEquals(1, epg.getChannelId());
            names.add(epg.getName());
            onAir |= epg.getStart() <= now && epg.getEnd() > now;
        }
        assertTrue(names.toString(), onAir);
    }
}
