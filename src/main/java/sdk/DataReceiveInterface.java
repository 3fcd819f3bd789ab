/*
 * AIDL-style binding for one call, sendData: Stub receives it on the service side and Proxy sends
 * it from the caller. Both sides must agree on the descriptor, the transaction code and the order
 * of the three arguments.
 */
package sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The host app's data-receive service interface (AIDL): in app-SDK mode the app hands data back to
 * its host through it.
 */
public interface DataReceiveInterface extends IInterface {
    void sendData(int type, String data, String extra) throws RemoteException;

    abstract class Stub extends Binder implements DataReceiveInterface {
        private static final String DESCRIPTOR = "sdk.DataReceiveInterface";
        static final int TRANSACTION_sendData = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a binder from this process returns the local object itself, any other
         * is wrapped in a Proxy.
         */
        public static DataReceiveInterface asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DataReceiveInterface) return (DataReceiveInterface) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_sendData) {
                // Rejects parcels whose interface token is not this DESCRIPTOR, as written by
                // Proxy.
                data.enforceInterface(DESCRIPTOR);
                // Read order must match the Proxy's write order: int, then two strings.
                sendData(data.readInt(), data.readString(), data.readString());
                // Writes the no-exception marker that Proxy's readException expects.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements DataReceiveInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendData(int type, String data, String extra) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeInt(type);
                    in.writeString(data);
                    in.writeString(extra);
                    // Flags 0 makes the call wait for the reply.
                    remote.transact(TRANSACTION_sendData, in, out, 0);
                    // Rethrows an exception the remote side wrote into the reply.
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
