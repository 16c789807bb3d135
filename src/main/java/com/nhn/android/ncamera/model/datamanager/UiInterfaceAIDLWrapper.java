/*
 * A binder interface with four callbacks. Each callback can throw RemoteException when the
 * screen's process is gone, so callers must catch it.
 */
package com.nhn.android.ncamera.model.datamanager;

import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Remote interface of a screen that follows the service's transactions (for example the backup
 * list); UiCallback forwards transaction events to it.
 */
public interface UiInterfaceAIDLWrapper extends IInterface {

    void onSuccess(Parcelable item) throws RemoteException;

    void onData(Object result) throws RemoteException;

    /**
     * UiCallback does not call this method; it sends progress through onSuccess.
     */
    void onProgress(int sendBytes, int totalBytes) throws RemoteException;

    void onError(int errorCode, Parcelable task, String resultMessage, String xmlData) throws RemoteException;
}
