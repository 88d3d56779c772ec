/*
 * Shows the current profile's settings as rows and three switches, and turns taps into dialogs or
 * server updates. Row taps open the rename, channel, options, delete and password dialogs or flip
 * the matching switch. Switch changes reach onCheckedChanged(): lock and restriction first go
 * through ProfileLockDialog, while bookmarks is sent at once. bindProfileSettings() copies
 * ProfileState into the switches with listeners detached and runs again after errors and dialog
 * results to undo local flips. The inner tasks read the switches before sending and update
 * ProfileState and the header afterwards, checking binding because the view may be gone by then.
 */
package app.profile;

import app.base.MessageDialog;

import app.util.DeviceUtil;
import app.util.FileLogger;
import app.util.ToastHelper;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.dialog.ProfileLockDialog;
import app.result2.ApiAsyncTask;
import app.settings.ToolbarFragment;
import app.binding.ToggleListBinding;
import app.state.ProfileState;

import java.lang.ref.WeakReference;
import java.util.Locale;

import tv.perception.android.App;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

public class ProfileSettingsFragment extends ToolbarFragment implements CompoundButton.OnCheckedChangeListener, GuidCallback, View.OnClickListener {
    /**
     * Used only in the log line written when the host does not implement GuidCallback.
     */
    private static final String TAG = "k";

