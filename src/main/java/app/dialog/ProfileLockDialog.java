/*
 * Prompts for a profile's password and, when the entered text matches, carries out the action code
 * it was opened with. The static show methods reuse the instance kept under the tag
 * "dialogLockedProfile" or build one through newInstance, whose arguments hold the action, profile
 * guid and tag. onCreateDialog reads these, picks the expected password and texts per action, and
 * builds a masked numeric field. onStart replaces the button listeners, so a wrong entry clears
 * the field without closing, while a match resumes playback for action 311 or goes to the first
 * callback present. A configuration change saves the text and re-adds the same instance.
 */
package app.dialog;

import app.content.ScreenType;

import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.base.ScrollShadowFragment;
import app.profile.ProfileTag;
import app.state.ProfileState;
import app.util.ToastHelper;
import app.util.ViewUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;

import tv.perception.android.model.Profile;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.restrictions.RestrictedService;

/**
 * Dialog that verifies if user is authorized to do a particular action on the (locked) profile.
 */
public class ProfileLockDialog extends ScrollShadowFragment {
    /**
     * Set only through setActionListener and not stored in the arguments bundle. On a correct
     * password it takes precedence over every other callback except for action 311, and cancels
     * reach it.
     */
    private ActionListener actionListener;
    /** The action requested from this dialog. */
    private int action;
    /** Password that the entered text has to match. */
    private String expectedPassword;
    /** User-entered password, saved for configuration change. */
    private String originalPassword;
    /**
     * Created anew in each onCreateDialog; the click handlers and savePassword read from whichever
     * field is current.
     */
    private EditText passwordField;
    /**
     * Read from the arguments in onCreateDialog. It is used to look up the profile and is handed
     * to every success callback.
     */
    private long profileGuid;
    /** is used for callback on selected position */
    private PositionListener positionListener;
    /** is used to pass the position in listener */
    private int position;

    /**
     * Reads the password for profileGuid, so findProfile must return a profile. Only TV and RADIO
     * reach this from onCreateDialog, and typeLabel labels both.
     */
    public void configureTitle(AlertDialog.Builder builder, ScreenType type) {
        // The password comes from the profile found by guid. The name in the message below comes
        // from ProfileState.getProfileName() instead.
        expectedPassword = ProfileState.findProfile(profileGuid).getPassword();
        // Add title and message with the locked profile name.
        builder.setTitle(ResourceIds2.lockedProfileTitle);
        // The message is the TV or radio label, a space, then enterPasswordMessage with each
        // "${name}" replaced.
        builder.setMessage(typeLabel(requireContext(), type) + " " + getString(ResourceIds2.enterPasswordMessage).
                replace("${name}", ProfileState.getProfileName()));
    }

