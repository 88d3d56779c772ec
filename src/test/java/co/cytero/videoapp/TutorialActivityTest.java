/*
 * Runs TutorialActivity under Robolectric from a bare intent and checks that creating it already
 * marks the tutorial learned in the Session singleton. It then clicks next once for each page
 * after the first, and once more on the last page, which must finish the screen with RESULT_OK.
 */
package co.cytero.videoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ViewFlipper;

import co.cytero.videoapp.data.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tutorial the left menu opens pages through to its end and closes there. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void nextPagesThroughAndTheLastPageCloses() {
        // The intent MainActivity.onTutorialNeeded builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class);
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        assertTrue(Session.getInstance().isTutorialLearned());

        ViewFlipper pages = activity.findViewById(R.id.pages);
        // With only one page the loop below would run zero times, and only the closing click would
        // be checked.
        assertTrue(pages.getChildCount() > 1);
        for (int page = 1; page < pages.getChildCount(); page++) {
            activity.findViewById(R.id.next_page).performClick();
            // ButterKnife takes the next click once the main looper has run.
            shadowOf(Looper.getMainLooper()).idle();
            // With three pages, clicks one and two show children 1 and 2, and a third click closes
            // the screen.
            assertEquals(page, pages.getDisplayedChild());
        }
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.next_page).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
