package app.reporting;

import app.jobs.ConfigBase;
import app.jobs.DownloadMode;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.EventTracked;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.reporting.persistence.EventStore;

public class EventUploadJobFactory {

    /**
     * Creates a job that uploads the pending events of the given store.
     */
    public ConfigBase createJob(EventStore eventStore, DownloadMode.Listener listener) {
        // Each run calls uploadEvents with the listener passed in as the DownloadMode.
        return ConfigBase.create(
                mode -> uploadEvents(eventStore, (DownloadMode) mode),
                listener
        );
    }

    /**
     * Sends the pending events and removes the sent ones from the store.
     */
    private static void uploadEvents(EventStore eventStore, DownloadMode listener) {
        List<EventTracked> events = eventStore.getPendingEvents();
        // A null or empty list ends the job with onDone and sends no request.
        if (events != null && !events.isEmpty()) {
            FileLogger.logInfo("[EVENT][JOB] onStartJob: sending " + events.size() + " events...");

            ApiResponse response = ApiClient.logEvent(events);

            // Error type 0 means the request succeeded
            if (response != null && response.getErrorType() == 0) {

                // Extract IDs to mark them as uploaded in DB
                List<Integer> eventIds = new ArrayList<>();
                for (EventTracked evt : events) {
                    eventIds.add(evt.getEventId());
                }
                // Only the ids in this batch are marked. Events added after getPendingEvents stay
                // pending for a later run.
                eventStore.markUploaded(eventIds);

                // Success Callback
                listener.onResponse(response);
                // On success, onDone follows onResponse. The error path calls only onError and
                // never onDone.
                listener.onDone();

            } else {
                // Error Callback
                if (response != null) {
                    listener.onError(new ApiException(response.getErrorType(), response.getError()));
                } else {
                    // A null response is reported as onError(null), so listeners must accept a
                    // null exception.
                    listener.onError(null);
                }
            }
        } else {
            FileLogger.logInfo("[EVENT][JOB] onStartJob: nothing to send.");
            listener.onDone();
        }
    }
}
