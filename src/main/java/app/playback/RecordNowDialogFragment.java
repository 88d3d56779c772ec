/*
 * Dialog that starts an immediate recording on a channel and then lets the user change its length,
 * cancel it or stop it. Each user action becomes a Bundle passed to onResult, which restarts a
 * loader whose id is the ACTION_ constant; the API response returns through onLoadFinished to
 * handleRecordResponse. That method stores the recording, sets the state field to a UI_ constant
 * and calls expandHeader, which redraws the views and rewires both dialog buttons for that state.
 * The spinner labels and getAvailableDurations must be filtered by the same startTime, so that
 * spinner positions index the same durations.
 */
package app.playback;

import events.ContentChangeNotifier;
import app.ids.BaseFragment;
import app.resources.LayoutIds;
import app.ids.LayoutIds2;
import app.ids.NotificationTheme;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.state.TvChannelCache;
import app.util.Formats;
import app.util.CalendarSettings;
import app.util.StringUtils;
import app.util.ToastHelper;

import dialog.ThemedDialogBuilder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import tv.perception.android.App;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PvrRecNowStartResponse;

public class RecordNowDialogFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemSelectedListener {

    /**
     * Action codes double as loader ids, so onCreateLoader switches on the id and each action has
     * its own loader.
     */
    private static final int ACTION_PREVIEW = 0;
    private static final int ACTION_UPDATE = 1;
    private static final int ACTION_CANCEL = 2;
    private static final int ACTION_STOP = 3;

    /**
     * Screen states drawn by expandHeader; click handlers and handleRecordResponse set the
     * transitions.
     */
    private static final int UI_LOADING = 0;
    private static final int UI_UPDATE = 1;
    private static final int UI_CANCEL = 2;
    private static final int UI_ERROR = 3;
    private static final int UI_CANCEL_CONFIRM = 4;
    private static final int UI_STOP_CONFIRM = 5;

    /**
     * Read from the arguments in onCreateDialog and used to look up the channel name for titles.
     */
    private int channelId;
    private int state = UI_LOADING;
    private View progressView;
    private View contentView;
    private TextView messageView;
    private Spinner durationSpinner;
    private TextView summaryView;
    private Button primaryButton;
    private Button secondaryButton;
    /**
     * Message of the last failed response; UI_ERROR falls back to a generic text when it is null
     * or empty.
     */
    private String errorMessage;

    /**
     * Set from the first preview response, successful or code 32; later actions read its channel
     * id, start time and duration.
     */
    private PvrRecording recording;

    /**
     * Milliseconds already recorded, used as the lower bound for offered durations; 0 offers the
     * whole list.
     */
    private long startTime = 0;

    /**
     * Skips the leading entries shorter than startTime and returns the rest, keeping at least the
     * last entry. Example with entries 1800000, 3600000, 7200000 and startTime 2400000: the count
     * stops at 1, leaving 3600000 and 7200000. If startTime exceeds every entry, the count is
     * clamped to the last index and only the last entry stays.
     */
    private String[] getAvailableDurations() {
        String[] durations = getResources().getStringArray(LayoutIds2.recordNowDurations);

        int startIndex = 0;
        for (String duration : durations) {
            // The loop stops at the first entry not below startTime, so only a leading run is
            // skipped and the array is read as ascending.
            if (Long.parseLong(duration) < startTime) {
                startIndex++;
            } else {
                break;
            }
        }
        startIndex = Math.min(durations.length - 1, startIndex);
        String[] availableDurations = new String[durations.length - startIndex];
        System.arraycopy(durations, startIndex, availableDurations, 0, availableDurations.length);
        return availableDurations;
    }

    /**
     * The spinner position indexes the filtered list, which matches only while the adapter was
     * built with the same startTime.
     */
    private long getSelectedDuration() {
        return Long.parseLong(getAvailableDurations()[durationSpinner.getSelectedItemPosition()]);
    }

