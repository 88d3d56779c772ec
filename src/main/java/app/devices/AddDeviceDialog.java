/*
 * Collects a device code, typed into a text field or read from a QR code by a child scanner
 * fragment, and hands it to an OnDeviceCodeListener. onCreateDialog() binds the view fields and
 * picks a mode from the arguments: confirm when a code is given, QR scan when asked for and a
 * camera exists, otherwise manual entry. The show*Mode methods switch view visibility and record
 * the mode in viewType. showScanner() and removeScanner() attach and drop the scanner in the
 * camera container. When the screen width changes, the dialog is replaced by a new one that
 * carries the typed text, the mode and the listener.
 */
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
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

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
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;

import tv.perception.android.App;
import tv.perception.android.views.FormattedTextInputEditText;

/**
 * Implements the scanner's result and permission callbacks, and showScanner() passes this instance
 * to the scanner fragment for both.
 */
public final class AddDeviceDialog extends ScrollShadowFragment implements BarcodeListener, BarcodeScannerFragment.PermissionCallback
{
	/**
	 * Single holder of the factory and show helpers, reachable from Kotlin callers as
	 * AddDeviceDialog.Companion.
	 */
	public static final Companion			Companion			= new Companion(null);
	/**
	 * Fragment tag, set to the class name in the static block at the end. The show helpers and the
	 * replacement built in onConfigurationChanged() add the dialog under it.
	 */
	private static final String				TAG;

	/**
	 * Root view inflated in onCreateDialog(). It is given to the AlertDialog and also returned
	 * from onCreateView().
	 */
	private View							layout;
	private ImageView						imageDevice;
	private TextView						addDeviceConfirm;
	/**
	 * The visibility of this container also records whether QR mode is showing;
	 * onInputToggleClicked() and onViewCreated() read it for that.
	 */
	private FrameLayout						cameraView;
	private TextInputLayout					deviceCodeTextLayout;
	private FormattedTextInputEditText		deviceCodeText;
	private TextView						addDeviceMessage;
	private MaterialButton					inputToggle;
	/**
	 * Copy of the typed text kept outside the view. saveDeviceCode() fills it before the dialog is
	 * replaced, and the replacement gets it set directly so that restoreDeviceCode() can refill
	 * its field. It is null on a fresh dialog.
	 */
	private String							deviceCode;
	/**
	 * Mode handed to the replacement dialog on recreation. Confirm mode also records MANUAL, but it
	 * is reopened because its code argument is passed on and takes precedence in onCreateDialog().
	 */
	private ViewType						viewType			= ViewType.MANUAL;
	/**
	 * Receiver of the entered or scanned code. It is not stored in the arguments: it is set only
	 * through setListener() and cleared in onDetach(). While it is null, codes are dropped.
	 */
	private OnDeviceCodeListener			listener;

	/**
	 * Switches between QR and manual entry, using the camera container's visibility to tell which
	 * mode is active. For example, in manual mode the container is GONE, so a click shows QR mode
	 * and attaches a new scanner; from QR mode a click goes to manual and removes the scanner
	 * fragment.
	 */
	private static final void onInputToggleClicked(AddDeviceDialog this$0, View it)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		View	cameraView	= this$0.cameraView;
		if (cameraView == null)
		{
			// Throws when the field has not been set yet, so the null assignment after it never
			// takes effect; the same guard precedes every field read below.
			Intrinsics.throwUninitializedPropertyAccessException("cameraView");
			cameraView	= null;
		}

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

	/**
	 * Sends the field text as it is at click time, and the AlertDialog then closes as its buttons
	 * do by default. There is no empty check here; it relies on the button being disabled while
	 * the field is empty.
	 */
	private static final void onPositiveClicked(AddDeviceDialog this$0, DialogInterface dialog, int which)
	{
		Intrinsics.checkNotNullParameter(this$0, "this$0");
		OnDeviceCodeListener	listener	= this$0.listener;
		if (listener != null)
		{
			EditText	deviceCodeText	= this$0.deviceCodeText;
			if (deviceCodeText == null)
			{
				Intrinsics.throwUninitializedPropertyAccessException("deviceCodeText");
				deviceCodeText	= null;
			}
			listener.onCodeEntered(String.valueOf(deviceCodeText.getText()));
		}
	}

