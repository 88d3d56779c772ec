package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.cytero.VideoPhoneStart;
import co.cytero.videoapp.ui.activity.movie.MovieInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A movie's watch link, as the app itself shares it, opens the app's splash (through the
 * manifest's link filter) and from there the movie's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CyteroApplication.class)
public class DeepLinkTest {

    @Test
    public void aSharedMovieLinkOpensTheMoviesDetails() throws Exception {
        VideoPhoneStart.startPhone();
        Application app = RuntimeEnvironment.getApplication();
        String link = app.getString(R.string.share_video_url_format_movie, app.getString(R.string.base_domain), "cinema", "mv-2");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        Activity shown = VideoPhoneStart.follow(Robolectric.buildActivity(SplashActivity.class, view.setClass(app, SplashActivity.class)).setup().get());
        Fragment details = ((MainActivity) shown).getSupportFragmentManager().findFragmentByTag(MovieInfoFragment.getFRAGMENT_TAG());
        assertEquals("Harbour Lights", ((TextView) details.getView().findViewById(R.id.title)).getText().toString());
    }
}