    /**
     * Builds display text for every label, then cuts the same leading slice as
     * getAvailableDurations; the labels must line up index by index with the durations and be at
     * least as many.
     */
    private String[] buildDurationLabels() {
        String[] durations = getResources().getStringArray(LayoutIds2.recordNowDurations);
        String[] labels = getResources().getStringArray(LayoutIds2.recordNowDurationLabels);

        int startIndex = 0;
        for (String duration : durations) {
            if (Long.parseLong(duration) < startTime) {
                startIndex++;
            } else {
                break;
            }
        }
        String[] result = new String[labels.length];
        int i = 0;
        for (String label : labels) {
            // The first space-separated word of each label must be an integer, or Integer.parseInt
            // throws NumberFormatException.
            int number = Integer.parseInt(label.split(" ")[0].trim());
            // A label with the hour placeholder is taken as hours; any other label as minutes.
            String key = label.contains("${hour}") ? "${hour}" : "${minute}";
            String unit = label.contains("${hour}") ? "Hour" : "Minute";
            // The locale-formatted number goes before the pluralized unit, and the placeholder in
            // that unit text is replaced by the same number.
            result[i] = CalendarSettings.formatDigits(String.valueOf(number)) + " " + StringUtils.pluralize(unit, number, false).replace(key, CalendarSettings.formatDigits(String.valueOf(number)));
            i++;
        }

        startIndex = Math.min(durations.length - 1, startIndex);
        String[] availableLabels = new String[durations.length - startIndex];
        System.arraycopy(result, startIndex, availableLabels, 0, availableLabels.length);
        return availableLabels;
    }

    /**
     * Runs from the show listener, once the dialog's buttons exist; it stores them, shows the
     * loading state and requests a preview with a default of 7200000 ms, two hours.
     */
    private void onDialogShown(AlertDialog alertDialog, int channelId, DialogInterface dialog) {
        primaryButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        secondaryButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        state = UI_LOADING;
        expandHeader();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putLong("duration", 7200000);
        onResult(ACTION_PREVIEW, args);
    }

    private void onCancelRecordNowClick(View view) {
        Bundle args = new Bundle();
        args.putInt("channelId", recording.getChannelId());
        onResult(ACTION_CANCEL, args);
    }

    /**
     * Acts as Back from the cancel confirmation, returning to the editable UI_UPDATE screen.
     */
    private void onDurationPickerClick(View view) {
        state = UI_UPDATE;
        expandHeader();
    }

    private void onStopRecordNowClick(View view) {
        Bundle args = new Bundle();
        args.putInt("channelId", recording.getChannelId());
        onResult(ACTION_STOP, args);
    }

    /**
     * Back from the stop confirmation returns to UI_CANCEL, which again hides durations already
     * recorded.
     */
    private void onBackClick(View view) {
        state = UI_CANCEL;
        expandHeader();
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Sends the spinner's duration; on success handleRecordResponse copies it into recording.
     */
    private void onScheduleUpdateClick(View view) {
        Bundle args = new Bundle();
        args.putInt("channelId", recording.getChannelId());
        args.putLong("duration", getSelectedDuration());
        onResult(ACTION_UPDATE, args);
    }

    /**
     * From UI_UPDATE the secondary button leads to cancel confirmation; from any other state it
     * leads to stop confirmation.
     */
    private void onToggleStateClick(View view) {
        state = (state == UI_UPDATE ? UI_CANCEL_CONFIRM : UI_STOP_CONFIRM);
        expandHeader();
    }

    /**
     * Rebuilds the spinner for a new lower bound and selects the recording's duration, or 2 * 60 *
     * 60000 = 7200000 ms when that duration is 0. If no offered entry equals it, position 0 is
     * selected.
     */
    private void updateDurationSpinner(long startTime) {
        this.startTime = startTime;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), LayoutIds.spinnerItem, buildDurationLabels());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(adapter);

