/*
 * Deletes a profile after first asking the server how much content it holds. Creating the dialog
 * fills a spinner with a blank entry plus every other profile and starts a validation request
 * (code 1). Its three counts drive updateViews, which decides whether a replacement profile must
 * be picked before Delete is enabled. Confirming goes through onConfirmClick, which may first
 * route through a message dialog or ProfileLockDialog; unlock results come back through onAction
 * into runAction. DeleteProfileTask runs both requests off the main thread and writes results back
 * into this fragment's fields before refreshing the views.
 */
package app.profile;

import app.account.CredentialValidationTask;

import app.base.MessageDialog;
import app.base.ScrollShadowFragment;

import app.binding.AdvancedSettingsBinding;

import app.dialog.ProfileAdapter;
import app.dialog.ProfileLockDialog;

import app.resources.LayoutIds;
import app.ids.ResourceIds2;

import app.result2.ApiAsyncTask;

import app.state.ProfileState;
import app.state.SessionState;

import app.util.CalendarSettings;
import app.util.StringUtils;
import app.util.ToastHelper;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import tv.perception.android.App;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ProfileDeleteResponse;

/**
 * Dialog fragment for deleting a profile.
 */
public class ProfileDeleteDialog extends ScrollShadowFragment implements AdapterView.OnItemSelectedListener, ProfileLockDialog.ProfileActionListener {
    /**
     * Fragment tag that showDialog uses to find an already added instance instead of adding a
     * second copy.
     */
    private static final String TAG = "g";

    private AdvancedSettingsBinding binding;
    /**
     * Spinner backing list: index 0 is a blank Profile placeholder and the rest are the other
     * profiles, so spinner positions index straight into it.
     */
    private ArrayList profiles;
    /**
     * Replacement profile sent with the delete request; 0 is set when the spinner reports nothing
     * selected, which keeps Delete disabled while the switch is on.
     */
    private long selectedGuid;
    /**
     * Only one request runs at a time; runAction cancels an active task before starting the next.
     */
    private DeleteProfileTask deleteTask;
    /**
     * Held only in this field, not in the arguments, so onConfigurationChanged passes it along
     * explicitly when it reshows the dialog.
     */
    private GuidCallback listener;
    /**
     * Spinner position and switch state copied out by saveCheckState before a configuration change
     * and reapplied by restoreCheckState when the view is rebuilt.
     */
    private int selectedPosition;
    private boolean checkedState = true;
    private long profileGuid;
    /**
     * Comes from the arguments or an "extra_bundle" entry; cleared when credential validation
     * reports an error, so the next confirm asks again.
     */
    private String password;
    /**
     * The three counts below are filled from the validation response; when all are zero the
     * replacement controls are hidden.
     */
    private int recordingCount;
    private int scheduledCount;
    private int rentedVodCount;

    /**
     * Shows the delete profile dialog for the current profile.
     */
    public static void show(FragmentManager fm, GuidCallback callback) {
        // Targets the current profile with no password.
        showDialog(fm, callback, ProfileState.getCurrentProfile().getGuid(), null);
    }

    /**
     * Shows the delete profile dialog for a specific profile with an optional password.
     */
    public static void showDialog(FragmentManager fm, GuidCallback callback, long profileGuid, String password) {
        // Does nothing when there is no manager or its state is already saved.
        if (fm != null && !fm.isStateSaved()) {
            // A reused fragment keeps its original arguments, so a second call with a different
            // guid or password does not change them.
            ProfileDeleteDialog fragment = (ProfileDeleteDialog) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = newInstance(callback);
                Bundle args = new Bundle();
                // These keys must match the ones read back in onCreate.
                args.putLong("delete_profile_guid", profileGuid);
                args.putString("password", password);
                fragment.setArguments(args);
                fragment.setRetainInstance(false);
            }

            // Flushing pending transactions makes isAdded reflect a just-committed add, so quick
            // repeated calls do not add the fragment twice.
            fm.executePendingTransactions();
            if (!fragment.isAdded()) {
                fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        }
    }

    private static ProfileDeleteDialog newInstance(GuidCallback callback) {
        ProfileDeleteDialog fragment = new ProfileDeleteDialog();
        fragment.setListener(callback);
        return fragment;
    }

