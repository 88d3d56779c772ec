package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.content.NavigationTab;
import app.ids.ResourceIds;
import app.state.ChannelCache2;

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
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/** Search tab: a searched term's results, See all, and a tapped result opens its programme. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultDetailTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Fragment current(Harrow harrow) {
        return harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
    }

    @Test
    public void tappedResultOpensItsProgramme() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> ChannelCache2.getChannelById(3) != null);

        harrow.bottomNavigation.navigateTo(NavigationTab.SEARCH, null);
        runUntil(() -> harrow.findViewById(ResourceIds.edit_text_search) != null);
        EditText box = harrow.findViewById(ResourceIds.edit_text_search);
        box.setText("news");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View search = current(harrow).requireView();
        runUntil(() -> shown(search, ResourceIds.seeAllButton) != null);
        shown(search, ResourceIds.seeAllButton).performClick();

        runUntil(() -> current(harrow) instanceof SearchResultsFragment);
        SearchResultsFragment results = (SearchResultsFragment) current(harrow);
        RecyclerView list = results.requireView().findViewById(ResourceIds.recyclerView);
        runUntil(() -> list.getChildCount() > 0);
        Epg tapped = (Epg) results.getItems().get(0);
        list.getChildAt(0).performClick();

        runUntil(() -> current(harrow) instanceof EpgViewerFragment && current(harrow).getView() != null);
        List<String> detail = new ArrayList<>();
        runUntil(() -> {
            detail.clear();
            texts(current(harrow).requireView(), detail);
            return detail.contains(tapped.getName());
        });
        assertTrue(detail.toString(), detail.contains(tapped.getName()));
    }
}
