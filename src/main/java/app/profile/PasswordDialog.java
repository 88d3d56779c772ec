/*
 * Runs a dialog for changing the profile password: thirdInput must equal the stored profile
 * password, firstInput and secondInput must match, and then a background request sends
 * firstInput's text. Text listeners call updateConfirmButton on every edit, so the positive button
 * is enabled only while all three fields are non-empty. On success the task stores the new
 * password in ProfileState, shows a toast and dismisses the dialog; on an API error it shows an
 * error dialog and leaves the fields as they are. A configuration change saves the fields,
 * dismisses the dialog and adds it again through showOnce, and onCreateDialog restores the fields.
 */
package app.profile;

import app.base.MessageDialog;
import app.base.ScrollShadowFragment;

import app.binding.TextInputFormBinding;

import app.ids.ResourceIds2;

import app.result2.ApiAsyncTask;

import app.util.ToastHelper;
import app.util.ViewUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

import tv.perception.android.App;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

import app.state.ProfileState;

/**
 * Dialog to change or set the profile's password.
 */
public class PasswordDialog extends ScrollShadowFragment implements View.OnClickListener, TextWatcher {
    /**
     * showOnce looks the fragment up and adds it under this tag, so a second call finds the
     * existing instance instead of creating another.
     */
    private static final String TAG = "a";

    /**
     * Assigned in onCreateDialog; every method that reads the inputs assumes that has already run.
     */
    private TextInputFormBinding binding;
    private SetPasswordTask passwordTask;

    /**
     * Hold the field contents across the dismiss and re-show in onConfigurationChanged; they are
     * null on first creation and are passed to setText as they are in restoreFields.
     */
    private Editable savedCurrent;
    private Editable savedNew;
    private Editable savedConfirm;