    private void setListener(GuidCallback callback) {
        listener = callback;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Bundle args = getArguments();
        // Without arguments, profileGuid stays 0 and password null.
        if (args != null) {
            password = args.getString("password");
            profileGuid = args.getLong("delete_profile_guid");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreen(getString(ResourceIds2.SCREEN_DELETE_PROFILE));
    }

    /**
     * Code 306 selects the unlocked guid in the spinner. Any other callback here starts the delete
     * request with code 305.
     */
    @Override
    public void onAction(int action, long guid) {
        // The guid travels under "profileGuid", the key that the 306 branch of runAction reads
        // back.
        if (action == 306) {
            Bundle data = new Bundle();
            data.putLong("profileGuid", guid);
            runAction(306, data);
            return;
        }
        // The delete task is started before dismissing; its result still reaches the fragment
        // through the task's weak reference.
        runAction(305, null);
        dismiss();
    }

    private void notifyProfileDeleted(long guid) {
        // The listener is cleared after a successful delete, so it is notified at most once from
        // there.
        if (this.listener != null) {
            this.listener.accept(guid);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = this.createBuilder();
        builder.setTitle(ResourceIds2.PROFILE_DELETE_TITLE);
        builder.setNegativeButton(ResourceIds2.CANCEL, null);
        // Null listener here; the real handler is attached in updateViews.
        builder.setPositiveButton(ResourceIds2.DELETE, null);

        binding = AdvancedSettingsBinding.inflate(getLayoutInflater());
        LinearLayout rootView = binding.getRootView();

        binding.enableSwitch.setChecked(true);
        binding.enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onToggleChecked(buttonView, isChecked));
        binding.container.setOnClickListener(v -> onToggleClick(v));
        binding.enableSwitch.setTextOff(getString(ResourceIds2.SWITCH_OFF).toUpperCase(Locale.getDefault()));
        binding.enableSwitch.setTextOn(getString(ResourceIds2.SWITCH_ON).toUpperCase(Locale.getDefault()));
        // -1 as an ARGB colour int is opaque white.
        binding.enableSwitch.setTextColor(-1);

        binding.modeSpinner.setOnItemSelectedListener(this);
        // Content stays hidden behind the progress bar until the validation request completes.
        binding.scrollEvent.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);

        // -1 means "use ProfileState.getProfileGuid()"; a missing argument reads as 0, not -1.
        if (profileGuid == -1) {
            profileGuid = ProfileState.getProfileGuid();
        }

        // Example: deleting B from profiles A, B, C gives [blank, A, C], so a profile can never be
        // chosen as its own replacement.
        profiles = new ArrayList();
        profiles.add(new Profile());
        if (ProfileState.getProfiles() != null) {
            for (Profile profile : ProfileState.getProfiles()) {
                if (profile.getGuid() != profileGuid) {
                    profiles.add(profile);
                }
            }
        }

        ArrayAdapter adapter = new ProfileAdapter(getContext(), profiles);
        adapter.setDropDownViewResource(LayoutIds.DROPDOWN_ITEM);
        binding.modeSpinner.setAdapter(adapter);
        // On a first creation this applies the defaults, position 0 and switch on.
        restoreCheckState();

        bindScrollView(rootView);
        builder.setView(rootView);
        // Code 1 falls through to the task branch of runAction and starts the validation request.
        runAction(1, null);
        return builder.create();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Copies the switch and spinner state into fields, then dismisses and reshows with the
        // same guid, password and listener so the layout is rebuilt for the new configuration.
        saveCheckState();
        FragmentManager fm = getParentFragmentManager();
        dismiss();
        showDialog(fm, listener, profileGuid, password);
    }

