/*
 * Builds a SearchBar in a bare activity and drives its children directly. Text set in the field
 * must reach the onQueryChanged stream. Clicking the orb must call the record-audio permission
 * listener.
 */
package co.cytero.tvapp.features.search.presentation.ui.widgets;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import io.reactivex.observers.TestObserver;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The TV search bar hands typed text on as the query, and asks for the microphone before listening. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {
    @Test
    public void typedTextIsTheQueryAndTheOrbAsksForTheMicrophone() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SearchBar searchBar = new SearchBar(activity);
        TestObserver<String> queries = SearchBarKt.onQueryChanged(searchBar).test();

        EditText field = null;
        View orb = null;
        for (int i = 0; i < searchBar.getChildCount(); i++) {
            View child = searchBar.getChildAt(i);
            // Children are told apart by type: the EditText is the field, and any other child is
            // taken as the orb, so with a third child the last non-EditText wins.
            if (child instanceof EditText) field = (EditText) child; else orb = child;
        }
        field.setText("news");
        // assertValues requires exactly one emission, so the stream must emit nothing before the
        // text is set.
        queries.assertValues("news");

        AtomicBoolean asked = new AtomicBoolean();
        searchBar.setRecordAudioPermissionListener(() -> asked.set(true));
        orb.performClick();
        assertTrue(asked.get());
    }
}
