/*
 * Shows short toasts, error dialogs, a blocking loading dialog and an OK/cancel confirmation for
 * the UI layer. getErrorResId turns request failures into a message resource, and both the
 * Throwable toast and the Throwable form of showRequestError use it. The confirmation is returned
 * as an RxJava Observable, so callers can chain on the user's answer.
 */
package co.cytero.videoapp.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import co.cytero.videoapp.R;

import io.reactivex.Observable;

import java.net.UnknownHostException;

import retrofit2.HttpException;

public class AlertHelper {
    /**
     * The Fragment forms show the toast through the fragment's host activity, so they are meant
     * for a fragment that is attached.
     */
    public static void toast(Fragment fragment, int messageId) {
        toast(fragment.getActivity(), messageId);
    }

    public static void toast(Fragment fragment, String message) {
        toast(fragment.getActivity(), message);
    }

    public static void toast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void toastCenter(Context context, int messageId) {
        Toast toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void toast(Context context, Throwable throwable){
        Toast.makeText(context, getErrorResId(throwable), Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showRequestError(final Activity activity, Throwable e) {
        showRequestError(activity, getErrorResId(e));
    }

    /**
     * Back and outside touches cannot dismiss the dialog, so the user leaves only through a
     * button, and both buttons finish the activity. The settings button first opens Wi-Fi
     * settings.
     */
    public static void showRequestError(final Activity activity, int messageResId) {
        new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setCancelable(false)
                .setNegativeButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNeutralButton(R.string.btn_network_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * A Retrofit HttpException (a non-2xx reply) maps to the server message, and an
     * UnknownHostException maps to the network-unavailable message. Anything else, such as a
     * timeout, maps to the generic request-failed message.
     */
    public static int getErrorResId(Throwable e){
        return e instanceof HttpException ? R.string.error_server_failed :
                e instanceof UnknownHostException ? R.string.error_network_unavailable :
                        R.string.error_request_failed;

    }

    public static ProgressDialog showModalLoading(Context context){
        // The dialog is indeterminate and not cancelable, so the caller must keep the returned
        // dialog and dismiss it.
        return ProgressDialog.show(context, null, context.getString(R.string.loading), true, false);
    }

    public static Observable<Boolean> confirm(final Context context, final int messageResId) {
        // The dialog is built inside create, so it appears once per subscription and must be
        // subscribed on the main thread. OK emits true and Cancel emits false, and each is
        // followed by completion.
        return Observable.create(emitter -> new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    emitter.onNext(true);
                    emitter.onComplete();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    emitter.onNext(false);
                    emitter.onComplete();
                    dialog.dismiss();
                })
                .create()
                .show());
    }
}