	/**
	 * Hides the keyboard first, then puts a new scanner fragment into the camera container through
	 * the child fragment manager. replace() drops any scanner already there, so repeated calls
	 * leave one. commit() is asynchronous, so the scanner appears after this method returns.
	 */
	private final void showScanner()
	{
		FragmentActivity	activity	= getActivity();
		FormattedTextInputEditText	deviceCodeText	= this.deviceCodeText;
		if (deviceCodeText == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("deviceCodeText");
			deviceCodeText	= null;
		}
		ViewUtils.hideKeyboard(activity, deviceCodeText);

		FragmentTransaction	transaction	= getChildFragmentManager().beginTransaction();
		int			id	= ResourceIds.cameraRoot;
		BarcodeScannerFragment.Companion	companion	= BarcodeScannerFragment.Companion;
		transaction.replace(id, companion.newInstance(this, this), companion.getTag()).commit();
	}

	/**
	 * Puts the saved code back into the field and moves the cursor to its end. Only a replacement
	 * created in onConfigurationChanged() has deviceCode set beforehand. The length is read only
	 * for a non-empty code.
	 */
	private final void restoreDeviceCode()
	{
		EditText	deviceCodeText	= this.deviceCodeText;
		if (deviceCodeText == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("deviceCodeText");
			deviceCodeText	= null;
		}
		deviceCodeText.setText(this.deviceCode);
		if (!TextUtils.isEmpty(this.deviceCode))
		{
			EditText	codeText	= this.deviceCodeText;
			if (codeText == null)
			{
				Intrinsics.throwUninitializedPropertyAccessException("deviceCodeText");
				codeText	= null;
			}
			String	it	= this.deviceCode;
			Intrinsics.checkNotNull(it);
			codeText.setSelection(it.length());
		}
	}

	/**
	 * Snapshots the field so the text outlives the dismiss() in onConfigurationChanged().
	 */
	private final void saveDeviceCode()
	{
		EditText	deviceCodeText	= this.deviceCodeText;
		if (deviceCodeText == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("deviceCodeText");
			deviceCodeText	= null;
		}
		this.deviceCode	= String.valueOf(deviceCodeText.getText());
	}

	/**
	 * Shows the camera container, message and toggle, and hides the image, the confirm text and
	 * the input field. The toggle loses its icon and offers manual entry instead.
	 */
	private final void showQrScanMode()
	{
		ImageView	imageDevice	= this.imageDevice;
		if (imageDevice == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("imageDevice");
			imageDevice	= null;
		}
		imageDevice.setVisibility(View.GONE);

		TextView	addDeviceConfirm	= this.addDeviceConfirm;
		if (addDeviceConfirm == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("addDeviceConfirm");
			addDeviceConfirm	= null;
		}
		addDeviceConfirm.setVisibility(View.GONE);

		View	cameraView	= this.cameraView;
		if (cameraView == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("cameraView");
			cameraView	= null;
		}
		cameraView.setVisibility(View.VISIBLE);

		View	deviceCodeTextLayout	= this.deviceCodeTextLayout;
		if (deviceCodeTextLayout == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("deviceCodeTextLayout");
			deviceCodeTextLayout	= null;
		}
		deviceCodeTextLayout.setVisibility(View.GONE);

		View	inputToggle	= this.inputToggle;
		if (inputToggle == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("inputToggle");
			inputToggle	= null;
		}
		inputToggle.setVisibility(View.VISIBLE);

		View	addDeviceMessage	= this.addDeviceMessage;
		if (addDeviceMessage == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("addDeviceMessage");
			addDeviceMessage	= null;
		}
		addDeviceMessage.setVisibility(View.VISIBLE);

		MaterialButton	inputToggle2	= this.inputToggle;
		if (inputToggle2 == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("inputToggle");
			inputToggle2	= null;
		}
		inputToggle2.setIcon(null);

		MaterialButton	inputToggle3	= this.inputToggle;
		if (inputToggle3 == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("inputToggle");
			inputToggle3	= null;
		}
		inputToggle3.setText(ResourceIds2.enterCodeManually);
		TextView	addDeviceMessage2	= this.addDeviceMessage;
		if (addDeviceMessage2 == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("addDeviceMessage");
			addDeviceMessage2	= null;
		}
		String	string	= getString(ResourceIds2.addDeviceMessageQrScan);
		Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
		String	string2	= getString(ResourceIds2.appName);
		Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
		// With ignoreCase false, every literal ${appName} in the message is replaced by the app
		// name string.
		addDeviceMessage2.setText(StringsKt.replace(string, "${appName}", string2, false));

		// The positive button stays disabled while scanning
		Dialog	dialog	= getDialog();
		// getDialog() is still null while onCreateDialog() runs, because the fragment stores the
		// dialog only after it returns. So this step acts only on later switches from the toggle
		// or the permission callback.
		AlertDialog	it	= dialog instanceof AlertDialog ? (AlertDialog)dialog : null;
		View	button	= it != null ? it.getButton(DialogInterface.BUTTON_POSITIVE) : null;
		if (button != null)
		{
			button.setEnabled(false);
		}
		// The button is enabled again by the text watcher added in onViewCreated, by onStart, or by
		// showManualMode.
		this.viewType	= ViewType.QR_SCAN;
	}

