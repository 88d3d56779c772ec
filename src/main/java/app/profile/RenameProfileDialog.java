/*
 * Shows a single-line text dialog for renaming a profile, prefilled with its current name. Saving
 * packs the new name, the profile guid and action code 3012 into a Bundle and passes it to the
 * target fragment's onResult with code 0.
 */
package app.profile;

import app.base.ScrollShadowFragment;

import app.ids.BaseFragment;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.state.ProfileState;

import app.util.ViewUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment tag "i" lets show find an existing instance instead of adding another.
 */
public class RenameProfileDialog extends ScrollShadowFragment {
    private static final String TAG = "i";

    /**
     * The target fragment must be a BaseFragment, or the cast fails when Save is pressed.
     */
    private void saveName(EditText input, long profileGuid, DialogInterface dialog, int which) {
        Bundle data = new Bundle();
        data.putInt("action", 3012);
        data.putString("new_name", input.getText().toString());
        data.putLong("guid", profileGuid);
        ((BaseFragment) getTargetFragment()).onResult(0, data);
        this.dismiss();
    }

    public static void show(FragmentManager fm, androidx.fragment.app.Fragment fragmentParent, long profileGuid) {
        // A reused fragment keeps its earlier target and guid.
        RenameProfileDialog fragment = (RenameProfileDialog) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RenameProfileDialog();
            fragment.setTargetFragment(fragmentParent, 0);
            Bundle args = new Bundle();
            args.putLong("guid", profileGuid);
            fragment.setArguments(args);
        }

        fm.executePendingTransactions();
        if (!fragment.isAdded()) {
            // Added only when the fragment is not already added.
            fragment.show(fm, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Falls back to ProfileState.getProfileGuid() when the arguments hold no guid.
        long profileGuid = args.getLong("guid", ProfileState.getProfileGuid());
        AlertDialog.Builder builder = this.createBuilder();
        builder.setTitle(ResourceIds2.RENAME_PROFILE_TITLE);

        ViewGroup v = (ViewGroup) LayoutInflater.from(getContext()).inflate(LayoutIds.RENAME_PROFILE, null);
        final EditText input = (EditText) v.findViewById(ResourceIds.NAME_INPUT);
        input.setSingleLine();
        // Plain text with sentence capitals and no suggestions, capped at 128 characters by the
        // filter below.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        input.setText(ProfileState.findProfile(profileGuid).getName());
        // Puts the cursor after the prefilled name.
        input.setSelection(input.getText().length());
        builder.setView(v);
        builder.setPositiveButton(ResourceIds2.SAVE, (dialog, which) -> saveName(input, profileGuid, dialog, which));
        builder.setNegativeButton(ResourceIds2.CANCEL, null);
        return ViewUtils.createInputDialog(builder, input, getActivity(), true);
    }
}
