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

import androidx.appcompat.app.b_2;
import androidx.fragment.app.o_2;
import androidx.fragment.app.w_2;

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
        a4();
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

    public static void show(w_2 fragmentManager, o_2 parentFragment) {
        RenameDialog dialog = (RenameDialog) fragmentManager.l0(TAG);
        if (dialog == null) {
            dialog = new RenameDialog();
        }

        fragmentManager.h0();
        if (!dialog.f2()) {
            dialog.R3(parentFragment, 0);
            // Adds the dialog only if f2() is false, so a repeated show does not add it twice.
            fragmentManager.q().e(dialog, TAG).i();
        }
    }

    @Override
    public Dialog f4(Bundle bundle) {
        b_2.a_2 builder = createBuilder();
        builder.n(ResourceIds2.renameTitle);
        builder.f(ResourceIds2.renameMessage);

        LayoutInflater dialogInflater = LayoutInflater.from(u1());
        ViewGroup dialogLayout = (ViewGroup) dialogInflater.inflate(LayoutIds.textInputDialog, null);

        nameField = dialogLayout.findViewById(ResourceIds.editText);
        nameField.setSingleLine();
        nameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        nameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Names are capped at 128 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(128)};
        nameField.setFilters(filters);
        restoreName();
        builder.setView(dialogLayout);

        RenameDialog dialog = this;
        // Unlike ProfileLockDialog, the handler goes straight to the builder, and no check runs
        // before the name is sent.
        builder.setPositiveButton(ResourceIds2.rename,
                (dialog1, i) -> dialog.onConfirmClicked(dialog1, i));
        // Cancel sends nothing to the host.
        builder.setNegativeButton(ResourceIds2.cancel, null);

        return ViewUtils.createDialog(builder, nameField, A3(), true);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Preserve view state before configuration change.
        saveName();
        // saveName runs before a4(). If show no longer finds this instance under TAG, it creates a
        // new one and the saved name is not carried over.
        w_2 fragmentManager = J1();

        a4();
        show(fragmentManager, W1());
    }
}