	/**
	 * Hides the camera and image, shows the input field, toggle and message, and gives the toggle
	 * the QR icon and scan label.
	 */
	private final void showManualMode()
	{
		ImageView	imageDevice	= this.imageDevice;
		if (imageDevice == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("imageDevice");
			imageDevice	= null;
		}
		imageDevice.setVisibility(View.GONE);

		View	addDeviceConfirm	= this.addDeviceConfirm;
		if (addDeviceConfirm == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("addDeviceConfirm");
			addDeviceConfirm	= null;
		}
		addDeviceConfirm.setVisibility(View.GONE);

		View	cameraView	= this.cameraView;
		if (cameraView == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("cameraView");
			cameraView	= null;
		}
		cameraView.setVisibility(View.GONE);

		View	deviceCodeTextLayout	= this.deviceCodeTextLayout;
		if (deviceCodeTextLayout == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("deviceCodeTextLayout");
			deviceCodeTextLayout	= null;
		}
		deviceCodeTextLayout.setVisibility(View.VISIBLE);

		View	inputToggle	= this.inputToggle;
		if (inputToggle == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("inputToggle");
			inputToggle	= null;
		}
		inputToggle.setVisibility(View.VISIBLE);

		View	addDeviceMessage	= this.addDeviceMessage;
		if (addDeviceMessage == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("addDeviceMessage");
			addDeviceMessage	= null;
		}
		addDeviceMessage.setVisibility(View.VISIBLE);

		MaterialButton	inputToggle2	= this.inputToggle;
		if (inputToggle2 == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("inputToggle");
			inputToggle2	= null;
		}
		inputToggle2.setIconResource(DrawableRes.qrCodeIcon);

		MaterialButton	inputToggle3	= this.inputToggle;
		if (inputToggle3 == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("inputToggle");
			inputToggle3	= null;
		}
		inputToggle3.setText(ResourceIds2.scanQrCode);
		TextView	addDeviceMessage2	= this.addDeviceMessage;
		if (addDeviceMessage2 == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("addDeviceMessage");
			addDeviceMessage2	= null;
		}
		String	string	= getString(ResourceIds2.addDeviceMessageManual);
		Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
		String	string2	= getString(ResourceIds2.appName);
		Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
		addDeviceMessage2.setText(StringsKt.replace(string, "${appName}", string2, false));
		// Example: after switching back from QR with "AB12" still in the field, the button is
		// enabled; an empty field leaves it disabled. As in QR mode, this has no effect during
		// onCreateDialog().
		Dialog	dialog	= getDialog();
		AlertDialog	it	= dialog instanceof AlertDialog ? (AlertDialog)dialog : null;
		View	button	= it != null ? it.getButton(DialogInterface.BUTTON_POSITIVE) : null;
		EditText	codeText	= this.deviceCodeText;
		if (button != null && codeText != null)
		{
			button.setEnabled(codeText.length() > 0);
		}
		this.viewType	= ViewType.MANUAL;
	}

