/*
 * Each test fills a watch-link string resource with the base domain, a channel and an item uid,
 * and checks that the package manager resolves the browsable view intent to SplashActivity. It
 * then launches the splash with that intent and passes it to VideoPhoneStart.follow. The
 * MainActivity that comes back is then inspected. The movie and series tests read the title in the
 * fragment found by MovieInfoFragment's tag; the episode test checks the videos container and
 * DataProvider's current video.
 */
package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.cytero.VideoPhoneStart;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;
import co.cytero.videoapp.ui.fragment.videos.VideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Watch links, as the app itself shares them, open the app's splash (through the manifest's link
 * filter) and from there the shared movie's or series' details or the shared episode in the player.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static MainActivity open(int format, String channel, String uid) throws Exception {
        VideoPhoneStart.startPhone();
        Application app = RuntimeEnvironment.getApplication();
        // The format takes its three arguments in this order: domain, channel, uid; for example
        // "cinema" and "mv-2" for the movie.
        String link = app.getString(format, app.getString(R.string.base_domain), channel, uid);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the implicit intent first proves the manifest's filter claims the link, which
        // launching by class alone would not show.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // setClass makes the same intent, data URI and category included, explicit so Robolectric
        // can build the splash with it.
        return (MainActivity) VideoPhoneStart.follow(Robolectric.buildActivity(SplashActivity.class, view.setClass(app, SplashActivity.class)).setup().get());
    }

    @Test
    public void aSharedMovieLinkOpensTheMoviesDetails() throws Exception {
        MainActivity main = open(R.string.share_video_url_format_movie, "cinema", "mv-2");
        Fragment details = main.getSupportFragmentManager().findFragmentByTag(MovieInfoFragment.getFRAGMENT_TAG());
        assertEquals("Harbour Lights", ((TextView) details.getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aSharedSeriesLinkOpensTheSeriesDetails() throws Exception {
        MainActivity main = open(R.string.share_details_url_format_series, "shows", "sr-1");
        Fragment details = main.getSupportFragmentManager().findFragmentByTag(MovieInfoFragment.getFRAGMENT_TAG());
        assertEquals("Coastline", ((TextView) details.getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aSharedEpisodeLinkPlaysTheEpisode() throws Exception {
        MainActivity main = open(R.string.share_video_url_format_episode, "shows", "sr-1-s1e2");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.videos) instanceof VideosFragment);
        // The current video must be the shared episode itself, not merely some video in the feed.
        assertEquals("sr-1-s1e2", DataProvider.getInstance().getCurrentVideo().getUid());
    }
}