    /**
     * Shows the dialog only if it isn't already showing.
     * @param fm the fragment manager
     */
    public static void showOnce(final FragmentManager fm) {
        // Nothing is shown without a manager, or when isStateSaved() reports true.
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        final String tag = TAG;
        PasswordDialog fragment = (PasswordDialog) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newInstance();
            fragment.setRetainInstance(false);
        }
        // Executing pending transactions first lets isAdded() count an add that was committed but
        // not yet run, such as one from an earlier showOnce call.
        fm.executePendingTransactions();
        // Added only when isAdded() is false, which avoids adding the same fragment twice.
        if (!fragment.isAdded()) {
            fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * Submits the password.
     */
    private void submitPassword() {
        // Keeps at most one request in flight: an active earlier task is cancelled before the
        // field is replaced.
        if (passwordTask != null && passwordTask.isActive()) {
            passwordTask.cancel();
        }
        passwordTask = new SetPasswordTask(this, binding.firstInput.getText().toString());
        passwordTask.execute(new Void[0]);
    }

    // Private task to set the profile's password
    private static class SetPasswordTask extends ApiAsyncTask {

        private final String password;
        /**
         * A weak reference keeps a pending task from holding a closed fragment; once it is
         * cleared, handleResult ignores the result.
         */
        private final WeakReference activity;

        SetPasswordTask(final PasswordDialog fragment, final String password) {
            this.password = password;
            this.activity = new WeakReference<>(fragment);
        }

        public ApiResponse request(Void ... params) {
            return ApiClient.setProfilePassword(ProfileState.getProfileGuid(), password);
        }

        public void handleResult(ApiResponse result) {
            if (result == null || activity == null || activity.get() == null) {
                return;
            }
            final PasswordDialog fragment = (PasswordDialog) activity.get();
            // A non-zero error type counts as failure, so the dialog stays open; only zero reaches
            // the success branch.
            if (result.getErrorType() != 0) {
                MessageDialog.showApiError(fragment.getParentFragmentManager(), result);
            }
            else {
                ToastHelper.getInstance().showText(ResourceIds2.passwordChanged, Toast.LENGTH_SHORT);
                // After this, onClick compares thirdInput against the new password.
                ProfileState.setPassword(password);
                fragment.dismiss();
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Bridges the untyped AsyncTask signature to request, and onPostExecute does the same
            // for handleResult.
            return request((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResult((ApiResponse) result);
        }

    }

    /**
     * @return a new instance of the dialog
     */
    private static PasswordDialog newInstance() {
        return new PasswordDialog();
    }

    /**
     * Updates the status of the confirm button.
     */
    private void updateConfirmButton() {
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // Runs after super.onStart() has shown the dialog, so the button exists. Setting this
            // listener on the button routes clicks through onClick's checks rather than the
            // builder's null listener.
            final View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(this);
            // Ties the IME action on secondInput to the same positive button.
            ViewUtils.setupImeAction(
                    getString(ResourceIds2.imeConfirmLabel), binding.secondInput, this, button);
            // For example, with thirdInput and firstInput filled and secondInput empty, the button
            // stays disabled.
            if (TextUtils.isEmpty(binding.thirdInput.getText())
                    || (TextUtils.isEmpty(binding.firstInput.getText())
                            || TextUtils.isEmpty(binding.secondInput.getText()))) {
                button.setEnabled(false);
            }
            else {
                button.setEnabled(true);
            }
        }
    }

    /**
     * Restores fields' contents.
     */
    private void restoreFields() {
        // setText triggers onTextChanged, and updateConfirmButton does nothing while getDialog()
        // returns null.
        binding.thirdInput.setText(savedCurrent);
        binding.firstInput.setText(savedNew);
        binding.secondInput.setText(savedConfirm);
    }

    /**
     * Saves fields' contents.
     */
    private void saveFields() {
        savedCurrent = binding.thirdInput.getText();
        savedNew = binding.firstInput.getText();
        savedConfirm = binding.secondInput.getText();
    }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = createBuilder();
        builder.setTitle(ResourceIds2.changePassword);
        builder.setNegativeButton(ResourceIds2.cancel, null);
        builder.setPositiveButton(ResourceIds2.changePassword, null);
        binding = TextInputFormBinding.inflate(getLayoutInflater());
        final LinearLayout layout = binding.getRootView();
        binding.thirdInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        binding.firstInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        binding.secondInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        binding.thirdInput.addTextChangedListener(this);
        binding.firstInput.addTextChangedListener(this);
        binding.secondInput.addTextChangedListener(this);
        restoreFields();
        bindScrollView(layout);
        builder.setView(layout);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Checked first: if the current password is wrong, only thirdInput is cleared and the
        // new-password fields are kept.
        if (!binding.thirdInput.getText().toString().equals(ProfileState.getProfilePassword())) {
            binding.thirdInput.setText("");
            binding.thirdInput.requestFocus();
            ToastHelper.getInstance().showText(ResourceIds2.wrongPassword, Toast.LENGTH_SHORT);
        }
        else if (!binding.firstInput.getText().toString().equals(binding.secondInput.getText().toString())) {
            binding.firstInput.setText("");
            binding.secondInput.setText("");
            binding.firstInput.requestFocus();
            ToastHelper.getInstance().showText(ResourceIds2.passwordsDoNotMatch, Toast.LENGTH_SHORT);
        }
        else {
            submitPassword();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fields must be saved before dismiss(), because the re-created dialog inflates a
        // fresh binding.
        saveFields();
        // The manager is read before dismiss() and then passed to showOnce to show the dialog again
        // under the same tag.
        final FragmentManager fm = getParentFragmentManager();
        dismiss();
        showOnce(fm);
    }

    @Override
    public void onDestroy() {
        // A pending request is cancelled and dropped when onDestroy() runs.
        if (passwordTask != null && passwordTask.isActive()) {
            passwordTask.cancel();
            passwordTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreen(getString(ResourceIds2.passwordScreenName));
        updateConfirmButton();
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Re-evaluates the button after each edit in any of the three inputs.
        updateConfirmButton();
    }

}
