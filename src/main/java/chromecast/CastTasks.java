/*
 * Defines two ApiAsyncTask loaders that fetch data through ApiClient in doInBackground and pass it
 * to a listener from onPostExecute: RecordingsLoader fetches PVR recordings by id and page,
 * VodLoader fetches VOD content by id. Each keeps the caller's start time, receiver and autoPlay
 * flag and forwards them unchanged with the results. The untyped doInBackground and onPostExecute
 * overrides cast their arguments and delegate to typed methods. The Context is held weakly, so the
 * listener may receive null.
 */
package chromecast;

import app.util.FileLogger;

import app.result2.ApiAsyncTask;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import tv.perception.android.chromecast.models.ReceiverModel;
import tv.perception.android.model.Content;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.net.VodResponse;

public abstract class CastTasks {

    private final static String logTag = CastTasks.class.getSimpleName() + " ";

    static String getLogTag() {
        return logTag;
    }

    /**
     * Background loader if user starts recording playback
     */
    public static class RecordingsLoader extends ApiAsyncTask {

        /**
         * Requested from ApiClient together with page and a fixed third argument of 0.
         */
        private final ArrayList<Integer> recordingIds;
        private final int page;
        /**
         * Not used for the request; forwarded to the listener as the selected index.
         */
        private final int position;
        private RecordingsListener listener;
        private final Long startTime;
        private final ReceiverModel receiver;
        private final boolean autoPlay;

        /**
         * Weak so a pending task does not keep the Context alive.
         */
        private final WeakReference<Context> contextRef;

        public RecordingsLoader(Context context, ArrayList<Integer> recordingIds,
                                int page, int position, Long startTime, ReceiverModel receiver, boolean autoPlay,
                                RecordingsListener listener) {
            super();
            this.recordingIds = recordingIds;
            this.page = page;
            this.position = position;
            this.startTime = startTime;
            this.receiver = receiver;
            this.autoPlay = autoPlay;
            this.listener = listener;
            contextRef = new WeakReference<>(context);
        }

        public PvrRecordingsResponse fetchRecordings(Void... unused) {
            return ApiClient.getRecordings(recordingIds, page, 0);
        }

        public void onPostExecute(PvrRecordingsResponse response) {
            // Delivers only when the response exists, has error type 0 and holds at least one
            // recording; otherwise the listener is simply dropped.
            if (response != null && (response.getErrorType() == 0 && response.getRecordings() != null && response.getRecordings().size() > 0)) {
                // Copied into a new ArrayList to match the listener signature.
                ArrayList<Content> recordingList = new ArrayList<>(response.getRecordings());
                FileLogger.logInfo(getLogTag() + recordingList.size() + " listener:" + listener);
                if (listener != null) {
                    try {
                        listener.onRecordingsReady(contextRef.get(), recordingList, position, startTime, receiver, autoPlay);
                    } catch (NullPointerException e) {
                        FileLogger.logException(e);
                    }
                }
            }
            // Cleared after every result, so the task releases the listener and delivers at most
            // once.
            this.listener = null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Params are cast to Void[] and ignored by fetchRecordings.
            return fetchRecordings((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onPostExecute((PvrRecordingsResponse) result);
        }
    }

    public interface RecordingsListener {
        void onRecordingsReady(Context context, ArrayList<Content> recordings, int selected, Long startTime, ReceiverModel receiver, boolean autoPlay);
    }

    public static class VodLoader extends ApiAsyncTask {

        private final HashSet<Integer> contentIds;
        /**
         * Not used for the request; forwarded to the listener as the selected index.
         */
        private final int page;
        private final ReceiverModel receiver;
        private final boolean autoPlay;
        private final Long startTime;
        private VodListener listener;

        private final WeakReference<Context> contextRef;

        public VodLoader(Context context, HashSet<Integer> contentIds,
                         int page, Long startTime, ReceiverModel receiver, boolean autoPlay,
                         VodListener listener) {
            this.contentIds = contentIds;
            this.page = page;
            this.startTime = startTime;
            this.receiver = receiver;
            this.autoPlay = autoPlay;
            this.listener = listener;
            contextRef = new WeakReference<>(context);
        }

        public VodResponse fetchContents(Void... unused) {
            return ApiClient.getVodContent(contentIds);
        }

        public void onPostExecute(VodResponse response) {
            // Same success test as for recordings: non-null, error type 0 and a non-empty contents
            // list.
            if (response != null && (response.getErrorType() == 0 && response.getContents() != null && response.getContents().size() > 0)) {
                if (listener != null) {
                    try {
                        listener.onVodReady(contextRef.get(), response.getContents(), page, startTime, receiver, autoPlay);
                    } catch (NullPointerException e) {
                        FileLogger.logException(e);
                    }
                }
            }
            // As in RecordingsLoader, cleared whether or not delivery happened.
            this.listener = null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchContents((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onPostExecute((VodResponse) result);
        }
    }

    public interface VodListener {
        void onVodReady(Context context, ArrayList<? extends Content> contents, int selected, Long startTime, ReceiverModel receiver, boolean autoPlay);
    }
}
