/*
 * Shows a confirmation dialog that resets one group of channel settings, picked by the integer
 * type passed in its arguments, and performs the reset on the server when the user confirms.
 * show() reuses a fragment found under a per-type tag. onCreateDialog() reads the type and builds
 * the message, adding a masked numeric PIN field for types 2 and 12. onStart() replaces the
 * positive button's handler so a tap goes to onConfirmClicked(), which checks the PIN where needed
 * and calls runTask(). ChannelUpdateTask clears the chosen list, reloads that screen type's
 * channels, then toasts and dismisses the dialog or opens a retry error dialog.
 */
package app.profile;

import app.base.MessageDialog;
import app.base.ScrollShadowFragment;

import app.content.ScreenType;

import app.util.ViewUtils;
import app.util.ToastHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.result2.ApiAsyncTask;
import app.state.ProfileState;

import java.lang.ref.WeakReference;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

// Types 1-4 reset TV channel settings, 11-14 the radio ones
public class PinDialogFragment extends ScrollShadowFragment {
    /**
     * Prefix for the fragment manager tag; show() appends the type to it, so each type has its own
     * tag and its own dialog instance.
     */
    private static final String TAG = "o";

    /**
     * Read from the "type" argument in onCreateDialog(); the layout, the PIN check and the server
     * call all depend on it.
     */
    private int dialogType;
    /**
     * Latest reset request; runTask() cancels it if it is still active before replacing it.
     */
    private ChannelUpdateTask task;
    /**
     * Set only for types 2 and 12, and onConfirmClicked() reads it only for those types.
     */
    private EditText pinInput;

    /**
     * Types 2 and 12 compare the typed text with the stored profile password and start the reset
     * only on an exact match. A mismatch clears the field and toasts a wrong-PIN message, leaving
     * the dialog open for another try. Every other type resets right away.
     */
    private void onConfirmClicked(View v) {
        switch(dialogType) {
            case 2:
            case 12:
                if(pinInput.getText().toString().equals(ProfileState.getProfilePassword())) {
                    runTask();
                } else {
                    pinInput.setText("");
                    ToastHelper.getInstance().showText(ResourceIds2.wrong_pin, Toast.LENGTH_SHORT);
                }
                break;
            default:
                runTask();
                break;
        }
    }

    private static PinDialogFragment newInstance() {
        return new PinDialogFragment();
    }

    /**
     * A fragment already found under the same tag is reused with its original arguments; the new
     * bundle is attached only to a freshly created one.
     */
    public static void show(FragmentManager fragMan, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        String tag = TAG + type;
        PinDialogFragment fragment = (PinDialogFragment) fragMan.findFragmentByTag(tag);
        if(fragment == null) {
            fragment = newInstance();
            fragment.setArguments(bundle);
            fragment.setRetainInstance(false);
        }
        // Pending transactions are flushed first so isAdded() reflects a show() that was only
        // queued, as after a quick double tap; without this a second copy could be added.
        fragMan.executePendingTransactions();
        // Showing a dialog after the state is saved throws, so in that case the call is skipped
        // without notice.
        if(!fragment.isAdded() && !fragMan.isStateSaved()) {
            fragment.show(fragMan, tag);
        }
    }

    /**
     * The task keeps a weak reference to this fragment and a copy of the current type, so its
     * result can be dropped if the fragment is gone.
     */
    private void runTask() {
        if(task != null && task.isActive()) {
            task.cancel();
        }
        task = new ChannelUpdateTask(this, dialogType);
        task.execute(new Integer[0]);
    }

    @Override
    public void onStart() {
        super.onStart();
        final AlertDialog dialog = (AlertDialog) getDialog();
        if(dialog != null) {
            // This runs after the dialog is shown, so its buttons exist. With the null listener
            // given to the builder, AlertDialog would dismiss itself on the tap before the PIN is
            // checked or the reset finishes; replacing the click listener keeps it open.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> onConfirmClicked(view));
        }
    }

