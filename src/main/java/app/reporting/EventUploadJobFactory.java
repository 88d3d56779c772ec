package app.reporting;

import rx.Emitter;
import rx.Observable;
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
    public Observable createJob(EventStore eventStore, Emitter.BackpressureMode listener) {
        // Each run calls uploadEvents with the emitter, in the backpressure mode passed in.
        return Observable.create(
                mode -> uploadEvents(eventStore, (Emitter) mode),
                listener
        );
    }

    /**
     * Sends the pending events and removes the sent ones from the store.
     */
    private static void uploadEvents(EventStore eventStore, Emitter listener) {
        List<EventTracked> events = eventStore.getPendingEvents();
        // A null or empty list ends the job with onCompleted and sends no request.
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
                listener.onNext(response);
                // On success, onCompleted follows onNext. The error path calls only onError and
                // never onCompleted.
                listener.onCompleted();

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
            listener.onCompleted();
        }
    }
}
