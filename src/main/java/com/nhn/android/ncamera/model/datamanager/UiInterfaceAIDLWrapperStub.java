/*
 * Implements the binder protocol for UiInterfaceAIDLWrapper by hand: the stub unpacks incoming
 * calls on the screen side, and the nested Proxy packs them on the caller's side. Each call is a
 * parcel that starts with the interface token, followed by the arguments in a fixed order. Both
 * sides must agree on that order and on the transaction codes. Proxy calls are synchronous and
 * rethrow any exception reported back in the reply.
 */
package com.nhn.android.ncamera.model.datamanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Screen-side half of the UiInterfaceAIDLWrapper IPC; asInterface gives the local object in the
 * same process and a marshalling proxy otherwise.
 */
public abstract class UiInterfaceAIDLWrapperStub extends Binder implements UiInterfaceAIDLWrapper {

    /**
     * This token is written first in every request and checked by enforceInterface, so changing it
     * on only one side makes every call fail.
     */
    static final String DESCRIPTOR = "com.nhn.android.ncamera.model.datamanager.UiInterfaceAIDLWrapper";
    /**
     * The codes count up from FIRST_CALL_TRANSACTION in method order. Both halves use these
     * constants, so renumbering them changes which method a call lands on.
     */
    static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onData = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;

    public UiInterfaceAIDLWrapperStub() {
        // Registers this object under the descriptor so queryLocalInterface finds it within its
        // own process.
        this.attachInterface(this, DESCRIPTOR);
    }

    public static UiInterfaceAIDLWrapper asInterface(IBinder obj) {
        if (obj == null) return null;
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // In the same process the object itself is returned, and calls are plain Java calls with
        // no parcel copy.
        if (iin instanceof UiInterfaceAIDLWrapper)
            return (UiInterfaceAIDLWrapper) iin;
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The framework's descriptor query is answered before any argument is read.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Values are read with this class's loader so that app Parcelables such as ResultData and
        // UploadProgress can be rebuilt.
        ClassLoader loader = getClass().getClassLoader();
        switch (code) {
            case TRANSACTION_onSuccess:
                data.enforceInterface(DESCRIPTOR);
                onSuccess((Parcelable) data.readValue(loader));
                break;
            case TRANSACTION_onData:
                data.enforceInterface(DESCRIPTOR);
                onData(data.readValue(loader));
                break;
            case TRANSACTION_onProgress:
                data.enforceInterface(DESCRIPTOR);
                // Reads sendBytes, then totalBytes, matching the proxy's write order.
                onProgress(data.readInt(), data.readInt());
                break;
            case TRANSACTION_onError:
                data.enforceInterface(DESCRIPTOR);
                onError(data.readInt(), (Parcelable) data.readValue(loader), data.readString(), data.readString());
                break;
            default:
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
        // Tells the proxy the call finished without an exception; readException on the proxy side
        // checks for this.
        reply.writeNoException();
        return true;
    }

    private static final class Proxy implements UiInterfaceAIDLWrapper {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private Parcel begin() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            return data;
        }

        private void send(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                // Flags 0 makes this a blocking call: the caller waits until the stub has run the
                // method.
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels go back to the pool even when transact throws.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void onSuccess(Parcelable item) throws RemoteException {
            Parcel data = begin();
            data.writeValue(item);
            send(TRANSACTION_onSuccess, data);
        }

        @Override
        public void onData(Object result) throws RemoteException {
            Parcel data = begin();
            data.writeValue(result);
            send(TRANSACTION_onData, data);
        }

        @Override
        public void onProgress(int sendBytes, int totalBytes) throws RemoteException {
            Parcel data = begin();
            data.writeInt(sendBytes);
            data.writeInt(totalBytes);
            send(TRANSACTION_onProgress, data);
        }

        @Override
        public void onError(int errorCode, Parcelable task, String resultMessage, String xmlData) throws RemoteException {
            Parcel data = begin();
            data.writeInt(errorCode);
            // writeValue also accepts a null task, which UiCallback passes for transaction-result
            // errors.
            data.writeValue(task);
            data.writeString(resultMessage);
            data.writeString(xmlData);
            send(TRANSACTION_onError, data);
        }
    }
}