    /**
     * Host activity, cast in onAttach() and cleared in onDetach(); it stays null if the cast
     * fails, and accept() then only pops the back stack.
     */
    private GuidCallback listener;
    /**
     * Null between onDestroyView() and the next onCreateView(), so task callbacks that may arrive
     * after the view is gone check it first.
     */
    private ToggleListBinding binding;
    /**
     * Latest rename request; a new result from a dialog cancels it while it is still active.
     */
    private RenameProfileTask renameTask;
    /**
     * Set in accept() and not cleared in this class; once set, lock and restriction changes no
     * longer open the confirmation dialog.
     */
    private boolean suppressChanges;
    /**
     * Shared by the lock and restriction switches, so starting one update cancels the other if it
     * is still active.
     */
    private ProfileLockTask lockTask;

    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }

    /**
     * Listeners are removed before setChecked so restoring values from ProfileState does not fire
     * onCheckedChanged and start dialogs or requests. With no current profile the switches keep
     * their previous state, and the bookmarks listener stays off until a later bind finds a
     * profile.
     */
    private void bindProfileSettings() {
        binding.bookmarksSwitch.setOnCheckedChangeListener(null);
        binding.lockSwitch.setOnCheckedChangeListener(null);
        binding.restrictionSwitch.setOnCheckedChangeListener(null);
        Profile profile = ProfileState.getCurrentProfile();
        if(profile != null) {
            binding.lockSwitch.setChecked(profile.isLocked());
            binding.restrictionSwitch.setChecked(ProfileState.isContentRestricted(profile.getProfileContentRestrictionAge()));
            binding.bookmarksRow.setVisibility(View.VISIBLE);
            binding.bookmarksSwitch.setChecked(!profile.isBookmarksHidden());
            binding.bookmarksSwitch.setOnCheckedChangeListener(this);
        }
        binding.lockSwitch.setTextOff(getString(ResourceIds2.switch_off).toUpperCase(Locale.getDefault()));
        binding.lockSwitch.setTextOn(getString(ResourceIds2.switch_on).toUpperCase(Locale.getDefault()));
        binding.lockSwitch.setTextColor(Color.WHITE);
        binding.lockSwitch.setOnCheckedChangeListener(this);
        binding.restrictionSwitch.setTextOff(getString(ResourceIds2.switch_off).toUpperCase(Locale.getDefault()));
        binding.restrictionSwitch.setTextOn(getString(ResourceIds2.switch_on).toUpperCase(Locale.getDefault()));
        binding.restrictionSwitch.setTextColor(Color.WHITE);
        binding.restrictionSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each row and both the lock and restriction switches send clicks to onClick(); the
        // switches' own ids match no branch there, so only their checked changes act.
        binding = ToggleListBinding.inflate(getLayoutInflater(), container, false);
        FrameLayout rootView = binding.getRootView();
        binding.renameRow.setOnClickListener(this);
        binding.channelsRow.setOnClickListener(this);
        binding.optionsRow.setOnClickListener(this);
        binding.deleteRow.setOnClickListener(this);
        binding.passwordRow.setOnClickListener(this);
        binding.lockRow.setOnClickListener(this);
        binding.restrictionRow.setOnClickListener(this);
        binding.lockSwitch.setOnClickListener(this);
        binding.restrictionSwitch.setOnClickListener(this);
        binding.bookmarksRow.setOnClickListener(this);
        waitForPreDraw(rootView);
        bindProfileSettings();
        return rootView;
    }

    /**
     * Turns off further lock prompts, leaves this screen by popping the back stack, and passes the
     * guid on to the host.
     */
    @Override
    public void accept(long guid) {
        suppressChanges = true;
        getParentFragmentManager().popBackStack();
        if(listener != null) {
            listener.accept(guid);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Refreshes the profile name at the top; onStart() and the tasks call it so a rename shows up.
     */
    @Override
    public void expandHeader() {
        binding.profileName.setText(ProfileState.getProfileName());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateProgress(ResourceIds2.profile_settings, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        expandHeader();

        // Screen views are tracked here only on tablets.
        if(DeviceUtil.isTablet(requireContext())) {
            App.trackScreen(getScreenTitle());
        }
    }

    @Override
    public String getScreenTitle() {
        return getString(ResourceIds2.profile_settings);
    }

    @Override
    protected View getContentView() {
        return binding.content;
    }

    /**
     * Without a bundle, or with action 0 or 315, the switches are rebound from ProfileState, which
     * undoes any flip the server did not confirm. Every other action is taken as a rename carrying
     * "new_name", run as a RenameProfileTask on this fragment's lifecycle scope.
     */
    @Override
    public void onResult(int requestCode, Bundle resultData) {
        if(resultData == null || resultData.getInt("action") == 0 || 315 == resultData.getInt("action")) {
            if(binding != null) {
                bindProfileSettings();
            }
        } else {
            String newName = resultData.getString("new_name");
            if(renameTask != null && renameTask.isActive()) {
                renameTask.cancel();
            }
            renameTask = new RenameProfileTask(this, ProfileState.getProfileGuid(), newName);
            renameTask.execute(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), new Void[0]);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch has already flipped when this runs, so ProfileLockDialog asks for
        // confirmation with request code 304. Cancelling flips it back with the listener detached
        // so the dialog does not reopen; confirming starts ProfileLockTask with 1 for lock or 2
        // for restriction.
        if(buttonView.getId() == ResourceIds.lock_switch) {
            if(!suppressChanges) {
                ProfileLockDialog.show(getParentFragmentManager(), this, 304, ProfileState.getProfileGuid(), new ProfileLockDialog.ActionListener() {
                    @Override
                    public void onCancelled() {
                        binding.lockSwitch.setOnCheckedChangeListener(null);
                        binding.lockSwitch.toggle();
                        binding.lockSwitch.setOnCheckedChangeListener(ProfileSettingsFragment.this);
                    }

                    @Override
                    public void onAction(int action, long value) {
                        if(lockTask != null && lockTask.isActive()) {
                            lockTask.cancel();
                        }
                        lockTask = new ProfileLockTask();
                        lockTask.execute(new Integer[]{1});
                    }
                });
            }
        } else if(buttonView.getId() == ResourceIds.restriction_switch) {
            if(!suppressChanges) {
                ProfileLockDialog.show(getParentFragmentManager(), this, 304, ProfileState.getProfileGuid(), new ProfileLockDialog.ActionListener() {
                    @Override
                    public void onCancelled() {
                        binding.restrictionSwitch.setOnCheckedChangeListener(null);
                        binding.restrictionSwitch.toggle();
                        binding.restrictionSwitch.setOnCheckedChangeListener(ProfileSettingsFragment.this);
                    }

                    @Override
                    public void onAction(int action, long value) {
                        if(lockTask != null && lockTask.isActive()) {
                            lockTask.cancel();
                        }
                        lockTask = new ProfileLockTask();
                        lockTask.execute(new Integer[]{2});
                    }
                });
            }
        } else if(buttonView.getId() == ResourceIds.bookmarks_switch) {
            // Bookmarks need no confirmation; the task reads the new switch state in its
            // constructor and sends it at once.
            new BookmarksToggleTask(this).execute(new Void[0]);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceIds.rename_row) {
            RenameProfileDialog.show(getParentFragmentManager(), this, ProfileState.getProfileGuid());
        } else if(v.getId() == ResourceIds.channels_row) {
            ChannelSettingsDialog.showOnce(getParentFragmentManager());
        } else if(v.getId() == ResourceIds.options_row) {
            ProfileOptionsDialog.show(getParentFragmentManager());
        } else if(v.getId() == ResourceIds.delete_row) {
            ProfileDeleteDialog.show(getParentFragmentManager(), this);
        } else if(v.getId() == ResourceIds.password_row) {
            PasswordDialog.showOnce(getParentFragmentManager());
        } else if(v.getId() == ResourceIds.lock_row) {
            // Row taps only flip the switch; the resulting onCheckedChanged call does the work, so
            // tapping the row and tapping the switch behave alike.
            binding.lockSwitch.setChecked(!binding.lockSwitch.isChecked());
        } else if(v.getId() == ResourceIds.restriction_row) {
            binding.restrictionSwitch.setChecked(!binding.restrictionSwitch.isChecked());
        } else if(v.getId() == ResourceIds.bookmarks_row) {
            binding.bookmarksSwitch.setChecked(!binding.bookmarksSwitch.isChecked());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the callback is logged instead of failing, leaving
            // listener null.
            listener = (GuidCallback) context;
        } catch (ClassCastException e) {
            FileLogger.logInfo("[WARN] " + TAG + " must implement " + GuidCallback.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends one profile flag, chosen by the first execute argument: 1 for lock, any other value
     * for content restriction. Both switch values are captured in onPreExecute() before
     * sendUpdate() reads them.
     */
    private class ProfileLockTask extends ApiAsyncTask {
        private int type;
        private boolean locked;
        private boolean contentRestricted;

        @Override
        public void onPreExecute() {
            this.locked = binding.lockSwitch.isChecked();
            this.contentRestricted = binding.restrictionSwitch.isChecked();
        }

        public ApiResponse sendUpdate(Integer... args) {
            ApiResponse response;
            type = args[0];
            if(type == 1) {
                App.logCounterEvent(ResourceIds2.counter_profile_lock, 0);
                response = ApiClient.setProfileLocked(ProfileState.getProfileGuid(), locked);
            } else {
                App.logCounterEvent(ResourceIds2.counter_content_restriction, 0);
                response = ApiClient.setProfileContentRestriction(ProfileState.getProfileGuid(), contentRestricted);
            }
            return response;
        }

        public void handleResult(ApiResponse response) {
            // With no response, the switches are rebound from ProfileState, which reverts the
            // flip.
            if(response == null) {
                if(binding != null) {
                    bindProfileSettings();
                }
                return;
            }
            if(response.getErrorType() == 0) {
                if(type == 1) {
                    // On success the current profile gets the flag that was sent, and its entry in
                    // the profile list gets both captured flags.
                    ProfileState.getCurrentProfile().setLocked(locked);
                    ToastHelper.getInstance().showText(ResourceIds2.profile_settings_saved, Toast.LENGTH_SHORT);
                } else {
                    ProfileState.getCurrentProfile().setContentRestricted(contentRestricted);
                    ToastHelper.getInstance().showText(ResourceIds2.profile_settings_saved, Toast.LENGTH_SHORT);
                }
                for(Profile profile : ProfileState.getProfiles()) {
                    if(profile.getGuid() == ProfileState.getProfileGuid()) {
                        profile.setLocked(locked);
                        profile.setContentRestricted(contentRestricted);
                    }
                }
            } else {
                // The error dialog needs an attached fragment; the rebind then restores the switch
                // to the stored value.
                if(isAdded()) {
                    MessageDialog.showApiError(getParentFragmentManager(), response);
                }
                if(binding != null) {
                    bindProfileSettings();
                }
            }
            // Reached after both success and error, while the view exists.
            if(binding != null) {
                expandHeader();
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return sendUpdate((Integer[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResult((ApiResponse) result);
        }
    }

    /**
     * Toggles bookmark visibility on the server. The switch is disabled while the request runs so
     * it cannot be flipped again mid-request, and is re-enabled afterwards if the view still
     * exists.
     */
    private class BookmarksToggleTask extends ApiAsyncTask {
        private final WeakReference ref;
        private final boolean bookmarksHidden;

        public BookmarksToggleTask(ProfileSettingsFragment fragSettings) {
            this.ref = new WeakReference(fragSettings);
            // Checked means bookmarks are shown, so the value sent is the inverse, read right
            // after the switch changed.
            bookmarksHidden = !binding.bookmarksSwitch.isChecked();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            binding.bookmarksSwitch.setEnabled(false);
        }

        public ApiResponse requestBookmarks(Void... voids) {
            return ApiClient.setBookmarksHidden(bookmarksHidden);
        }

        public void applyResult(ApiResponse result) {
            // On failure or no response the switch is flipped back with its listener detached, so
            // the revert starts no new request; on success only the current profile's flag is
            // updated.
            if(result == null || result.getErrorType() != 0) {
                if(ref.get() != null && binding != null) {
                    binding.bookmarksSwitch.setOnCheckedChangeListener(null);
                    binding.bookmarksSwitch.setChecked(!binding.bookmarksSwitch.isChecked());
                    binding.bookmarksSwitch.setOnCheckedChangeListener(ProfileSettingsFragment.this);
                }
            } else {
                Profile profile = ProfileState.getCurrentProfile();
                if(profile != null) {
                    profile.setBookmarksHidden(bookmarksHidden);
                }
            }
            if(ref.get() != null && binding != null) {
                binding.bookmarksSwitch.setEnabled(true);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestBookmarks((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            applyResult((ApiResponse) result);
        }
    }
}
