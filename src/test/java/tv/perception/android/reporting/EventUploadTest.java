/*
 * Tracks one event and checks that it waits in the event store, then asks for an upload now and
 * checks that the job scheduler holds the upload job. The job service is then built and started by
 * hand. The test waits until the job reports itself finished with no reschedule, and the store is
 * then empty.
 */
package tv.perception.android.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;

import app.reporting.EventReporter;
import app.reporting.TrackingEventType;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.reporting.persistence.EventStore;

/** Event reporting: a tracked event is kept on the device until the upload job sends it. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    @Test
    public void trackedEventIsUploadedByTheJob() throws Exception {
        TvBackend backend = StandInSession.start();
        try {
            StandInSession.logIn();

            EventReporter.getInstance().trackEvent(1, TrackingEventType.PROMOTION_VIEW, 7, null);
            EventStore store = new EventStore();
            // Exactly one pending event is expected, so the store must hold none before this test
            // tracks its event.
            assertEquals(1, store.getPendingEvents().size());

            EventReporter.getInstance().startUploadNow();
            JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
            assertNotNull(scheduler.getPendingJob(EventJobService.JOB_ID));

            // Android starts the job service and runs the job.
            EventJobService job = Robolectric.buildService(EventJobService.class).create().get();
            // True from onStartJob means the work goes on after the call returns and jobFinished
            // comes later; null is passed because no scheduler hands over parameters here.
            assertTrue(job.onStartJob(null));
            // Waits at most 100 × 50 ms = 5 s for the job to call jobFinished.
            for (int i = 0; i < 100 && !shadowOf(job).getIsJobFinished(); i++) {
                Thread.sleep(50);
            }
            assertTrue(shadowOf(job).getIsJobFinished() && !shadowOf(job).getIsRescheduleNeeded());
            assertEquals(0, store.getPendingEvents().size());
        } finally {
            backend.stop();
        }
    }
}