    /**
     * Replaces the positive button's default handler (see onStart), so the dialog closes only
     * through the dismiss call on a match.
     */
    private void onConfirmClicked(View view) {
        // The comparison is an exact String.equals. If no branch in onCreateDialog set
        // expectedPassword, it stays null and no entry matches.
        if(passwordField.getText().toString().equals(expectedPassword)) {
            switch (action) {
                // For 311 no listener or host callback runs; playback is restarted instead.
                case 311:
                    // If this is profile tag, set the password also to the restricted service.
                    if(getArguments().getSerializable("serializable_tag") instanceof ProfileTag) {
                        // A missing tag reads as null, which fails instanceof, so only a
                        // ProfileTag argument stores the password.
                        RestrictedService.setPassword(passwordField.getText().toString());
                    }

                    // markAutoPlay is called on the same PlayerManager instance before
                    // resumePlayback.
                    PlayerManager playerManager = PlayerManager.getInstance();
                    playerManager.markAutoPlay();
                    playerManager.resumePlayback();
                    break;
                default:
                    // Precedence: the explicit listener, then getTargetFragment(), then getParentFragment(), each only if it
                    // implements ProfileActionListener, and finally the host callback.
                    if (actionListener != null) {
                        actionListener.onAction(action, profileGuid);
                    } else if(getTargetFragment() != null && getTargetFragment() instanceof ProfileActionListener) {
                        ((ProfileActionListener) getTargetFragment()).onAction(action, profileGuid);
                    } else if(getParentFragment() != null && getParentFragment() instanceof ProfileActionListener) {
                        ((ProfileActionListener) getParentFragment()).onAction(action, profileGuid);
                    } else {

                        // If a position listener is set, report the selected position
                        if (positionListener != null) {
                            positionListener.onPosition(position);
                        }

                        // Else call default callback
                        Bundle arguments = new Bundle();
                        // Unlike the listener paths, the host callback gets the guid inside a
                        // Bundle under "profileGuid", together with the action code.
                        arguments.putLong("profileGuid", profileGuid);
                        sendToHost(action, arguments);
                    }
                    break;
            }
            // Reached only after a match, for every action including 311.
            dismiss();
        } else {
            // The dialog stays open and the field is emptied, so the next attempt starts blank.
            passwordField.setText("");
            ToastHelper.getInstance().showText(ResourceIds2.wrongPassword, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Action 306 reports the cancel to the host with an empty Bundle and skips actionListener.
     * Every other action tells actionListener, if one is set.
     */
    private void onCancelClicked(View view) {
        if (action == 306) {
            sendToHost(action, new Bundle());
        } else if(actionListener != null) {
            actionListener.onCancelled();
        }
        dismiss();
    }

    /**
     * On first creation originalPassword is null. The isEmpty check keeps setSelection from
     * running then; with saved text "1234" the cursor goes to index 4, the end.
     */
    private void restorePassword() {
        passwordField.setText(originalPassword);
        if (!TextUtils.isEmpty(originalPassword)) {
            passwordField.setSelection(originalPassword.length());
        }
    }

    /**
     * Called from onConfigurationChanged before dismiss, while passwordField still holds the
     * user's text.
     */
    private void savePassword() {
        originalPassword = passwordField.getText().toString();
    }

    /**
     * The three show overloads differ only in which of tag and listener they pass to showDialog as
     * null.
     */
    public static void show(FragmentManager fragmentManager, Fragment parentFragment, int action,
                            long profileGuid) {
        showDialog(fragmentManager, parentFragment, action, profileGuid, null, null);
    }

    public static void show(FragmentManager fragmentManager, Fragment parentFragment, int action,
                            long profileGuid, ActionListener actionListener) {
        showDialog(fragmentManager, parentFragment, action, profileGuid, null, actionListener);
    }

    public static void show(FragmentManager fragmentManager, Fragment parentFragment, int action,
                            long profileGuid, Serializable tag) {
        showDialog(fragmentManager, parentFragment, action, profileGuid, tag, null);
    }

    public static void showDialog(FragmentManager fragmentManager, Fragment parentFragment, int action,
                                  long profileGuid, Serializable tag, ActionListener actionListener) {
        // A dialog already registered under the tag is returned unchanged, so its earlier action,
        // guid and tag stay in force.
        ProfileLockDialog dialog = newInstance(
                (ProfileLockDialog) fragmentManager.findFragmentByTag("dialogLockedProfile"),
                action, profileGuid, tag);
        // The listener is set on every call, so a later show without a listener clears one set
        // earlier.
        dialog.setActionListener(actionListener);
        showFragment(fragmentManager, parentFragment, dialog);
    }

    public static void showFragment(FragmentManager fragmentManager, Fragment parentFragment,
                                    ProfileLockDialog dialog) {
        // Running pending transactions first makes isAdded reflect adds and removes still queued,
        // such as the dismiss in onConfigurationChanged.
        fragmentManager.executePendingTransactions();
        if (!dialog.isAdded()) {
            // The target fragment set here is the second stop in onConfirmClicked's callback
            // order. It is also what onConfigurationChanged passes back in.
            dialog.setTargetFragment(parentFragment, 0);
            // commitAllowingStateLoss lets the add go through even after the host's state has been
            // saved.
            fragmentManager.beginTransaction().add(dialog, "dialogLockedProfile").commitAllowingStateLoss();
        }
    }

    public static String typeLabel(Context context, ScreenType type) {
        if (type == ScreenType.TV) {
            return context.getString(ResourceIds2.tvLabel);
        }
        if (type == ScreenType.RADIO) {
            return context.getString(ResourceIds2.radioLabel);
        }
        // Any type other than TV or RADIO gets null.
        return null;
    }

    public static ProfileLockDialog newInstance(ProfileLockDialog dialog, int action,
                                                long profileGuid, Serializable tag) {
        // The arguments are built only for a new dialog; for an existing one, action, profileGuid
        // and tag are ignored.
        if (dialog == null) {
            // First time, create everything.
            Bundle arguments = new Bundle();
            arguments.putInt("action", action);
            arguments.putLong("profileGuid", profileGuid);

            dialog = new ProfileLockDialog();
            if(tag != null) {
                // The tag is stored only when non-null, so getSerializable("serializable_tag")
                // returns null for dialogs shown without one.
                arguments.putSerializable("serializable_tag", tag);
            }
            dialog.setArguments(arguments);
            dialog.setRetainInstance(false);
        }
        return dialog;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onStart() {
        super.onStart();

        // With these click listeners replaced, the dialog does not close on its own; both handlers
        // call dismiss() where they want it closed.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            // This runs on every onStart, so the handlers are attached again to each newly created
            // dialog.
            positiveButton.setOnClickListener(this::onConfirmClicked);
            negativeButton.setOnClickListener(this::onCancelClicked);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // This depends on the arguments bundle set in newInstance.
        action = getArguments().getInt("action");
        profileGuid = getArguments().getLong("profileGuid");

        AlertDialog.Builder builder = createBuilder();

        // Actions 301 and 306 title the dialog with the locked profile's own name and use it for
        // "${name}".
        if(action == 301) {
            Profile profile = ProfileState.findProfile(profileGuid);
            expectedPassword = profile.getPassword();
            builder.setTitle(profile.getName());
            builder.setMessage(getString(ResourceIds2.lockedProfileMessage) + " " +
                    getString(ResourceIds2.enterPasswordMessage).replace("${name}", profile.getName()));
        } else if(action == 306) {
            Profile profile = ProfileState.findProfile(profileGuid);
            expectedPassword = profile.getPassword();
            builder.setTitle(ProfileState.findProfile(profileGuid).getName());
            builder.setMessage(getString(ResourceIds2.lockedProfileMessage) + " " +
                    getString(ResourceIds2.enterPasswordMessage).replace("${name}", profile.getName()));
        } else if(action == 304) {
            // Action 304 checks the guid's password but fills "${name}" from
            // ProfileState.getProfileName().
            expectedPassword = ProfileState.findProfile(profileGuid).getPassword();
            builder.setTitle(ResourceIds2.lockedProfileTitle);
            builder.setMessage(getString(ResourceIds2.protectedProfileMessage) + " " +
                    getString(ResourceIds2.enterPasswordMessage).
                            replace("${name}", ProfileState.getProfileName()));
        } else if(action == 3021) {
            configureTitle(builder, ScreenType.TV);
        } else if(action == 3022) {
            configureTitle(builder, ScreenType.RADIO);
        } else if(action == 305) {
            // Action 305 shows the fixed PIN title and message.
            expectedPassword = ProfileState.findProfile(profileGuid).getPassword();
            builder.setTitle(ResourceIds2.pinTitle);
            builder.setMessage(ResourceIds2.pinMessage);
        } else if(action == 311) {
            // Action 311 checks ProfileState.getProfilePassword() rather than the profile found by
            // guid. Actions not listed get no title, no message and a null expected password.
            expectedPassword = ProfileState.getProfilePassword();

            builder.setTitle(ResourceIds2.lockedProfileTitle);
            builder.setMessage(ResourceIds2.restrictionsPasswordMessage);
        }

        LayoutInflater dialogInflater = LayoutInflater.from(getContext());
        ViewGroup dialogLayout = (ViewGroup) dialogInflater.inflate(LayoutIds.passwordDialog, null);

        passwordField = dialogLayout.findViewById(ResourceIds.editText);
        passwordField.setGravity(Gravity.LEFT);
        passwordField.setSingleLine();
        // The input is numeric, masked by the transformation method and capped at 10 characters by
        // the LengthFilter.
        passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(10)};
        passwordField.setFilters(inputFilters);
        // Brings back text saved by savePassword after a configuration change; on first creation
        // there is none.
        restorePassword();
        builder.setView(dialogLayout);

        // Null listeners here; the real handlers are attached in onStart.
        builder.setPositiveButton(ResourceIds2.ok, null);
        builder.setNegativeButton(ResourceIds2.cancel, null);

        return ViewUtils.createInputDialog(builder, passwordField, requireActivity(), true);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Unlike onCancelClicked, a cancel here tells actionListener for every action, including
        // 306.
        if(actionListener != null) {
            actionListener.onCancelled();
        }
        if (action == 306) {
            // For 306 the host is also told, with an empty Bundle, and the dialog is dismissed
            // explicitly.
            sendToHost(action, new Bundle());
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Preserve view state before configuration change.
        savePassword();
        // savePassword must run before dismiss(). The same instance is shown again, so onCreateDialog restores the
        // saved text into the new field.
        FragmentManager fragmentManager = getParentFragmentManager();

        dismiss();
        // The same instance and target are passed in, so newInstance is not involved and the
        // arguments plus the saved text carry over.
        showFragment(fragmentManager, getTargetFragment(), this);
    }

    /**
     * interface to get the callback on an action on the selected profile
     */
    public interface ProfileActionListener {

        /**
         * Called with the action and guid after a correct password, when no ActionListener is set.
         * The target fragment is tried before the parent.
         */
        void onAction(int action, long profileGuid);
    }

    /**
     * interface to get the callback on a selected position
     */
    public interface PositionListener {

        /**
         * Called only on the fallback path, just before the host callback.
         */
        void onPosition(int position);
    }

    /**
     * interface to get a callback on cancel action
     */
    public interface ActionListener {

        /**
         * Called from the Cancel button for actions other than 306, and from onCancel for all
         * actions.
         */
        void onCancelled();

        /**
         * Called for every action except 311 once the password matches.
         */
        void onAction(int action, long profileGuid);
    }
}