	/**
	 * Shows the device image and a confirm message above the code field, and hides the toggle and
	 * the scan message, so no switch to QR is offered. Unlike the other modes, it leaves the
	 * positive button alone; onStart() sets it once the dialog is shown.
	 */
	private final void showConfirmMode()
	{
		ImageView	imageDevice	= this.imageDevice;
		if (imageDevice == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("imageDevice");
			imageDevice	= null;
		}
		imageDevice.setVisibility(View.VISIBLE);

		View	addDeviceConfirm	= this.addDeviceConfirm;
		if (addDeviceConfirm == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("addDeviceConfirm");
			addDeviceConfirm	= null;
		}
		addDeviceConfirm.setVisibility(View.VISIBLE);

		View	cameraView	= this.cameraView;
		if (cameraView == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("cameraView");
			cameraView	= null;
		}
		cameraView.setVisibility(View.GONE);

		View	deviceCodeTextLayout	= this.deviceCodeTextLayout;
		if (deviceCodeTextLayout == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("deviceCodeTextLayout");
			deviceCodeTextLayout	= null;
		}
		deviceCodeTextLayout.setVisibility(View.VISIBLE);

		View	inputToggle	= this.inputToggle;
		if (inputToggle == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("inputToggle");
			inputToggle	= null;
		}
		inputToggle.setVisibility(View.GONE);

		View	addDeviceMessage	= this.addDeviceMessage;
		if (addDeviceMessage == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("addDeviceMessage");
			addDeviceMessage	= null;
		}
		addDeviceMessage.setVisibility(View.GONE);

		TextView	addDeviceConfirm2	= this.addDeviceConfirm;
		if (addDeviceConfirm2 == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("addDeviceConfirm");
			addDeviceConfirm2	= null;
		}
		String	string	= getString(ResourceIds2.addDeviceConfirmMessage);
		Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
		String	string2	= getString(ResourceIds2.appName);
		Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
		addDeviceConfirm2.setText(StringsKt.replace(string, "${appName}", string2, false));
		this.viewType	= ViewType.MANUAL;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		// Returns the layout built in onCreateDialog(). If onCreateDialog() has not set it yet, this
		// returns null.
		View	view	= this.layout;
		if (view == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("layout");
			return null;
		}
		return view;
	}

	/**
	 * Drops the listener so that no code is delivered after detach. Nothing here sets it again if
	 * the fragment reattaches.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		this.listener	= null;
	}

	public static final String getDialogTag()
	{
		return TAG;
	}

	/**
	 * Static form of Companion.show, the form the Kotlin callers use.
	 */
	public static final void show(String code, FragmentManager fragmentManager, OnDeviceCodeListener onAddDeviceDialogListener)
	{
		Companion.show(code, fragmentManager, onAddDeviceDialogListener);
	}

	/**
	 * Static setter used by the Companion and onConfigurationChanged(); it is the only place the
	 * listener is assigned.
	 */
	public static final void setListener(AddDeviceDialog addDeviceDialog, OnDeviceCodeListener onDeviceCodeListener)
	{
		addDeviceDialog.listener	= onDeviceCodeListener;
	}

	/**
	 * Removes whatever fragment sits in the camera container. It does nothing when no scanner is
	 * attached.
	 */
	private final void removeScanner()
	{
		Fragment	barcodeScannerFragment	= getChildFragmentManager().findFragmentById(ResourceIds.cameraRoot);
		if (barcodeScannerFragment != null)
		{
			getChildFragmentManager().beginTransaction().remove(barcodeScannerFragment).commit();
		}
	}

