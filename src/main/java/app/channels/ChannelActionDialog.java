package app.channels;

import app.channel.list.ChannelEditFragment;
import app.content.ScreenType;

import app.dialog.ProfileLockDialog;

import app.settings.BaseListFragment;

import app.base.ScrollShadowFragment;

import app.util.StringUtils;
import app.util.ToastHelper;
import app.util.ViewUtils;

import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.state.ProfileState;
import app.state.SessionState;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * Channel-edit dialog chosen by the "type" argument: 0 move, 1 lock, 2 skip, 3 position entry, 4
 * unsaved changes, 5 password. The option handlers act on getTargetFragment() cast to ChannelEditFragment.
 */
public class ChannelActionDialog extends ScrollShadowFragment {
    private EditText input;
    private int dialogType;
    private ScreenType tvOrRadio;
    private ArrayList channels;
    private ArrayList<Integer> channelIds;
    private boolean locked;
    private boolean deselect;
    private boolean passwordNeeded;
    /**
     * Item position forwarded to getParentFragment() as a click. -1 takes the getTargetFragment() path in onAfterAction instead.
     */
    private int afterAction;

    private void onMoveOption(DialogInterface dialog, int which) {
        if (getTargetFragment() instanceof ChannelEditFragment) {
            // The indexes follow moveOptions in onCreateDialog: 0 top, 1 bottom, 2 opens the type
            // 3 dialog for the same channels.
            if (which == 0) {
                ((ChannelEditFragment) getTargetFragment()).getAdapter().moveSelectedTo(0);
            } else if (which == 1) {
                ((ChannelEditFragment) getTargetFragment()).getAdapter().moveSelectedTo(Integer.MAX_VALUE);
            } else if (which == 2) {
                ((ChannelEditFragment) getTargetFragment()).showChannelDialog(3, channels);
            }
        }
        dismiss();
    }

    private void onLockOption(DialogInterface dialog, int which) {
        // 0 locks and 1 unlocks. When passwordNeeded is set, the change goes through
        // showLockChannelsDialog instead of being applied here.
        if (which == 0) {
            if (passwordNeeded) {
                ((ChannelEditFragment) getTargetFragment()).showLockChannelsDialog(channelIds, true, true);
            } else {
                ((ChannelEditFragment) getTargetFragment()).getAdapter().setSelectedLocked(true);
            }
        } else if (which == 1) {
            if (passwordNeeded) {
                ((ChannelEditFragment) getTargetFragment()).showLockChannelsDialog(channelIds, false, true);
            } else {
                ((ChannelEditFragment) getTargetFragment()).getAdapter().setSelectedLocked(false);
            }
        }
        dismiss();
    }

    private void onSkipOption(DialogInterface dialog, int which) {
        if (which == 0) {
            ((ChannelEditFragment) getTargetFragment()).getAdapter().setSelectedSkipped(true);
        } else if (which == 1) {
            ((ChannelEditFragment) getTargetFragment()).getAdapter().setSelectedSkipped(false);
        }
        dismiss();
    }

    private void onConfirmPosition(DialogInterface dialog, int which) {
        // The 8-digit input filter keeps the parsed number at most 99,999,999, inside int range.
        int number = Integer.parseInt(input.getText().toString());
        ((ChannelEditFragment) getTargetFragment()).getAdapter().moveSelectedTo(number);
        dismiss();
    }

    private void onAfterAction(DialogInterface dialog, int which) {
        // Used only by the type 4 positive button.
        if (afterAction == -1) {
            if (getTargetFragment() != null) {
                getTargetFragment().getChildFragmentManager().popBackStack();
            }
        } else if (getParentFragment() instanceof BaseListFragment) {
            if (getTargetFragment() instanceof ChannelEditFragment) {
                ((ChannelEditFragment) getTargetFragment()).setMenuItemEnabled(false);
            }
            ((AdapterView.OnItemClickListener) getParentFragment()).onItemClick(null, null, afterAction, -1);
        }
    }

