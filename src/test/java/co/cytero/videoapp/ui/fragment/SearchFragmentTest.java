package co.cytero.videoapp.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.search.SearchServer;
import stubs.videoapi.VideoApiServer;

/**
 * V16: on the main screen of the phone start, the action bar's search opens the search screen,
 * and a query lists the search stand-in's hit under the first filter (movies).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CyteroApplication.class)
public class SearchFragmentTest {

    private SearchServer search;

    @After
    public void stopSearch() {
        search.stop();
    }

    @Test
    public void theActionBarSearchListsTheMovieTheQueryFinds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        search = new SearchServer(VideoApiServer.defaultData(), URI.create(app.getString(R.string.elastic_endpoint)).getPort(),
                app.getString(R.string.elastic_user), app.getString(R.string.elastic_pass)).start();
        Activity welcome = VideoPhoneStart.startPhone();
        welcome.findViewById(R.id.skip).performClick();
        Activity main = VideoPhoneStart.follow(welcome);

        main.findViewById(R.id.btn_search_open).performClick();
        VideoTvStart.settle();
        View searchScreen = main.findViewById(R.id.search);
        ((EditText) searchScreen.findViewById(R.id.searchEditText)).setText("harbour");
        VideoTvStart.settle();

        ViewGroup list = searchScreen.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(List.of("Harbour Lights"), titles);
    }
}
