package pvr;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.PvrSchedule;

/**
 * The PVR state the client keeps between calls: the profile's schedules by id and the running
 * record-now recording of each channel. ApiClient updates it after successful calls.
 */
public final class PvrCache {
    private static final Map<Integer, PvrSchedule> schedules = new LinkedHashMap<>();
    private static final SparseArray<PvrRecording> recordNow = new SparseArray<>();

    private PvrCache() {
    }

    public static synchronized void setSchedules(List<PvrSchedule> list) {
        schedules.clear();
        if (list != null) {
            for (PvrSchedule schedule : list) {
                schedules.put(schedule.getId(), schedule);
            }
        }
    }

    /** A copy of the cached schedules, in the order they were stored. */
    public static synchronized List<PvrSchedule> getSchedules() {
        return new ArrayList<>(schedules.values());
    }

    public static synchronized void addSchedule(PvrSchedule schedule) {
        schedules.put(schedule.getId(), schedule);
    }

    public static synchronized void updateSchedule(PvrSchedule schedule) {
        schedules.put(schedule.getId(), schedule);
    }

    public static synchronized void removeSchedule(int scheduleId) {
        schedules.remove(scheduleId);
    }

    public static synchronized void setRecordNow(int channelId, PvrRecording recording) {
        if (recording != null) {
            recordNow.put(channelId, recording);
        }
    }

    /**
     * The running recording now lasts duration milliseconds from its start.
     */
    public static synchronized void updateRecordNow(int channelId, long duration) {
        PvrRecording recording = recordNow.get(channelId);
        if (recording != null) {
            recording.setDuration(duration);
        }
    }

    public static synchronized void removeRecordNow(int channelId) {
        recordNow.remove(channelId);
    }
}
