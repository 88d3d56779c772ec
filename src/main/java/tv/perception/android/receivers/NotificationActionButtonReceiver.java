/*
 * Handles taps on the record-now button of a reminder notification. The broadcast carries the
 * program's payload, and a background API task either schedules a recording for a program that
 * starts later or starts recording at once for one that is running or about to start. The result
 * is shown as a toast in onPostExecute, and schedules are refreshed after success.
 */
package tv.perception.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.actions.ClientActions;
import app.ids.ResourceIds2;
import app.mycontent.MyContentEpgPayload;
import app.result2.ApiAsyncTask;
import app.util.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

/**
 * A broadcast receiver that listens on different notification buttons being clicked.
 *
 */

public class NotificationActionButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Both steps rely on the payload: a broadcast without it is ignored, and so is any action
        // other than record-now.
        if (intent.getExtras() != null && intent.getExtras().getSerializable("my_content_tag") != null) {
            MyContentEpgPayload payload = (MyContentEpgPayload) intent.getExtras().getSerializable("my_content_tag");

            Epg epg = payload.getEpg();

            if ("button_action_record_now".equals(action)) {
                recordNow(epg);
            }
        }
    }

    private void recordNow(Epg epg) {

        RecordTask task = new RecordTask();
        task.execute(new Epg[]{epg});
    }

    private static class RecordTask extends ApiAsyncTask {

        /**
         * Written in the background step and read later in onPostExecute, so each task instance
         * serves a single recording request.
         */
        private boolean startedNow;

        @Nullable
        public ApiResponse record(Epg... params) {

            final String name;
            Epg epg = params[0];

            if (epg.getName() == null || epg.getName().isEmpty()) {
                name = App.getContext().getString(ResourceIds2.defaultRecordingName);
            }
            else {
                name = epg.getName();
            }

            // 310000 ms is 5 min 10 s, so a program starting 10 min from now is only scheduled,
            // while one starting in 3 min falls through to an immediate recording.
            if (epg.getStart() - 310000L > System.currentTimeMillis()) {

                // program does not start soon, so just add a schedule

                PvrSchedule schedule = new PvrSchedule();
                schedule.setName(name);
                schedule.setChannelId(epg.getChannelId());
                schedule.setStartTime(epg.getStart(), false);
                schedule.setEndTime(epg.getEnd(), false);
                return ApiClient.addSchedule(schedule);
            }

            // Here the start is at most 5 min 10 s away; if the end has already passed there is
            // nothing to record and null is returned.
            if (epg.getEnd() > System.currentTimeMillis()) {

                // program starts soon or is running, so record now

                startedNow = true;

                // The recording lasts until 5 minutes past the program end, counted from now: a
                // program ending in 20 min gives a duration of 25 min in milliseconds.
                long duration = epg.getEnd() + 5 * DateUtils.MINUTE_IN_MILLIS - System.currentTimeMillis();

                return ApiClient.startRecordNow(epg.getChannelId(), duration, name, false);
            }

            // program has ended, do nothing

            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {

            return record((Epg[]) params);
        }

        @Override
        public void onPostExecute(Object response) {

            showResult((ApiResponse) response);
        }

        /**
         * An error type of 0 means success. Null, which record returns for an ended program, shows
         * the failure text. Other errors show, in this order, the invalid-start-time text, the
         * server message or a generic text.
         */
        public void showResult(@Nullable ApiResponse response) {

            if (response != null && response.getErrorType() == 0) {

                if (startedNow) {

                    ToastHelper.getInstance().showText(ResourceIds2.recordingStarted, Toast.LENGTH_LONG);
                }
                else {

                    ToastHelper.getInstance().showText(ResourceIds2.recordingScheduled, Toast.LENGTH_LONG);
                }

                // refresh schedules

                ClientActions.refreshSchedules();
            }
            else if (response == null) {

                // no response

                ToastHelper.getInstance().showText(ResourceIds2.recordingFailed, Toast.LENGTH_LONG);
            }
            else if (response.getErrorType() == 29 && "startTime".equals(response.getError().getArgumentReference())) {

                // start time is not valid

                ToastHelper.getInstance().showText(ResourceIds2.invalidStartTime, Toast.LENGTH_LONG);
            }
            else if (response.getError().getMessage() != null) {

                ToastHelper.getInstance().showToast(response.getError().getMessage(), Toast.LENGTH_LONG);
            }
            else {

                ToastHelper.getInstance().showText(ResourceIds2.genericError, Toast.LENGTH_LONG);
            }
        }
    }
}
