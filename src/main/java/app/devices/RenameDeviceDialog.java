/*
 * Shows a dialog with one text field prefilled with a device's current name. On the rename button
 * it passes the device id and the edited text to an OnRenameDeviceListener. Companion.show() puts
 * the id and name into the arguments and adds the dialog by tag; onCreateDialog() reads them back,
 * configures the field and builds the dialog through ViewUtils.createInputDialog().
 */
package app.devices;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.base.ScrollShadowFragment;
import app.binding.TextInputBinding;
import app.ids.ResourceIds2;
import app.util.ViewUtils;
import pvr.dialog.RecordingRenameDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import tv.perception.android.views.FormattedTextInputEditText;

public final class RenameDeviceDialog extends ScrollShadowFragment
{
	public static final Companion			Companion			= new Companion(null);
	private static final String				TAG					= RenameDeviceDialog.class.getName();

	/**
	 * Set only through setListener() before the dialog is added, and never kept in the arguments.
	 * A dialog recreated by the system therefore has none, and its rename is dropped.
	 */
	private OnRenameDeviceListener			listener;

	public static final String getDialogTag()
	{
		return TAG;
	}

	/**
	 * Static form of Companion.show, the form the Kotlin callers use.
	 */
	public static final void show(int deviceId, String currentName, FragmentManager fragmentManager, OnRenameDeviceListener onRenameDeviceListener)
	{
		Companion.show(deviceId, currentName, fragmentManager, onRenameDeviceListener);
	}

	public static final void setListener(RenameDeviceDialog renameDeviceDialog, OnRenameDeviceListener onRenameDeviceListener)
	{
		renameDeviceDialog.listener	= onRenameDeviceListener;
	}

	/**
	 * Reads the field at click time, so the name passed is the edited text, which may be empty or
	 * unchanged; no validation happens here.
	 */
	private static final void onRenameConfirmed(RenameDeviceDialog this$0, int deviceId, FormattedTextInputEditText $newName, DialogInterface dialog, int which)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		Intrinsics.checkNotNullParameter($newName, "$newName");
		OnRenameDeviceListener	listener	= this$0.listener;
		if (listener != null)
		{
			listener.onRename(deviceId, String.valueOf($newName.getText()));
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder	builder	= createBuilder();
		Intrinsics.checkNotNullExpressionValue(builder, "getBuilder(...)");
		builder.setTitle(ResourceIds2.renameDeviceTitle);

		// A missing current_name gives null, which leaves the field empty.
		BaseBundle	args		= getArguments();
		String	string		= args != null ? args.getString("current_name") : null;
		BaseBundle	args2		= getArguments();
		Integer		deviceIdValue;
		if (args2 != null)
		{
			deviceIdValue	= args2.getInt("device_id");
		}
		else
		{
			deviceIdValue	= null;
		}
		// getInt() returns 0 when the key is absent, so this check fails only when there are no
		// arguments at all.
		Intrinsics.checkNotNull(deviceIdValue);
		int			deviceId	= deviceIdValue;

		TextInputBinding	textInputBinding	= TextInputBinding.inflate(LayoutInflater.from(getContext()), null, false);
		Intrinsics.checkNotNullExpressionValue(textInputBinding, "inflate(...)");
		FormattedTextInputEditText	editText	= textInputBinding.inputField;
		Intrinsics.checkNotNullExpressionValue(editText, "editText");
		editText.setSingleLine();
		// Single-line plain text with sentence capitalisation and no suggestions.
		// IME_FLAG_NO_FULLSCREEN keeps the keyboard from switching to fullscreen editing.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		// Caps input at 128 characters. The filter also applies to the setText below, so a longer
		// current name is cut to its first 128 characters, and the cursor is then placed after it.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
		editText.setText(string);
		CharSequence	text	= editText.getText();
		editText.setSelection(text != null ? text.length() : 0);
		builder.setView(textInputBinding.getRoot());
		builder.setPositiveButton(ResourceIds2.rename, (dialog, which) -> onRenameConfirmed(this, deviceId, editText, dialog, which));
		builder.setNegativeButton(ResourceIds2.cancel, null);

		AlertDialog	renameDialog	= ViewUtils.createInputDialog(builder, editText, requireActivity(), true);
		Intrinsics.checkNotNullExpressionValue(renameDialog, "createInputDialog(...)");
		return renameDialog;
	}

	public interface OnRenameDeviceListener
	{
		void onRename(int i, String str);
	}

	public static final class Companion
	{
		private Companion() {}

		public Companion(DefaultConstructorMarker marker)
		{
			this();
		}

		private final RenameDeviceDialog create()
		{
			return new RenameDeviceDialog();
		}

		public final String getTag()
		{
			return RenameDeviceDialog.getDialogTag();
		}

		/**
		 * currentName, the manager and the listener must be non-null. When the manager's state is
		 * already saved, nothing is added and the call returns without a dialog.
		 */
		public final void show(int deviceId, String currentName, FragmentManager fragmentManager, OnRenameDeviceListener onRenameDeviceListener)
		{
			Intrinsics.checkNotNullParameter(currentName, "currentName");
			Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
			Intrinsics.checkNotNullParameter(onRenameDeviceListener, "onRenameDeviceListener");
			RenameDeviceDialog	dialog	= create();
			RenameDeviceDialog.setListener(dialog, onRenameDeviceListener);
			Bundle	args	= new Bundle();
			args.putInt("device_id", deviceId);
			args.putString("current_name", currentName);
			dialog.setArguments(args);
			if (!fragmentManager.isStateSaved() && !dialog.isAdded())
			{
				fragmentManager.beginTransaction().add(dialog, getTag()).commit();
			}
		}
	}
}