    /**
     * Attached in onStart in place of the null positive listener. A wrong password clears the
     * field and shows a toast without closing the dialog. Only a match clears passwordNeeded and
     * applies the pending lock.
     */
    private void onPasswordConfirm(View v) {
        if (input.getText().toString().equals(ProfileState.getProfilePassword())) {
            if (getTargetFragment() instanceof ChannelEditFragment) {
                ((ChannelEditFragment) getTargetFragment()).setPasswordNeeded(false);
                ((ChannelEditFragment) getTargetFragment()).getAdapter().applyLock(channelIds, locked, deselect);
            }
            dismiss();
        } else {
            input.setText("");
            ToastHelper.getInstance().showText(ResourceIds2.PasswordIncorrect, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) this.getDialog();
        // Only type 5 overrides the positive button, and only after the dialog has been created.
        if (dialogType == 5) {
            if (d != null) {
                Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(v -> onPasswordConfirm(v));
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every argument is read for every type. Absent keys come back as 0, false or null, so a
        // caller supplies only the keys its type uses.
        dialogType = getArguments().getInt("type");
        tvOrRadio = (ScreenType) getArguments().getSerializable("TvOrRadio");
        channels = (ArrayList) getArguments().getSerializable("channels");
        channelIds = (ArrayList<Integer>) getArguments().getSerializable("channelIds");
        afterAction = getArguments().getInt("afterAction");
        locked = getArguments().getBoolean("lock");
        deselect = getArguments().getBoolean("deselect");
        passwordNeeded = getArguments().getBoolean("passwordNeeded");
        AlertDialog.Builder builder = createBuilder();
        switch (dialogType) {
            case 0:
                builder.setTitle(StringUtils.pluralize(tvOrRadio == ScreenType.TV ? "MoveChannelToPositionInList" : "MoveChannelToPositionInListRadio",
                        channels.size(), false).replace("${channels}", StringUtils.joinLimited(channels, 3)));
                // When logged in only top and bottom are offered; otherwise MoveToPosition is the
                // third option.
                String[] moveOptions = new String[SessionState.isLoggedIn() ? 2 : 3];
                moveOptions[0] = getString(ResourceIds2.MoveToTop);
                moveOptions[1] = getString(ResourceIds2.MoveToBottom);
                if (moveOptions.length > 2) {
                    moveOptions[2] = getString(ResourceIds2.MoveToPosition);
                }
                builder.setItems(moveOptions, (dialog, which) -> onMoveOption(dialog, which));
                builder.setNegativeButton(ResourceIds2.Cancel, null);
                break;
            case 1:
                ArrayList<String> names = new ArrayList<>();
                // Protected channels are left out of the title. The plural count covers only the
                // rest, so a selection of only protected channels counts zero.
                for (Integer id : channelIds) {
                    if (tvOrRadio == ScreenType.TV) {
                        if (!TvChannelCache.getChannelById(id).isProtected()) {
                            names.add(TvChannelCache.getChannelById(id.intValue()).getNameMedium(true));
                        }
                    } else {
                        if (!ChannelCache.getChannelById(id).isProtected()) {
                            names.add(ChannelCache.getChannelById(id.intValue()).getNameMedium(true));
                        }
                    }
                }
                builder.setTitle(StringUtils.pluralize(tvOrRadio == ScreenType.TV ? "LockOrUnlockChannelInList" : "LockOrUnlockChannelInListRadio",
                        names.size(), false).replace("${channels}", StringUtils.joinLimited(names, 3)));
                builder.setItems(new String[]{getString(ResourceIds2.Lock), getString(ResourceIds2.Unlock)},
                        (dialog, which) -> onLockOption(dialog, which));
                builder.setNegativeButton(ResourceIds2.Cancel, null);
                break;
            case 2:
                builder.setTitle(StringUtils.pluralize(tvOrRadio == ScreenType.TV ? "SkipOrDontSkipChannelInList" : "SkipOrDontSkipChannelInListRadio",
                        channels.size(), false).replace("${channels}", StringUtils.joinLimited(channels, 3)));
                builder.setItems(new String[]{getString(ResourceIds2.Skip), getString(ResourceIds2.DontSkip)},
                        (dialog, which) -> onSkipOption(dialog, which));
                builder.setNegativeButton(ResourceIds2.Cancel, null);
                break;
            case 3:
                builder.setTitle(ResourceIds2.MoveToPosition);
                builder.setMessage(ResourceIds2.EnterPosition);
                final ViewGroup view = (ViewGroup) LayoutInflater.from(getContext())
                        .inflate(LayoutIds.dialogNumberInput, null);
                input = view.findViewById(ResourceIds.inputField);
                input.setSingleLine();
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                builder.setView(view);
                builder.setPositiveButton(ResourceIds2.ok, (dialog, which) -> onConfirmPosition(dialog, which));
                builder.setNegativeButton(ResourceIds2.Cancel, null);
                return ViewUtils.createInputDialog(builder, input, requireActivity(), true);
            case 4:
                builder.setTitle(ResourceIds2.UnsavedChangesTitle);
                builder.setMessage(ResourceIds2.UnsavedChangesMessage);
                builder.setPositiveButton(ResourceIds2.Continue, (dialog, which) -> onAfterAction(dialog, which));
                builder.setNegativeButton(ResourceIds2.Cancel, null);
                break;
            case 5:
                builder.setTitle(ResourceIds2.Password);
                builder.setMessage(ProfileLockDialog.typeLabel(requireContext(), tvOrRadio) + ' ' + getString(ResourceIds2.LocksIn).replace("${name}", ProfileState.getProfileName()));
                final ViewGroup v = (ViewGroup) LayoutInflater.from(getContext())
                        .inflate(LayoutIds.dialogPasswordInput, null);
                input = v.findViewById(ResourceIds.inputField);
                input.setSingleLine();
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
                input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                builder.setView(v);
                // The null listener is replaced in onStart with the password check.
                builder.setPositiveButton(ResourceIds2.ok, null);
                builder.setNegativeButton(ResourceIds2.Cancel, null);
                return ViewUtils.createInputDialog(builder, input, requireActivity(), true);
        }
        return builder.create();
    }
}
