/*
 * Schedules the platform refresh and uses Robolectric's alarm shadow to check that the repeating
 * alarm is four hours apart and fires PlatformService. It then runs that service by hand and waits
 * until it records a new sync time in SessionState. A backend is started for the test and stopped
 * in the finally block, even when an assertion fails.
 */
package tv.perception.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import app.state.SessionState;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;

/** The platform refresh: an alarm every four hours starts PlatformService, which reads the platform again. */
@RunWith(RobolectricTestRunner.class)
public class PlatformServiceTest {

    @Test
    public void alarmEveryFourHoursRefreshesThePlatform() throws Exception {
        TvBackend backend = StandInSession.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            PlatformService.schedule(context);

            ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            // 4 * 60 * 60 * 1000 = 14,400,000 ms; the long suffix keeps the expected value a long,
            // the type of getIntervalMs.
            assertEquals(4 * 60 * 60 * 1000L, alarm.getIntervalMs());
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(PlatformService.class.getName(), fired.getComponent().getClassName());

            // Zeroing the last sync first means any nonzero value afterwards can only come from
            // this service run.
            SessionState.setLastSync(0);
            Robolectric.buildService(PlatformService.class, fired).create().startCommand(0, 1);
            // The refresh may finish after startCommand returns, so the test polls up to 100 times
            // at 50 ms, about five seconds, before the assertion below decides.
            for (int i = 0; i < 100 && SessionState.getLastSync() == 0; i++) {
                Thread.sleep(50);
            }
            assertNotEquals(0, SessionState.getLastSync());
        } finally {
            backend.stop();
        }
    }
}
