package app.devices;

import app.base.ScrollShadowFragment;
import app.barcode.BarcodeListener;
import app.barcode.BarcodeScannerFragment;
import app.binding.ScrollDetailBinding;
import app.ids.DeepLinkHandler;
import app.ids.DrawableRes;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.util.DeviceUtil;
import app.util.ViewUtils;
import Y6.m_2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;

import tv.perception.android.App;
import tv.perception.android.views.FormattedTextInputEditText;

/**
 * Dialog for entering a device code by hand, scanning it from a QR code, or confirming a code
 * passed in through the "code" argument. Only one of these layouts is visible at a time.
 */
public final class AddDeviceDialog extends ScrollShadowFragment implements BarcodeListener, BarcodeScannerFragment.PermissionCallback
{
	public static final Companion			Companion			= new Companion(null);
	private static final String				TAG;

	private View							layout;
	private ImageView						imageDevice;
	private TextView						addDeviceConfirm;
	private FrameLayout						cameraView;
	private TextInputLayout					deviceCodeTextLayout;
	private FormattedTextInputEditText		deviceCodeText;
	private TextView						addDeviceMessage;
	private MaterialButton					inputToggle;
	/**
	 * Holds the field text across recreation. saveDeviceCode writes it and restoreDeviceCode reads
	 * it back.
	 */
	private String							deviceCode;
	/**
	 * Mode handed to the replacement dialog on recreation. Confirm mode also records MANUAL, but a
	 * saved non-empty code still reopens confirm mode, because the code takes precedence in f4.
	 */
	private ViewType						viewType			= ViewType.MANUAL;
	/**
	 * Not stored in the arguments, so an instance created without setListener has no listener and
	 * drops every code it would report.
	 */
	private OnDeviceCodeListener			listener;

	private static final void onInputToggleClicked(AddDeviceDialog this$0, View it)
	{
		m_2.e(this$0, "this$0");
		View	cameraView	= this$0.cameraView;
		if (cameraView == null)
		{
			m_2.p("cameraView");
			cameraView	= null;
		}

		// The camera container's visibility is the source of truth for the mode. A visible camera
		// means QR mode, so the toggle switches the layout to manual and then removes the scanner,
		// or the reverse.
		if (cameraView.getVisibility() == View.VISIBLE)
		{
			this$0.showManualMode();
			this$0.removeScanner();
		}
		else
		{
			this$0.showQrScanMode();
			this$0.showScanner();
		}
	}

	private static final void onPositiveClicked(AddDeviceDialog this$0, DialogInterface dialog, int which)
	{
		m_2.e(this$0, "this$0");
		OnDeviceCodeListener	listener	= this$0.listener;
		// With no listener the tap does nothing. The text is sent as typed, without trimming.
		if (listener != null)
		{
			EditText	deviceCodeText	= this$0.deviceCodeText;
			if (deviceCodeText == null)
			{
				m_2.p("deviceCodeText");
				deviceCodeText	= null;
			}
			listener.onCodeEntered(String.valueOf(deviceCodeText.getText()));
		}
	}

	private final void showScanner()
	{
		FragmentActivity	activity	= o1();
		FormattedTextInputEditText	deviceCodeText	= this.deviceCodeText;
		if (deviceCodeText == null)
		{
			m_2.p("deviceCodeText");
			deviceCodeText	= null;
		}
		// The keyboard is hidden first so it does not cover the camera preview.
		ViewUtils.hideKeyboard(activity, deviceCodeText);

		FragmentTransaction	transaction	= t1().q();
		int			id	= ResourceIds.cameraRoot;
		BarcodeScannerFragment.Companion	companion	= BarcodeScannerFragment.Companion;
		// This dialog is both the barcode listener and the permission callback, so scanner results
		// arrive in onBarcodeResult and onPermissionResult.
		transaction.t(id, companion.newInstance(this, this), companion.getTag()).i();
	}

