package app.profile;

import app.base.MessageDialog;
import app.base.ScrollShadowFragment;

import app.binding.PlaybackSettingsBinding;

import app.content.Feature;
import app.content.ScreenType;

import app.dialog.ProfileAdapter;
import app.dialog.ProfileLockDialog;

import app.resources.LayoutIds;
import app.ids.ResourceIds2;

import app.result2.ApiAsyncTask;

import app.state.SessionState;

import app.util.ToastHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ChannelsResponse;

import app.state.ProfileState;

/**
 * <p>Dialog to copy the channel settings (order, locked, skipped and favorite channels of TV and
 * radio) of the selected profile.</p>
 * <p>For each checked group the channels of the selected profile are requested, the checked
 * settings are stored and finally the channels are requested again.</p>
 * <p>The profile lock dialog ({@link app.dialog.ProfileLockDialog}) is displayed first if one
 * of the locked channels checkboxes is checked.</p>
 */
public class ChannelSettingsDialog extends ScrollShadowFragment implements
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, ProfileLockDialog.ProfileActionListener {

    /**
     * Tag under which the fragment manager holds this dialog; showOnce uses it to reuse an
     * existing instance.
     */
    private static final String TAG = "c";
    private PlaybackSettingsBinding binding;
    private SaveSettingsTask saveTask;
    /**
     * Index 0 is always a blank Profile placeholder; real profiles follow from index 1 on.
     */
    private final ArrayList profiles = new ArrayList<>();
    private ProfileAdapter profileAdapter;
    private int savedPosition;
    /**
     * 0 counts as no profile chosen and keeps the save button disabled.
     */
    private long selectedGuid;
    /**
     * These flags hold the checkbox states only across recreation in onConfigurationChanged.
     */
    private boolean tvOrder;
    private boolean tvLocked;
    private boolean tvSkipped;
    private boolean tvFavorite;
    private boolean radioOrder;
    private boolean radioLocked;
    private boolean radioSkipped;
    private boolean radioFavorite;

    /**
     * Fills the profile spinner with an empty entry and all profiles except the current one.
     */
    private void loadProfiles() {
        // Rebuilt from scratch each time, so a repeated load never duplicates entries.
        profiles.clear();
        profiles.add(new Profile());
        // Without cached profiles the list holds only the placeholder.
        if (ProfileState.getProfiles() != null) {
            for (final Profile profile : (Iterable<Profile>) ProfileState.getProfiles()) {
                // The current profile is left out, so its own settings are never offered as a
                // source.
                if (profile.getGuid() != ProfileState.getProfileGuid()) {
                    profiles.add(profile);
                }
            }
        }
        profileAdapter = new ProfileAdapter(getContext(), profiles);
        profileAdapter.setDropDownViewResource(LayoutIds.profileDropdownItem);
        binding.spinner.setAdapter(profileAdapter);
    }

    /**
     * Updates the status of the confirm button.
     */
    private void updateOkButton() {
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            final View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(this);
            final boolean selection = binding.eighthCheckBox.isChecked()
                    || binding.sixthCheckBox.isChecked() || binding.seventhCheckBox.isChecked()
                    || binding.fifthCheckBox.isChecked() || binding.fourthCheckBox.isChecked()
                    || binding.secondCheckBox.isChecked() || binding.thirdCheckBox.isChecked()
                    || binding.firstCheckBox.isChecked();
            // Enabled only when a source profile is chosen and at least one setting is checked,
            // including hidden boxes.
            button.setEnabled(selectedGuid != 0L && selection);
        }
    }

    /**
     * Restores the checks.
     */
    private void restoreChecks() {
        // Mapping: eighth, sixth, seventh and fifth are TV order, locked, skipped and favorite;
        // fourth, second, third and first are the radio ones.
        binding.eighthCheckBox.setChecked(tvOrder);
        binding.sixthCheckBox.setChecked(tvLocked);
        binding.seventhCheckBox.setChecked(tvSkipped);
        binding.fifthCheckBox.setChecked(tvFavorite);
        binding.fourthCheckBox.setChecked(radioOrder);
        binding.secondCheckBox.setChecked(radioLocked);
        binding.thirdCheckBox.setChecked(radioSkipped);
        binding.firstCheckBox.setChecked(radioFavorite);
    }

    /**
     * Starts an api task for the given action with the current checks.
     *
     * @param profile the action code
     */
    private void startSaveTask(final int profile) {
        // A running task is cancelled so only the latest request updates the dialog.
        if (saveTask != null && saveTask.isActive()) {
            saveTask.cancel();
        }
        // The check states are copied now, so changing them while the task runs does not change
        // what is stored.
        saveTask = new SaveSettingsTask(this,
                binding.eighthCheckBox.isChecked(),
                binding.sixthCheckBox.isChecked(),
                binding.seventhCheckBox.isChecked(),
                binding.fifthCheckBox.isChecked(),
                binding.fourthCheckBox.isChecked(),
                binding.secondCheckBox.isChecked(),
                binding.thirdCheckBox.isChecked(),
                binding.firstCheckBox.isChecked());
        // 310 loads the profile list; every other code runs the copy of settings.
        saveTask.execute(new Integer[]{profile});
    }

    /**
     * Saves the checks.
     */
    private void saveChecks() {
        tvOrder = binding.eighthCheckBox.isChecked();
        tvLocked = binding.sixthCheckBox.isChecked();
        tvSkipped = binding.seventhCheckBox.isChecked();
        tvFavorite = binding.fifthCheckBox.isChecked();
        radioOrder = binding.fourthCheckBox.isChecked();
        radioLocked = binding.secondCheckBox.isChecked();
        radioSkipped = binding.thirdCheckBox.isChecked();
        radioFavorite = binding.firstCheckBox.isChecked();
        savedPosition = binding.spinner.getSelectedItemPosition();
    }

    // Private task to load the profiles or to save the channel settings
    private static class SaveSettingsTask extends ApiAsyncTask {

        /**
         * Held weakly so the running requests do not keep the dialog alive.
         */
        private final WeakReference activity;
        private final long guid;
        private int responseCode;
        private final boolean tvOrder;
        private final boolean tvLocked;
        private final boolean tvSkipped;
        private final boolean tvFavorite;
        private final boolean radioOrder;
        private final boolean radioLocked;
        private final boolean radioSkipped;
        private final boolean radioFavorite;

        public SaveSettingsTask(final ChannelSettingsDialog fragment, final boolean tvOrder,
                                final boolean tvLocked, final boolean tvSkipped,
                                final boolean tvFavorite, final boolean radioOrder,
                                final boolean radioLocked, final boolean radioSkipped,
                                final boolean radioFavorite) {
            this.activity = new WeakReference<>(fragment);
            // The source guid is fixed when the task is built; a later spinner change does not
            // affect it.
            this.guid = selectedGuidOf(fragment);
            this.tvOrder = tvOrder;
            this.tvLocked = tvLocked;
            this.tvSkipped = tvSkipped;
            this.tvFavorite = tvFavorite;
            this.radioOrder = radioOrder;
            this.radioLocked = radioLocked;
            this.radioSkipped = radioSkipped;
            this.radioFavorite = radioFavorite;
        }

        public ApiResponse runRequests(final Integer... params) {
            // Kept so handleResult can tell a profile load from a settings copy.
            this.responseCode = params[0];
            ChannelsResponse allChannelsResult;
            ApiResponse apiResponse;
            ArrayList<Integer> guids;
            if (this.responseCode == 310) {
                return ApiClient.listProfiles();
            }
            // The TV block runs only if one TV box is checked; the source channels are fetched
            // once and reused for all four settings.
            if (tvOrder || tvLocked || tvSkipped || tvFavorite) {
                allChannelsResult = ApiClient.getAllChannels(ScreenType.TV, guid);
                if (allChannelsResult.getErrorType() != 0) {
                    return allChannelsResult;
                }
                // The order stored is exactly the order of the source profile's channel list.
                if (tvOrder) {
                    guids = new ArrayList<>();
                    for (final Channel channel : allChannelsResult.getChannels()) {
                        guids.add(channel.getId());
                    }
                    // The first failing call ends the run and its response is returned; settings
                    // stored before it are not undone here.
                    if ((apiResponse =
                            ApiClient.setChannelsOrder(ScreenType.TV, guids)).getErrorType() != 0) {
                        return apiResponse;
                    }
                }
                if (tvLocked) {
                    guids = new ArrayList<>();
                    for (final Channel item : allChannelsResult.getChannels()) {
                        if (item.isLocked()) {
                            guids.add(item.getId());
                        }
                    }
                    if ((apiResponse =
                            ApiClient.setLockedChannels(ScreenType.TV, guids)).getErrorType() != 0) {
                        return apiResponse;
                    }
                }
                if (tvSkipped) {
                    guids = new ArrayList<>();
                    for (final Channel item : allChannelsResult.getChannels()) {
                        if (item.isSkipped()) {
                            guids.add(item.getId());
                        }
                    }
                    if ((apiResponse =
                            ApiClient.setSkippedChannels(ScreenType.TV, guids)).getErrorType() != 0) {
                        return apiResponse;
                    }
                }
                if (tvFavorite) {
                    guids = new ArrayList<>();
                    for (final Channel item : allChannelsResult.getChannels()) {
                        if (item.isFavorite()) {
                            guids.add(item.getId());
                        }
                    }
                    if ((apiResponse =
                            ApiClient.setFavoriteChannels(ScreenType.TV, guids)).getErrorType() != 0) {
                        return apiResponse;
                    }
                }
                // After storing, the TV channels are requested again with guid 0L, and a failure
                // there is reported like any other.
                if ((apiResponse = ApiClient.getAllChannels(ScreenType.TV, 0L)).getErrorType() != 0) {
                    return apiResponse;
                }
            }
            // Same sequence as for TV, run after it, against the radio channels.
            if (radioOrder || radioLocked || radioSkipped || radioFavorite) {
                allChannelsResult = ApiClient.getAllChannels(ScreenType.RADIO, guid);
                if (allChannelsResult.getErrorType() != 0) {
                    return allChannelsResult;
                }
                if (radioOrder) {
                    guids = new ArrayList<>();
                    for (final Channel channel : allChannelsResult.getChannels()) {
                        guids.add(channel.getId());
                    }
                    if ((apiResponse =
                            ApiClient.setChannelsOrder(ScreenType.RADIO, guids)).getErrorType() != 0) {
                        return apiResponse;
                    }
                }
                if (radioLocked) {
                    guids = new ArrayList<>();
                    for (final Channel item : allChannelsResult.getChannels()) {
                        if (item.isLocked()) {
                            guids.add(item.getId());
                        }
                    }
                    if ((apiResponse =
                            ApiClient.setLockedChannels(ScreenType.RADIO, guids)).getErrorType() != 0) {
                        return apiResponse;
                    }
                }
                if (radioSkipped) {
                    guids = new ArrayList<>();
                    for (final Channel item : allChannelsResult.getChannels()) {
                        if (item.isSkipped()) {
                            guids.add(item.getId());
                        }
                    }
                    if ((apiResponse =
                            ApiClient.setSkippedChannels(ScreenType.RADIO, guids)).getErrorType() != 0) {
                        return apiResponse;
                    }
                }
                if (radioFavorite) {
                    guids = new ArrayList<>();
                    for (final Channel item : allChannelsResult.getChannels()) {
                        if (item.isFavorite()) {
                            guids.add(item.getId());
                        }
                    }
                    if ((apiResponse =
                            ApiClient.setFavoriteChannels(ScreenType.RADIO, guids)).getErrorType() != 0) {
                        return apiResponse;
                    }
                }
                if ((apiResponse =
                        ApiClient.getAllChannels(ScreenType.RADIO, 0L)).getErrorType() != 0) {
                    return apiResponse;
                }
            }
            // An empty response is returned once every requested call has passed.
            return new ApiResponse();
        }

        public void handleResult(final ApiResponse result) {
            if (activity == null || activity.get() == null) {
                return;
            }
            final ChannelSettingsDialog fragment = (ChannelSettingsDialog) activity.get();
            // The progress bar is hidden for every outcome, including a null result.
            bindingOf(fragment).progressBar.setVisibility(View.GONE);
            // A null result shows nothing and leaves the dialog open.
            if (result != null) {
                if (result.getErrorType() != 0) {
                    MessageDialog.showApiError(fragment.getParentFragmentManager(), result);
                }
                else if (responseCode == 310) {
                    // After profiles were fetched, the spinner is filled from the refreshed cached
                    // list.
                    reloadProfiles(fragment);
                }
                else {
                    ToastHelper.getInstance().showText(ResourceIds2.settingsSaved, Toast.LENGTH_SHORT);
                    // Only a successful copy reaches dismiss(); errors leave the dialog open for
                    // another try.
                    fragment.dismiss();
                }
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return runRequests((Integer[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResult((ApiResponse) result);
        }

        @Override
        public void onPreExecute() {
            final ChannelSettingsDialog fragment = (ChannelSettingsDialog) activity.get();
            // The progress bar stays visible from here until handleResult.
            bindingOf(fragment).progressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * @return a new instance of the dialog
     */
    private static ChannelSettingsDialog newInstance() {
        return new ChannelSettingsDialog();
    }

    /**
     *
     * @param fragment the fragment
     * @return the view binding
     */
    static PlaybackSettingsBinding bindingOf(final ChannelSettingsDialog fragment) {
        return fragment.binding;
    }

    /**
     *
     * @param fragment the fragment
     * @return the selected profile's guid
     */
    static long selectedGuidOf(final ChannelSettingsDialog fragment) {
        return fragment.selectedGuid;
    }

    /**
     * Shows the dialog only if it is not already showing.
     *
     * @param fm the fragment manager
     */
    public static void showOnce(final FragmentManager fm) {
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        final String tag = TAG;
        ChannelSettingsDialog fragment = (ChannelSettingsDialog) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newInstance();
            fragment.setRetainInstance(false);
        }
        fm.executePendingTransactions();
        if (!fragment.isAdded()) {
            fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     *
     * @param fragment the fragment
     */
    static void reloadProfiles(final ChannelSettingsDialog fragment) {
        fragment.loadProfiles();
    }

    /**
     *
     * @param action the action code
     */
    private void showPasswordPrompt(final int action) {
        // The current profile's guid is passed; the action code comes back through onAction.
        ProfileLockDialog.show(getParentFragmentManager(), this, action, ProfileState.getProfileGuid());
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreen(getString(ResourceIds2.channelSettingsScreenName));
        updateOkButton();
    }

    @Override
    public void onAction(final int action, final long profile) {
        // 306 comes from onItemSelected after a locked profile was unlocked; only then is that
        // profile taken as the source.
        if (action == 306) {
            for (int i = 0; i < profiles.size(); i++) {
                if (((Profile) profiles.get(i)).getGuid() == profile) {
                    binding.spinner.setSelection(i);
                    selectedGuid = profile;
                }
            }
            // The button is refreshed even when no entry matched and the selection is unchanged.
            updateOkButton();
        }
        else {
            // Codes 3021 and 3022 from the lock prompt both run the save, since the task treats
            // every code but 310 as a copy.
            startSaveTask(action);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = createBuilder();
        builder.setTitle(ResourceIds2.channelSettingsTitle);
        builder.setNegativeButton(ResourceIds2.cancel, null);
        builder.setPositiveButton(ResourceIds2.saveSettings, null);
        binding = PlaybackSettingsBinding.inflate(getLayoutInflater());
        final LinearLayout layout = binding.getRootView();
        // Order checkboxes appear only with channel sorting enabled.
        binding.eighthCheckBox.setVisibility(SessionState.isChannelSortingEnabled() ?
                      LinearLayout.VISIBLE : LinearLayout.GONE);
        binding.fourthCheckBox.setVisibility(SessionState.isChannelSortingEnabled() ?
                      LinearLayout.VISIBLE : LinearLayout.GONE);
        // Without the radio feature all radio options are hidden, including radio order when
        // sorting is on.
        if (!SessionState.hasFeature(Feature.RADIO)) {
            binding.statusText.setVisibility(LinearLayout.GONE);
            binding.fourthCheckBox.setVisibility(LinearLayout.GONE);
            binding.secondCheckBox.setVisibility(LinearLayout.GONE);
            binding.thirdCheckBox.setVisibility(LinearLayout.GONE);
            binding.firstCheckBox.setVisibility(LinearLayout.GONE);
        }
        binding.eighthCheckBox.setOnCheckedChangeListener(this);
        binding.sixthCheckBox.setOnCheckedChangeListener(this);
        binding.seventhCheckBox.setOnCheckedChangeListener(this);
        binding.fifthCheckBox.setOnCheckedChangeListener(this);
        binding.fourthCheckBox.setOnCheckedChangeListener(this);
        binding.secondCheckBox.setOnCheckedChangeListener(this);
        binding.thirdCheckBox.setOnCheckedChangeListener(this);
        binding.firstCheckBox.setOnCheckedChangeListener(this);
        binding.spinner.setOnItemSelectedListener(this);
        // A kept adapter survives recreation, so the earlier selection is restored without any
        // request.
        if (profileAdapter != null) {
            binding.spinner.setAdapter(profileAdapter);
            binding.spinner.setSelection(savedPosition);
        }
        else if (ProfileState.getProfiles() == null) {
            startSaveTask(310);
        }
        else {
            loadProfiles();
        }
        // Restoring checks fires onCheckedChanged, which refreshes the save button.
        restoreChecks();
        bindScrollView(layout);
        builder.setView(layout);
        return builder.create();
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        updateOkButton();
    }

    @Override
    public void onClick(final View v) {
        // Copying locked channels needs the lock prompt first; otherwise the save starts at once
        // with 302.
        if (!binding.sixthCheckBox.isChecked()
                && !binding.secondCheckBox.isChecked()) {
            startSaveTask(302);
        }
        else {
            // When both locked boxes are checked, the TV code 3021 is used and one prompt covers
            // both.
            if (binding.sixthCheckBox.isChecked()) {
                showPasswordPrompt(3021);
            }
            else if (binding.secondCheckBox.isChecked()) {
                showPasswordPrompt(3022);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks and spinner position are kept before the dialog is rebuilt.
        saveChecks();
        // The manager is read before dismiss() and then passed to showOnce to show the dialog again.
        final FragmentManager fm = getParentFragmentManager();
        dismiss();
        showOnce(fm);
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view,
                               final int position, final long id) {
        final Profile profile = (Profile) profiles.get(position);
        // The placeholder and unlocked profiles are taken at once; a locked one is taken only
        // after the lock prompt reports 306.
        if (position == 0 || !profile.isLocked()) {
            selectedGuid = profile.getGuid();
            updateOkButton();
        }
        else {
            ProfileLockDialog.show(getParentFragmentManager(), this, 306, profile.getGuid());
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        // With nothing selected the source is cleared and saving is disabled.
        selectedGuid = 0L;
        updateOkButton();
    }

}
