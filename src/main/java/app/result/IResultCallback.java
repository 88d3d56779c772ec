/*
 * Binder interface for delivering a result code and an optional Bundle across processes. Stub is
 * the receiving side, and asInterface returns the local implementation when the binder lives in
 * this process, otherwise wrapping the binder in Proxy2, which writes the call into a Parcel. Both
 * sides must agree on the descriptor and on the layout of transaction 1: interface token, result
 * code, then a flag int followed by the Bundle when the flag is 1.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultCallback extends IInterface {
    /**
     * Interface token; the peer must use the same string or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');
    void onResult(int i, Bundle bundle);

    abstract class ParcelUtils {
        private static Object readOptionalParcelable(Parcel from, Parcelable.Creator<?> creator) {
            // Reads the presence flag written by the sender: 0 yields null, any other value means
            // the object follows in the Parcel.
            return from.readInt() != 0 ? creator.createFromParcel(from) : null;
        }
    }

    abstract class Stub extends Binder implements IResultCallback {
        public Stub() {
            // Registers this object as the local implementation, so asInterface in the same
            // process returns it instead of a proxy.
            attachInterface(this, IResultCallback.DESCRIPTOR);
        }

        public static IResultCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IResultCallback.DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IResultCallback)) ? new Proxy2(iBinder) : (IResultCallback) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int p4) throws RemoteException {
            String DESCRIPTOR = IResultCallback.DESCRIPTOR;
            // Only user transaction codes, FIRST_CALL_TRANSACTION (1) through
            // LAST_CALL_TRANSACTION (16777215), carry an interface token; enforceInterface throws
            // if the token does not match.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // IBinder.INTERFACE_TRANSACTION: replies with the descriptor so callers can ask which
            // interface this binder implements.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != 1) {
                // Unknown codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, p4);
            } else {
                onResult(data.readInt(), (Bundle) ParcelUtils.readOptionalParcelable(data, Bundle.CREATOR));
                return true;
            }
        }

        private static class Proxy2 implements IResultCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // IResultCallback
            public void onResult(int i, Bundle bundle) {
                // Sends the result to the remote side as a one-way call, matching onTransact's layout
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IResultCallback.DESCRIPTOR);
                    data.writeInt(i);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A one-way transact returns without waiting for the remote side, so no reply
                    // Parcel is passed.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The remote side is gone; there is nobody left to deliver the result to.
                } finally {
                    // Recycled in finally so the Parcel goes back to the pool even when the call
                    // fails.
                    data.recycle();
                }
            }
        }
    }
}