	/**
	 * The views must be bound before restoreDeviceCode() and the show*Mode calls, since those read
	 * the fields. Mode precedence: a non-empty code argument wins, then QR_SCAN on a device with a
	 * camera, then manual.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder	builder	= createBuilder();
		Intrinsics.checkNotNullExpressionValue(builder, "getBuilder(...)");
		builder.setTitle(ResourceIds2.addDeviceTitle);

		ScrollDetailBinding	scrollDetailBinding	= ScrollDetailBinding.inflate(LayoutInflater.from(getContext()), null, false);
		Intrinsics.checkNotNullExpressionValue(scrollDetailBinding, "inflate(...)");
		ScrollView	root	= scrollDetailBinding.getRoot();
		Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
		this.layout	= root;

		ImageView	imageView	= scrollDetailBinding.imageView;
		Intrinsics.checkNotNullExpressionValue(imageView, "imageDevice");
		this.imageDevice	= imageView;
		TextView	textView	= scrollDetailBinding.titleText;
		Intrinsics.checkNotNullExpressionValue(textView, "addDeviceConfirm");
		this.addDeviceConfirm	= textView;

		FrameLayout	frameLayout	= scrollDetailBinding.leftContainer;
		Intrinsics.checkNotNullExpressionValue(frameLayout, "cameraRoot");
		this.cameraView	= frameLayout;
		TextInputLayout	textInputLayout	= scrollDetailBinding.inputLayout;
		Intrinsics.checkNotNullExpressionValue(textInputLayout, "deviceCodeTextLayout");
		this.deviceCodeTextLayout	= textInputLayout;
		FormattedTextInputEditText	formattedTextInputEditText	= scrollDetailBinding.inputField;
		Intrinsics.checkNotNullExpressionValue(formattedTextInputEditText, "deviceCodeText");
		this.deviceCodeText	= formattedTextInputEditText;

		TextView	textView2	= scrollDetailBinding.subtitleText;
		Intrinsics.checkNotNullExpressionValue(textView2, "addDeviceMessage");
		this.addDeviceMessage	= textView2;
		MaterialButton	materialButton	= scrollDetailBinding.actionButton;
		Intrinsics.checkNotNullExpressionValue(materialButton, "inputToggle");
		this.inputToggle	= materialButton;
		MaterialButton	materialButton2	= this.inputToggle;
		if (materialButton2 == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("inputToggle");
			materialButton2	= null;
		}
		materialButton2.setOnClickListener(v -> onInputToggleClicked(this, v));

		// Refills the field from deviceCode. Confirm mode below overwrites it with the code
		// argument.
		restoreDeviceCode();

		View	view	= this.layout;
		if (view == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("layout");
			view	= null;
		}
		// The negative button has no listener, so it only closes the dialog.
		builder.setView(view)
				.setPositiveButton(ResourceIds2.add, (dialog, which) -> onPositiveClicked(this, dialog, which))
				.setNegativeButton(ResourceIds2.cancel, null);

		// Missing arguments or a null code leave this empty, which selects QR or manual mode
		// below.
		String	string	= "";

		Serializable	serializable	= null;
		Bundle	args	= getArguments();
		if (args != null)
		{
			String	string2	= args.getString("code");
			if (string2 != null)
			{
				string	= string2;
			}
		}

		Bundle	args2	= getArguments();
		if (args2 != null)
		{
			serializable	= args2.getSerializable("viewType");
		}

		// Examples: show("X7", fm, l) opens confirm mode with X7 in the field.
		// showWithViewType(null, fm, QR_SCAN, l) opens QR mode when DeviceUtil reports a camera,
		// and manual mode otherwise.
		if (!TextUtils.isEmpty(string))
		{
			showConfirmMode();
			EditText	deviceCodeText	= this.deviceCodeText;
			if (deviceCodeText == null)
			{
				Intrinsics.throwUninitializedPropertyAccessException("deviceCodeText");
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
		Intrinsics.checkNotNullExpressionValue(dialog2, "create(...)");
		return dialog2;
	}

	/**
	 * Called with a decoded barcode; a null raw value becomes an empty string. This method does
	 * not dismiss the dialog itself.
	 */
	@Override
	public void onBarcodeResult(Barcode barcode)
	{
		Intrinsics.checkNotNullParameter(barcode, "barcode");
		String	deviceCode	= barcode.getRawValue();
		if (deviceCode == null)
		{
			deviceCode	= "";
		}
		// Scanned add-device links carry the code inside the URL
		if (StringsKt.contains(deviceCode, "/add/", false))
		{
			// Only values containing "/add/" are reduced by getAddSegment. Other scans reach the
			// listener unchanged.
			deviceCode	= DeepLinkHandler.getAddSegment(deviceCode);
		}
		OnDeviceCodeListener	listener	= this.listener;
		if (listener != null)
		{
			listener.onCodeEntered(deviceCode);
		}
	}

