/*
 * Singleton front for event tracking: trackEvent stores sampled events in an EventStore, and the
 * upload methods cancel and reschedule EventJobService.
 */
package app.reporting;

import app.state.SessionState;
import app.util.DeviceUtil;

import tv.perception.android.model.EventTracked;
import tv.perception.android.model.PromotionTrackingInfo;
import tv.perception.android.reporting.EventJobService;
import tv.perception.android.reporting.persistence.EventStore;

public class EventReporter {
    /**
     * Created by the first getInstance call and shared after that, so every caller writes into the
     * same store.
     */
    private static EventReporter instance;
    private EventStore store = new EventStore();

    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void startUploadNow() {
        // Cancelling first means only the schedule passed 0L stays pending.
        EventJobService.cancel();
        EventJobService.schedule(0L);
    }

    public void resetUploadSchedule() {
        EventJobService.cancel();
        scheduleUpload();
    }

    public void scheduleUpload() {
        EventJobService.schedule(SessionState.getLastSync());
    }

    public void trackEvent(int transId, TrackingEventType eventType, int promotionId, PromotionTrackingInfo trackingInfo) {
        // The event is stored only when the sampling value is at least the type's ratio; with a
        // ratio of 0.5, a value of 0.3 drops the event and 0.7 stores it.
        if (DeviceUtil.getSamplingValue() >= eventType.getRatio()) {
            this.store.add(new EventTracked(transId, eventType, promotionId, trackingInfo));
        }
    }
}