    private void runAction(int requestCode, Bundle data) {
        final Bundle extraData = data;
        final int action = requestCode;
        int i;
        // A password under "extra_bundle" replaces the stored one before the action is dispatched.
        if (data != null && data.containsKey("extra_bundle")) {
            password = data.getString("extra_bundle");
        }

        // Code 314 checks the stored password with CredentialValidationTask instead of calling the
        // delete API directly.
        if (requestCode == 314 && password != null) {
            CredentialValidationTask task = new CredentialValidationTask(
                    password,
                    new CredentialValidationTask.ValidationCallback() {
                        @Override
                        public void onResult(boolean valid) {
                            if (valid) {
                                runAction(action, extraData);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // Forgetting the password makes onConfirmClick prompt again on the
                            // next confirm.
                            password = null;
                            MessageDialog.showTitledError(
                                    getChildFragmentManager(),
                                    -100,
                                    getString(ResourceIds2.ERROR_TITLE),
                                    message
                            );
                        }
                    }
            );

            task.execute(new Void[0]);
        } else if (requestCode == 306) {
            if (data != null) {
                long newGuid = data.getLong("profileGuid", 0L);
                // No break, so the last matching entry wins; with no match selectedGuid is left
                // unchanged.
                for (i = 0; i < profiles.size(); ++i) {
                    if (((Profile) profiles.get(i)).getGuid() == newGuid) {
                        selectedGuid = newGuid;
                        binding.modeSpinner.setSelection(i);
                    }
                }
                updateViews();
            }
        } else {
            // Any other code, 1 for validation or 305 for delete, becomes a DeleteProfileTask that
            // captures the current guid, replacement and password.
            if (deleteTask != null && deleteTask.isActive()) {
                deleteTask.cancel();
            }

            deleteTask = new DeleteProfileTask(this, requestCode, profileGuid, selectedGuid, password);
            deleteTask.execute(new Void[0]);
        }
    }

    private void updateViews() {
        AlertDialog dialog = (AlertDialog) getDialog();
        // Nothing happens while getDialog() returns null.
        if (dialog != null) {
            Profile profile = ProfileState.findProfile(profileGuid);
            binding.labelTwo.setText(profile.getName());
            final View positiveButton = dialog.getButton(-1);
            // Replacing the button's own click listener keeps AlertDialog from dismissing itself
            // on click, so the dialog stays open while prompts and the request run.
            positiveButton.setOnClickListener(v -> onConfirmClick(v));

            // With no associated content there is nothing to hand over, so the replacement
            // controls are hidden and Delete is enabled at once.
            if (rentedVodCount == 0 && recordingCount == 0 && scheduledCount == 0) {
                binding.valueText.setText(ResourceIds2.NO_ASSOCIATED_DATA);
                binding.sectionHeader.getRoot().setVisibility(View.GONE);
                binding.container.setVisibility(View.GONE);
                binding.enableSwitch.setVisibility(View.GONE);
                binding.labelOne.setVisibility(View.GONE);
                binding.modeSpinner.setVisibility(View.GONE);
                positiveButton.setEnabled(true);
            } else {
                String summary;
                binding.sectionHeader.getRoot().setVisibility(View.VISIBLE);
                binding.container.setVisibility(View.VISIBLE);
                binding.labelOne.setVisibility(View.VISIBLE);
                binding.modeSpinner.setVisibility(View.VISIBLE);

                // Switch on requires a replacement: Delete is enabled only once selectedGuid is
                // nonzero. Switch off hides the spinner and enables Delete straight away.
                if (binding.enableSwitch.isChecked()) {
                    binding.modeSpinner.setEnabled(true);
                    positiveButton.setEnabled(selectedGuid != 0L);
                    summary = getString(ResourceIds2.KEEP_CONTENT) + ":";
                    binding.modeSpinner.setVisibility(View.VISIBLE);
                    binding.labelOne.setVisibility(View.VISIBLE);
                } else {
                    binding.modeSpinner.setEnabled(false);
                    positiveButton.setEnabled(true);
                    summary = getString(ResourceIds2.ALSO_DELETE_CONTENT) + ":";
                    binding.modeSpinner.setVisibility(View.GONE);
                    binding.labelOne.setVisibility(View.GONE);
                }

                // One bullet line per nonzero count. Example: 2 rented, 0 recordings, 1 scheduled
                // gives the header, a line for the 2 and a line for the 1, each ending in a
                // newline.
                summary = summary + "\n";
                if (rentedVodCount > 0) {
                    summary = summary + "• " + CalendarSettings.formatDigits(String.valueOf(rentedVodCount)) + " " + StringUtils.pluralize("RentedVodAsset", rentedVodCount, false) + "\n";
                }
                if (recordingCount > 0) {
                    summary = summary + "• " + CalendarSettings.formatDigits(String.valueOf(recordingCount)) + " " + StringUtils.pluralize("Recording", recordingCount, false) + "\n";
                }
                if (scheduledCount > 0) {
                    summary = summary + "• " + CalendarSettings.formatDigits(String.valueOf(scheduledCount)) + " " + StringUtils.pluralize("ScheduledRecording", scheduledCount, false) + "\n";
                }

                binding.valueText.setText(summary);
                binding.valueText.refresh();
            }
        }
    }

    private void restoreCheckState() {
        binding.modeSpinner.setSelection(selectedPosition);
        binding.enableSwitch.setChecked(checkedState);
    }

    private void saveCheckState() {
        checkedState = binding.enableSwitch.isChecked();
        selectedPosition = binding.modeSpinner.getSelectedItemPosition();
    }

    private void onToggleClick(View v) {
        // Tapping the row toggles the switch, whose checked listener then calls updateViews.
        binding.enableSwitch.toggle();
    }

    private void onToggleChecked(CompoundButton buttonView, boolean isChecked) {
        updateViews();
    }

    private void onConfirmClick(View v) {
        // Catch-up enabled, no password yet and only one profile: a message dialog is shown
        // carrying codes 314 and 305 instead of deleting.
        if (SessionState.isCatchupEnabled() && password == null && ProfileState.getProfileCount() == 1) {
            MessageDialog.showErrorWithRetryCode(
                    getChildFragmentManager(),
                    null,
                    314,
                    getString(ResourceIds2.PROFILE_DELETE_TITLE),
                    305
            );
        } else if (ProfileState.findProfile(profileGuid).isLocked() && password == null) {
            // A locked profile needs unlocking first; ProfileLockDialog reports back through
            // onAction, which starts the delete.
            ProfileLockDialog.show(getChildFragmentManager(), null, 305, profileGuid);
        } else {
            runAction(305, null);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder and never prompts. A locked profile leaves selectedGuid
        // unchanged until onAction(306) reports it unlocked.
        Profile profile = (Profile) profiles.get(position);
        if (position != 0 && profile.isLocked()) {
            ProfileLockDialog.show(getChildFragmentManager(), null, 306, profile.getGuid());
        } else {
            selectedGuid = profile.getGuid();
            updateViews();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing the selection disables Delete while the switch is on.
        selectedGuid = 0L;
        updateViews();
    }

    /**
     * Async task that validates and deletes a profile.
     */
    private static class DeleteProfileTask extends ApiAsyncTask {
        /**
         * Weak reference, so the task never keeps the fragment alive; handleResponse checks it
         * before touching the fragment.
         */
        private final WeakReference activityRef;
        /**
         * 1 requests the validation counts; any other value sends the delete.
         */
        private final int mode;
        private final long profileGuid;
        private final long replacementGuid;
        /**
         * Captured when the task is built so a successful delete can tell whether the active
         * profile was removed.
         */
        private final long activeGuid;
        private final String password;

        DeleteProfileTask(ProfileDeleteDialog dialogFragment, int action, long targetGuid, long replacementGuid, String password) {
            this.activityRef = new WeakReference(dialogFragment);
            this.mode = action;
            this.profileGuid = targetGuid;
            this.replacementGuid = replacementGuid;
            this.activeGuid = ProfileState.getCurrentProfile().getGuid();
            this.password = password;
        }

        public ApiResponse executeRequest(Void... params) {
            // Only mode 1 validates; every other mode calls deleteProfile with the replacement and
            // password.
            if (this.mode == 1) {
                return ApiClient.validateDeleteProfile(this.profileGuid);
            } else {
                return ApiClient.deleteProfile(this.profileGuid, this.replacementGuid, this.password);
            }
        }

        public void handleResponse(ApiResponse response) {
            if (this.activityRef != null && this.activityRef.get() != null) {
                ProfileDeleteDialog dialogFragment = (ProfileDeleteDialog) this.activityRef.get();
                if (response != null) {
                    // On an API error Delete is re-enabled, undoing the disable in onPreExecute,
                    // so the user can retry.
                    if (response.getErrorType() != 0) {
                        MessageDialog.showApiError(dialogFragment.getChildFragmentManager(), response);
                        AlertDialog dialog = (AlertDialog) ((ProfileDeleteDialog) this.activityRef.get()).getDialog();
                        if (dialog != null) {
                            dialog.getButton(-1).setEnabled(true);
                        }
                    } else if (this.mode == 1) {
                        // The cast relies on the validation call returning a
                        // ProfileDeleteResponse.
                        ProfileDeleteResponse deleteResponse = (ProfileDeleteResponse) response;
                        dialogFragment.rentedVodCount = deleteResponse.getVodPurchasedTitleCount();
                        dialogFragment.recordingCount = deleteResponse.getPvrRecordedContentCount();
                        dialogFragment.scheduledCount = deleteResponse.getPvrScheduleCount();
                        dialogFragment.updateViews();
                    } else if (this.mode == 305) {
                        ToastHelper.getInstance().showText(ResourceIds2.PROFILE_DELETED, Toast.LENGTH_SHORT);
                        // Deleting the active profile also clears the current profile through
                        // switchProfile(null).
                        if (this.profileGuid == this.activeGuid) {
                            ProfileState.switchProfile(null);
                        }

                        dialogFragment.notifyProfileDeleted(this.profileGuid);
                        // Clearing the listener after notifying stops a later path from reporting
                        // the same delete again.
                        dialogFragment.listener = null;
                        dialogFragment.dismiss();
                    }
                }

                // Runs on every outcome, including a null response, but only while the fragment is
                // still attached to a context.
                if (dialogFragment.getContext() != null) {
                    dialogFragment.binding.scrollEvent.setVisibility(View.VISIBLE);
                    dialogFragment.binding.progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return executeRequest((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResponse((ApiResponse) result);
        }

        @Override
        public void onPreExecute() {
            // Delete requests disable the Delete button to block repeat submits until the response
            // arrives; validation leaves it as is.
            if (this.mode != 1) {
                AlertDialog dialog = (AlertDialog) ((ProfileDeleteDialog) this.activityRef.get()).getDialog();
                dialog.getButton(-1).setEnabled(false);
            }

            ((ProfileDeleteDialog) this.activityRef.get()).binding.scrollEvent.setVisibility(View.GONE);
            ((ProfileDeleteDialog) this.activityRef.get()).binding.progressBar.setVisibility(View.VISIBLE);
        }
    }


}