	private final void restoreDeviceCode()
	{
		EditText	deviceCodeText	= this.deviceCodeText;
		if (deviceCodeText == null)
		{
			m_2.p("deviceCodeText");
			deviceCodeText	= null;
		}
		deviceCodeText.setText(this.deviceCode);
		// Puts the cursor at the end of the restored code; for "AB12CD" the selection is 6. A null
		// or empty code leaves the field empty and skips this.
		if (!TextUtils.isEmpty(this.deviceCode))
		{
			EditText	codeText	= this.deviceCodeText;
			if (codeText == null)
			{
				m_2.p("deviceCodeText");
				codeText	= null;
			}
			String	it	= this.deviceCode;
			m_2.b(it);
			codeText.setSelection(it.length());
		}
	}

	private final void saveDeviceCode()
	{
		EditText	deviceCodeText	= this.deviceCodeText;
		if (deviceCodeText == null)
		{
			m_2.p("deviceCodeText");
			deviceCodeText	= null;
		}
		// Copies the field text before recreation so the new instance can refill it.
		this.deviceCode	= String.valueOf(deviceCodeText.getText());
	}

	private final void showQrScanMode()
	{
		ImageView	imageDevice	= this.imageDevice;
		if (imageDevice == null)
		{
			m_2.p("imageDevice");
			imageDevice	= null;
		}
		imageDevice.setVisibility(View.GONE);

		TextView	addDeviceConfirm	= this.addDeviceConfirm;
		if (addDeviceConfirm == null)
		{
			m_2.p("addDeviceConfirm");
			addDeviceConfirm	= null;
		}
		// Hides the manual field and the confirm views, leaving only the camera, the toggle and
		// the message.
		addDeviceConfirm.setVisibility(View.GONE);

		View	cameraView	= this.cameraView;
		if (cameraView == null)
		{
			m_2.p("cameraView");
			cameraView	= null;
		}
		cameraView.setVisibility(View.VISIBLE);

		View	deviceCodeTextLayout	= this.deviceCodeTextLayout;
		if (deviceCodeTextLayout == null)
		{
			m_2.p("deviceCodeTextLayout");
			deviceCodeTextLayout	= null;
		}
		deviceCodeTextLayout.setVisibility(View.GONE);

		View	inputToggle	= this.inputToggle;
		if (inputToggle == null)
		{
			m_2.p("inputToggle");
			inputToggle	= null;
		}
		inputToggle.setVisibility(View.VISIBLE);

		View	addDeviceMessage	= this.addDeviceMessage;
		if (addDeviceMessage == null)
		{
			m_2.p("addDeviceMessage");
			addDeviceMessage	= null;
		}
		addDeviceMessage.setVisibility(View.VISIBLE);

		MaterialButton	inputToggle2	= this.inputToggle;
		if (inputToggle2 == null)
		{
			m_2.p("inputToggle");
			inputToggle2	= null;
		}
		inputToggle2.setIcon(null);

		MaterialButton	inputToggle3	= this.inputToggle;
		if (inputToggle3 == null)
		{
			m_2.p("inputToggle");
			inputToggle3	= null;
		}
		inputToggle3.setText(ResourceIds2.enterCodeManually);
		TextView	addDeviceMessage2	= this.addDeviceMessage;
		if (addDeviceMessage2 == null)
		{
			m_2.p("addDeviceMessage");
			addDeviceMessage2	= null;
		}
		String	string	= V1(ResourceIds2.addDeviceMessageQrScan);
		m_2.d(string, "getString(...)");
		String	string2	= V1(ResourceIds2.appName);
		m_2.d(string2, "getString(...)");
		addDeviceMessage2.setText(h7.g_2.y(string, "${appName}", string2, false, 4, null));

		// The positive button stays disabled while scanning
		Dialog	dialog	= c4();
		AlertDialog	it	= dialog instanceof AlertDialog ? (AlertDialog)dialog : null;
		View	button	= it != null ? it.j(-1) : null;
		if (button != null)
		{
			button.setEnabled(false);
		}
		// The button is enabled again only by the text watcher added in V2 or by T2.
		// showManualMode does not re-enable it.
		this.viewType	= ViewType.QR_SCAN;
	}

