/*
 * Drives the Harrow launcher activity under Robolectric against a backend started before each
 * test. Each test reaches a channel's programme list through
 * PlayerActivityTest.openChannelProgrammes and waits on UI and network work with
 * StandInSession.runUntil. Both tests log in and load profile 101 before building the activity.
 * Setup replaces the default time zone, and the second test also changes the screen qualifiers and
 * night mode. The teardown therefore restores the zone and the night mode before stopping the
 * backend. The helpers shows and myContent reduce a button's state and the profile's saved
 * programmes to values the assertions can compare.
 */
package tv.perception.android.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.runUntil;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.ids.ResourceIds;
import app.state.TvChannelCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.R;
import tv.perception.android.model.ApiContent;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerActivityTest;
import tv.perception.android.player.PlayerManager;
import tv.perception.clients.mobile.android.Harrow;

/**
 * A channel's programmes opened from the channels tab: the programme on air offers start over,
 * share and watch, a later one offers a reminder, and taking it saves the programme in the
 * profile's My Content; the shared link opens the programme in the app. On a small and a tall
 * phone, in the light and the dark theme, a row's expand button shows and opens it, an opened
 * programme's actions read and each button shown says what it does.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgItemViewTest {
    private TvBackend backend;
    /**
     * The zone returned by noonHere, which the teardown sets back as the default.
     */
    private TimeZone zone;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
        zone = StandInSession.noonHere();
    }

    @After
    public void stopBackend() {
        TimeZone.setDefault(zone);
        // Night mode is process-wide in AppCompatDelegate, so a theme left over from the theme
        // loop would carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        backend.stop();
    }

    /**
     * True only when the view and all its ancestors are visible and attached, and its text equals
     * the label exactly; the cast throws ClassCastException if the view is not a TextView.
     */
    private static boolean shows(View button, String text) {
        return button.isShown() && ((TextView) button).getText().toString().equals(text);
    }

    /**
     * Names of every programme the server lists for category 9000, flattened across its content
     * categories in the order returned; the reminder step compares this with the programme it
     * saved.
     */
    private static List<String> myContent() {
        List<String> names = new ArrayList<>();
        for (ApiContentCategory category : ApiClient.getCategory(9000, null, null).getContentCategories()) {
            for (ApiContent item : category.getContents()) {
                names.add(item.getEpg().getName());
            }
        }
        return names;
    }

    @Test
    public void theProgrammeOnAirSharesAndPlaysALaterOneIsSavedAsAReminder() throws Exception {
        StandInSession.logIn();
        // 0 is the success error type across ApiClient; loading the profile before the activity
        // starts lets the start find the profile's channels.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Channel 2 must be in the cache before its programmes can be opened.
        runUntil(() -> TvChannelCache.getChannelById(2) != null);
        // Taken once, so every on-air versus later check below uses the same instant.
        long now = System.currentTimeMillis();
        // The channels tab lists the channels; a tap on News 24 opens its programmes.
        StandInSession.openTab(harrow, "Channels");
        EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 2);

        // The programme on air is open, with start over.
        int onAir = viewer.getListView().getSelectedItemPosition();
        EpgItemView current = viewer.getItemView(onAir);
        // On air means start <= now < end; a programme ending exactly now is not on air.
        assertTrue(current.getEpg().getStart() <= now && current.getEpg().getEnd() > now);
        assertTrue(shows(current.findViewById(R.id.buttonOne), "Start over"));
        assertTrue(shows(current.findViewById(R.id.buttonFive), "Watch"));

        // Share hands Android's share sheet a link to the programme.
        ComponentName sheet = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        // Robolectric resolves no activity for a send intent by default, so the system chooser is
        // registered with a text/plain ACTION_SEND filter to give the share a target.
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("text/plain");
        shadowOf(harrow.getPackageManager()).addActivityIfNotPresent(sheet);
        shadowOf(harrow.getPackageManager()).addIntentFilterForActivity(sheet, sends);
        View share = current.findViewById(R.id.shareButton);
        assertTrue(shows(share, "Share"));
        share.performClick();
        // A one-element array lets the lambda keep the intent it finds; getNextStartedActivity
        // removes the intent it returns, so the first non-null result must be stored.
        Intent[] sent = new Intent[1];
        runUntil(() -> (sent[0] = shadowOf(harrow).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        String text = sent[0].getStringExtra(Intent.EXTRA_TEXT);
        // The link holds channel 2 and the programme's start in milliseconds, so a start of 5000
        // gives /tv/epg/2/time/5000; the text itself becomes the failure message.
        assertTrue(text, text.contains(current.getEpg().getName()) && text.contains("/tv/epg/2/time/" + current.getEpg().getStart()));
        // Kept for the last step, which opens the shared link and looks for this name on the
        // selected row.
        String shared = current.getEpg().getName();

        // The next programme opens with its reminder action, which saves it for the profile.
        viewer.getListView().setSelection(onAir + 1);
        // setSelection only asks the list to move; the row's view exists after a layout pass has
        // run, hence the wait.
        runUntil(() -> viewer.getItemView(onAir + 1) != null);
        EpgItemView next = viewer.getItemView(onAir + 1);
        // The reminder button sits in the row's full view, which the expand button opens.
        next.findViewById(R.id.expandButton).performClick();
        runUntil(() -> viewer.getItemView(onAir + 1).getFullView().isShown());
        EpgItemView later = viewer.getItemView(onAir + 1);
        View remind = later.findViewById(R.id.myContentButton);
        assertTrue(shows(remind, "Add to my content"));
        Epg programme = later.getEpg();
        // Confirms this is a later programme, the case whose row offers Add to my content.
        assertTrue(programme.getStart() > now);
        remind.performClick();
        // The save completes asynchronously and the Epg object's flag flips when it is done. The
        // server list must then hold this programme alone, so a leftover or duplicate entry fails
        // the equality.
        runUntil(programme::isMyContent);
        assertEquals(List.of(programme.getName()), myContent());

        // Watch plays the channel.
        viewer.getListView().setSelection(onAir);
        runUntil(() -> viewer.getItemView(onAir) != null);
        viewer.getItemView(onAir).findViewById(R.id.buttonFive).performClick();
        Intent[] player = new Intent[1];
        runUntil(() -> (player[0] = shadowOf(harrow).getNextStartedActivity()) != null);
        assertEquals(PlayerActivity.class.getName(), player[0].getComponent().getClassName());
        // The content id is the channel id 2, not the programme, because Watch plays the channel.
        assertEquals(2, PlayerManager.getInstance().getContentId());

        // The shared link, opened on a phone with the app, shows that programme selected.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.lastIndexOf(' ') + 1)));
        // The link is the text after its last space. Resolving it proves the app declares a VIEW
        // filter that matches it; a null result fails with the link in the message.
        ResolveInfo app = harrow.getPackageManager().resolveActivity(link, 0);
        assertNotNull(link + " opens nothing", app);
        // Giving the intent an explicit class makes the new Harrow instance receive it as if
        // Android had picked the app.
        Harrow opened = Robolectric.buildActivity(Harrow.class, link.setClassName(harrow, app.activityInfo.name)).setup().get();
        List<String> selected = new ArrayList<>();
        // The list is rebuilt on each poll because the fragment, its view and the selected row
        // appear at different times; while any of them is missing, the list stays empty and the
        // wait goes on.
        runUntil(() -> {
            selected.clear();
            if (opened.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof EpgViewerFragment linked
                    && linked.getView() != null && linked.getItemView(linked.getListView().getSelectedItemPosition()) != null) {
                StandInSession.texts(linked.getItemView(linked.getListView().getSelectedItemPosition()), selected);
            }
            return selected.contains(shared);
        });
        // Printing the collected texts on failure shows which programme was selected instead.
        assertTrue(selected.toString(), selected.contains(shared));
    }

    /**
     * NATIVE graphics mode makes Robolectric really measure and draw, so the readability checks
     * and the full view's height have real values.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOpenedProgrammesActionsReadOnBothPhonesInBothThemes() throws Exception {
        StandInSession.logIn();
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        // A 360x640 dp and a 411x860 dp screen, each combined with both night modes, give four
        // runs, each with a freshly built activity.
        for (String phone : List.of("w360dp-h640dp", "w411dp-h860dp")) {
            // Light and dark, as Settings > Theme applies them.
            for (int theme : new int[] {AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES}) {
                // Set before the activity is built, so its resources and layout use the new screen
                // size and theme.
                RuntimeEnvironment.setQualifiers(phone);
                AppCompatDelegate.setDefaultNightMode(theme);
                Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
                StandInSession.openTab(harrow, "Channels");
                EpgViewerFragment viewer = PlayerActivityTest.openChannelProgrammes(harrow, 2);
                // The programme after the one on air.
                int next = ((EpgAdapter) viewer.getListView().getAdapter()).indexOfTime(System.currentTimeMillis()) + 1;
                viewer.getListView().setSelection(next);
                runUntil(() -> viewer.getItemView(next) != null);
                // The row's expand button shows on the row, and pressing it opens the row.
                StandInSession.assertReadable(viewer.getItemView(next).findViewById(R.id.expandButton));
                viewer.getItemView(next).findViewById(R.id.expandButton).performClick();
                // A nonzero height, not just visibility, shows the expanded row has been laid out,
                // which the readability checks need.
                runUntil(() -> viewer.getItemView(next).getFullView().isShown() && viewer.getItemView(next).getFullView().getHeight() > 0);
                EpgItemView later = viewer.getItemView(next);
                for (int id : new int[] {R.id.channelNameText, R.id.myContentButton, R.id.shareButton}) {
                    StandInSession.assertReadable(later.findViewById(id));
                }
                // Any of these buttons may be hidden; one that is shown must carry text, and the
                // message names the phone qualifiers and the night mode number that failed.
                for (int id : new int[] {R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour, R.id.buttonFive, R.id.primaryButton, R.id.actionButton}) {
                    TextView button = later.findViewById(id);
                    assertTrue(phone + " " + theme + ": an empty button shows", !button.isShown() || button.length() > 0);
                }
            }
        }
    }
}
