/*
 * Checks a password or PIN with the server on a background thread and reports the outcome to a
 * weakly held callback. doInBackground picks the password or PIN call from the session's purchase
 * confirmation type. onPostExecute then hands the response to onValidated, which always calls
 * onResult and, on failure, also calls onError with a message.
 */
package app.account;

import android.text.TextUtils;

import app.ids.ResourceIds2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import tv.perception.android.App;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PurchaseConfirmationType;

import app.result2.ApiAsyncTask;
import app.state.SessionState;

public class CredentialValidationTask extends ApiAsyncTask {
    /**
     * Held weakly so a pending task does not keep the caller alive; once the callback is
     * collected, results are dropped without notice.
     */
    private final WeakReference listenerRef;
    private final String credential;

    public interface ValidationCallback {
        void onError(String message);

        void onResult(boolean success);
    }

    public CredentialValidationTask(String credential, ValidationCallback validationCallback) {
        this.listenerRef = new WeakReference(validationCallback);
        this.credential = credential;
    }

    // Validates the credential as password or PIN, depending on the purchase confirmation type.
    public ApiResponse validate(Void... params) {
        if (SessionState.getPurchaseConfirmationType() == PurchaseConfirmationType.PASSWORD) {
            return ApiClient.validatePassword(this.credential);
        }
        return ApiClient.validatePin(this.credential);
    }

    /**
     * A null response or a collected callback ends here with no call at all. Error type 0 counts
     * as success. Otherwise onResult(false) comes first, then onError with the server's message.
     * If that message is empty, a password or PIN failure text is used instead. The confirmation
     * type is read again here, so the text follows the type at completion rather than at request
     * time.
     */
    public void onValidated(ApiResponse responseValue) {
        if (responseValue == null) {
            return;
        }
        Reference weakReference = this.listenerRef;
        ValidationCallback validationCallback = weakReference == null ? null : (ValidationCallback) weakReference.get();
        if (validationCallback == null) {
            return;
        }
        if (responseValue.getErrorType() == 0) {
            validationCallback.onResult(true);
        } else {
            validationCallback.onResult(false);
            String message = responseValue.getError().getMessage();
            if (TextUtils.isEmpty(message)) {
                if (SessionState.getPurchaseConfirmationType() == PurchaseConfirmationType.PASSWORD) {
                    message = App.getContext().getString(ResourceIds2.passwordValidationFailed);
                } else {
                    message = App.getContext().getString(ResourceIds2.pinValidationFailed);
                }
            }
            validationCallback.onError(message);
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        return validate((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        onValidated((ApiResponse) result);
    }
}
