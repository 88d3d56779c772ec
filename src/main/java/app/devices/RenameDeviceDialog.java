package app.devices;

import Y6.m_2;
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
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import tv.perception.android.views.FormattedTextInputEditText;

/**
 * Dialog for renaming one device. The id and the current name come from the arguments set in
 * Companion.show.
 */
public final class RenameDeviceDialog extends ScrollShadowFragment
{
	public static final Companion			Companion			= new Companion(null);
	private static final String				TAG					= RecordingRenameDialog.class.getName();

	private OnRenameDeviceListener			listener;

	public static final String getDialogTag()
	{
		return TAG;
	}

	public static final void setListener(RenameDeviceDialog renameDeviceDialog, OnRenameDeviceListener onRenameDeviceListener)
	{
		renameDeviceDialog.listener	= onRenameDeviceListener;
	}

	private static final void onRenameConfirmed(RenameDeviceDialog this$0, int deviceId, FormattedTextInputEditText $newName, DialogInterface dialog, int which)
	{
		m_2.e(this$0, "this$0");
		m_2.e($newName, "$newName");
		OnRenameDeviceListener	listener	= this$0.listener;
		if (listener != null)
		{
			// Sends the id captured when the dialog was built, together with the text as typed. An
			// empty or unchanged name is reported too.
			listener.onRename(deviceId, String.valueOf($newName.getText()));
		}
	}

	@Override
	public Dialog f4(Bundle savedInstanceState)
	{
		I4.b_2	builder	= createBuilder();
		m_2.d(builder, "getBuilder(...)");
		builder.n(ResourceIds2.renameDeviceTitle);

		BaseBundle	args		= s1();
		String	string		= args != null ? args.getString("current_name") : null;
		BaseBundle	args2		= s1();
		Integer		deviceIdValue;
		if (args2 != null)
		{
			// getInt yields 0 when "device_id" is absent.
			deviceIdValue	= args2.getInt("device_id");
		}
		else
		{
			deviceIdValue	= null;
		}
		m_2.b(deviceIdValue);
		int			deviceId	= deviceIdValue;

		TextInputBinding	textInputBinding	= TextInputBinding.inflate(LayoutInflater.from(u1()), null, false);
		m_2.d(textInputBinding, "inflate(...)");
		FormattedTextInputEditText	editText	= textInputBinding.inputField;
		m_2.d(editText, "editText");
		editText.setSingleLine();
		editText.setInputType(540672);
		editText.setImeOptions(33554432);
		// Caps the name at 128 characters. The filter also applies to the prefilled name set just
		// below.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
		editText.setText(string);
		CharSequence	text	= editText.getText();
		// Puts the cursor at the end of the prefilled name. A null name leaves it at 0.
		editText.setSelection(text != null ? text.length() : 0);
		builder.setView(textInputBinding.getRoot());
		builder.setPositiveButton(ResourceIds2.rename, (dialog, which) -> onRenameConfirmed(this, deviceId, editText, dialog, which));
		builder.setNegativeButton(ResourceIds2.cancel, null);

		AlertDialog	renameDialog	= ViewUtils.openKeyboardWhenShown(builder, editText, A3(), true);
		m_2.d(renameDialog, "openKeyboardWhenShown(...)");
		return renameDialog;
	}

	public interface OnRenameDeviceListener
	{
		void onRename(int i, String str);
	}

	public static final class Companion
	{
		private Companion() {}

		public Companion(Y6.g_2 marker)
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

		public final void show(int deviceId, String currentName, FragmentManager fragmentManager, OnRenameDeviceListener onRenameDeviceListener)
		{
			m_2.e(currentName, "currentName");
			m_2.e(fragmentManager, "fragmentManager");
			m_2.e(onRenameDeviceListener, "onRenameDeviceListener");
			RenameDeviceDialog	dialog	= create();
			RenameDeviceDialog.setListener(dialog, onRenameDeviceListener);
			Bundle	args	= new Bundle();
			args.putInt("device_id", deviceId);
			args.putString("current_name", currentName);
			dialog.I3(args);
			// When either check fails, the dialog is not shown and the listener is never called.
			if (!fragmentManager.U0() && !dialog.f2())
			{
				fragmentManager.q().e(dialog, getTag()).i();
			}
		}
	}
}
