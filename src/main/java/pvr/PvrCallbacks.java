package pvr;

/**
 * Callbacks of the PVR actions that EPG rows and promotion buttons start (PvrUtils.cancelRecording).
 */
public final class PvrCallbacks {

    private PvrCallbacks() {
    }

    /** Both calls are optional: a subclass overrides the ones it needs. */
    public abstract static class ScheduleListener {

        /** The action failed; message is the string resource telling why. */
        public void onRecordingFailed(int message) {
        }

        /** The schedules changed; the caller redraws. */
        public void onRefresh(int speedClass) {
        }
    }
}
