/*
 * Parcelable that carries a result callback binder across processes. Writing it sends the binder
 * of a ResultProxy created on first write; reading it turns the received binder back into an
 * IResultCallback. Results arriving through the proxy are passed on to onReceiveResult.
 */
package app.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final boolean isLocal = false;

    final Handler handler = null;
    /**
     * Null until set by the Parcel constructor or by the first writeToParcel.
     */
    IResultCallback receiver;

    ResultReceiver(Parcel in) {
        this.receiver = IResultCallback.Stub.asInterface(in.readStrongBinder());
    }

    class ResultProxy extends IResultCallback.Stub {
        ResultProxy() {
        }

        @Override // IResultCallback
        public void onResult(int resultCode, Bundle resultData) {
            // handler is always null here, so results go straight to onReceiveResult on the thread
            // that called onResult.
            Handler handler = ResultReceiver.this.handler;
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    /**
     * Hook for subclasses; the base implementation does nothing.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode2, Bundle resultData2) {
            this.resultCode = resultCode2;
            this.resultData = resultData2;
        }

        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Synchronized so concurrent writes create only one ResultProxy and all send the same
        // binder.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new ResultProxy();
            }
            out.writeStrongBinder(this.receiver.asBinder());
        }
    }
}