	/**
	 * Camera permission outcome: granted shows QR mode, and denied falls back to manual entry.
	 */
	@Override
	public void onPermissionResult(boolean granted)
	{
		if (granted)
		{
			showQrScanMode();
		}
		else
		{
			showManualMode();
		}
	}

	/**
	 * Rebuilds the dialog only when screenWidthDp differs or no context configuration is
	 * available; other configuration changes keep this instance.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Intrinsics.checkNotNullParameter(newConfig, "newConfig");
		super.onConfigurationChanged(newConfig);

		// Recreate the dialog when the screen width changes, keeping the entered code
		Context	context	= getContext();
		Resources	resources	= context != null ? context.getResources() : null;
		Configuration	configuration	= resources != null ? resources.getConfiguration() : null;
		if (configuration == null || configuration.screenWidthDp != newConfig.screenWidthDp)
		{
			// The text is saved before dismiss() so that it can be handed to the replacement.
			saveDeviceCode();
			dismiss();
			Companion	companion	= Companion;
			String	str	= this.deviceCode;
			FragmentManager	fragmentManager	= getParentFragmentManager();
			Intrinsics.checkNotNullExpressionValue(fragmentManager, "getParentFragmentManager(...)");
			// The replacement gets the saved text, the current mode and this listener, which is
			// null in an instance restored by the system.
			ViewType	type	= this.viewType;
			OnDeviceCodeListener	listener	= this.listener;
			Bundle	args	= getArguments();
			// Only a dialog opened in confirm mode passes the text on as the code.
			String	code	= args != null ? args.getString("code") : null;
			// The replacement is set up like one from showWithViewType(), but it also receives
			// deviceCode so that restoreDeviceCode() refills its field.
			AddDeviceDialog	replacement	= companion.create();
			AddDeviceDialog.setListener(replacement, listener);
			replacement.deviceCode	= str;
			Bundle	newArgs	= new Bundle();
			// Example: confirm mode opened with "X7" and edited to "X78" gives a non-empty code,
			// so the new dialog reopens in confirm mode with "X78". A dialog opened without a code
			// gets null here, and the saved viewType decides between QR and manual.
			newArgs.putString("code", TextUtils.isEmpty(code) ? null : str);
			newArgs.putSerializable("viewType", type);
			replacement.setArguments(newArgs);
			// When state is already saved, the replacement is not added, so after the dismiss
			// above no dialog remains.
			if (!fragmentManager.isStateSaved())
			{
				fragmentManager.beginTransaction().add(replacement, companion.getTag()).commit();
			}
		}
	}

	/**
	 * super.onStart() shows the dialog, so its buttons exist from this point on. This applies the
	 * button state that the mode methods could not set during onCreateDialog(): enabled only when
	 * the field has text, in every mode.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		Dialog	dialog	= getDialog();
		AlertDialog	it	= dialog instanceof AlertDialog ? (AlertDialog)dialog : null;
		View	button	= it != null ? it.getButton(DialogInterface.BUTTON_POSITIVE) : null;
		if (button != null)
		{
			EditText	deviceCodeText	= this.deviceCodeText;
			if (deviceCodeText == null)
			{
				Intrinsics.throwUninitializedPropertyAccessException("deviceCodeText");
				deviceCodeText	= null;
			}
			CharSequence	text	= deviceCodeText.getText();
			button.setEnabled(text != null && text.length() > 0);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		Intrinsics.checkNotNullParameter(view, "view");
		super.onViewCreated(view, savedInstanceState);

		View	cameraView	= this.cameraView;
		EditText	deviceCodeText	= null;
		if (cameraView == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("cameraView");
			cameraView	= null;
		}
		// If onCreateDialog() chose QR mode, the camera container is visible, and the scanner
		// fragment is attached here once the view exists.
		if (cameraView.getVisibility() == View.VISIBLE)
		{
			showScanner();
		}

		EditText	deviceCodeText2	= this.deviceCodeText;
		if (deviceCodeText2 == null)
		{
			Intrinsics.throwUninitializedPropertyAccessException("deviceCodeText");
		}
		else
		{
			deviceCodeText	= deviceCodeText2;
		}

		// The watcher is added after onCreateDialog() has set the initial text, so that text does
		// not trigger it; onStart() covers the initial state. From then on, each edit enables the
		// button exactly while the field is non-empty.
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
				Dialog	dialog	= dialogFragment.getDialog();
				AlertDialog	it	=
						dialog instanceof AlertDialog ? (AlertDialog)dialog : null;
				View	button	= it != null ? it.getButton(DialogInterface.BUTTON_POSITIVE) : null;
				if (button != null)
				{
					button.setEnabled(String.valueOf(s).length() > 0);
				}
			}
		});
	}

	/**
	 * Receives a code from the positive button (the field text) or from a scan (the raw value,
	 * reduced by getAddSegment when it contains "/add/").
	 */
	public interface OnDeviceCodeListener
	{
		void onCodeEntered(String str);
	}

