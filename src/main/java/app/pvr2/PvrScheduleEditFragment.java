/*
 * Lets the user create or edit a recording schedule: a blank one, one prefilled from a programme
 * guide entry, or an existing one. onViewCreated builds the working schedule, the baseline copies
 * and the edit mode from saved state or arguments, and wires every listener. onStart then calls
 * expandHeader, which copies the schedule into the views. Each edit changes the shared schedule
 * object in place and then refreshes the save button. Apply and delete start a loader whose id is
 * also the server operation; its background call ends in handleSaveResponse, which shows a toast,
 * broadcasts the change and pops the back stack.
 */
package app.pvr2;

import app.base.MessageDialog;
import app.base.PickerCallback;
import app.base.ScrollShadowFragment;
import app.base.TimePickerFragment;

import app.content.ContentAge;
import app.content.Feature;
import app.content.HomeSection;
import app.content.WeekDay;

import app.util.CalendarSettings;
import app.util.CalendarUtils;
import app.util.DatePickerHelper;
import app.util.Formats;
import app.util.StringUtils;
import app.util.ToastHelper;
import app.util.ViewPaddingHelper;
import app.util.ViewUtils;

import app.relay.RelayDescriptor;

import app.ids.BaseFragment;
import app.ids.R;

import app.channels.CategoryChannelDialog;
import app.channels.ChannelAdapter;

import app.state.TvChannelCache;
import app.state.ProfileState;
import app.state.Session;
import app.state.SessionState;

import app.binding.FilterPanelBinding;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PvrScheduleAddResponse;

/**
 * The fragment is itself the click listener, the channel field's validator, the loader callbacks,
 * the picker callback and the channel-dialog listener. Because of this, each of those paths
 * reaches the same shared fields.
 */
public class PvrScheduleEditFragment extends BaseFragment implements View.OnClickListener, AutoCompleteTextView.Validator, LoaderManager.LoaderCallbacks, PickerCallback, AdapterView.OnItemSelectedListener, CategoryChannelDialog.ChannelSelectedListener, CategoryChannelDialog.GroupSelectedListener {

    public static final String TAG = "p9.g";

    /**
     * This one key is used for the constructor arguments, the delete dialog's arguments and every
     * loader argument bundle, and onCreateLoader reads the schedule back from it.
     */
    private static final String EXTRA_PVR_SCHEDULE = "PvrSchedule";
    private static final String EXTRA_EPG = "extra_epg";
    /**
     * The keys from here down to the last-group key store the editor state in onSaveInstanceState,
     * and onViewCreated reads them back.
     */
    private static final String EXTRA_OLD_SCHEDULE = "tv.perception.android.EXTRA_OLD_SCHEDULE";
    private static final String EXTRA_NEW_SCHEDULE = "tv.perception.android.EXTRA_NEW_SCHEDULE";
    private static final String EXTRA_EDIT_TYPE = "tv.perception.android.EXTRA_EDIT_TYPE";
    private static final String EXTRA_TO_TIME_MODIFIED = "tv.perception.android.EXTRA_TO_TIME_MODIFIED";
    private static final String EXTRA_GROUP_POSITION = "tv.perception.android.EXTRA_GROUP_POSITION";
    private static final String EXTRA_CHILD_POSITION = "tv.perception.android.EXTRA_CHILD_POSITION";
    private static final String EXTRA_LAST_GROUP_POSITION = "tv.perception.android.EXTRA_LAST_GROUP_POSITION";
    /**
     * This key is only used as an extra on the update broadcast, and it is only added when the
     * server returned an add response.
     */
    private static final String EXTRA_NEW_SCHEDULE_ID = "tv.perception.android.EXTRA_NEW_SCHEDULE_ID";

    /**
     * This is the placeholder token searched for in the max-keep entry labels, which
     * buildMaxKeepItems replaces with a localized, pluralized word.
     */
    private static final String PATTERN_RECORDING = "${recording}";

    private static final String DIALOG_PVR_SCHEDULE_DELETE = "dialogPvrScheduleDelete";

    /**
     * These loader ids also act as operation codes, because PvrScheduleLoader switches on the same
     * number to choose the ApiClient call.
     */
    private static final int LOADER_SAVE = 0;
    private static final int LOADER_UPDATE = 1;
    private static final int LOADER_DELETE = 2;
    /**
     * The code here never passes these last two ids itself; they only arrive through onResult with
     * a matching actionID.
     */
    private static final int LOADER_UPDATE_CURRENT = 3;
    private static final int LOADER_UPDATE_NEW = 4;

    /**
     * Both names are set only when the fragment opens from a guide entry. The periodic switch
     * restores the full name when turned on and the single-line name when turned off.
     */
    private String epgName;
    private String epgSingleLineName;

    /**
     * oldSchedule is the last version known to the server, for existing schedules or after a save.
     * It stays null for a new schedule until a save succeeds.
     */
    private PvrSchedule oldSchedule;
    /**
     * This is the working copy that every input writes into and every loader sends.
     */
    private PvrSchedule schedule;
    /**
     * This chooses between three modes: a brand-new schedule, an existing one, or one that is
     * recording right now and is shown read-only.
     */
    private ContentAge editType;
    /**
     * When this is false, changing the start time moves the end time to two hours later. It
     * becomes true for loaded schedules, guide-based schedules and after any manual end-time pick.
     */
    private boolean endTimeModified;

    private FilterPanelBinding binding;
    private EditText nameEdit;
    private AutoCompleteTextView channelEdit;
    private Chip firstDayChip;
    private Chip secondDayChip;
    private Chip thirdDayChip;
    private Chip fourthDayChip;
    private Chip fifthDayChip;
    private Chip sixthDayChip;
    private Chip seventhDayChip;

    /**
     * This is a snapshot of TvChannelCache taken in onViewCreated. It backs the autocomplete list,
     * the first-channel default and the case-insensitive name matching.
     */
    private ArrayList channels;
    /**
     * These positions let CategoryChannelDialog reopen where the user last was. They start at -1
     * and are kept across recreation.
     */
    private int groupPosition = -1;
    private int childPosition = -1;
    private int lastGroupPosition = -1;
    /**
     * This is the baseline for the new-schedule exit check in handleExit. It is captured at the
     * end of onViewCreated, and again when expandHeader fills in a default channel.
     */
    private PvrSchedule originalSchedule;

    /**
     * This confirmation dialog invokes the given listener only on the positive button; the
     * negative button just closes it.
     */
    public static class PvrScheduleDeleteDialog extends ScrollShadowFragment {

