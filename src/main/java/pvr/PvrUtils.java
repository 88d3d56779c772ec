package pvr;

import app.ids.ResourceIds2;
import app.result2.ApiAsyncTask;

import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

/**
 * A programme's recording state: whether one of the profile's schedules (as PvrCache holds them)
 * records it, and cancelling that schedule.
 */
public final class PvrUtils {

    private PvrUtils() {
    }

    public static boolean isScheduled(Epg epg) {
        return findSchedule(epg) != null;
    }

    /**
     * Deletes the schedule that records the programme; the listener hears onRefresh on success
     * and onRecordingFailed otherwise.
     */
    public static void cancelRecording(Epg epg, PvrCallbacks.ScheduleListener listener) {
        final PvrSchedule schedule = findSchedule(epg);
        if (schedule == null) {
            listener.onRecordingFailed(ResourceIds2.recordingCancelError);
            return;
        }
        new ApiAsyncTask<Void, Void, ApiResponse>() {
            @Override
            public ApiResponse doInBackground(Void... params) {
                return ApiClient.deleteSchedule(schedule.getId());
            }

            @Override
            public void onPostExecute(ApiResponse response) {
                if (response != null && response.getErrorType() == 0) {
                    listener.onRefresh(0);
                } else {
                    listener.onRecordingFailed(ResourceIds2.recordingCancelError);
                }
            }
        }.execute();
    }

    /** A one-off schedule on the programme's channel whose time covers the programme. */
    private static PvrSchedule findSchedule(Epg epg) {
        for (PvrSchedule schedule : PvrCache.getSchedules()) {
            if (!schedule.isPeriodic() && schedule.getChannelId() == epg.getChannelId()
                    && schedule.getStartTime() <= epg.getStart() && schedule.getEndTime() >= epg.getEnd()) {
                return schedule;
            }
        }
        return null;
    }
}