	/**
	 * Entry mode requested through showWithViewType(). QR_SCAN takes effect only when no code is
	 * passed and the device has a camera.
	 */
	public enum ViewType
	{
		MANUAL,
		QR_SCAN;

		private static final EnumEntries	entries	= EnumEntriesKt.enumEntries(values());
	}

	/**
	 * The dialog state travels in the arguments Bundle under "code" and "viewType", while the
	 * listener is held only in the field.
	 */
	public static final class Companion
	{
		private Companion() {}

		public Companion(DefaultConstructorMarker marker)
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

		/**
		 * Opens in manual mode unless a non-empty code selects confirm mode.
		 */
		public final void show(String str, FragmentManager fragmentManager, OnDeviceCodeListener onAddDeviceDialogListener)
		{
			Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
			Intrinsics.checkNotNullParameter(onAddDeviceDialogListener, "onAddDeviceDialogListener");
			showWithViewType(str, fragmentManager, ViewType.MANUAL, onAddDeviceDialogListener);
		}

		/**
		 * When the manager's state is already saved, nothing is added and the call returns without
		 * showing a dialog.
		 */
		public final void showWithViewType(
				String str,
				FragmentManager fragmentManager,
				ViewType viewType,
				OnDeviceCodeListener onAddDeviceDialogListener)
		{
			Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
			Intrinsics.checkNotNullParameter(viewType, "viewType");
			Intrinsics.checkNotNullParameter(onAddDeviceDialogListener, "onAddDeviceDialogListener");
			AddDeviceDialog	dialog	= create();
			AddDeviceDialog.setListener(dialog, onAddDeviceDialogListener);
			Bundle	args	= new Bundle();
			// A null code is stored as is. onCreateDialog() treats it like an empty one.
			args.putString("code", str);
			args.putSerializable("viewType", viewType);
			dialog.setArguments(args);
			if (!fragmentManager.isStateSaved() && !dialog.isAdded())
			{
				fragmentManager.beginTransaction().add(dialog, getTag()).commit();
			}
		}
	}

	/**
	 * Sets TAG to the fully qualified class name.
	 */
	static
	{
		String	name	= AddDeviceDialog.class.getName();
		Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
		TAG	= name;
	}
}