        /**
         * The listener is not part of the arguments, so a recreated dialog has none until the
         * parent fragment reattaches it in onViewCreated.
         */
        private DialogInterface.OnClickListener listener;

        private void setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        public static PvrScheduleDeleteDialog newInstance(PvrSchedule schedule,
                                                          DialogInterface.OnClickListener listener) {
            PvrScheduleDeleteDialog dialog = new PvrScheduleDeleteDialog();
            dialog.setListener(listener);
            Bundle args = new Bundle();
            args.putSerializable(EXTRA_PVR_SCHEDULE, schedule);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return createBuilder()
                .setTitle(R.string.delete_schedule)
                .setMessage(R.string.delete_schedule_confirmation)
                .setPositiveButton(R.string.delete, (d, which) -> {
                    // The null check covers a dialog that was recreated but not yet reattached,
                    // and one whose listener was already cleared by onDismiss.
                    if (listener != null) {
                        listener.onClick(d, which);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Clearing on dismiss drops the reference back to the editor fragment once the dialog
            // is gone.
            listener = null;
        }
    }

    private static Bundle createEpgArgs(Epg epg) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_EPG, epg);
        return args;
    }

    private static Bundle createScheduleArgs(PvrSchedule schedule) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PVR_SCHEDULE, schedule);
        return args;
    }

    /**
     * With no arguments, onViewCreated takes its default branch and builds a blank schedule
     * starting at the next full hour.
     */
    private static PvrScheduleEditFragment newInstance() {
        final PvrScheduleEditFragment fragment = new PvrScheduleEditFragment();
        return fragment;
    }

    private static PvrScheduleEditFragment newInstanceForEpg(Epg epg) {
        final PvrScheduleEditFragment fragment = new PvrScheduleEditFragment();
        fragment.setArguments(createEpgArgs(epg));
        return fragment;
    }

    private static PvrScheduleEditFragment newInstanceForSchedule(PvrSchedule schedule) {
        final PvrScheduleEditFragment fragment = new PvrScheduleEditFragment();
        fragment.setArguments(createScheduleArgs(schedule));
        return fragment;
    }

    /**
     * requestCode is passed to replace as the container view id. Adding to the back stack is what
     * lets every popBackStack call in this class return to the previous screen.
     */
    public static void showNew(FragmentManager fragmentHelper, int requestCode) {
        fragmentHelper.beginTransaction()
            .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_enter, R.anim.fragment_exit)
            .addToBackStack(null)
            .replace(requestCode, newInstance(), TAG)
            .commit();
    }

    public static void showForEpg(FragmentManager fragmentHelper, int requestCode, Epg epg) {
        fragmentHelper.beginTransaction()
            .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_enter, R.anim.fragment_exit)
            .addToBackStack(null)
            .replace(requestCode, newInstanceForEpg(epg), TAG)
            .commit();
    }

    public static void showForSchedule(FragmentManager fragmentHelper, int requestCode, PvrSchedule schedule) {
        fragmentHelper.beginTransaction()
            .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_enter, R.anim.fragment_exit)
            .addToBackStack(null)
            .replace(requestCode, newInstanceForSchedule(schedule), TAG)
            .commit();
    }

    /**
     * This applies centered padding with the content width limits to the options row. It runs just
     * before the first draw and after each layout following a configuration change.
     */
    private void showHint() {
        ViewPaddingHelper.applyCenteredPadding(
            binding.optionRow2,
            R.dimen.content_max_width,
            R.dimen.content_min_padding
        );
    }

    /**
     * The checks are in priority order. A channel with recording disabled shows the alert, a
     * channel that is recordable but not fully playable shows the info note, and no channel (id
     * zero or less) or a normal channel hides the line.
     */
    private void updatePvrWarning() {
        if (schedule.getChannelId() > 0
            && !TvChannelCache.getChannelById(schedule.getChannelId()).isPvrEnabled()) {
            binding.resultCount.setVisibility(View.VISIBLE);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                binding.resultCount,
                R.drawable.ic_alert,
                0,
                0,
                0
            );
            binding.resultCount.setText(R.string.pvr_off_warning);
            binding.resultCount.setTextColor(
                ViewUtils.resolveColor(R.attr.warningTextColor, requireContext())
            );
        } else if (schedule.getChannelId() > 0
            && !TvChannelCache.getChannelById(schedule.getChannelId()).isPvrPlayable()) {
            binding.resultCount.setVisibility(View.VISIBLE);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                binding.resultCount,
                R.drawable.info_panel_icon,
                0,
                0,
                0
            );
            binding.resultCount.setText(R.string.pvr_limited_warning);
            binding.resultCount.setTextColor(
                ViewUtils.resolveColor(R.attr.secondaryTextColor, requireContext())
            );
        } else {
            binding.resultCount.setVisibility(View.GONE);
        }
    }

    /**
     * The generic binding views are aliased to the fields this class uses: the name input, the
     * channel input and the seven weekday chips.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FilterPanelBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        nameEdit = binding.priceInput;
        channelEdit = binding.searchInput;
        firstDayChip = binding.filterChip1;
        secondDayChip = binding.filterChip2;
        thirdDayChip = binding.filterChip3;
        fourthDayChip = binding.filterChip4;
        fifthDayChip = binding.filterChip5;
        sixthDayChip = binding.filterChip6;
        seventhDayChip = binding.filterChip7;

        final View finalView = view;
        // This is a one-shot pre-draw hook, so the padding from showHint is applied once the view
        // tree exists but before anything is shown.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing a listener from an observer that is no longer alive throws, so the
                // removal only happens while it is alive.
                if (finalView.getViewTreeObserver().isAlive()) {
                    finalView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                showHint();
                // Returning false cancels this frame, so the first frame shown already has the new
                // padding.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this point binding is null, so nothing that touches binding may run once the view
        // is destroyed.
        binding = null;
    }

    @Override
    public boolean isTransparentToolbar() {
        // Every call runs handleExit, which can pop the back stack or open the discard dialog.
        handleExit();
        return true;
    }

    /**
     * This redraws every input from the schedule. It runs on each onStart, after every picker
     * result, after a channel pick and after the periodic switch changes.
     */
    @Override
    public void expandHeader() {
        // The periodic listener is detached so that the setChecked calls below do not fire it.
        // That listener itself calls expandHeader and rewrites the name. It is reattached once the
        // views are filled.
        binding.enableSwitch.setOnCheckedChangeListener(null);
        // The "program" tag marks the next text change as programmatic. The TextWatcher then does
        // not count it as a user rename, and it clears the tag.
        nameEdit.setTag("program");
        nameEdit.setText(schedule.getName());
        if (schedule.getChannelId() > 0) {
            channelEdit.setText(TvChannelCache.getChannelById(schedule.getChannelId())
                .getNameMedium(true));
        } else if (channels.size() > 0) {
            schedule.setChannelId(((Channel) channels.get(0)).getId());
            channelEdit.setText(((Channel) channels.get(0)).getName(true));

            originalSchedule = schedule.getClone();
        } else {
            channelEdit.setText(null);
        }
        channelEdit.clearFocus();
        updatePvrWarning();

        if (schedule.isPeriodic()) {
            binding.enableSwitch.setChecked(true);
            binding.noteText.setText(R.string.new_schedule_instructions);
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.optionRow3.setVisibility(View.GONE);
            binding.optionRow6.setVisibility(View.VISIBLE);
            binding.headerLabel.setVisibility(View.VISIBLE);

            // The chip offsets are counted from the week start of the schedule's start date. They
            // match the offsets in onClick, so each chip reads and writes the same weekday.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(schedule.getStartTime());
            int startOfWeek = DatePickerHelper.getWeekStart(calendar);

            firstDayChip.setChecked(
                schedule.isDaySet(
                    WeekDay.fromCalendarDay(startOfWeek - 1)
                )
            );
            secondDayChip.setChecked(
                schedule.isDaySet(
                    WeekDay.fromCalendarDay(startOfWeek)
                )
            );
            thirdDayChip.setChecked(
                schedule.isDaySet(
                    WeekDay.fromCalendarDay(startOfWeek + 1)
                )
            );
            fourthDayChip.setChecked(
                schedule.isDaySet(
                    WeekDay.fromCalendarDay(startOfWeek + 2)
                )
            );
            fifthDayChip.setChecked(
                schedule.isDaySet(
                    WeekDay.fromCalendarDay(startOfWeek + 3)
                )
            );
            sixthDayChip.setChecked(
                schedule.isDaySet(
                    WeekDay.fromCalendarDay(startOfWeek + 4)
                )
            );
            seventhDayChip.setChecked(
                schedule.isDaySet(
                    WeekDay.fromCalendarDay(startOfWeek + 5)
                )
            );
            // The spinner is matched by numeric value, not label, because max_keep_values runs
            // parallel to the entry labels. With no match the selection stays as it is; with
            // duplicate values the last match wins.
            String[] values = getResources().getStringArray(R.array.max_keep_values);
            for (int i = 0; i < values.length; i++) {
                if (Integer.parseInt(values[i]) == schedule.getMaxKeep()) {
                    binding.sortSpinner.setSelection(i);
                }
            }
        } else {
            // In single-programme mode the weekday rows are hidden and the date row shows the
            // start day in long weekday form.
            binding.enableSwitch.setChecked(false);
            binding.contentLayout.setVisibility(View.GONE);
            binding.optionRow3.setVisibility(View.VISIBLE);
            binding.headerLabel.setVisibility(View.GONE);
            binding.optionRow6.setVisibility(View.GONE);
            binding.summaryText.setText(
                Formats.formatWeekdayLongDate(requireContext(), schedule.getStartTime())
            );
        }
        binding.enableSwitch.setOnCheckedChangeListener(periodicListener);

        // The two clock labels always show the schedule's own start and end, so a picker result
        // shows up here once expandHeader runs.
        binding.headline1.setText(Formats.formatClock(
                schedule.getStartTime()));
        binding.headline2.setText(Formats.formatClock(
                schedule.getEndTime()));

        // The notify switch mirrors the schedule's shared flag, and updateRepeatLabel reads this
        // switch, so the switch is set first.
        binding.notifySwitch.setChecked(schedule.isShared());
        updateRepeatLabel();

        updateSaveButton();
    }

    /**
     * This builds spinner labels in the same order as max_keep_entries. Any entry with the
     * placeholder is rebuilt from its leading number. For an entry such as "5 ${recording}", the
     * first space-separated token gives 5, and the result is the locale-formatted 5, a space and
     * the pluralized word. Entries without the token are copied unchanged.
     */
    private String[] buildMaxKeepItems() {
        String[] values = getResources().getStringArray(R.array.max_keep_entries);
        String[] items = new String[values.length];
        int index = 0;

        for (String item : values) {
            if (item.contains(PATTERN_RECORDING)) {
                // This needs the first token of a placeholder entry to be an integer; otherwise
                // parseInt throws and the spinner is never built.
                int value = Integer.parseInt(item.split(" ")[0].trim());
                String label = StringUtils.pluralize("Recording", value, false)
                    .replace(PATTERN_RECORDING, getString(R.string.recording));

                items[index] = CalendarSettings.formatDigits(String.valueOf(value)) + " " + label;
            } else {
                items[index] = item;
            }
            index++;
        }
        return items;
    }

    /**
     * The button starts enabled only when the schedule can be saved, and each mode then narrows
     * that. A new schedule gets the create label and hides the delete row. An existing one must
     * also differ from oldSchedule. A schedule that is recording now hides the button, and nothing
     * here makes it visible again.
     */
    private void updateSaveButton() {
        boolean canBeSaved = schedule.canBeSaved();
        binding.applyButton.setEnabled(canBeSaved);
        binding.applyButton.setText(R.string.save_schedule);

        if (editType == ContentAge.NEW) {
            binding.applyButton.setText(R.string.create_schedule);
            binding.optionRow4.setVisibility(View.GONE);
        } else if (editType == ContentAge.OLD) {
            binding.applyButton.setEnabled(canBeSaved && !oldSchedule.isSameAs(schedule));
            binding.optionRow4.setVisibility(View.VISIBLE);
        } else if (editType == ContentAge.CURRENT_EXISTING) {
            binding.applyButton.setVisibility(View.GONE);
            binding.optionRow4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This takes the channel from the adapter's item, not from the typed text, so the id always
     * matches the chosen row.
     */
    private void onChannelItemClick(AdapterView parent, View view, int position, long id) {
        Channel c = (Channel) parent.getAdapter().getItem(position);
        channelEdit.setText(c.toString());
        schedule.setChannelId(c.getId());
        channelEdit.clearFocus();
        ViewUtils.hideKeyboard(getActivity(), channelEdit);
        updateSaveButton();
    }

    /**
     * When focus leaves, the typed text is compared case-insensitively with each channel's label,
     * and the first match sets the id. With no match the previous channel id is kept, even though
     * the validator then clears the field.
     */
    private void onChannelFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            for (int i = 0; i < channels.size(); i++) {
                if (channelEdit.getText().toString().toUpperCase(Locale.getDefault())
                    .equals(((Channel) channels.get(i)).toString().toUpperCase(Locale.getDefault()))) {
                    schedule.setChannelId(((Channel) channels.get(i)).getId());
                    break;
                }
            }
            ViewUtils.hideKeyboard(getActivity(), v);
            updateSaveButton();
        }
    }

    /**
     * The schedule under the shared key lets the loader delete by its id. restartLoader drops any
     * earlier delete loader still held under the same id.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PVR_SCHEDULE, schedule);
        LoaderManager.getInstance(this).restartLoader(LOADER_DELETE, args, this);
        dialog.dismiss();
    }

    /**
     * An existing dialog found by tag is reused. Running pending transactions first makes isAdded
     * reflect a show that was just committed, so a fast second tap does not add a second copy.
     */
    private void showDeleteDialog() {
        PvrScheduleDeleteDialog fragment = (PvrScheduleDeleteDialog) getChildFragmentManager()
            .findFragmentByTag(DIALOG_PVR_SCHEDULE_DELETE);
        if (fragment == null) {
            fragment = PvrScheduleDeleteDialog.newInstance(schedule,
                (dialog, which) -> onDeleteConfirmed(dialog, which));
        }
        getChildFragmentManager().executePendingTransactions();
        if (!fragment.isAdded()) {
            fragment.show(getChildFragmentManager(), DIALOG_PVR_SCHEDULE_DELETE);
        }
    }

    /**
     * The loader id doubles as the operation code. Every call site here passes a bundle holding
     * the schedule under the shared key. forceLoad starts the background call at once instead of
     * waiting for content changes.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        PvrScheduleLoader loader = new PvrScheduleLoader(requireContext(), id, (PvrSchedule) args.getSerializable(EXTRA_PVR_SCHEDULE));
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleSaveResponse(loader, (ApiResponse) data);
    }

    /**
     * A null response, which includes an unknown operation id, only shows the cancelled toast.
     * Error type 0 is treated as success. Any other type shows an error toast only when no profile
     * picker is due and a session is logged in.
     */
    public void handleSaveResponse(Loader loader, ApiResponse response) {
        if (response != null) {
            if (response.getErrorType() == 0) {
                final Intent intent = new Intent("update_pvr");
                // Only an add response carries a new id. It is stored in the working schedule so
                // later updates and deletes target the server copy, and it is sent to listeners in
                // the broadcast.
                if (response instanceof PvrScheduleAddResponse) {
                    schedule.setId(((PvrScheduleAddResponse) response).getScheduleId());
                    intent.putExtra(EXTRA_NEW_SCHEDULE_ID, schedule.getId());
                }

                switch (loader.getId()) {
                    case LOADER_SAVE:
                        // After a successful create, the saved state becomes the new baseline. The
                        // mode switches to existing, so updateSaveButton now requires a further
                        // change before saving again.
                        oldSchedule = schedule.getClone();
                        editType = ContentAge.OLD;
                        ToastHelper.getInstance().showText(R.string.schedule_saved, Toast.LENGTH_SHORT);
                        break;
                    case LOADER_UPDATE:
                        oldSchedule = schedule.getClone();
                        ToastHelper.getInstance().showText(R.string.schedule_updated, Toast.LENGTH_SHORT);
                        break;

                    case LOADER_UPDATE_CURRENT:
                        oldSchedule = schedule.getClone();
                        editType = ContentAge.OLD;
                        ToastHelper.getInstance().showText(R.string.schedule_saved, Toast.LENGTH_SHORT);
                        break;
                    case LOADER_DELETE:
                        ToastHelper.getInstance().showText(R.string.schedule_deleted, Toast.LENGTH_SHORT);
                        break;
                    case LOADER_UPDATE_NEW:
                        oldSchedule = schedule.getClone();
                        ToastHelper.getInstance().showText(R.string.schedule_updated, Toast.LENGTH_SHORT);
                        break;
                }
                // The local broadcast and the sticky event both go out for every successful
                // operation, including delete. Being sticky, the event also reaches subscribers
                // that register after it was posted.
                LocalBroadcastManager.getInstance(App.getContext())
                    .sendBroadcast(intent);
                EventBus.getDefault().postSticky(new RelayDescriptor(HomeSection.RECENT_RECORDINGS.toString(), PvrScheduleEditFragment.class.getSimpleName()));
                // popBackStack is asynchronous, so binding is still valid for the updateSaveButton
                // call that follows.
                getParentFragmentManager().popBackStack();
                updateSaveButton();
            } else if (!ProfileState.shouldShowProfiles()
                && Session.isLoggedIn()) {
                if (response.getErrorType() == 1010) {
                    ToastHelper.getInstance().showText(R.string.max_pvr_schedules_reached, Toast.LENGTH_SHORT);
                } else if (response.getErrorType() == 29
                    && "startTime".equals(response.getError().getArgumentReference())) {
                    ToastHelper.getInstance().showText(R.string.schedule_overlap, Toast.LENGTH_SHORT);
                } else {
                    if (response.getError().getMessage() != null) {
                        ToastHelper.getInstance().showToast(response.getError().getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        ToastHelper.getInstance().showText(R.string.error_saving, Toast.LENGTH_SHORT);
                    }
                }
                // For these two operations a failure also leaves the screen. isStateSaved guards
                // against popping after the state was saved, which the fragment manager does not
                // allow.
                if ((loader.getId() == LOADER_UPDATE_CURRENT
                    || loader.getId() == LOADER_UPDATE_NEW)
                    && !isStateSaved()) {
                    getParentFragmentManager().popBackStack();
                }
            }
        } else {
            ToastHelper.getInstance().showText(R.string.operation_cancelled, Toast.LENGTH_SHORT);
        }
        // Destroying the loader stops LoaderManager from handing the same finished result to this
        // fragment again after a configuration change or restart.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The views are refreshed on every start, so returning from a picker, dialog or background
        // state shows the current schedule.
        expandHeader();

        App.trackScreen(getString(R.string.screen_scheduleEdit));
    }

    /**
     * Only confirming leaves the editor; cancel and neutral keep the unsaved edits in place.
     */
    private void showDiscardDialog() {
        MessageDialog.showTitledErrorWithListener(getChildFragmentManager(), -106, getString(R.string.label_pvr_discard_schedule), getString(R.string.are_you_sure),
            new MessageDialog.DialogListener() {

                @Override
                public void onCancelled() {
                }

                @Override
                public void onConfirmed() {
                    getParentFragmentManager().popBackStack();
                }

                @Override
                public void onNeutral() {
                }
            });
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes priority over arguments. A restored schedule, baseline and mode win
        // over what the fragment was created with.
        binding.optionRow1.setVisibility(View.VISIBLE);
        binding.panelLayout.setVisibility(View.GONE);

        nameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

        binding.enableSwitch.setTextOff(getString(R.string.single_program).toUpperCase(Locale.getDefault()));
        binding.enableSwitch.setTextOn(getString(R.string.periodic).toUpperCase(Locale.getDefault()));

        binding.enableSwitch.setTextColor(Color.WHITE);

        binding.sortSpinner.setOnItemSelectedListener(this);

        // The channel snapshot is taken before any branch that reads channels, and expandHeader
        // and the validator depend on it.
        channels = new ArrayList<>();
        for (int i = 0; i < TvChannelCache.getChannelCount(); i++) {
            channels.add(TvChannelCache.getChannel(i));
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable(EXTRA_NEW_SCHEDULE) != null) {
                schedule = (PvrSchedule) savedInstanceState.getSerializable(EXTRA_NEW_SCHEDULE);

                if (savedInstanceState.getSerializable(EXTRA_OLD_SCHEDULE) != null) {
                    oldSchedule = (PvrSchedule) savedInstanceState.getSerializable(EXTRA_OLD_SCHEDULE);
                }

                editType = (ContentAge) savedInstanceState.getSerializable(EXTRA_EDIT_TYPE);
                endTimeModified = savedInstanceState.getBoolean(EXTRA_TO_TIME_MODIFIED);
            }
            // These positions are read whenever saved state exists, even if no schedule was
            // stored. onSaveInstanceState always writes them.
            groupPosition = savedInstanceState.getInt(EXTRA_GROUP_POSITION);
            childPosition = savedInstanceState.getInt(EXTRA_CHILD_POSITION);
            lastGroupPosition = savedInstanceState.getInt(EXTRA_LAST_GROUP_POSITION);
        } else {
            final Bundle args = getArguments();
            if (args != null
                && args.getSerializable(EXTRA_PVR_SCHEDULE) != null) {
                // An existing schedule is edited as a clone, so oldSchedule stays the untouched
                // baseline for isSameAs checks and the discard prompt.
                oldSchedule = (PvrSchedule) args.getSerializable(EXTRA_PVR_SCHEDULE);
                schedule = oldSchedule.getClone();
                // Set editType depending on whether the schedule is for a current program, so the UI
                // can be displayed accordingly.
                editType = oldSchedule.isRecordingNow() ? ContentAge.CURRENT_EXISTING : ContentAge.OLD;

                // Make sure end time is never overridden programmatically
                endTimeModified = true;
            } else if (args != null
                && args.getSerializable(EXTRA_EPG) != null) {
                editType = ContentAge.NEW;
                Epg epg = (Epg) args.getSerializable(EXTRA_EPG);
                epgName = epg.getName();
                epgSingleLineName = epg.getNameSingleLine();
                // The guide entry's full and single-line names are kept first, because the
                // periodic switch later chooses between them.
                schedule = PvrSchedule.getPvrSchedule(requireContext(), epg);
                // Make sure end time is never overridden programmatically
                endTimeModified = true;
            } else {
                // The default schedule starts at the next full hour and lasts two hours. At 14:37,
                // adding one hour gives 15:37, and clearing minutes, seconds and milliseconds
                // gives 15:00 to 17:00. endTimeModified is false, so the end keeps following the
                // start.
                editType = ContentAge.NEW;
                schedule = new PvrSchedule();
                Calendar calendar = Calendar.getInstance();

                calendar.add(Calendar.HOUR, 1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                schedule.setStartTime(calendar.getTimeInMillis(), false);
                schedule.setEndTime(calendar.getTimeInMillis() + 2 * DateUtils.HOUR_IN_MILLIS, false);
                schedule.setFromEpg(false);
                schedule.setShared(true);
                schedule.setPeriodic(false);
                schedule.setName(getString(R.string.default_pvr_program_name));
                endTimeModified = false;
            }
        }
        // The chip labels come from moving one calendar through the weekdays in order, starting at
        // the locale's week start. This is separate from the per-schedule weekday mapping in
        // expandHeader.
        final Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int startOfWeek = DatePickerHelper.getWeekStart(calendar);
        calendar.set(Calendar.DAY_OF_WEEK, startOfWeek % 7);
        firstDayChip.setText(DatePickerHelper.formatDate(requireContext(), calendar.getTimeInMillis()));
        firstDayChip.setOnClickListener(this);
        calendar.set(Calendar.DAY_OF_WEEK, (startOfWeek + 1) % 7);
        secondDayChip.setText(DatePickerHelper.formatDate(requireContext(), calendar.getTimeInMillis()));
        secondDayChip.setOnClickListener(this);
        calendar.set(Calendar.DAY_OF_WEEK, (startOfWeek + 2) % 7);
        thirdDayChip.setText(DatePickerHelper.formatDate(requireContext(), calendar.getTimeInMillis()));
        thirdDayChip.setOnClickListener(this);
        calendar.set(Calendar.DAY_OF_WEEK, (startOfWeek + 3) % 7);
        fourthDayChip.setText(DatePickerHelper.formatDate(requireContext(), calendar.getTimeInMillis()));
        fourthDayChip.setOnClickListener(this);
        calendar.set(Calendar.DAY_OF_WEEK, (startOfWeek + 4) % 7);
        fifthDayChip.setText(DatePickerHelper.formatDate(requireContext(), calendar.getTimeInMillis()));
        fifthDayChip.setOnClickListener(this);
        calendar.set(Calendar.DAY_OF_WEEK, (startOfWeek + 5) % 7);
        sixthDayChip.setText(DatePickerHelper.formatDate(requireContext(), calendar.getTimeInMillis()));
        sixthDayChip.setOnClickListener(this);
        calendar.set(Calendar.DAY_OF_WEEK, (startOfWeek + 6) % 7);
        seventhDayChip.setText(DatePickerHelper.formatDate(requireContext(), calendar.getTimeInMillis()));
        seventhDayChip.setOnClickListener(this);

        binding.backButton.setOnClickListener(this);
        binding.enableSwitch.setOnClickListener(this);
        binding.optionRow3.setOnClickListener(this);
        binding.headline1.setOnClickListener(this);
        binding.headline2.setOnClickListener(this);
        binding.notifySwitch.setOnClickListener(this);
        binding.clearButton.setOnClickListener(this);
        binding.applyButton.setOnClickListener(this);
        binding.valueLabel1.setOnClickListener(this);
        // The delete button is looked up by id instead of through the binding. It shares the
        // common click handler.
        view.findViewById(R.id.deleteButton).setOnClickListener(this);
        // A delete dialog restored by the fragment manager has lost its listener, so it is
        // reattached here. Without this, confirming after a rotation would do nothing.
        PvrScheduleDeleteDialog deleteDialog = (PvrScheduleDeleteDialog) getChildFragmentManager()
            .findFragmentByTag(DIALOG_PVR_SCHEDULE_DELETE);
        if (deleteDialog != null) {
            deleteDialog.setListener((dialog, which) -> onDeleteConfirmed(dialog, which));
        }

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the name changes with no "program" tag, it counts as user-edited for good.
                // The periodic switch then stops replacing it with the programme name.
                schedule.setNameChanged(schedule.isNameChanged() || nameEdit.getTag() == null);
                // The tag is cleared after each change, so only the single programmatic setText
                // right after tagging is exempt.
                nameEdit.setTag(null);
                String itemName = s.toString().trim();
                // The clear button is hidden for a schedule that is recording now, and whenever
                // the trimmed name is empty.
                binding.clearButton.setVisibility(
                    editType == ContentAge.CURRENT_EXISTING
                        || itemName.isEmpty() ?
                        View.GONE : View.VISIBLE
                );
                // The schedule stores the trimmed name while the field keeps the raw text.
                schedule.setName(itemName);
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // buildMaxKeepItems keeps the order of max_keep_values, so the spinner position indexes
        // that array directly in onItemSelected and expandHeader.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(requireContext(), R.layout.simple_spinner_item, buildMaxKeepItems());
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        binding.sortSpinner.setAdapter(spinnerAdapter);

        // The bottom layout is hidden entirely when the session lacks the profiles feature.
        if (!SessionState.hasFeature(Feature.PROFILES)) {
            binding.bottomLayout.setVisibility(View.GONE);
        }

        int secondaryInfoColor = ViewUtils.resolveColor(R.attr.secondaryTextColor, requireContext());

        // A schedule that is recording now is read-only. Every input and chip is disabled, the
        // icons and labels are greyed, and the extra panel is shown.
        if (editType == ContentAge.CURRENT_EXISTING) {
            binding.panelLayout.setVisibility(View.VISIBLE);
            DrawableCompat.setTint(binding.backButton.getDrawable(),
                ViewUtils.resolveColor(R.attr.secondaryTextColor, requireContext()));
            binding.backButton.setEnabled(false);

            binding.clearButton.setEnabled(false);

            channelEdit.setEnabled(false);

            binding.enableSwitch.setEnabled(false);

            binding.summaryText.setEnabled(false);

            binding.headline1.setEnabled(false);
            binding.headline2.setEnabled(false);

            binding.notifySwitch.setEnabled(false);

            nameEdit.setEnabled(false);

            binding.sortSpinner.setEnabled(false);

            binding.optionRow3.setEnabled(false);

            DrawableCompat.setTint(binding.logoImage.getDrawable(),
                ViewUtils.resolveColor(R.attr.secondaryTextColor, requireContext()));

            firstDayChip.setEnabled(false);
            secondDayChip.setEnabled(false);
            thirdDayChip.setEnabled(false);
            fourthDayChip.setEnabled(false);
            fifthDayChip.setEnabled(false);
            sixthDayChip.setEnabled(false);
            seventhDayChip.setEnabled(false);

            binding.valueLabel7.setTextColor(secondaryInfoColor);
            binding.valueLabel3.setTextColor(secondaryInfoColor);
            binding.valueLabel8.setTextColor(secondaryInfoColor);
            binding.valueLabel4.setTextColor(secondaryInfoColor);
            binding.valueLabel5.setTextColor(secondaryInfoColor);
            binding.valueLabel9.setTextColor(secondaryInfoColor);
            binding.valueLabel6.setTextColor(secondaryInfoColor);
        } else if (editType == ContentAge.OLD) {
            DrawableCompat.setTint(binding.backButton.getDrawable(),
                ViewUtils.resolveColor(R.attr.secondaryTextColor, requireContext()));
            binding.backButton.setEnabled(false);
            channelEdit.setEnabled(false);
            binding.valueLabel8.setTextColor(secondaryInfoColor);
            binding.enableSwitch.setEnabled(false);
            binding.valueLabel3.setTextColor(secondaryInfoColor);
            nameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // The autocomplete, validator and listeners are only attached when the channel field is
        // editable, which is the new-schedule case. A threshold of one shows suggestions after the
        // first typed character.
        if (channelEdit.isEnabled()) {
            ArrayAdapter<Channel> channelAdapter = new ArrayAdapter<>(requireContext(),
                R.layout.list_row_main_autocomplete, channels);
            channelEdit.setAdapter(channelAdapter);
            channelEdit.setValidator(this);
            channelEdit.setThreshold(1);
            channelEdit.setOnItemClickListener((parent, itemView, position, id)
                -> onChannelItemClick(parent, itemView, position, id));
            channelEdit.setOnFocusChangeListener((v, hasFocus)
                -> onChannelFocusChanged(v, hasFocus));
        }
        updateProgress(editType == ContentAge.NEW ? R.string.loading : R.string.loading_program_information, 0);

        // This snapshot is taken after every default has been applied, so handleExit compares
        // against the schedule as first shown rather than an empty one.
        originalSchedule = schedule.getClone();
    }

    /**
     * A schedule that is recording now always leaves at once. An existing one asks before
     * discarding only when it differs from oldSchedule. A new one asks only when it is saveable
     * and differs from originalSchedule; otherwise it shows the cancelled toast and leaves.
     */
    public void handleExit() {
        if (editType == ContentAge.CURRENT_EXISTING) {
            getParentFragmentManager().popBackStack();
        } else if (editType == ContentAge.OLD) {
            if (schedule.isSameAs(oldSchedule)) {
                getParentFragmentManager().popBackStack();
            } else {
                showDiscardDialog();
            }
        } else if (editType == ContentAge.NEW) {
            if (schedule.canBeSaved()) {
                if (!schedule.isSameAs(originalSchedule)) {
                    showDiscardDialog();
                } else {
                    ToastHelper.getInstance().showText(R.string.operation_cancelled, Toast.LENGTH_SHORT);
                    getParentFragmentManager().popBackStack();
                }
            } else {
                ToastHelper.getInstance().showText(R.string.operation_cancelled, Toast.LENGTH_SHORT);
                getParentFragmentManager().popBackStack();
            }
        }
    }

    /**
     * The notify switch takes priority: when checked, the label reads once regardless of the
     * periodic flag; otherwise the label follows the periodic flag.
     */
    private void updateRepeatLabel() {
        binding.valueLabel2.setText(
                binding.notifySwitch.isChecked() ?
                        R.string.schedule_once :
                        schedule.isPeriodic() ?
                                R.string.repeat_periodic :
                                R.string.repeat_single);
    }

    /**
     * The positions are stored so the next dialog opens at the same group and row. expandHeader
     * then redraws the channel name and the recording warning for the new id.
     */
    @Override
    public void onChannelSelected(Channel channel, int groupPosition,
                                  int childPosition) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;

        schedule.setChannelId(channel.getId());
        expandHeader();
        updateSaveButton();
    }

    @Override
    public void onGroupSelected(int groupPosition) {
        lastGroupPosition = groupPosition;
    }

    /**
     * Both schedules, the mode, the end-time flag and the dialog positions are stored.
     * onViewCreated needs all of them to rebuild the same editor.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_OLD_SCHEDULE, oldSchedule);
        outState.putSerializable(EXTRA_NEW_SCHEDULE, schedule);
        outState.putSerializable(EXTRA_EDIT_TYPE, editType);
        outState.putBoolean(EXTRA_TO_TIME_MODIFIED, endTimeModified);
        outState.putInt(EXTRA_GROUP_POSITION, groupPosition);
        outState.putInt(EXTRA_CHILD_POSITION, childPosition);
        outState.putInt(EXTRA_LAST_GROUP_POSITION, lastGroupPosition);
    }

    /**
     * The action id goes straight to LoaderManager as both the loader id and the operation code,
     * so the bundle must hold the schedule under the shared key.
     */
    @Override
    public void onResult(int actionID, Bundle bundle) {
        LoaderManager.getInstance(this).restartLoader(actionID, bundle, this);
    }

    /**
     * Seconds and milliseconds of the picked value are zeroed, and each branch zeroes them again
     * on the calendar it writes. Schedule times therefore always fall on whole minutes.
     */
    @Override
    public void onDateTimeSet(long calendarInMills, int pickerID) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendarInMills);

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Picker ids: 0 = date, 1 = start time, 2 = end time
        switch (pickerID) {
            // A date pick moves both start and end to the chosen day while each keeps its own hour
            // and minute.
            case 0: {
                Calendar startCal = Calendar.getInstance();
                startCal.setTimeInMillis(schedule.getStartTime());
                startCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                startCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                startCal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

                startCal.set(Calendar.SECOND, 0);
                startCal.set(Calendar.MILLISECOND, 0);
                schedule.setStartTime(startCal.getTimeInMillis(), false);

                Calendar endCal = Calendar.getInstance();
                endCal.setTimeInMillis(schedule.getEndTime());
                endCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                endCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                endCal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

                endCal.set(Calendar.SECOND, 0);
                endCal.set(Calendar.MILLISECOND, 0);
                schedule.setEndTime(endCal.getTimeInMillis(), true);
            }
            break;

            case 1: {
                Calendar startCal = Calendar.getInstance();
                startCal.setTimeInMillis(schedule.getStartTime());
                startCal.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                startCal.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
                startCal.set(Calendar.SECOND, 0);
                startCal.set(Calendar.MILLISECOND, 0);
                schedule.setStartTime(startCal.getTimeInMillis(), true);

                // Unless the end was picked by hand, a new start drags the end along. A start of
                // 20:15 gives an end of 22:15.
                if (!endTimeModified) {
                    schedule.setEndTime(schedule.getStartTime() + 2 * DateUtils.HOUR_IN_MILLIS, true);
                }
            }
            break;

            case 2: {
                Calendar endCal = Calendar.getInstance();
                endCal.setTimeInMillis(schedule.getEndTime());
                endCal.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                endCal.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
                endCal.set(Calendar.SECOND, 0);
                endCal.set(Calendar.MILLISECOND, 0);

                schedule.setEndTime(endCal.getTimeInMillis(), true);
                // From now on, start-time changes leave this end time alone.
                endTimeModified = true;
            }
            break;
        }

        // Every picker result redraws all fields, because a date or start change can also move the
        // end time.
        expandHeader();
        updateSaveButton();
    }

    /**
     * When validation fails, AutoCompleteTextView replaces the text with this result, so an
     * unknown channel name is cleared from the field.
     */
    @Override
    public CharSequence fixText(CharSequence userText) {
        return "";
    }

    /**
     * The match is case-insensitive against each channel's label. On a match, the warning is
     * refreshed from the schedule's current channel id, not from the matched channel.
     */
    @Override
    public boolean isValid(CharSequence text) {
        boolean validChannel = false;
        for (int i = 0; i < channels.size(); i++) {
            if (text.toString().toUpperCase(Locale.getDefault())
                .equals(((Channel) channels.get(i)).toString().toUpperCase(Locale.getDefault()))) {
                validChannel = true;
                updatePvrWarning();
                break;
            }
        }
        return validChannel;
    }

    @Override
    public void onClick(View v) {
        // The channel picker opens detached, at the remembered group and row positions, in the
        // recording selection mode.
        if (v.getId() == R.id.value_label_1) {
            ViewUtils.hideKeyboard(getActivity(), channelEdit);
            ChannelAdapter.ListMode listMode = ChannelAdapter.ListMode.SELECT_PVR;
            CategoryChannelDialog.newInstanceDetached(listMode, groupPosition, childPosition, lastGroupPosition)
                .show(getChildFragmentManager(), listMode.toString());
        } else if (v.getId() == R.id.filter_chip_1) {
            // A Chip toggles its checked state before its click listener runs, so isChecked here
            // is already the new value written to the schedule.
            final int startOfWeek = DatePickerHelper.getWeekStart(Calendar.getInstance());
            schedule.setDay(
                WeekDay.fromCalendarDay(startOfWeek - 1),
                firstDayChip.isChecked()
            );
            updateSaveButton();
        } else if (v.getId() == R.id.filter_chip_2) {
            final int startOfWeek = DatePickerHelper.getWeekStart(Calendar.getInstance());
            schedule.setDay(
                WeekDay.fromCalendarDay(startOfWeek),
                secondDayChip.isChecked()
            );
            updateSaveButton();
        } else if (v.getId() == R.id.filter_chip_3) {
            final int startOfWeek = DatePickerHelper.getWeekStart(Calendar.getInstance());
            schedule.setDay(
                WeekDay.fromCalendarDay(startOfWeek + 1),
                thirdDayChip.isChecked()
            );
            updateSaveButton();
        } else if (v.getId() == R.id.filter_chip_4) {
            final int startOfWeek = DatePickerHelper.getWeekStart(Calendar.getInstance());
            schedule.setDay(
                WeekDay.fromCalendarDay(startOfWeek + 2),
                fourthDayChip.isChecked()
            );
            updateSaveButton();
        } else if (v.getId() == R.id.filter_chip_5) {
            final int startOfWeek = DatePickerHelper.getWeekStart(Calendar.getInstance());
            schedule.setDay(
                WeekDay.fromCalendarDay(startOfWeek + 3),
                fifthDayChip.isChecked()
            );
            updateSaveButton();
        } else if (v.getId() == R.id.filter_chip_6) {
            final int startOfWeek = DatePickerHelper.getWeekStart(Calendar.getInstance());
            schedule.setDay(
                WeekDay.fromCalendarDay(startOfWeek + 4),
                sixthDayChip.isChecked()
            );
            updateSaveButton();
        } else if (v.getId() == R.id.filter_chip_7) {
            final int startOfWeek = DatePickerHelper.getWeekStart(Calendar.getInstance());
            schedule.setDay(
                WeekDay.fromCalendarDay(startOfWeek + 5),
                seventhDayChip.isChecked()
            );
            updateSaveButton();
        } else if (v.getId() == R.id.option_row_3) {
            // The date picker allows days from the schedule's current start up to the end of the
            // day thirty days from today. The picker id 0 routes the result to the date branch of
            // onDateTimeSet.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, 30);
            TimePickerFragment.showPicker(requireContext(), getParentFragmentManager(), this, this,
                schedule.getStartTime(), CalendarUtils.endOfDay(calendar.getTimeInMillis()),
                0);
        } else if (v.getId() == R.id.headline_1) {
            TimePickerFragment.show(requireContext(), getParentFragmentManager(), this, this,
                schedule.getStartTime(), 1);
        } else if (v.getId() == R.id.headline_2) {
            TimePickerFragment.show(requireContext(), getParentFragmentManager(), this, this,
                schedule.getEndTime(), 2);
        } else if (v.getId() == R.id.notify_switch) {
            // This flips the shared flag and refreshes the repeat label, which reads this switch
            // before the periodic flag.
            schedule.setShared(binding.notifySwitch.isChecked());
            updateRepeatLabel();
            updateSaveButton();
        } else if (v.getId() == R.id.clear_button) {
            // Setting empty text goes through the TextWatcher with no tag. The name is marked
            // user-edited, stored empty and the clear button hides.
            nameEdit.setText("");
        } else if (v.getId() == R.id.apply_button) {
            Bundle result = new Bundle();
            result.putSerializable(EXTRA_PVR_SCHEDULE, schedule);
            // A schedule that was never saved is added, and anything else is updated. For a
            // schedule that is recording now this button is hidden.
            if (editType == ContentAge.NEW) {
                onResult(LOADER_SAVE, result);
            } else {
                onResult(LOADER_UPDATE, result);
            }
        } else if (v.getId() == R.id.deleteButton) {
            showDeleteDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The view is not yet laid out for the new configuration, so a one-shot layout listener
        // reapplies the padding once the new layout is done.
        requireView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                requireView().removeOnLayoutChangeListener(this);
                showHint();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The position indexes max_keep_values, which runs parallel to the entry labels the
        // spinner shows.
        String[] values = getResources().getStringArray(R.array.max_keep_values);
        schedule.setMaxKeep(Integer.parseInt(values[position]));
        updateSaveButton();
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * This runs only when the user toggles the switch, because expandHeader detaches it while
     * setting the switch itself. It sets the note text, the periodic flag and, unless the user
     * renamed the schedule, the name.
     */
    private final CompoundButton.OnCheckedChangeListener periodicListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            binding.noteText.setText(isChecked ?
                R.string.new_schedule_instructions : R.string.pvr_schedule_deletion_instructions);
            schedule.setPeriodic(binding.enableSwitch.isChecked());
            if (binding.enableSwitch.isChecked()) {
                if (!schedule.isNameChanged()) {
                    // The periodic name comes from the stored schedule if there is one, otherwise
                    // from the full guide name, otherwise it stays as is. The tag keeps this
                    // setText from counting as a user rename.
                    String name = oldSchedule != null ?
                        oldSchedule.getName() : epgName != null ? epgName : schedule.getName();
                    schedule.setName(name);
                    nameEdit.setTag("program");
                    nameEdit.setText(name);
                }

                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(schedule.getStartTime());
                // Turning on repeats marks the start date's weekday, converted with the same
                // minus-one offset used for the chips. A Wednesday start has DAY_OF_WEEK 4, which
                // gives fromCalendarDay(3).
                schedule.setDay(WeekDay.fromCalendarDay(calendar.get(Calendar.DAY_OF_WEEK) - 1), true);
            } else if (!schedule.isNameChanged()) {
                // Going back to a single recording prefers the stored schedule's name, then the
                // single-line guide name.
                String name = oldSchedule != null ?
                    oldSchedule.getName() : epgSingleLineName != null ? epgSingleLineName : schedule.getName();
                schedule.setName(name);
                nameEdit.setTag("program");
                nameEdit.setText(name);
            }
            // Redrawing switches between the weekday and date rows and shows the newly marked day.
            expandHeader();
        }
    };

    /**
     * The blocking ApiClient call runs on the loader's background thread, and the result reaches
     * onLoadFinished on the main thread.
     */
    private static class PvrScheduleLoader extends AsyncTaskLoader {

        private final int operation;
        private final PvrSchedule schedule;

        public PvrScheduleLoader(Context context, int operation, PvrSchedule schedule) {
            super(context);
            this.operation = operation;
            this.schedule = schedule;
        }

        @Override
        public ApiResponse loadInBackground() {
            ApiResponse response = null;
            // Both create and the current-schedule operation call addSchedule, while both update
            // variants call updateSchedule. Any other id leaves the response null, which the
            // fragment reports as cancelled.
            switch (operation) {
                case LOADER_SAVE:
                    response = ApiClient.addSchedule(schedule);
                    break;
                case LOADER_UPDATE:
                    response = ApiClient.updateSchedule(schedule);
                    break;
                case LOADER_DELETE:
                    // Delete sends only the schedule id, so a schedule that was never saved is
                    // sent with whatever id it holds.
                    response = ApiClient.deleteSchedule(schedule.getId());
                    break;
                case LOADER_UPDATE_CURRENT:
                    response = ApiClient.addSchedule(schedule);
                    break;
                case LOADER_UPDATE_NEW:
                    response = ApiClient.updateSchedule(schedule);
                    break;
            }

            return response;
        }
    }
}
