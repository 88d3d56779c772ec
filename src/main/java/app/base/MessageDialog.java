/*
 * Shows the app's alert dialogs and runs their buttons, with each kind of dialog picked by an
 * integer type code. The static show helpers all lead into one private method. It packs the title,
 * message, payload, extras, retry code and saved input into fragment arguments, removes any dialog
 * under the same tag and shows a new one. onCreateDialog reads those arguments back into fields
 * and builds an AlertDialog for each type, and onStart then rewires the buttons of the PIN, code
 * and purchase types so that a click can leave the dialog open. The button handlers finish the
 * activity, open links or screens, pass the retry code to sendToHost, or call the DialogListener.
 * A static set of open types stops a second dialog of two kinds from opening, and a configuration
 * change rebuilds the dialog with the typed input kept.
 */
package app.base;

import app.ids.BaseActivity;
import app.ids.BaseFragment;
import app.ids.BundleResultListener;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.ids.UrlConstants;

import app.packages.PackageRepository;
import app.profile.ProfileTag;
import app.pvr.detail.RecordingDetailFragment;
import app.promotion.PromotionDetailFragment;
import app.result2.ApiAsyncTask;
import app.state.PlayerSettings;
import app.state.ProfileState;
import app.state.Session;
import app.state.SessionState;
import app.util.DeviceUtil;
import app.util.FileLogger;
import app.util.PermissionHelper;
import app.util.StringUtils;
import app.util.ToastHelper;
import app.util.ViewUtils;
import app.vod2.VodDetailsFragment;
import app.vod2.VodView;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import telrato.CategoryListener;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import tv.perception.android.App;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.StartupMessage;
import tv.perception.android.model.StartupMessageAction;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.android.packages.confirm.PackageConfirm;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.restrictions.RestrictedService;
import tv.perception.android.views.FormattedTextView;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Each instance shows one dialog, and its kind is fixed by the type argument. All state except the
 * listener and the retry handler comes from the arguments Bundle, so onCreateDialog can rebuild
 * the dialog from it.
 */
public class MessageDialog extends ScrollShadowFragment {

    // Types of dialogs that are currently shown and must not be opened a second time
    private static final Set dismissedIds = new HashSet();

    /**
     * Receives onConfirmed, onNeutral and onCancelled. It is set on the instance rather than put
     * in the arguments, so only the instance built by showDialog holds it, and
     * onConfigurationChanged hands it to the replacement dialog. onDestroy clears it.
     */
    private DialogListener listener;
    /**
     * Set only through showDialogWithRetryHandler or onConfigurationChanged, and
     * onConfigurationChanged passes it on unchanged to the rebuilt dialog.
     */
    private BundleResultListener retryHandler;
    /**
     * Read from the "type" argument in onCreateDialog. It selects the switch branch there and the
     * button wiring in onStart, and it is the key that onDismiss and onDestroy remove from
     * dismissedIds.
     */
    private int type;
    /**
     * The object the dialog acts on. Handlers test it with instanceof, for example VodContent for
     * purchases, PvrRecording for delete, StartupMessage for -104, and an Integer request code for
     * -105.
     */
    private Serializable payload;
    private String title;
    private String message;
    /**
     * A code handed to sendToHost by the retry buttons (-1010, -429, -101, 1010) and by
     * onSubmitInput. onSubmitCode and onCancelCode put it into the bundle instead. For 313, 314
     * and 502 a value of 303 also switches the positive label to buy.
     */
    private int retryAction;
    /**
     * The text of the checked radio in type -102. It is set by onOptionChanged and replaced with
     * the typed address in saveSelectedOption when it reads "other".
     */
    private String selectedOption;
    /**
     * The optional bundle from the "extra_bundle" argument. Handlers read keys such as
     * extra_pricing_option, package_subscription, extra_channelOpenPlayer and extra_epgExpandItem
     * from it, and it is handed whole to PermissionHelper and to sendToHost by onRetryClick.
     */
    private Bundle extras;
    /**
     * Created only by the -102, 501 and 313/314/502 branches. For every other type it stays null,
     * which is why restoreInputText and saveInputText check it.
     */
    private EditText inputField;
    /**
     * Typed text carried across a rebuild through the "extra_input_data" argument. The public
     * helpers pass null, so a first show restores nothing.
     */
    private String inputData;

    /**
     * Builds a tag from the type, and from the startup id for a StartupMessage payload. It gives
     * the new instance its two listeners directly and everything else through arguments. Then, in
     * one transaction, it removes any old dialog under that tag and shows the new one.
     */
    private static void showDialog(
            FragmentManager fragmentManager,
            Fragment parent,
            int type,
            DialogListener listener,
            BundleResultListener retryHandler,
            String title,
            String message,
            Serializable payload,
            Bundle bundle,
            int retry,
            int requestCode,
            String inputData
    ) {
        // Positive types 36 and 26 are never shown by any path, while -36 and -26 are refused only
        // while they are recorded in dismissedIds. A null fragmentManager shows nothing and raises
        // nothing.
        if (!dismissedIds.contains(type) &&
                type != 36 &&
                type != 26 &&
                fragmentManager != null) {
            // Tag example: type -104 with startup id 7 gives "dialog-104StartupId7", so each
            // startup message gets its own tag. Every other type shares one tag per type, and a
            // dialog already found under that tag is passed to transaction.remove() first.
            String tag = "dialog" + type;
            if (payload instanceof StartupMessage) {
                tag += "StartupId" + ((StartupMessage) payload).getId();
            }
            // The transaction is opened before the lookup, so the removal of an old dialog and the
            // show of the new one go into the same transaction, which show() commits.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            MessageDialog existingDialog = (MessageDialog) 
                    fragmentManager.findFragmentByTag(tag);
            if (existingDialog != null) {
                transaction.remove(existingDialog);
            }
            // The listener and retry handler are set on this instance, not placed in args, because
            // they are objects that a Bundle does not hold.
            MessageDialog dialog = new MessageDialog();
            dialog.setListener(listener);
            dialog.setRetryHandler(retryHandler);
            // A null payload or bundle leaves its key absent, and getSerializable and getBundle in
            // onCreateDialog then return null for it.
            Bundle args = new Bundle();
            args.putInt("type", type);
            args.putString("Title", title);
            args.putString("message", message);
            args.putInt("onRetryAction", retry);
            args.putString("extra_input_data", inputData);
            if (payload != null) {
                args.putSerializable("Serializable", payload);
            }
            if (bundle != null) {
                args.putBundle("extra_bundle", bundle);
            }
            // Nothing is shown when isStateSaved() or isDestroyed() is true.
            // executePendingTransactions() still runs when isAdded() is true and no new dialog was
            // shown.
            if (!fragmentManager.isStateSaved() && !fragmentManager.isDestroyed()) {
                if (!dialog.isAdded()) {
                    dialog.setArguments(args);
                    // Most public helpers pass a null parent and requestCode 0.
                    // onConfigurationChanged passes getTargetFragment() and getTargetRequestCode()
                    // here when it shows the dialog again.
                    dialog.setTargetFragment(parent, requestCode);
                    dialog.show(transaction, tag);
                }
                // Runs the committed show at once rather than later, so the dialog is already in
                // the manager when this returns and a second call with the same tag finds it and
                // removes it.
                fragmentManager.executePendingTransactions();
            }
        }
    }

    /**
     * Only a fragment implementing CategoryListener receives the category. Any other fragment, or
     * null, is left alone.
     */
    private void applyCategory(
            Fragment targetFragment,
            VodCategory category
    ) {
        if (targetFragment instanceof CategoryListener) {
            ((CategoryListener) targetFragment).onCategorySelected(category);
        }
    }

