/*
 * Logs in on the test backend and saves a programme that starts more than an hour from now to My
 * Content. Then it sends the boot broadcast and polls the alarm manager until an alarm carries
 * that programme. The backend is stopped in the finally block even when an assertion fails.
 */
package tv.perception.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.content.ScreenType;
import app.mycontent.MyContentEpgPayload;
import app.mycontent.ProfileContentRepository;
import app.result2.Result;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;

/** After the device starts, the reminders of My Content are read from the server and their alarms set again. */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void bootSetsTheAlarmOfASavedProgrammeAgain() throws Exception {
        TvBackend backend = StandInSession.start();
        try {
            StandInSession.logIn();
            assertEquals(0, ApiClient.getAllChannels(ScreenType.TV, 0).getErrorType());
            long now = System.currentTimeMillis();
            Epg later = null;
            // Reads one day of guide entries, from now on, under key 2, and keeps the first that
            // starts over an hour ahead so its reminder lies in the future; if none does, later
            // stays null and the save below gets null.
            for (Epg epg : ApiClient.getEpg(EpgPosition.get(2, now, now + DAY), 0).getEntries().get(2)) {
                // The later == null test keeps the first match rather than the last one the loop
                // meets.
                if (later == null && epg.getStart() > now + 60 * 60 * 1000L) {
                    later = epg;
                }
            }
            assertEquals(Result.Success.class, new ProfileContentRepository().addEpgContent(later).getClass());

            Context context = RuntimeEnvironment.getApplication();
            // Makes AlarmManager report that exact alarms may be scheduled, for the code that runs
            // on boot.
            ShadowAlarmManager.setCanScheduleExactAlarms(true);
            ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

            // setPackage makes the broadcast explicit to this app, so only its own receivers get
            // it.
            context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
            MyContentEpgPayload payload = null;
            // Polls at most 100 times with 50 ms sleeps, about 5 s in all, draining the main
            // looper each round because the reminders are read from the server in the background.
            for (int i = 0; i < 100 && payload == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    Intent fired = shadowOf(alarm.operation).getSavedIntent();
                    // Only alarms whose intent carries the my_content_tag extra are My Content
                    // reminders; other alarms are skipped.
                    if (fired.hasExtra("my_content_tag")) {
                        payload = (MyContentEpgPayload) fired.getSerializableExtra("my_content_tag");
                    }
                }
            }
            // Equal start times show the alarm was set again for the saved programme; if no
            // reminder was found, payload is null and this line throws.
            assertEquals(later.getStart(), payload.getEpg().getStart());
        } finally {
            backend.stop();
        }
    }
}
