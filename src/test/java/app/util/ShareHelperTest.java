/*
 * Drives ShareHelper.shareEpg end to end. It logs in against a TvBackend started for each test,
 * loads the TV channels and the programme now airing on channel 1, and registers an activity that
 * accepts plain-text ACTION_SEND. It then checks that the launched intent's text names the
 * programme and links to its channel and start time.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.content.ScreenType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;

/** Sharing a programme: the share sheet gets the programme's text and its link. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void sharingAProgrammeHandsItsTextAndLinkToTheShareTarget() throws Exception {
        StandInSession.logIn();
        // Error type 0 means success; the channel list is loaded before the EPG is asked for.
        assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
        long now = System.currentTimeMillis();
        // Asks for channel 1 over a one-millisecond window starting now, so the first Epg returned
        // is the programme on air at this moment.
        Epg epg = ApiClient.getEpg(EpgPosition.get(1, now, now + 1), 0).getEpgs().get(0);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A messaging app that takes shared text is installed.
        ComponentName target = new ComponentName("org.example.messages", "org.example.messages.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity and its filter are both registered with the shadow package manager, so the
        // share intent can resolve to a target.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(target, filter);

        ShareHelper.shareEpg(activity, epg);
        // Runs the posted main-looper work, so any start that shareEpg queued has happened before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the failure message, to show what was shared when either part is
        // missing. The link path is built from channel 1 and the programme's start.
        assertTrue(text, text.contains(epg.getNameSingleLine()) && text.contains("/tv/epg/1/time/" + epg.getStart()));
    }
}