    /**
     * Delivers the unlocked category to whichever fragment currently sits in the activity's
     * content_frame container.
     */
    private void openCategory(VodCategory category) {
        applyCategory(requireActivity().getSupportFragmentManager().findFragmentById(ResourceIds.content_frame), category);
    }

    /**
     * Called from the show listener of the -104 dialog. The positive slot goes to
     * onOpenMessageLink with the OK link, the neutral slot to onOpenStoreLink with the UPGRADE
     * link, and the negative slot to onOpenLinkOrClose with the CANCEL or CLOSE link and flag.
     * Each lookup is null-checked before wiring.
     */
    private void bindStartupButtons(
            StartupMessage message,
            AlertDialog dialog,
            String primaryOk,
            String primaryUpgrade,
            String primaryCancel,
            boolean isClose,
            DialogInterface input
    ) {
        // Adds the message id to App.pendingIds as soon as the dialog is shown, before any button
        // is pressed.
        App.pendingIds.add(message.getId());
        View okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        View upgradeButton;
        if (okButton != null) {
            okButton.setOnClickListener(view ->
                    onOpenMessageLink(primaryOk, view));
        }
        upgradeButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (upgradeButton != null) {
            upgradeButton.setOnClickListener(view ->
                    onOpenStoreLink(primaryUpgrade, view));
        }
        View cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(view ->
                    onOpenLinkOrClose(primaryCancel, isClose, view));
        }
    }

    /**
     * Writes saved text back and puts the cursor after it. For example, inputData "abc" gives
     * setSelection(3). An empty string clears the field without moving the cursor, and a null
     * inputData leaves the field as built.
     */
    private void restoreInputText() {
        if (inputField != null && inputData != null) {
            inputField.setText(inputData);
            if (!TextUtils.isEmpty(inputData)) {
                inputField.setSelection(inputData.length());
            }
        }
    }

    /**
     * Copies the current field text into inputData so that onConfigurationChanged can pass it to
     * the rebuilt dialog. Types without a field leave inputData unchanged.
     */
    private void saveInputText() {
        if (inputField != null) {
            inputData = inputField.getText().toString();
        }
    }

    /**
     * Click handler for the -105 cancel button that adds nothing to the button's own close.
     */
    private static void noOp(DialogInterface dialog, int which) { }

    /**
     * Click handler for the type 76 OK button that closes the dialog through the DialogInterface.
     */
    private static void dismissOnClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * No text is given, so an unlisted type falls to the default branch and shows the generic
     * error title and message.
     */
    public static void showErrorCode(
            FragmentManager fragmentManager,
            int type
    ) {
        showErrorText(fragmentManager, null, type, null);
    }

    /**
     * Message only, with no title, payload or target fragment. retryAction stays 0.
     */
    public static void showErrorMessage(
            FragmentManager fragmentManager,
            int type,
            String message
    ) {
        showDialogWithPayload(fragmentManager, null, type, null, null, 
            message, null, null, 0, 0);
    }

    /**
     * retry becomes retryAction, which the retry buttons of -1010, -429, -101 and 1010 hand to
     * sendToHost.
     */
    public static void showErrorWithRetry(
            FragmentManager fragmentManager,
            int type,
            String message,
            int retry
    ) {
        showDialogWithPayload(fragmentManager, null, type, null, null, 
            message, null, null, retry, 0);
    }

    /**
     * Title and message are both given. Branches such as 75 and 76 use them in place of their
     * resource text.
     */
    public static void showTitledError(
            FragmentManager fragmentManager,
            int type,
            String title,
            String message
    ) {
        showDialogWithPayload(fragmentManager, null, type, null, title, 
                message, null, null, 0, 0);
    }

    /**
     * Most helpers lead here. It passes null for the retry handler and the input data, so dialogs
     * opened this way start with an empty restore.
     */
    private static void showDialogWithPayload(
            FragmentManager fragmentManager,
            Fragment parent,
            int type,
            DialogListener listener,
            String title,
            String message,
            Serializable payload,
            Bundle bundle,
            int retry,
            int requestCode
    ) {
        showDialog(fragmentManager, parent, type, listener, null, title, message, 
            payload, bundle, retry, requestCode, null);
    }

    /**
     * Sets parent as the target fragment with request code 0 and keeps the listener for the button
     * callbacks.
     */
    public static void showDialogWithListener(
            FragmentManager fragmentManager,
            Fragment parent,
            int type,
            String title,
            String message,
            Serializable payload,
            DialogListener listener
    ) {
        showDialogWithPayload(fragmentManager, parent, type, listener, title, 
            message, payload, null, 0, 0);
    }

    /**
     * bundle becomes the dialog's extras, where keys like extra_pricing_option or
     * package_subscription are looked up.
     */
    public static void showDialogWithBundleListener(
            FragmentManager fragmentManager,
            Fragment parent,
            int type,
            String title,
            String message,
            Serializable payload,
            Bundle bundle,
            DialogListener listener
    ) {
        showDialogWithPayload(fragmentManager, parent, type, listener, title,
                message, payload, bundle, 0, 0);
    }

    /**
     * Same as showDialogWithBundleListener with no listener, so listener-driven buttons do
     * nothing. The -106 continue button finishes the activity instead.
     */
    public static void showDialogWithBundle(
            FragmentManager fragmentManager,
            Fragment parent,
            int type,
            String title,
            String message,
            Serializable payload,
            Bundle bundle
    ) {
        showDialogWithBundleListener(fragmentManager, parent, type, title, message, 
            payload, bundle, null);
    }

    /**
     * The listener is never null here, so null checks pass and the callbacks do nothing. For -106
     * this means continue calls an empty onConfirmed instead of finishing the activity.
     */
    public static void showDialogWithEmptyListener(
            FragmentManager fragmentManager,
            Fragment parent,
            int type,
            String title,
            String message,
            Serializable payload
    ) {
        showDialogWithListener(fragmentManager, parent, type, title, message, 
            payload, new DialogListener() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onConfirmed() {
            }

            @Override
            public void onNeutral() {
            }
        });
    }

    /**
     * Title, message and listener, with no target fragment or payload.
     */
    public static void showTitledErrorWithListener(
            FragmentManager fragmentManager,
            int type,
            String title,
            String message,
            DialogListener listener
    ) {
        showDialogWithPayload(fragmentManager, null, type, listener, title, 
            message, null, null, 0, 0);
    }

    /**
     * Title, message and payload, with no listener. A payload of type StartupMessage also makes
     * the tag unique per startup id.
     */
    public static void showTitledPayload(
            FragmentManager fragmentManager,
            int type,
            String title,
            String message,
            Serializable payload
    ) {
        showDialogWithPayload(fragmentManager, null, type, null, title, 
            message, payload, null, 0, 0);
    }

    /**
     * parent becomes the target fragment with request code 0. A null message sends unlisted types
     * to the generic error text.
     */
    public static void showErrorText(
            FragmentManager fragmentManager,
            Fragment parent,
            int type,
            String message
    ) {
        showDialogWithPayload(fragmentManager, parent, type, null, null, message, 
            null, null, 0, 0);
    }

    /**
     * Like showErrorWithRetry, but parent is also set as the target fragment.
     */
    public static void showErrorWithRetryCode(
            FragmentManager fragmentManager,
            Fragment parent,
            int type,
            String message,
            int retry
    ) {
        showDialogWithPayload(fragmentManager, parent, type, null, message, null, 
            null, null, retry, 0);
    }

    /**
     * Takes the type from response.getErrorType() and the text from the error's message, so the
     * response must carry a non-null error object.
     */
    public static void showApiError(
            FragmentManager fragmentManager,
            ApiResponse response
    ) {
        showDialogWithPayload(fragmentManager, null, response.getErrorType(), null, 
            null, response.getError().getMessage(), null, null, 0, 0);
    }

    /**
     * As showApiError, with retry kept as retryAction for the retry buttons.
     */
    public static void showApiErrorWithRetry(
            FragmentManager fragmentManager,
            int retry,
            ApiResponse response
    ) {
        showDialogWithPayload(fragmentManager, null, response.getErrorType(), null, 
            null, response.getError().getMessage(), null, null, retry, 0);
    }

    /**
     * As showApiError, with parent set as the target fragment.
     */
    public static void showApiErrorForFragment(
            FragmentManager fragmentManager,
            Fragment parent,
            ApiResponse response
    ) {
        showDialogWithPayload(fragmentManager, parent, response.getErrorType(), null, 
            null, response.getError().getMessage(), null, null, 0, 0);
    }

    /**
     * With error details, their message is shown under the error code. Without them, only the code
     * is passed, so the type's own or the default text appears.
     */
    public static void showApiException(
            ApiException exception,
            FragmentManager fragmentManager
    ) {
        if (exception.getErrorDetails() != null) {
            showErrorText(fragmentManager, null, exception.getErrorCode(), 
                exception.getErrorDetails().getMessage());
        } else {
            showErrorForFragment(fragmentManager, null, exception.getErrorCode());
        }
    }

    /**
     * Type and target fragment only, with no text.
     */
    public static void showErrorForFragment(
            FragmentManager fragmentManager,
            Fragment parent,
            int type
    ) {
        showErrorText(fragmentManager, parent, type, null);
    }

    /**
     * The only public helper that passes a BundleResultListener. It sets no DialogListener.
     */
    public static void showDialogWithRetryHandler(
            FragmentManager fragmentManager,
            Fragment parent,
            int type,
            BundleResultListener retryHandler,
            String title,
            String message,
            Serializable payload,
            Bundle extras
    ) {
        showDialog(
                fragmentManager, parent, type, null, retryHandler, title, message, 
                payload, extras, 0, 0, null
        );
    }

    /**
     * Clears the listener and frees the type in dismissedIds, which covers a fragment destroyed
     * without its onDismiss having run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.listener = null;
        dismissedIds.remove(this.type);
    }

    /**
     * Retry for -1010, which sends retryAction with no bundle. onRetryTrigger for -429 and
     * onRetryAction for -101 do the same.
     */
    private void onRetryDefault(DialogInterface dialog, int which) {
        sendToHost(retryAction, null);
    }

    private void setListener(DialogListener listener) {
        this.listener = listener;
    }

    private void setRetryHandler(BundleResultListener handler) {
        this.retryHandler = handler;
    }

    private void onRetryTrigger(DialogInterface dialog, int which) {
        sendToHost(retryAction, null);
    }

    /**
     * OK button of -36. It starts Harrow for result with extra Result 301. REORDER_TO_FRONT brings
     * an already running instance forward instead of stacking a new one.
     */
    private void onOpenHarrowPurchase(DialogInterface dialog, int which) {
        Intent intent = new Intent(requireActivity(), Harrow.class);
        intent.putExtra(
                "Result", 301
        );
        intent.setFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        );
        startActivityForResult(intent, 0);
    }

    /**
     * OK button of type 0, which closes the whole activity rather than just the dialog.
     */
    private void onFinishClick(DialogInterface dialog, int which) {
        requireActivity().finish();
    }

    /**
     * Positive button of -107, which opens the purchase_info_url resource.
     */
    private void onHelpClick(DialogInterface dialog, int which) {
        DeviceUtil.openUrl(requireContext(), getString(ResourceIds2.purchase_info_url), false);
    }

    /**
     * Help button of type 11, added only when help_url looks like a web URL.
     */
    private void onContactSupport(DialogInterface dialog, int which) {
        DeviceUtil.openUrl(requireContext(), getString(ResourceIds2.help_url), false);
    }

    /**
     * Positive button of type 57.
     */
    private void onOpenInfoLink(DialogInterface dialog, int which) {
        DeviceUtil.openUrl(requireContext(), getString(ResourceIds2.link_dialog_url), false);
    }

    /**
     * Settings button of 23 and 25. It starts Harrow with open_settings 2 through a plain
     * startActivity, unlike the two Harrow intents that start for a result.
     */
    private void onOpenSettingsClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(getActivity(), Harrow.class);
        Bundle bundle = new Bundle();
        bundle.putInt("open_settings", 2);
        intent.putExtras(bundle);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        );
        requireActivity().startActivity(intent);
    }

    /**
     * Continue button of -106. With no listener, the activity is finished instead.
     */
    private void onConfirmClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onConfirmed();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * openStore picks the market URL. Otherwise viewSupported picks UrlConstants.storeUrl, and if
     * both are false url stays null and no intent is sent.
     */
    private void onOpenStoreOrBrowser(
            boolean openStore,
            boolean viewSupported,
            DialogInterface dialog,
            int which
    ) {
        String url = null;
        if (openStore) {
            url = "market://details?id=com.example.streamingapp";
        } else if (viewSupported) {
            url = UrlConstants.storeUrl;
        }
        // The intent is started only if some app can handle it, and the event is logged only after
        // a start.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            if (DeviceUtil.canHandleIntent(requireContext(), intent)) {
                startActivity(intent);
                App.logObjectEvent(ResourceIds2.event_open_url, url);
            }
        }
        // Runs even when no URL was opened, so the update dialog always ends the activity.
        requireActivity().finish();
    }

    /**
     * OK button of -103.
     */
    private void onOpenAccount(DialogInterface dialog, int which) {
        dispatchHostAction();
    }

    /**
     * Cancel button of 1010. onCancelFinish is the close button of -22. Both finish the activity.
     */
    private void onCloseFinish(DialogInterface dialog, int which) {
        requireActivity().finish();
    }

    private void onCancelFinish(DialogInterface dialog, int which) {
        requireActivity().finish();
    }

    /**
     * Cancel button of 57. onCloseDialog does the same for the close button of 75.
     */
    private void onCloseClick(DialogInterface dialog, int which) {
        dismiss();
    }

    private void onCloseDialog(DialogInterface dialog, int which) {
        dismiss();
    }

    /**
     * Cancel button of -108, mapped to onNeutral.
     */
    private void onCallbackNeutral(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onNeutral();
        }
    }

    /**
     * OK button of -108, mapped to onConfirmed.
     */
    private void onCallbackDismiss(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onConfirmed();
        }
    }

    /**
     * Retry for 1010. Unlike the other retry handlers, it passes the extras bundle along with
     * retryAction.
     */
    private void onRetryClick(DialogInterface dialog, int which) {
        sendToHost(retryAction, extras);
    }

    private void onRetryAction(DialogInterface dialog, int which) {
        sendToHost(retryAction, null);
    }

    /**
     * Close button of -1010.
     */
    private void onFinishActivity(DialogInterface dialog, int which) {
        requireActivity().finish();
    }

    /**
     * OK button of -100.
     */
    private void onCallbackConfirm(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onConfirmed();
        }
    }

    /**
     * Replaces the negative button of 503 and 505 when extras hold a SubscriptionResult.
     */
    private void onPackageSubscribe(
            PackageRepository.SubscriptionResult result,
            View view
    ) {
        FragmentActivity activity = requireActivity();
        // Only a PackageConfirm host handles the result. In any other activity the click does
        // nothing and dismiss() is not called.
        if (activity instanceof PackageConfirm) {
            ((PackageConfirm) activity).finishWithResult(result);
            dismiss();
        }
    }

    /**
     * Cancel button of 502, wired in onStart.
     */
    private void onDismissAction(View view) {
        dismiss();
    }

    /**
     * Cancel button of 501. The listener gets onNeutral first, then the dialog closes.
     */
    private void onSecondaryAction(View view) {
        if (listener != null) {
            listener.onNeutral();
        }
        dismiss();
    }

    /**
     * OK button of 502, wired in onStart. The 502 branch always creates inputField, so reading its
     * text here cannot hit a null field.
     */
    private void onPurchaseConfirm(View view) {
        Fragment parent = getTargetFragment();
        Serializable bundle;
        Bundle args = extras;
        Serializable payloadObject = payload;
        // Each host check below is independent. A VodView or PromotionDetailFragment parent gets
        // the purchase with the typed code even when it is empty, while PackageDetails subscribes
        // only with non-empty input. dismiss() runs in every case.
        if (parent instanceof VodView && 
            payloadObject instanceof VodContent && 
            args != null) {
            bundle = args.getSerializable("extra_pricing_option");
            if (bundle instanceof VodPricingOption) {
                ((VodView) parent).onPurchased(
                        (VodContent) payloadObject,
                        (VodPricingOption) bundle,
                        inputField.getText().toString()
                );
            }
        }
        parent = getTargetFragment();
        if (parent instanceof PromotionDetailFragment && 
            payloadObject instanceof VodContent && 
            args != null) {
            bundle = args.getSerializable("extra_pricing_option");
            if (bundle instanceof VodPricingOption) {
                ((PromotionDetailFragment) parent).purchase(
                        (VodContent) payloadObject,
                        (VodPricingOption) bundle,
                        inputField.getText().toString()
                );
            }
        }
        // This check uses the host activity, not the target fragment, so it can run in addition to
        // one of the fragment calls above.
        FragmentActivity activity = requireActivity();
        if (activity instanceof PackageDetails && 
            payloadObject instanceof tv.perception.android.model.Package &&
            !TextUtils.isEmpty(inputField.getText().toString())) {
            ((PackageDetails) activity).subscribe(
                    (tv.perception.android.model.Package) payloadObject,
                    inputField.getText().toString()
            );
        }
        dismiss();
    }

    /**
     * Cancel listener of 313 and 314. Back or an outside touch sends code 315 with retryAction
     * under "extra_bundle", the same as the negative button in onSubmitCode.
     */
    private void onCancelCode(DialogInterface dialog) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_bundle", retryAction);
        sendToHost(
                315, bundle
        );
    }

    /**
     * Radio listener of -102. Checking a radio labelled "Other", in any case, shows the address
     * field, and any other label hides it.
     */
    private void onOptionChanged(
            final View view,
            RadioGroup group,
            int checkedId
    ) {
        RadioButton radioButton = view.findViewById(checkedId);
        String selected = (String) radioButton.getText();
        selectedOption = selected;
        inputField.setVisibility(
                selected.equalsIgnoreCase("other")
                        ? View.VISIBLE
                        : View.GONE
        );
    }

    private void saveSelectedOption(DialogInterface dialog, int which) {
        if (selectedOption.equalsIgnoreCase("other")) {
            selectedOption = inputField.getText().toString();
        }
        PlayerSettings.setCustomUrl(selectedOption);
        SessionState.reset(true);
        sendToHost(0, null);
        dismiss();
    }

    /**
     * Replaces the OK button of 501 in onStart, so a wrong PIN never runs the builder's
     * auto-close.
     */
    private void onPasswordSubmit(View view) {
        String password = ProfileState.getProfilePassword();
        // Plain String.equals, so the match is exact and case-sensitive.
        boolean matches = inputField.getText()
                .toString()
                .equals(password);
        // A mismatch clears the field, shows a toast and keeps the dialog open.
        // listener.onConfirmed runs only for the right password.
        if (matches) {
            // A restricted ProfileTag is unlocked with the typed PIN. Otherwise the payload type
            // decides which screen opens, and a ProfileTag matches none of the branches below.
            Serializable serializable = payload;
            if (serializable instanceof ProfileTag && ((ProfileTag) serializable).isRestricted()) {
                RestrictedService.unlock(inputField.getText().toString());
            }
            if (serializable instanceof VodCategory) {
                openCategory((VodCategory) serializable);
            } else if (serializable instanceof VodContent) {
                VodDetailsFragment.Companion.show(
                        getParentFragmentManager(),
                        ResourceIds.content_frame,
                        (VodContent) serializable,
                        null,
                        null,
                        null
                );
            } else if (serializable instanceof PvrRecording) {
                RecordingDetailFragment.Companion.show(
                        getParentFragmentManager(),
                        ResourceIds.content_frame,
                        (PvrRecording) serializable,
                        true
                );
            } else if (serializable instanceof Channel && 
                    extras != null && 
                    extras.getBoolean("extra_channelOpenPlayer")) {
                PlayerManager.openChannelForced(
                        requireActivity(),
                        ((Channel) serializable).getId(),
                        0L,
                        null,
                        true,
                        true,
                        PlayerManager.OpenMode.FULLSCREEN,
                        view
                );
            } else if (serializable instanceof Epg && 
                    extras != null && 
                    extras.getBoolean("extra_epgExpandItem")) {
                // The EPG item is expanded only when the target fragment is a BaseFragment, which
                // is passed as both arguments.
                Fragment parent = getTargetFragment();
                if (parent instanceof BaseFragment) {
                    BaseFragment target = (BaseFragment) parent;
                    EpgItemView.expandItem(target, target, (Epg) serializable);
                }
            }
            // Closes only after the unlock or navigation above, and the listener is called after
            // this.
            dismiss();
        } else {
            inputField.setText("");
            ToastHelper.getInstance().showText(ResourceIds2.wrong_password, Toast.LENGTH_SHORT);
            return;
        }
        if (listener != null) {
            listener.onConfirmed();
        }
    }

    /**
     * OK button of -105. Its own dialog is closed first, then permission is asked with extras and
     * the request code. The host activity must be a BaseActivity for the cast to succeed.
     */
    private void onSubmitRequest(int requestCode, DialogInterface dialog, int which) {
        dialog.dismiss();
        PermissionHelper.requestPermission(
                (BaseActivity) requireActivity(), 
                extras, 
                requestCode, 
                true 
        );
    }

    /**
     * Negative button of 313 and 314. It sends code 315 with retryAction under "extra_bundle" as
     * an int.
     */
    private void onSubmitCode(AlertDialog dialog, View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_bundle", retryAction);
        sendToHost(
                315, 
                bundle
        );
        dialog.dismiss();
    }

    /**
     * Positive button of 313 and 314. It sends code retryAction with the typed text under
     * "extra_bundle", so that key holds a String here and an int in onSubmitCode.
     */
    private void onSubmitInput(AlertDialog dialog, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_bundle", inputField.getText().toString());
        sendToHost(retryAction, bundle);
        dialog.dismiss();
    }

    /**
     * OK button of -26, 15, 40, 48 and 61. It starts Harrow for result with extra Result 201, and
     * CLEAR_TOP removes activities above an existing Harrow.
     */
    private void onOpenHarrowSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(requireActivity(), Harrow.class);
        intent.putExtra(
                "Result", 201
        );
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        startActivityForResult(intent, 0);
    }

    /**
     * OK action of a startup message. It runs the host action, opens the link, then closes.
     */
    private void onOpenMessageLink(String url, View view) {
        dispatchHostAction();
        DeviceUtil.openUrl(requireContext(), url, false);
        dismiss();
    }

    private void dismissDialog(DialogInterface dialog, int which) {
        dismiss();
    }

    /**
     * UPGRADE action. An empty or null link falls back to the market URL used by
     * onOpenStoreOrBrowser.
     */
    private void onOpenStoreLink(String url, View view) {
        dispatchHostAction();
        if (!TextUtils.isEmpty(url)) {
            DeviceUtil.openUrl(requireContext(), url, false);
        } else {
            DeviceUtil.openUrl(
                    requireContext(),
                    "market://details?id=com.example.streamingapp",
                    false
            );
        }
        dismiss();
    }

    /**
     * With a link: run the host action, open the link, then call dismiss(). Without a link:
     * dismiss() runs first, then CLOSE finishes the activity and CANCEL runs the host action.
     */
    private void onOpenLinkOrClose(String url, boolean finishActivity, View view) {
        if (!TextUtils.isEmpty(url)) {
            dispatchHostAction();
            DeviceUtil.openUrl(requireContext(), url, false);
            dismiss();
        } else {
            dismiss();
            if (finishActivity) {
                requireActivity().finish();
            } else {
                dispatchHostAction();
            }
        }
    }

    /**
     * Cancel button of 23 and 25. It only calls onBackPressed when type is 17.
     */
    private void onBackPressedClick(DialogInterface dialog, int which) {
        if (type == 17) {
            requireActivity().onBackPressed();
        }
    }

    /**
     * OK button of the default branch, where type 17 lands because no case names it.
     */
    private void onBackPressedDefault(DialogInterface dialog, int which) {
        if (type == 17) {
            requireActivity().onBackPressed();
        }
    }

    /**
     * Button wiring waits until super.onStart() has run and the dialog's buttons can be fetched
     * from getDialog(). A null dialog skips it. This runs on every start, so the wiring is simply
     * repeated with the same handlers.
     */
    @Override
    public void onStart() {
        super.onStart();
        int currentId = type;
        AlertDialog alert;
        View okBtn;
        View secondaryBtn;
        if (currentId == 501) {
            alert = (AlertDialog) getDialog();
            if (alert != null) {
                okBtn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                secondaryBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                // Button listeners are replaced once the dialog exists, so a wrong PIN leaves the
                // dialog open. In that case onPasswordSubmit clears the field and shows a toast
                // without calling dismiss().
                okBtn.setOnClickListener(this::onPasswordSubmit);
                secondaryBtn.setOnClickListener(this::onSecondaryAction);
            }
        } else if (currentId == 313 ||
                currentId == 314) {
            // For 313 and 314, both buttons and a cancel all report to sendToHost and then close,
            // so the host always learns how the dialog ended.
            AlertDialog codeDialog = (AlertDialog) getDialog();
            if (codeDialog != null) {
                View positive = codeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                View negative = codeDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                positive.setOnClickListener(view -> onSubmitInput(codeDialog, view));
                negative.setOnClickListener(view -> onSubmitCode(codeDialog, view));
                codeDialog.setOnCancelListener(this::onCancelCode);
            }
        } else if (currentId == 502) {
            alert = (AlertDialog) getDialog();
            if (alert != null) {
                okBtn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                secondaryBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                okBtn.setOnClickListener(this::onPurchaseConfirm);
                secondaryBtn.setOnClickListener(this::onDismissAction);
            }
        } else if (currentId == 503 ||
                currentId == 505) {
            // The Close button is replaced only when extras hold a SubscriptionResult. Otherwise
            // it keeps the builder's null listener and just closes. The message view gets
            // LinkMovementMethod so that the Linkify spans respond to taps.
            alert = (AlertDialog) getDialog();
            if (alert != null) {
                Bundle bundle = extras;
                if (bundle != null) {
                    Serializable serializable = bundle.getSerializable("package_subscription");
                    if (serializable instanceof PackageRepository.SubscriptionResult) {
                        PackageRepository.SubscriptionResult result = (PackageRepository.SubscriptionResult) serializable;
                        TextView textView = (TextView) alert.findViewById(android.R.id.message);
                        if (textView != null) {
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view ->
                                onPackageSubscribe(result, view));
                    }
                }
            }
        } else if (currentId == -22) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * Reads every argument into fields before building, so handlers and onConfigurationChanged see
     * the same values. Most branches break to restoreInputText and builder.create() at the end,
     * while -104, 501 and 313/314/502 return their own dialog early.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        type = args.getInt("type");
        // Only -36 and -26 are recorded, so only these types are refused by showDialog until
        // onDismiss or onDestroy() takes them out again.
        if (type == -36 || 
            type == -26) {
            dismissedIds.add(type);
        }
        title = args.getString("Title");
        message = args.getString("message");
        retryAction = args.getInt("onRetryAction");
        payload = args.getSerializable("Serializable");
        extras = args.getBundle("extra_bundle");
        inputData = args.getString("extra_input_data");
        // Logs on every creation, including the rebuild after a configuration change.
        FileLogger.logInfo("[DIALOG] " + type + " message: " + message);
        AlertDialog.Builder builder = createBuilder();

        switch (type) {
            // Message only, not cancelable, and OK finishes the activity.
            case 0:
                builder.setMessage(message);
                setCancelable(false);
                builder.setPositiveButton(ResourceIds2.ok, this::onFinishClick);
                break;
            // Falls back to resource text when the title or message is null or empty.
            case 75:
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                } else {
                    builder.setTitle(ResourceIds2.notice_title);
                }
                if (!TextUtils.isEmpty(message)) {
                    builder.setMessage(message);
                } else {
                    builder.setMessage(getString(ResourceIds2.notice_message));
                }
                builder.setNegativeButton(ResourceIds2.close, this::onCloseDialog);
                break;
            // Unlike 75, the fallback here only replaces null, so an empty title or message is
            // shown as empty. The fields keep the fallback text, and a rebuild reuses it.
            case 76:
                if (title == null) {
                    title = App.getContext().getString(ResourceIds2.info_title);
                }
                if (message == null) {
                    message = App.getContext().getString(ResourceIds2.info_message);
                }
                builder.setTitle(title);
                builder.setMessage(message);
                setCancelable(false);
                builder.setPositiveButton(ResourceIds2.ok, MessageDialog::dismissOnClick);
                break;
            // Not cancelable, so the user must choose either retry (retryAction with no bundle) or
            // close, which finishes the activity.
            case -1010:
                builder.setTitle(ResourceIds2.error_title);
                builder.setMessage(ResourceIds2.request_failed_message);
                setCancelable(false);
                builder.setPositiveButton(ResourceIds2.retry, this::onRetryDefault);
                builder.setNegativeButton(ResourceIds2.close, this::onFinishActivity);
                break;
            // Cancelable. Cancel has no handler and only closes.
            case -429:
                builder.setTitle(ResourceIds2.error_title);
                builder.setMessage(ResourceIds2.request_limit_message);
                setCancelable(true);
                builder.setPositiveButton(ResourceIds2.retry, this::onRetryTrigger);
                builder.setNegativeButton(ResourceIds2.cancel, null);
                break;
            case -401:
                builder.setTitle(ResourceIds2.alert_title);
                builder.setMessage(ResourceIds2.auth_error_message);
                setCancelable(false);
                builder.setPositiveButton(ResourceIds2.close, null);
                break;
            // The caller's title and message are overwritten with resource text. Because the
            // fields hold the new text, a rebuild passes that text on.
            case -36:
                title = getString(ResourceIds2.account_action_title);
                message = getString(ResourceIds2.account_action_message);
                builder.setTitle(title);
                builder.setMessage(message);
                setCancelable(false);
                builder.setPositiveButton(ResourceIds2.ok, this::onOpenHarrowPurchase);
                break;
            case -26:
            case 15:
            case 40:
            case 48:
            case 61:
                // For -26 both texts always come from resources, so the null checks below never
                // fire for it.
                if (type == -26) {
                    title = App.getContext().getString(ResourceIds2.account_notice_title);
                    message = App.getContext().getString(ResourceIds2.account_notice_message);
                }
                // Title fallback when none is given: 40 and 48 get alert_title, 61 gets
                // info_title, and 15 gets error_title.
                if (title == null) {
                    if (type != 40 && type != 48) {
                        if (type == 61) {
                            title = App.getContext().getString(ResourceIds2.info_title);
                        } else {
                            title = App.getContext().getString(ResourceIds2.error_title);
                        }
                    } else {
                        title = App.getContext().getString(ResourceIds2.alert_title);
                    }
                }
                // Type 48 without a message also overwrites the title, even one the caller passed.
                // For example, type 48 with title "Plan" and a null message ends with info_title
                // and account_status_message.
                if (message == null) {
                    if (type == 48) {
                        title = App.getContext().getString(ResourceIds2.info_title);
                        message = App.getContext().getString(ResourceIds2.account_status_message);
                    } else if (type == 40) {
                        message = App.getContext().getString(ResourceIds2.account_error_message);
                    } else if (type == 61) {
                        message = App.getContext().getString(ResourceIds2.account_info_message);
                    } else {
                        message = App.getContext().getString(ResourceIds2.account_default_message);
                    }
                }
                builder.setTitle(title);
                builder.setMessage(message);
                setCancelable(false);
                builder.setPositiveButton(ResourceIds2.ok, this::onOpenHarrowSettings);
                break;
            // onStart() also makes this dialog non-cancelable, so the only ways out are the two
            // buttons, and both finish the activity.
            case -22: {
                builder.setTitle(ResourceIds2.alert_title);
                builder.setMessage(ResourceIds2.update_required_message);
                builder.setCancelable(false);
                boolean hasStoreUrl = UrlConstants.storeUrl != null;
                builder.setPositiveButton(ResourceIds2.update_button,
                        (dialog, which) -> onOpenStoreOrBrowser(true, hasStoreUrl, dialog, which));
                builder.setNegativeButton(ResourceIds2.close, this::onCancelFinish);
                break;
            }
            // The message is treated as HTML with serviceInfoText(false) appended. A null message
            // shows only the plain generic text. LinkMovementMethod makes links in the body
            // clickable, and a null title falls back to alert_title.
            case 11: {
                TextView fetchView = (FormattedTextView) LayoutInflater.from(getContext())
                        .inflate(LayoutIds.alert_dialog_textview, null);
                if (message != null) {
                    fetchView.setText(Html.fromHtml(message + StringUtils.serviceInfoText(false)));
                } else {
                    fetchView.setText(getString(ResourceIds2.generic_error_message));
                }
                fetchView.setMovementMethod(LinkMovementMethod.getInstance());
                builder.setTitle(title != null ? title : getString(ResourceIds2.alert_title));
                builder.setView(fetchView);
                builder.setNegativeButton(ResourceIds2.close, null);

                // The help button appears only when a message was given and the help_url resource
                // matches Patterns.WEB_URL.
                if (message != null && Patterns.WEB_URL.matcher(getString(ResourceIds2.help_url)).matches()) {
                    builder.setPositiveButton(
                        getString(ResourceIds2.help_button), this::onContactSupport
                    );
                }
                setCancelable(true);
                break;
            }
            // An empty message leaves the dialog with only its title and the two buttons.
            case 23:
            case 25:
                builder.setTitle(ResourceIds2.alert_title);
                if (!TextUtils.isEmpty(message)) {
                    builder.setMessage(message);
                }
                builder.setPositiveButton(ResourceIds2.settings, this::onOpenSettingsClick);
                builder.setNegativeButton(ResourceIds2.cancel, this::onBackPressedClick);
                setCancelable(true);
                break;
            // Close uses dismissDialog. A null message falls back to limit_message, while an empty
            // one is shown as is.
            case 52:
                builder.setTitle(ResourceIds2.limit_title);
                if (message != null) {
                    builder.setMessage(message);
                } else {
                    builder.setMessage(getString(ResourceIds2.limit_message));
                }
                builder.setNegativeButton(ResourceIds2.cancel, this::dismissDialog);
                break;
            case 57:
                builder.setTitle(ResourceIds2.link_dialog_title);
                if (message != null) {
                    builder.setMessage(message);
                } else {
                    builder.setMessage(getString(ResourceIds2.link_dialog_message));
                }
                builder.setPositiveButton(ResourceIds2.link_dialog_button, this::onOpenInfoLink);
                builder.setNegativeButton(ResourceIds2.cancel, this::onCloseClick);
                break;
            // Only a Package payload fills this dialog. Any other payload builds it with no title,
            // message or button.
            case 503:
            case 505:
                if (payload instanceof tv.perception.android.model.Package) {
                    tv.perception.android.model.Package packageItem = (tv.perception.android.model.Package) payload;
                    App.trackScreen(getString(ResourceIds2.package_confirm_screen));
                    builder.setTitle(packageItem.getMediumName());
                    // Type 505 uses package_change_message and 503 uses package_subscribe_message.
                    // In both, each "${package}" becomes the package's medium name, and
                    // "${termsUrl}" in the terms becomes the terms_url resource.
                    String packageText = getString(type == 505
                            ? ResourceIds2.package_change_message
                            : ResourceIds2.package_subscribe_message)
                            .replace("${package}", packageItem.getMediumName());
                    String termsText = getString(ResourceIds2.package_terms)
                            .replace("${termsUrl}", getString(ResourceIds2.terms_url));
                    String footerText = getString(ResourceIds2.package_footer);
                    // The text is the subscribe or change message, a blank line, the terms with
                    // the terms URL filled in, a blank line, then the footer. Linkify turns URLs
                    // in it into link spans, and onStart() makes those clickable.
                    SpannableString text = new SpannableString(packageText + "\n\n" + termsText + "\n\n" + footerText);
                    Linkify.addLinks(text, Linkify.ALL);
                    builder.setMessage(text);
                    builder.setNegativeButton(ResourceIds2.close, null);
                }
                break;
            // Not cancelable. Retry passes extras with retryAction, and cancel finishes the
            // activity.
            case 1010:
                builder.setTitle(ResourceIds2.alert_title);
                builder.setMessage(ResourceIds2.request_failed_retry_message);
                setCancelable(false);
                builder.setPositiveButton(ResourceIds2.retry, this::onRetryClick);
                builder.setNegativeButton(ResourceIds2.cancel, this::onCloseFinish);
                break;
            // Records the warning screen with App.trackScreen each time the dialog is built.
            case -303:
                App.trackScreen(getString(ResourceIds2.warning_screen));
                builder.setTitle(ResourceIds2.warning_title)
                        .setMessage(ResourceIds2.warning_message)
                        .setPositiveButton(ResourceIds2.close, null);
                break;
            case -302:
                builder.setTitle(ResourceIds2.unavailable_title);
                builder.setMessage(ResourceIds2.unavailable_message);
                setCancelable(false);
                builder.setPositiveButton(ResourceIds2.ok, null);
                break;
            case -301:
                builder.setMessage(ResourceIds2.failure_message);
                setCancelable(false);
                builder.setPositiveButton(ResourceIds2.ok, null);
                break;
            // These four set only a title, with no message or button.
            case -203:
                builder.setTitle(ResourceIds2.code_203_title);
                break;
            case -202:
                builder.setTitle(ResourceIds2.code_202_title);
                break;
            case -201:
                builder.setTitle(ResourceIds2.code_201_title);
                break;
            case -200:
                builder.setTitle(ResourceIds2.code_200_title);
                break;
            // Three outcomes map to the three callbacks: OK calls onConfirmed, cancel calls
            // onNeutral, and back or an outside touch calls onCancelled through onCancel.
            case -108:
                builder.setTitle(title);
                builder.setMessage(message);
                setCancelable(true);
                builder.setPositiveButton(ResourceIds2.ok, this::onCallbackDismiss);
                builder.setNegativeButton(ResourceIds2.cancel, this::onCallbackNeutral);
                break;
            case -107:
                App.trackScreen(getString(ResourceIds2.purchase_info_screen));
                builder.setTitle(ResourceIds2.purchase_info_title);
                builder.setMessage(ResourceIds2.purchase_info_message);
                setCancelable(true);
                builder.setNegativeButton(ResourceIds2.close, null);
                builder.setPositiveButton(ResourceIds2.purchase_info_button, this::onHelpClick);
                break;
            // The message is the caller's text. With no listener, continue finishes the activity,
            // and cancel only closes.
            case -106:
                builder.setTitle(ResourceIds2.confirm_title);
                builder.setMessage(message);
                builder.setPositiveButton(ResourceIds2.continue_button, this::onConfirmClick);
                builder.setNegativeButton(ResourceIds2.cancel, null);
                break;
            // payload carries the permission request code as an Integer. It is read once and
            // captured by the OK lambda, and a code of 5 also records that the exact-alarm
            // permission was asked.
            case -105: {
                int requestCode = (Integer) payload;
                if (requestCode == 5) {
                    PlayerSettings.setPermissionAskedScheduleExactAlarm(true);
                }
                builder.setTitle(title);
                builder.setMessage(message);
                setCancelable(false);
                builder.setNegativeButton(ResourceIds2.cancel, MessageDialog::noOp);
                builder.setPositiveButton(ResourceIds2.ok,
                        (dialog, which) -> onSubmitRequest(requestCode, dialog, which));
                break;
            }
            case -104: {
                // payload must be a StartupMessage. Each setter replaces the earlier button in the
                // same slot, so the last OK, the last UPGRADE and the last CANCEL or CLOSE win,
                // labels and links alike.
                StartupMessage startupMessage = (StartupMessage) payload;
                builder.setTitle(startupMessage.getTitle());
                builder.setMessage(startupMessage.getMessage());
                setCancelable(false);
                Iterator<StartupMessageAction> iterator = startupMessage.getActions().iterator();
                String okLink = null;
                String upgradeLink = null;
                String cancelLink = null;
                // a later CANCEL action overrides an earlier CLOSE action
                boolean closeActivity = false;
                while (iterator.hasNext()) {
                    StartupMessageAction action = iterator.next();
                    String label = action.getLabel(requireContext());
                    String link = action.getLink();
                    switch (action.getType()) {
                        case OK:
                            builder.setPositiveButton(label, null);
                            okLink = link;
                            break;
                        case CANCEL:
                            builder.setNegativeButton(label, null);
                            cancelLink = link;
                            closeActivity = false;
                            break;
                        case CLOSE:
                            builder.setNegativeButton(label, null);
                            cancelLink = link;
                            closeActivity = true;
                            break;
                        case UPGRADE:
                            builder.setNeutralButton(label, null);
                            upgradeLink = link;
                            break;
                        default:
                            break;
                    }
                }
                // Created here, not at the end, so the show listener is attached to this exact
                // dialog instance.
                AlertDialog startupDialog = builder.create();
                String primaryOk = okLink;
                String primaryUpgrade = upgradeLink;
                String primaryCancel = cancelLink;
                boolean isClose = closeActivity;
                // Startup message buttons get their real handlers here, once the dialog is shown,
                // by replacing each button's click listener. The handlers call dismiss() themselves,
                // and with the view listener replaced a click no longer closes the dialog on its
                // own. The links are copied into final locals above because the lambda can only
                // capture effectively final variables.
                startupDialog.setOnShowListener(dialog -> bindStartupButtons(startupMessage, startupDialog,
                        primaryOk, primaryUpgrade, primaryCancel, isClose, dialog));
                return startupDialog;
            }
            // Not cancelable. OK runs dispatchHostAction.
            case -103:
                builder.setTitle(ResourceIds2.account_required_title);
                builder.setMessage(ResourceIds2.account_required_message);
                setCancelable(false);
                builder.setPositiveButton(ResourceIds2.ok, this::onOpenAccount);
                break;
            // Server address chooser. The field starts with the saved custom URL, and radios offer
            // presets, with one that reveals the field.
            case -102: {
                builder.setTitle(ResourceIds2.server_title);
                View layout = LayoutInflater.from(requireContext()).inflate(
                        LayoutIds.alert_dialog_custom_extra_api, null
                );
                inputField = (EditText) layout.findViewById(ResourceIds.einput);
                inputField.setSingleLine();
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                inputField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
                inputField.setText(PlayerSettings.getCustomUrl());
                inputField.setSelection(inputField.getText().length());

                RadioGroup optionGroup = (RadioGroup) layout.findViewById(
                        ResourceIds.options_group
                );
                // Set before the loop below, so the setChecked calls there also run
                // onOptionChanged and set selectedOption and the field's visibility.
                optionGroup.setOnCheckedChangeListener((group, checkedId) ->
                        onOptionChanged(layout, group, checkedId));

                // A null or empty saved URL becomes the default base URL. Since radio 0 is
                // relabelled with that default before the comparison, radio 0 then matches and is
                // checked.
                String defaultUrl = App.getApiBaseUrl();
                String savedUrl = PlayerSettings.getCustomUrl();
                if (savedUrl == null || savedUrl.isEmpty()) {
                    savedUrl = defaultUrl;
                }
                // For example, with four radios and a saved URL that matches none, index 0 gets
                // the default label and does not match, index 1 does not match, and index 2 (count
                // − 2) is checked with the saved URL written into the field. Index 3 is still
                // compared afterwards.
                int radioCount = optionGroup.getChildCount();
                for (int idx = 0; idx < radioCount; idx++) {
                    View child = optionGroup.getChildAt(idx);
                    if (child instanceof RadioButton) {
                        RadioButton radio = (RadioButton) child;
                        if (idx == 0) {
                            radio.setText(defaultUrl);
                        }
                        if (radio.getText().toString().equalsIgnoreCase(savedUrl)) {
                            radio.setChecked(true);
                            break;
                        }
                        // the second to last option holds a custom address
                        if (idx == radioCount - 2) {
                            radio.setChecked(true);
                            inputField.setText(savedUrl);
                        }
                    }
                }
                // Runs after the loop, so text typed before a configuration change replaces the
                // saved URL written above.
                restoreInputText();
                builder.setView(layout);
                builder.setPositiveButton(ResourceIds2.save_changes_btn, this::saveSelectedOption);
                builder.setNegativeButton(ResourceIds2.cancel, null);
                break;
            }
            case -101:
                builder.setTitle(ResourceIds2.error_title);
                builder.setMessage(ResourceIds2.request_failed_message);
                setCancelable(true);
                builder.setPositiveButton(ResourceIds2.retry, this::onRetryAction);
                builder.setNegativeButton(ResourceIds2.cancel, null);
                break;
            // The body goes into an inflated FormattedTextView rather than the standard message.
            // OK calls onConfirmed.
            case -100: {
                builder.setTitle(title);
                TextView bodyView = (FormattedTextView) LayoutInflater.from(requireContext())
                        .inflate(LayoutIds.alert_dialog_textview, null);
                bodyView.setText(message);
                builder.setView(bodyView);
                setCancelable(true);
                builder.setPositiveButton(ResourceIds2.ok, this::onCallbackConfirm);
                break;
            }
            // The caller's title and message are replaced with resource text. Delete runs the
            // removal through an ApiAsyncTask, and close only dismisses.
            case 312:
                title = getString(ResourceIds2.delete_recording_title);
                message = getString(ResourceIds2.delete_recording_message);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(ResourceIds2.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onPreExecute reads the activity and payload from the dialog,
                        // doInBackground runs deleteRecording, and onPostExecute hands the
                        // response to onRecordingDeleted.
                        new ApiAsyncTask() {
                            private FragmentActivity activity;
                            private PvrRecording recording;

                            // With no PvrRecording payload this returns null without calling the
                            // API.
                            public ApiResponse deleteRecording(Void... params) {
                                return recording != null
                                        ? ApiClient.deleteRecording(recording.getId())
                                        : null;
                            }

                            // A null activity or response does nothing. Error type 0 counts as
                            // success, but only a PlayerActivity host then returns RESULT_OK with
                            // the recording id and finishes. Any other error type is shown with
                            // showApiError in the activity's own manager.
                            public void onRecordingDeleted(ApiResponse response) {
                                if (activity != null && response != null) {
                                    if (response.getErrorType() == 0) {
                                        if (activity instanceof PlayerActivity) {
                                            Intent intent = new Intent();
                                            intent.putExtra("tv.perception.android.player.RECORDING_DELETED",
                                                    recording.getId());
                                            activity.setResult(Activity.RESULT_OK, intent);
                                            activity.finish();
                                        }
                                    } else {
                                        MessageDialog.showApiError(activity.getSupportFragmentManager(), response);
                                    }
                                }
                            }

                            @Override
                            public Object doInBackground(Object[] params) {
                                return deleteRecording((Void[]) params);
                            }

                            @Override
                            public void onPostExecute(Object result) {
                                onRecordingDeleted((ApiResponse) result);
                            }

                            @Override
                            public void onPreExecute() {
                                activity = MessageDialog.this.requireActivity();
                                Serializable serializable = MessageDialog.this.payload;
                                if (serializable instanceof PvrRecording) {
                                    recording = (PvrRecording) serializable;
                                } else {
                                    recording = null;
                                }
                            }
                        }.execute(new Void[0]);
                    }
                });
                builder.setNegativeButton(ResourceIds2.close, null);
                setCancelable(true);
                break;
            // The message is a locked-content line picked by payload type, a space, then the PIN
            // prompt. For example, a VodContent payload gives locked_content + " " + the prompt,
            // and an unmatched payload gives the prompt alone.
            case 501: {
                String contentText;
                if (payload instanceof VodCategory) {
                    contentText = getString(ResourceIds2.locked_category);
                } else if (payload instanceof VodContent) {
                    contentText = getString(ResourceIds2.locked_content);
                } else if (payload instanceof PvrRecording) {
                    contentText = getString(ResourceIds2.locked_recording);
                } else if (payload instanceof Channel) {
                    contentText = getString(ResourceIds2.locked_channel);
                } else if (payload instanceof Epg) {
                    contentText = getString(ResourceIds2.locked_program);
                } else {
                    contentText = null;
                }
                // "${name}" is filled with the profile name only when a current profile with a
                // non-null name exists. Otherwise the unnamed prompt is used.
                String pinText;
                if (ProfileState.getCurrentProfile() != null
                        && ProfileState.getCurrentProfile().getName() != null) {
                    pinText = getString(ResourceIds2.enter_pin_named)
                            .replace("${name}", ProfileState.getCurrentProfile().getName());
                } else {
                    pinText = getString(ResourceIds2.enter_pin);
                }
                builder.setMessage(contentText != null ? contentText + " " + pinText : pinText);
                View layout = LayoutInflater.from(requireContext()).inflate(LayoutIds.alert_dialog_input, null);
                // The PIN field is single-line and numeric, masked by
                // PasswordTransformationMethod, and capped at 10 characters by the length filter.
                inputField = (EditText) layout.findViewById(ResourceIds.einput);
                inputField.setSingleLine();
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
                inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                restoreInputText();
                builder.setView(layout);
                builder.setPositiveButton(ResourceIds2.ok, null);
                builder.setNegativeButton(ResourceIds2.cancel, null);
                // Returns early because restoreInputText already ran in this case. Both button
                // listeners are null here, and onStart() sets them once the dialog exists.
                return ViewUtils.createInputDialog(builder, inputField, requireActivity(), true);
            }
            case 313:
            case 314:
            // Shared by the code dialogs (313, 314) and the purchase dialog (502). Both button
            // listeners stay null here, and onStart wires them per type.
            case 502: {
                boolean usePassword = SessionState.getPurchaseConfirmationType() == PurchaseConfirmationType.PASSWORD;
                builder.setTitle(title == null ? getString(ResourceIds2.confirm_purchase_title) : title);
                builder.setMessage(getString(usePassword
                        ? ResourceIds2.confirm_with_password
                        : ResourceIds2.confirm_with_pin).replace("${subscriber}", Session.getSubscriberId()));
                View layout = LayoutInflater.from(requireContext()).inflate(LayoutIds.alert_dialog_input, null);
                inputField = (EditText) layout.findViewById(ResourceIds.einput);
                // text password or numeric password
                inputField.setInputType(usePassword ? 129 : 18);
                restoreInputText();
                builder.setView(layout);
                // retryAction 303 shows the buy label. Any other value shows OK.
                builder.setPositiveButton(retryAction == 303 ? ResourceIds2.buy : ResourceIds2.ok, null);
                builder.setNegativeButton(ResourceIds2.cancel, null);
                return ViewUtils.createInputDialog(builder, inputField, requireActivity(), true);
            }
            // Covers every unlisted type, such as 17 or error codes from the API. An empty message
            // gives the generic error title and text, and otherwise the caller's title is used
            // only when non-empty.
            default:
                if (TextUtils.isEmpty(message)) {
                    builder.setTitle(ResourceIds2.error_title);
                    builder.setMessage(ResourceIds2.generic_error_message);
                } else {
                    if (!TextUtils.isEmpty(title)) {
                        builder.setTitle(title);
                    }
                    builder.setMessage(message);
                }
                setCancelable(false);
                builder.setPositiveButton(
                        ResourceIds2.ok, this::onBackPressedDefault
                );
        }
        // Among the branches that reach here, only -102 has an input field. For the rest
        // inputField is null and this does nothing.
        restoreInputText();
        return builder.create();
    }

    /**
     * Runs when the dialog is cancelled, by back or an outside touch, not when a button closes it.
     * Types built non-cancelable do not get it from the user.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The typed text is copied into inputData before dismiss(), and getParentFragmentManager() is
        // also read before it.
        // The new dialog is built from the saved fields, so typed input survives the configuration
        // change.
        saveInputText();
        FragmentManager fm = getParentFragmentManager();
        dismiss();
        // Passes the same type, listener, retry handler, target fragment and request code, so the
        // rebuilt dialog has the same buttons and callbacks.
        showDialog(
                fm,
                getTargetFragment(),
                type,
                listener,
                retryHandler,
                title,
                message,
                payload,
                extras,
                retryAction,
                getTargetRequestCode(),
                inputData
        );
    }

    /**
     * Frees the type in dismissedIds whenever the dialog closes, whether by a button, a cancel or
     * dismiss(), so the next show of -36 or -26 is accepted.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissedIds.remove(type);
        super.onDismiss(dialog);
    }

    /**
     * Callbacks for the dialog's outcome. onConfirmed comes from -106, -108, -100 and a correct
     * 501 PIN. onNeutral comes from the -108 and 501 cancel buttons. onCancelled comes from any
     * cancel through onCancel.
     */
    public interface DialogListener {
        void onCancelled();

        void onConfirmed();

        void onNeutral();
    }
}