    /**
     * Every branch sets the reset title and a cancel button, plus a message for its type. Types 2
     * and 12 inflate a PIN layout and return early through ViewUtils.createInputDialog; the others
     * fall through to builder.create().
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Bundle args = getArguments();
        dialogType = args.getInt("type");

        AlertDialog.Builder builder = createBuilder();
        builder.setTitle(ResourceIds2.reset_title);
        builder.setNegativeButton(ResourceIds2.cancel, null);
        switch(dialogType) {
            case 1:
                builder.setMessage(ResourceIds2.reset_tv_order_message);
                builder.setPositiveButton(ResourceIds2.reset, null);
                break;
            case 11:
                builder.setMessage(ResourceIds2.reset_radio_order_message);
                builder.setPositiveButton(ResourceIds2.reset, null);
                break;
            case 2:
                builder.setMessage(ResourceIds2.reset_tv_locked_message);
                // The PIN field takes digits only, up to 10 characters, on one masked line, and
                // turns off the full-screen keyboard editor so the dialog stays visible in
                // landscape.
                ViewGroup codeContent = (ViewGroup) LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_pin_tv, null);
                pinInput = (EditText) codeContent.findViewById(ResourceIds.pin_input);
                pinInput.setSingleLine();
                pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                pinInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
                pinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                builder.setView(codeContent);
                builder.setPositiveButton(ResourceIds2.reset, null);
                builder.setNegativeButton(ResourceIds2.cancel, null);
                return ViewUtils.createInputDialog(builder, pinInput, requireActivity(), true);
            case 12:
                builder.setMessage(ResourceIds2.reset_radio_locked_message);
                ViewGroup code = (ViewGroup) LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_pin_radio, null);
                pinInput = (EditText) code.findViewById(ResourceIds.pin_input);
                pinInput.setSingleLine();
                pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                pinInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
                pinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                builder.setView(code);
                builder.setPositiveButton(ResourceIds2.reset, null);
                builder.setNegativeButton(ResourceIds2.cancel, null);
                return ViewUtils.createInputDialog(builder, pinInput, requireActivity(), true);
            case 13:
                builder.setMessage(ResourceIds2.reset_radio_skipped_message);
                builder.setPositiveButton(ResourceIds2.reset, null);
                break;
            case 14:
                builder.setMessage(ResourceIds2.reset_radio_favorites_message);
                builder.setPositiveButton(ResourceIds2.reset, null);
                break;
            case 3:
                builder.setMessage(ResourceIds2.reset_tv_skipped_message);
                builder.setPositiveButton(ResourceIds2.reset, null);
                break;
            case 4:
                builder.setMessage(ResourceIds2.reset_tv_favorites_message);
                builder.setPositiveButton(ResourceIds2.reset, null);
                break;
        }
        return builder.create();
    }

    /**
     * Clears one list of channel settings on the server, then reloads the full channel list and
     * reports the outcome to the dialog. The fragment is held weakly so a pending request does not
     * keep a closed dialog in memory.
     */
    private static class ChannelUpdateTask extends ApiAsyncTask {
        private final WeakReference ownerRef;
        private final int type;

        ChannelUpdateTask(PinDialogFragment owner, int type) {
            this.ownerRef = new WeakReference(owner);
            this.type = type;
        }

        /**
         * Types 1 to 4 send null as the TV order, locked, skipped or favorites list, and 11 to 14
         * do the same for radio. Only when that call returns error type 0 is the result replaced
         * by a fresh getAllChannels response; otherwise the reset response is returned, or null
         * for an unknown type. For example, type 13 clears radio skipped channels and then loads
         * all radio channels.
         */
        public ApiResponse fetchChannels(Integer... args) {
            ApiResponse response = null;
            switch(type) {
                case 1:
                    response = ApiClient.setChannelsOrder(ScreenType.TV, null);
                    break;
                case 2:
                    response = ApiClient.setLockedChannels(ScreenType.TV, null);
                    break;
                case 3:
                    response = ApiClient.setSkippedChannels(ScreenType.TV, null);
                    break;
                case 4:
                    response = ApiClient.setFavoriteChannels(ScreenType.TV, null);
                    break;
                case 11:
                    response = ApiClient.setChannelsOrder(ScreenType.RADIO, null);
                    break;
                case 12:
                    response = ApiClient.setLockedChannels(ScreenType.RADIO, null);
                    break;
                case 13:
                    response = ApiClient.setSkippedChannels(ScreenType.RADIO, null);
                    break;
                case 14:
                    response = ApiClient.setFavoriteChannels(ScreenType.RADIO, null);
                    break;
            }
            if(response != null && response.getErrorType() == 0) {
                if(type == 1 || type == 2 || type == 3 || type == 4) {
                    return ApiClient.getAllChannels(ScreenType.TV, 0);
                } else {
                    return ApiClient.getAllChannels(ScreenType.RADIO, 0);
                }
            }
            return response;
        }

        /**
         * A null response, a collected fragment or a detached one ends with no feedback. Error
         * type 0 toasts a type-specific confirmation and dismisses the dialog; any other error
         * opens the retry dialog with the type and leaves this one open.
         */
        public void handleResult(ApiResponse response) {
            if(response == null) {
                return;
            }
            if(ownerRef == null || ownerRef.get() == null || !((PinDialogFragment) ownerRef.get()).isAdded()) {
                return;
            }
            PinDialogFragment dialog = (PinDialogFragment) ownerRef.get();
            if(response.getErrorType() == 0) {
                String message = null;
                switch(type) {
                    case 1:
                        message = dialog.getString(ResourceIds2.tv_order_reset);
                        break;
                    case 2:
                        message = dialog.getString(ResourceIds2.tv_locked_reset);
                        break;
                    case 3:
                        message = dialog.getString(ResourceIds2.tv_skipped_reset);
                        break;
                    case 4:
                        message = dialog.getString(ResourceIds2.tv_favorites_reset);
                        break;
                    case 11:
                        message = dialog.getString(ResourceIds2.radio_order_reset);
                        break;
                    case 12:
                        message = dialog.getString(ResourceIds2.radio_locked_reset);
                        break;
                    case 13:
                        message = dialog.getString(ResourceIds2.radio_skipped_reset);
                        break;
                    case 14:
                        message = dialog.getString(ResourceIds2.radio_favorites_reset);
                        break;
                }
                ToastHelper.getInstance().showToast(message, Toast.LENGTH_SHORT);
                dialog.dismiss();
            } else {
                MessageDialog.showErrorWithRetry(dialog.getParentFragmentManager(), response.getErrorType(), response.getError().getMessage(), type);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            return fetchChannels((Integer[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResult((ApiResponse) result);
        }
    }
}