        long initialDuration = recording.getDuration() == 0 ? 2 * 60 * 60000 : recording.getDuration();
        String[] selectedDurations = getAvailableDurations();
        long listDuration = 0;
        int selection = 0;
        for (int i = 0; i < selectedDurations.length; i++) {
            listDuration = Long.parseLong(selectedDurations[i]);
            if (listDuration == initialDuration) {
                selection = i;
                break;
            }
        }
        durationSpinner.setSelection(selection);
    }

    /**
     * Reuses a dialog already registered under the per-channel tag, so each channel has at most
     * one.
     */
    public static void show(FragmentManager fragmentManager, int channelId) {
        String tag = "dialogRecNow" + channelId;
        RecordNowDialogFragment dialog = (RecordNowDialogFragment) fragmentManager.findFragmentByTag(tag);
        if (dialog == null) {
            dialog = new RecordNowDialogFragment();
            Bundle args = new Bundle();
            args.putInt("channelId", channelId);
            dialog.setArguments(args);
            dialog.setRetainInstance(false);
        }

        // Runs pending transactions first so isAdded also reflects a show still queued, and the
        // dialog is not shown twice.
        fragmentManager.executePendingTransactions();
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, tag);
        }
    }

    /**
     * The summary shows start plus selected duration as an end clock time. When the selection
     * equals the recording's length the primary button only closes the dialog; otherwise it sends
     * an update.
     */
    private void updateButtons() {
        summaryView.setText(getString(ResourceIds2.recordEndTime).replace("${time}", Formats.formatClock(recording.getStartTime() + getSelectedDuration())));

        primaryButton.setVisibility(View.VISIBLE);
        if (getSelectedDuration() == recording.getDuration()) {
            primaryButton.setText(state == UI_UPDATE ? ResourceIds2.ok : ResourceIds2.close);
            primaryButton.setOnClickListener(this::onCloseClick);
        } else {
            primaryButton.setText(ResourceIds2.update);
            primaryButton.setOnClickListener(this::onScheduleUpdateClick);
        }

        secondaryButton.setVisibility(View.VISIBLE);
        // In UI_UPDATE the recording is offered for cancelling, in other states for stopping.
        secondaryButton.setText(state == UI_UPDATE ? ResourceIds2.cancelRecording : ResourceIds2.stopRecording);
        secondaryButton.setOnClickListener(this::onToggleStateClick);
    }


    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Redraws the dialog for the current state and reattaches button listeners, so each branch
     * sets every button it shows.
     */
    @Override
    public void expandHeader() {
        switch (state) {
            case UI_LOADING:
                contentView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                messageView.setText("");
                primaryButton.setText(" ");
                secondaryButton.setText(" ");
                if (getDialog() != null) {
                    getDialog().setTitle(" ");
                }
                break;
            case UI_UPDATE:
                contentView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                // A fresh recording offers every duration.
                updateDurationSpinner(0);
                if (getDialog() != null) {
                    getDialog().setTitle(TvChannelCache.getChannelById(channelId).getNameMedium(true));
                }
                messageView.setText(ResourceIds2.recordingStarted);

                updateButtons();
                break;
            case UI_CANCEL:
                contentView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                // A running recording offers only durations not shorter than the time recorded so
                // far.
                updateDurationSpinner(System.currentTimeMillis() - recording.getStartTime());
                if (getDialog() != null) {
                    getDialog().setTitle(TvChannelCache.getChannelById(channelId).getNameMedium(true));
                }
                messageView.setText(getString(ResourceIds2.recordingStartedAt).replace("${time}", Formats.formatClock(recording.getStartTime())));

                updateButtons();
                break;
            case UI_CANCEL_CONFIRM:
                contentView.setVisibility(View.GONE);
                progressView.setVisibility(View.INVISIBLE);
                if (getDialog() != null) {
                    getDialog().setTitle(ResourceIds2.cancelRecordingTitle);
                }
                messageView.setText(getString(ResourceIds2.cancelRecordingMessage));

                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText(ResourceIds2.cancelRecording);
                primaryButton.setOnClickListener(this::onCancelRecordNowClick);

                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(ResourceIds2.back);
                // Back from the cancel confirmation returns to UI_UPDATE.
                secondaryButton.setOnClickListener(this::onDurationPickerClick);
                break;
            case UI_STOP_CONFIRM:
                contentView.setVisibility(View.GONE);
                progressView.setVisibility(View.INVISIBLE);
                if (getDialog() != null) {
                    getDialog().setTitle(ResourceIds2.stopRecordingTitle);
                }
                messageView.setText(getString(ResourceIds2.stopRecordingMessage).replace("${channel}", TvChannelCache.getChannelById(channelId).getNameMedium(true)));

                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText(ResourceIds2.stopRecording);
                primaryButton.setOnClickListener(this::onStopRecordNowClick);

                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(ResourceIds2.back);
                secondaryButton.setOnClickListener(this::onBackClick);
                break;
            case UI_ERROR:
                contentView.setVisibility(View.GONE);
                progressView.setVisibility(View.INVISIBLE);
                if (getDialog() != null) {
                    getDialog().setTitle(ResourceIds2.errorTitle);
                }
                if ((errorMessage == null) || (errorMessage.isEmpty())) {
                    messageView.setText(ResourceIds2.genericError);
                } else {
                    messageView.setText(errorMessage);
                }

                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                primaryButton.setText(ResourceIds2.ok);
                primaryButton.setOnClickListener(this::onDismissClick);
                break;
        }
    }

    /**
     * Builds an AsyncTaskLoader that runs the API call for the action in the id, using channel and
     * duration from the Bundle; update, cancel and stop log a counter event on the background
     * thread before calling.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        final int actionType = id;
        final int channelId = args.getInt("channelId");
        final long duration = args.getLong("duration");

        Loader loader = new AsyncTaskLoader(getActivity()) {
            @Override
            public ApiResponse loadInBackground() {
                switch (actionType) {
                    case ACTION_PREVIEW:
                        return ApiClient.startRecordNow(channelId, duration, null, true);
                    case ACTION_UPDATE:
                        App.logCounterEvent(ResourceIds2.eventRecordUpdate, 0);
                        return ApiClient.updateRecordNow(channelId, duration);
                    case ACTION_CANCEL:
                        App.logCounterEvent(ResourceIds2.eventRecordCancel, 0);
                        return ApiClient.cancelRecordNow(channelId);
                    case ACTION_STOP:
                        App.logCounterEvent(ResourceIds2.eventRecordStop, 0);
                        return ApiClient.stopRecordNow(channelId);
                }
                return null;
            }
        };
        // An AsyncTaskLoader built this way does not start loading by itself, so forceLoad starts
        // the background call at once.
        loader.forceLoad();
        return loader;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LoaderManager loaderManager = getLoaderManager();
        // Reattaches this fragment as callback to a preview loader that already exists; onResult
        // starts new loaders with restartLoader.
        if (loaderManager.getLoader(ACTION_PREVIEW) != null) {
            loaderManager.initLoader(ACTION_PREVIEW, null, this);
        }

        // Stored in the field for titles, while the local copy goes to the show listener.
        final int channelId = this.channelId = getArguments().getInt("channelId");
        ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(LayoutIds.recordNowDialog, null, false);
        progressView = view.findViewById(ResourceIds.progress);
        contentView = view.findViewById(ResourceIds.content);
        messageView = view.findViewById(ResourceIds.message);
        durationSpinner = view.findViewById(ResourceIds.durationSpinner);
        durationSpinner.setOnItemSelectedListener(this);
        summaryView = view.findViewById(ResourceIds.summary);

        AlertDialog.Builder builder = new ThemedDialogBuilder(requireContext(), NotificationTheme.alertDialog);
        builder.setTitle(" ");
        builder.setView(view);
        // Placeholder title and button texts make the dialog create those views, which
        // expandHeader fills later. Listeners are then set on the Button views themselves,
        // replacing the dialog's own click handling, so a tap closes the dialog only through
        // dismiss.
        builder.setPositiveButton(" ", null);
        builder.setNegativeButton(" ", null);
        setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> onDialogShown(dialog, channelId, d));

        App.trackScreen(getString(ResourceIds2.screenRecordNow));
        return dialog;
    }

    /**
     * Shows progress and restarts the loader for this action id, dropping any earlier loader with
     * that id so a repeated action runs again.
     */
    @Override
    public void onResult(int id, Bundle args) {
        progressView.setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(id, args, this);
    }

    public void handleRecordResponse(Loader loader, ApiResponse message) {
        // Error type 0 is treated as success.
        if (message.getErrorType() == 0) {
            switch (loader.getId()) {
                case ACTION_PREVIEW:
                    // The start event is counted only after a successful preview, while the other
                    // actions count before their call.
                    App.logCounterEvent(ResourceIds2.eventRecordStart, 0);
                    recording = ((PvrRecNowStartResponse) message).getRecording();
                    state = UI_UPDATE;
                    expandHeader();
                    break;
                case ACTION_UPDATE:
                    // The local recording takes the spinner value instead of re-reading the
                    // response, then UI_CANCEL applies the new lower bound.
                    recording.setDuration(getSelectedDuration());
                    state = UI_CANCEL;
                    expandHeader();
                    break;
                case ACTION_CANCEL:
                    // Dismiss is posted so it runs after this loader callback returns.
                    new Handler().post(this::dismiss);
                    ToastHelper.getInstance().showText(ResourceIds2.recordingCancelled, Toast.LENGTH_SHORT);
                    break;
                case ACTION_STOP:
                    new Handler().post(this::dismiss);
                    ToastHelper.getInstance().showText(ResourceIds2.recordingStopped, Toast.LENGTH_SHORT);
                    break;
            }
            // Listeners are notified after every successful action, including the preview that
            // starts the recording.
            ContentChangeNotifier.notifyChanged(RecordNowDialogFragment.class.getSimpleName());
        } else {
            // error 32 on a start request still carries the recording already running
            if ((loader.getId() == ACTION_PREVIEW) && (message.getErrorType() == 32)) {
                recording = ((PvrRecNowStartResponse) message).getRecording();
                state = UI_CANCEL;
                expandHeader();
            } else {
                // Any other error, and any error on update, cancel or stop, shows UI_ERROR with
                // the server message.
                errorMessage = message.getError().getMessage();
                state = UI_ERROR;
                expandHeader();
            }
        }

        // Each loader is destroyed after its response so the same result is not delivered again.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleRecordResponse(loader, (ApiResponse) data);
    }

    /**
     * Every spinner change refreshes the end time and the primary button.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        updateButtons();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