	private final void showManualMode()
	{
		ImageView	imageDevice	= this.imageDevice;
		if (imageDevice == null)
		{
			m_2.p("imageDevice");
			imageDevice	= null;
		}
		imageDevice.setVisibility(View.GONE);

		View	addDeviceConfirm	= this.addDeviceConfirm;
		if (addDeviceConfirm == null)
		{
			m_2.p("addDeviceConfirm");
			addDeviceConfirm	= null;
		}
		addDeviceConfirm.setVisibility(View.GONE);

		View	cameraView	= this.cameraView;
		if (cameraView == null)
		{
			m_2.p("cameraView");
			cameraView	= null;
		}
		cameraView.setVisibility(View.GONE);

		View	deviceCodeTextLayout	= this.deviceCodeTextLayout;
		if (deviceCodeTextLayout == null)
		{
			m_2.p("deviceCodeTextLayout");
			deviceCodeTextLayout	= null;
		}
		deviceCodeTextLayout.setVisibility(View.VISIBLE);

		View	inputToggle	= this.inputToggle;
		if (inputToggle == null)
		{
			m_2.p("inputToggle");
			inputToggle	= null;
		}
		inputToggle.setVisibility(View.VISIBLE);

		View	addDeviceMessage	= this.addDeviceMessage;
		if (addDeviceMessage == null)
		{
			m_2.p("addDeviceMessage");
			addDeviceMessage	= null;
		}
		addDeviceMessage.setVisibility(View.VISIBLE);

		MaterialButton	inputToggle2	= this.inputToggle;
		if (inputToggle2 == null)
		{
			m_2.p("inputToggle");
			inputToggle2	= null;
		}
		// The toggle's label and icon always name the other mode, here QR scanning.
		inputToggle2.setIconResource(DrawableRes.qrCodeIcon);

		MaterialButton	inputToggle3	= this.inputToggle;
		if (inputToggle3 == null)
		{
			m_2.p("inputToggle");
			inputToggle3	= null;
		}
		inputToggle3.setText(ResourceIds2.scanQrCode);
		TextView	addDeviceMessage2	= this.addDeviceMessage;
		if (addDeviceMessage2 == null)
		{
			m_2.p("addDeviceMessage");
			addDeviceMessage2	= null;
		}
		String	string	= V1(ResourceIds2.addDeviceMessageManual);
		m_2.d(string, "getString(...)");
		String	string2	= V1(ResourceIds2.appName);
		m_2.d(string2, "getString(...)");
		addDeviceMessage2.setText(h7.g_2.y(string, "${appName}", string2, false, 4, null));
		this.viewType	= ViewType.MANUAL;
	}

	private final void showConfirmMode()
	{
		ImageView	imageDevice	= this.imageDevice;
		if (imageDevice == null)
		{
			m_2.p("imageDevice");
			imageDevice	= null;
		}
		imageDevice.setVisibility(View.VISIBLE);

		View	addDeviceConfirm	= this.addDeviceConfirm;
		if (addDeviceConfirm == null)
		{
			m_2.p("addDeviceConfirm");
			addDeviceConfirm	= null;
		}
		addDeviceConfirm.setVisibility(View.VISIBLE);

		View	cameraView	= this.cameraView;
		if (cameraView == null)
		{
			m_2.p("cameraView");
			cameraView	= null;
		}
		cameraView.setVisibility(View.GONE);

		View	deviceCodeTextLayout	= this.deviceCodeTextLayout;
		if (deviceCodeTextLayout == null)
		{
			m_2.p("deviceCodeTextLayout");
			deviceCodeTextLayout	= null;
		}
		deviceCodeTextLayout.setVisibility(View.VISIBLE);

		View	inputToggle	= this.inputToggle;
		if (inputToggle == null)
		{
			m_2.p("inputToggle");
			inputToggle	= null;
		}
		// With the toggle hidden, confirm mode cannot switch to QR scanning. The code field stays
		// visible.
		inputToggle.setVisibility(View.GONE);

		View	addDeviceMessage	= this.addDeviceMessage;
		if (addDeviceMessage == null)
		{
			m_2.p("addDeviceMessage");
			addDeviceMessage	= null;
		}
		addDeviceMessage.setVisibility(View.GONE);

		TextView	addDeviceConfirm2	= this.addDeviceConfirm;
		if (addDeviceConfirm2 == null)
		{
			m_2.p("addDeviceConfirm");
			addDeviceConfirm2	= null;
		}
		String	string	= V1(ResourceIds2.addDeviceConfirmMessage);
		m_2.d(string, "getString(...)");
		String	string2	= V1(ResourceIds2.appName);
		m_2.d(string2, "getString(...)");
		addDeviceConfirm2.setText(h7.g_2.y(string, "${appName}", string2, false, 4, null));
		// Recorded as MANUAL because ViewType has no confirm value.
		this.viewType	= ViewType.MANUAL;
	}

