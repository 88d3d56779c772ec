/*
 * Checks RecentSearchDatabase under Robolectric with a plain Application: saving a term a second
 * time leaves one entry for it, listed first, and clearAll empties the list.
 */
package app.recentsearch;

import static org.junit.Assert.assertEquals;



import java.util.Arrays;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentSearchDatabaseTest {

    @Test
    public void savingATermAgainKeepsOneRowAndMovesItFirst() {
        RecentSearchDatabase db = new RecentSearchDatabase(RuntimeEnvironment.getApplication());
        db.save(new RecentSearch(1000, "news"));
        db.save(new RecentSearch(2000, "sport"));
        db.save(new RecentSearch(3000, "news"));

        // Two terms, not three: the repeated "news" replaced its own entry and now comes before
        // "sport", which was saved between its two saves.
        assertEquals(Arrays.asList("news", "sport"), db.getAllSearchTerms());

        db.clearAll();
        assertEquals(0, db.getAllSearchTerms().size());
    }
}
