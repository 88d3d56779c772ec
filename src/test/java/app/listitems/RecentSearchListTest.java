/*
 * Builds a RecentSearchesAdapter from an AdapterManager holding a clear-history delegate and a
 * search-term delegate, then gives it two terms. It lays out a real RecyclerView so that every row
 * is bound. It then clicks a row, a delete button and the clear button, checks that each callback
 * fires in order, and finally removes both terms.
 */
package app.listitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ids.ResourceIds;
import app.recentsearch.ClearHistoryDelegate;
import app.recentsearch.RecentSearchesAdapter;
import app.recentsearch.SearchResultsDelegate;
import app.recentsearch.SearchResultsDelegate.SearchTermItem;

/**
 * The recent-search list as the search screen builds it: term rows and a clear-history footer,
 * each row drawn by the delegate that takes its item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentSearchListTest {

    @Test
    public void rowsGoToTheirDelegatesAndTheFooterGoesWithTheLastTerm() {
        // Records every callback as a string, in the order the clicks happen.
        List<Object> clicked = new ArrayList<>();
        // A one-element array, because a lambda can only capture effectively final locals but may
        // write into an array.
        int[] shown = new int[1];
        AdapterManager manager = new AdapterManager();
        manager.addDelegate(new ClearHistoryDelegate(v -> clicked.add("clear")));
        manager.addDelegate(new SearchResultsDelegate((pos, item, v) -> clicked.add(pos + ":" + item), v -> clicked.add("delete " + v.getTag())));
        // The third callback receives the row count. After setMode(0) it is 3: the two terms plus
        // the footer.
        RecentSearchesAdapter adapter = new RecentSearchesAdapter(new ArrayList<>(), manager, (count, mode) -> shown[0] = count);
        SearchTermItem news = new SearchTermItem("news");
        SearchTermItem sport = new SearchTermItem("sport");
        adapter.setPrimaryItems(new ArrayList<>(Arrays.asList(news, sport)));
        adapter.setMode(0);
        assertEquals(3, shown[0]);

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // RecyclerView creates its child views only during layout. Exact 480×800 bounds leave room
        // for all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        assertEquals("sport", ((TextView) list.getChildAt(1).findViewById(ResourceIds.SEARCH_TERM_TEXT)).getText().toString());
        // The third child is the footer, so it has no term text.
        assertNull(list.getChildAt(2).findViewById(ResourceIds.SEARCH_TERM_TEXT));
        list.getChildAt(1).performClick();
        // The delete callback receives the button, and its tag prints as "news", the first row's
        // term.
        list.getChildAt(0).findViewById(ResourceIds.DELETE_BUTTON).performClick();
        assertNotNull(list.getChildAt(2).findViewById(ResourceIds.CLEAR_BUTTON));
        list.getChildAt(2).findViewById(ResourceIds.CLEAR_BUTTON).performClick();
        // The first entry pairs the clicked position 1 with the "sport" item.
        assertEquals(Arrays.asList("1:sport", "delete news", "clear"), clicked);

        adapter.removeRecentItem(news);
        adapter.removeRecentItem(sport);
        // With both terms removed the count is 0, so the footer is gone as well.
        assertEquals(0, adapter.getItemCount());
    }
}