	@Override
	public View A2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		m_2.e(inflater, "inflater");
		// Returns the layout built in f4. If f4 has not set it yet, this returns null.
		View	view	= this.layout;
		if (view == null)
		{
			m_2.p("layout");
			return null;
		}
		return view;
	}

	@Override
	public void E2()
	{
		super.E2();
		// Clears the listener. onConfigurationChanged later passes it on to the replacement
		// dialog.
		this.listener	= null;
	}

	public static final String getDialogTag()
	{
		return TAG;
	}

	public static final void setListener(AddDeviceDialog addDeviceDialog, OnDeviceCodeListener onDeviceCodeListener)
	{
		addDeviceDialog.listener	= onDeviceCodeListener;
	}

	private final void removeScanner()
	{
		// Finds the scanner by its container id. When none is attached, nothing happens.
		Fragment	barcodeScannerFragment	= t1().k0(ResourceIds.cameraRoot);
		if (barcodeScannerFragment != null)
		{
			t1().q().r(barcodeScannerFragment).i();
		}
	}

	@Override
	public Dialog f4(Bundle savedInstanceState)
	{
		I4.b_2	builder	= createBuilder();
		m_2.d(builder, "getBuilder(...)");
		builder.n(ResourceIds2.addDeviceTitle);

		ScrollDetailBinding	scrollDetailBinding	= ScrollDetailBinding.inflate(LayoutInflater.from(u1()), null, false);
		m_2.d(scrollDetailBinding, "inflate(...)");
		ScrollView	root	= scrollDetailBinding.getRoot();
		m_2.d(root, "getRoot(...)");
		this.layout	= root;

		ImageView	imageView	= scrollDetailBinding.imageView;
		m_2.d(imageView, "imageDevice");
		this.imageDevice	= imageView;
		TextView	textView	= scrollDetailBinding.titleText;
		m_2.d(textView, "addDeviceConfirm");
		this.addDeviceConfirm	= textView;

		FrameLayout	frameLayout	= scrollDetailBinding.leftContainer;
		m_2.d(frameLayout, "cameraRoot");
		this.cameraView	= frameLayout;
		TextInputLayout	textInputLayout	= scrollDetailBinding.inputLayout;
		m_2.d(textInputLayout, "deviceCodeTextLayout");
		this.deviceCodeTextLayout	= textInputLayout;
		FormattedTextInputEditText	formattedTextInputEditText	= scrollDetailBinding.inputField;
		m_2.d(formattedTextInputEditText, "deviceCodeText");
		this.deviceCodeText	= formattedTextInputEditText;

		TextView	textView2	= scrollDetailBinding.subtitleText;
		m_2.d(textView2, "addDeviceMessage");
		this.addDeviceMessage	= textView2;
		MaterialButton	materialButton	= scrollDetailBinding.actionButton;
		m_2.d(materialButton, "inputToggle");
		this.inputToggle	= materialButton;
		MaterialButton	materialButton2	= this.inputToggle;
		if (materialButton2 == null)
		{
			m_2.p("inputToggle");
			materialButton2	= null;
		}
		materialButton2.setOnClickListener(v -> onInputToggleClicked(this, v));

		// The refill must come before the mode choice below, so that a non-empty "code" argument
		// overwrites the restored text.
		restoreDeviceCode();

		View	view	= this.layout;
		if (view == null)
		{
			m_2.p("layout");
			view	= null;
		}
		builder.setView(view)
				.setPositiveButton(ResourceIds2.add, (dialog, which) -> onPositiveClicked(this, dialog, which))
				.setNegativeButton(ResourceIds2.cancel, null);

		String	string	= "";

		Serializable	serializable	= null;
		Bundle	args	= s1();
		if (args != null)
		{
			String	string2	= args.getString("code");
			if (string2 != null)
			{
				string	= string2;
			}
		}

		Bundle	args2	= s1();
		if (args2 != null)
		{
			serializable	= args2.getSerializable("viewType");
		}

		// Precedence: a non-empty code opens confirm mode whatever viewType says. QR mode needs
		// both a camera and a QR_SCAN request. Everything else, including a missing or null code,
		// falls back to manual entry.
		if (!TextUtils.isEmpty(string))
		{
			showConfirmMode();
			EditText	deviceCodeText	= this.deviceCodeText;
			if (deviceCodeText == null)
			{
				m_2.p("deviceCodeText");
				deviceCodeText	= null;
			}
			deviceCodeText.setText(string);
		}
		else if (DeviceUtil.hasCamera(App.getContext()) && serializable == ViewType.QR_SCAN)
		{
			showQrScanMode();
		}
		else
		{
			showManualMode();
		}

		AlertDialog	dialog2	= builder.create();
		m_2.d(dialog2, "create(...)");
		return dialog2;
	}

	@Override
	public void onBarcodeResult(o6.a_2 barcode)
	{
		m_2.e(barcode, "barcode");
		String	deviceCode	= barcode.c();
		// A barcode without a value is forwarded as an empty string, not dropped.
		if (deviceCode == null)
		{
			deviceCode	= "";
		}
		// Scanned add-device links carry the code inside the URL
		if (h7.g_2.H(deviceCode, "/add/", false, 2, null))
		{
			// Only values containing "/add/" are reduced by extractCode. Other scans reach the
			// listener unchanged.
			deviceCode	= DeepLinkHandler.extractCode(deviceCode);
		}
		OnDeviceCodeListener	listener	= this.listener;
		if (listener != null)
		{
			listener.onCodeEntered(deviceCode);
		}
	}

	@Override
	public void onPermissionResult(boolean granted)
	{
		// A denied camera permission falls back to manual entry.
		if (granted)
		{
			showQrScanMode();
		}
		else
		{
			showManualMode();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		m_2.e(newConfig, "newConfig");
		super.onConfigurationChanged(newConfig);

		// Recreate the dialog when the screen width changes, keeping the entered code
		Context	context	= u1();
		Resources	resources	= context != null ? context.getResources() : null;
		Configuration	configuration	= resources != null ? resources.getConfiguration() : null;
		// A missing current configuration counts as a change, so the dialog is recreated in that
		// case too.
		if (configuration == null || configuration.screenWidthDp != newConfig.screenWidthDp)
		{
			saveDeviceCode();
			a4();
			Companion	companion	= Companion;
			String	str	= this.deviceCode;
			FragmentManager	fragmentManager	= J1();
			m_2.d(fragmentManager, "getParentFragmentManager(...)");
			// The replacement gets the saved code, the current mode and this listener, so the
			// listener must still be set at this point.
			ViewType	type	= this.viewType;
			OnDeviceCodeListener	listener	= this.listener;
			m_2.b(listener);
			companion.showWithViewType(str, fragmentManager, type, listener);
		}
	}

	@Override
	public void T2()
	{
		super.T2();

		Dialog	dialog	= c4();
		AlertDialog	it	= dialog instanceof AlertDialog ? (AlertDialog)dialog : null;
		View	button	= it != null ? it.j(-1) : null;
		if (button != null)
		{
			EditText	deviceCodeText	= this.deviceCodeText;
			if (deviceCodeText == null)
			{
				m_2.p("deviceCodeText");
				deviceCodeText	= null;
			}
			CharSequence	text	= deviceCodeText.getText();
			// Enabled only for non-empty text. This overrides the disabled state left by QR mode.
			button.setEnabled(text != null && text.length() > 0);
		}
	}

	@Override
	public void V2(View view, Bundle savedInstanceState)
	{
		m_2.e(view, "view");
		super.V2(view, savedInstanceState);

		View	cameraView	= this.cameraView;
		EditText	deviceCodeText	= null;
		if (cameraView == null)
		{
			m_2.p("cameraView");
			cameraView	= null;
		}
		// If f4 chose QR mode, the camera container is visible, and the scanner fragment is
		// attached here once the view exists.
		if (cameraView.getVisibility() == View.VISIBLE)
		{
			showScanner();
		}

		EditText	deviceCodeText2	= this.deviceCodeText;
		if (deviceCodeText2 == null)
		{
			m_2.p("deviceCodeText");
		}
		else
		{
			deviceCodeText	= deviceCodeText2;
		}

		deviceCodeText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable editable) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				DialogFragment	dialogFragment
						= AddDeviceDialog.this;
				Dialog	dialog	= dialogFragment.c4();
				AlertDialog	it	=
						dialog instanceof AlertDialog ? (AlertDialog)dialog : null;
				View	button	= it != null ? it.j(-1) : null;
				if (button != null)
				{
					// Keeps the positive button in step with the field: any character enables it,
					// and clearing the field disables it.
					button.setEnabled(String.valueOf(s).length() > 0);
				}
			}
		});
	}

	public interface OnDeviceCodeListener
	{
		void onCodeEntered(String str);
	}

	/**
	 * Carried in the arguments bundle as a Serializable under "viewType".
	 */
	public enum ViewType
	{
		MANUAL,
		QR_SCAN;

		private static final R6.a_2	entries	= R6.b_2.a(values());
	}

	public static final class Companion
	{
		private Companion() {}

		public Companion(Y6.g_2 marker)
		{
			this();
		}

		public final AddDeviceDialog create()
		{
			return new AddDeviceDialog();
		}

		public final String getTag()
		{
			return AddDeviceDialog.getDialogTag();
		}

		public final void show(String str, FragmentManager fragmentManager, OnDeviceCodeListener onAddDeviceDialogListener)
		{
			m_2.e(fragmentManager, "fragmentManager");
			m_2.e(onAddDeviceDialogListener, "onAddDeviceDialogListener");
			// Always requests manual mode. A non-empty code still opens confirm mode.
			showWithViewType(str, fragmentManager, ViewType.MANUAL, onAddDeviceDialogListener);
		}

		public final void showWithViewType(
				String str,
				FragmentManager fragmentManager,
				ViewType viewType,
				OnDeviceCodeListener onAddDeviceDialogListener)
		{
			m_2.e(fragmentManager, "fragmentManager");
			m_2.e(viewType, "viewType");
			m_2.e(onAddDeviceDialogListener, "onAddDeviceDialogListener");
			AddDeviceDialog	dialog	= create();
			AddDeviceDialog.setListener(dialog, onAddDeviceDialogListener);
			Bundle	args	= new Bundle();
			// A null code is stored as is. f4 treats it like an empty one.
			args.putString("code", str);
			args.putSerializable("viewType", viewType);
			dialog.I3(args);
			// When either check fails, nothing is shown and the listener is never called.
			if (!fragmentManager.U0() && !dialog.f2())
			{
				fragmentManager.q().e(dialog, getTag()).i();
			}
		}
	}

	static
	{
		// The tag is the fully qualified class name.
		String	name	= AddDeviceDialog.class.getName();
		m_2.d(name, "getName(...)");
		TAG	= name;
	}
}
