package app.dialog;

import app.base.ScrollShadowFragment;

import app.util.ViewUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

/**
 * Dialog that shows a text edit field asking for a new name.
 */
public class RenameDialog extends ScrollShadowFragment {
    /**
     * Fragment tag used by show to find an existing instance.
     */
    private static final String TAG = "e";
    private EditText nameField;
    /** User-entered new name, saved for configuration change. */
    private String originalName;

    /**
     * Sends the entered text under "new_name" with code 303. Empty text is sent as is.
     */
    private void onConfirmClicked(DialogInterface dialog, int i) {
        Bundle bundle = new Bundle();
        bundle.putString("new_name", nameField.getText().toString());
        sendToHost(303, bundle);
        dismiss();
    }

    private void restoreName() {
        nameField.setText(originalName);
        if (!TextUtils.isEmpty(originalName)) {
            nameField.setSelection(originalName.length());
        }
    }

    private void saveName() {
        originalName = nameField.getText().toString();
    }

    public static void show(FragmentManager fragmentManager, Fragment parentFragment) {
        RenameDialog dialog = (RenameDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new RenameDialog();
        }

        fragmentManager.executePendingTransactions();
        if (!dialog.isAdded()) {
            dialog.setTargetFragment(parentFragment, 0);
            // Adds the dialog only if isAdded() is false, so a repeated show does not add it twice.
            fragmentManager.beginTransaction().add(dialog, TAG).commit();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = createBuilder();
        builder.setTitle(ResourceIds2.renameTitle);
        builder.setMessage(ResourceIds2.renameMessage);

        LayoutInflater dialogInflater = LayoutInflater.from(getContext());
        ViewGroup dialogLayout = (ViewGroup) dialogInflater.inflate(LayoutIds.textInputDialog, null);

        nameField = dialogLayout.findViewById(ResourceIds.editText);
        nameField.setSingleLine();
        nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        nameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Names are capped at 128 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(128)};
        nameField.setFilters(filters);
        restoreName();
        builder.setView(dialogLayout);

        // Unlike ProfileLockDialog, the handler goes straight to the builder, and no check runs
        // before the name is sent.
        builder.setPositiveButton(ResourceIds2.rename, this::onConfirmClicked);
        // Cancel sends nothing to the host.
        builder.setNegativeButton(ResourceIds2.cancel, null);

        return ViewUtils.createInputDialog(builder, nameField, requireActivity(), true);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Preserve view state before configuration change.
        saveName();
        // saveName runs before dismiss(). If show no longer finds this instance under TAG, it creates a
        // new one and the saved name is not carried over.
        FragmentManager fragmentManager = getParentFragmentManager();

        dismiss();
        show(fragmentManager, getTargetFragment());
    }
}
