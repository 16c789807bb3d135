/*
 * Declares the calls a bound client can make on the backup service: running transactions, starting
 * and stopping uploads, clearing the wait, fail and finish lists, querying the current file and
 * registering a UI callback. Every method declares RemoteException because calls cross the binder.
 */
package com.nhn.android.ncamera.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.nhn.android.ncamera.model.datamanager.UiInterfaceAIDLWrapper;
import com.nhn.android.ncamera.model.datamanager.xmlbean.ResultData;

import java.util.Map;

/**
 * Extends IInterface, so implementations also supply asBinder().
 */
public interface NCServiceBinder extends IInterface {
    /**
     * params is a raw Map here, unlike the Map<Integer, Object> taken by
     * NCService.processTransaction.
     */
    public abstract void processTransaction(int transactionType, Map params, UiInterfaceAIDLWrapper wrapper) throws RemoteException;

    public abstract void terminatePendingTransactions() throws RemoteException;

    public abstract void sendNClickRequest(String path) throws RemoteException;

    public abstract void sendNDrive(String filename, String dir) throws RemoteException;

    public abstract void sendNDriveAllFailList() throws RemoteException;

    public abstract void sendNDriveOnlyOne(String filename, String rdir) throws RemoteException;

    public abstract void delete(String filename) throws RemoteException;

    public abstract void removeWaitList() throws RemoteException;

    public abstract void removeFailList() throws RemoteException;

    public abstract void removeFinishList() throws RemoteException;

    public abstract String getSendingFile() throws RemoteException;

    public abstract boolean isSendingFile() throws RemoteException;

    public abstract void stopNDriveBackups(boolean showNotification) throws RemoteException;

    public abstract void stopNDriveBackupsAndClear() throws RemoteException;

    public abstract void terminateNdriveTransactions() throws RemoteException;

    public abstract void setBackupActivity(UiInterfaceAIDLWrapper uiInterface) throws RemoteException;

    public abstract void shutdown() throws RemoteException;

    public abstract void onUpdateService(ResultData resultData) throws RemoteException;

}
