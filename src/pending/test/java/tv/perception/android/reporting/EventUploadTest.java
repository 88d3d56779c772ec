package tv.perception.android.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.job.JobScheduler;

import app.reporting.EventReporter;
import app.reporting.EventUploadJobFactory;
import app.reporting.TrackingEventType;
import app.state.PlayerSettings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Emitter;
import stubs.tvbackend.TvBackend;
import tv.perception.android.net.ApiClient;
import tv.perception.android.reporting.persistence.EventStore;

/** Event reporting: a tracked event is kept on the device until the upload job sends it. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    @Test
    public void trackedEventIsUploadedByTheJob() throws Exception {
        TvBackend backend = TvBackend.start(new File("stubs/tvbackend"), 0);
        try {
            PlayerSettings.setCustomUrl(backend.getBaseUrl());
            assertEquals(0, ApiClient.initialize(false, true, true).getErrorType());

            EventReporter.getInstance().trackEvent(1, TrackingEventType.PROMOTION_VIEW, 7, null);
            EventStore store = new EventStore();
            assertEquals(1, store.getPendingEvents().size());

            EventReporter.getInstance().startUploadNow();
            JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
            assertNotNull(scheduler.getPendingJob(EventJobService.JOB_ID));

            // What the job runs once Android starts it.
            new EventUploadJobFactory().createJob(store, Emitter.BackpressureMode.BUFFER).toBlocking().subscribe();
            assertEquals(0, store.getPendingEvents().size());
        } finally {
            backend.stop();
        }
    }
}
