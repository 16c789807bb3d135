/*
 * Client side of the NCServiceBinder interface. NCServiceBinderStub.asInterface creates it when
 * the IBinder is not a local object. Each call becomes one blocking transact on the remote binder.
 * Every method follows the same steps: obtain two pooled Parcels, write the DESCRIPTOR token and
 * then the arguments, transact with that method's code, rethrow any remote exception through
 * readException, read a result if there is one, and recycle both parcels in finally. Parcels are
 * untyped streams, so the write order and codes here must match what onTransact in the stub reads
 * for the same code.
 */
package com.nhn.android.ncamera.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.nhn.android.ncamera.model.datamanager.UiInterfaceAIDLWrapper;
import com.nhn.android.ncamera.model.datamanager.xmlbean.ResultData;

import java.util.Map;

final class NCServiceBinderProxy implements NCServiceBinder 
{
  /**
   * Binder of the remote object. asBinder returns it so this proxy can itself be passed through a
   * Parcel.
   */
  private IBinder mRemote;
  NCServiceBinderProxy(IBinder remote) 
  {
    mRemote = remote;
  }
  public IBinder asBinder() { return mRemote; }

  public void sendNDrive(String backupPath, String fileName) throws RemoteException 
  {
    // Both parcels come from the Parcel pool. The finally block returns them even when transact or
    // readException throws.
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        // The stub checks this token with enforceInterface before reading anything, and a mismatch
        // throws SecurityException there.
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        _data.writeString(backupPath);
        _data.writeString(fileName);
        // Flags of 0 make this a synchronous call: transact blocks until the stub has filled
        // _reply.
        mRemote.transact(NCServiceBinderStub.TRANSACTION_sendNDrive, _data, _reply, 0);
        // Rethrows an exception the stub recorded in the reply. After writeNoException it reads
        // nothing more.
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  public void sendNDriveOnlyOne(String backupPath, String fileName) throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        _data.writeString(backupPath);
        _data.writeString(fileName);
        // The sendNDriveConf code is the one the stub routes to sendNDriveOnlyOne.
        mRemote.transact(NCServiceBinderStub.TRANSACTION_sendNDriveConf, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  public void sendNDriveAllFailList() throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        mRemote.transact(NCServiceBinderStub.TRANSACTION_sendNDriveAllFailList, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  public void delete(String filePath) throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        _data.writeString(filePath);
        mRemote.transact(NCServiceBinderStub.TRANSACTION_delete, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  
  public void removeFailList() throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        mRemote.transact(NCServiceBinderStub.TRANSACTION_removeFailList, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  
  public void removeWaitList() throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        mRemote.transact(NCServiceBinderStub.TRANSACTION_removeWaitList, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  public void removeFinishList() throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        mRemote.transact(NCServiceBinderStub.TRANSACTION_removeFinishList, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  public String getSendingFile() throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    String _result;
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        // The sendedFile code maps to getSendingFile in the stub. The string is read only after
        // readException, matching the stub's order of writeNoException and then writeString. It
        // can be null if the remote returned null.
        mRemote.transact(NCServiceBinderStub.TRANSACTION_sendedFile, _data, _reply, 0);
        _reply.readException();
        _result = _reply.readString();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    }
    return _result;
  }
  public boolean isSendingFile() throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    boolean _result;
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        mRemote.transact(NCServiceBinderStub.TRANSACTION_isRunning, _data, _reply, 0);
        _reply.readException();
        // The boolean travels as an int. The stub writes 1 for true and 0 for false, and here any
        // non-zero value reads as true.
        _result = 0!=_reply.readInt();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    }
    return _result;
  }
  
  public void stopNDriveBackups(boolean isForce) throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        // Encoded as 1 or 0. The stub decodes it with 0 != readInt().
        _data.writeInt( ((isForce)?(1):(0)) );
        // The releaseSendThread code is what the stub dispatches to stopNDriveBackups.
        mRemote.transact(NCServiceBinderStub.TRANSACTION_releaseSendThread, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
 
  public void stopNDriveBackupsAndClear() throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        // The releaseSendThreadForStop code maps to stopNDriveBackupsAndClear in the stub.
        mRemote.transact(NCServiceBinderStub.TRANSACTION_releaseSendThreadForStop, _data, _reply, 0);
        _reply.readException();
    }
    finally 
    {
        _reply.recycle();
        _data.recycle();
    } 
  }
  
  
  public void terminatePendingTransactions() throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        // The pauseTransactions code maps back to terminatePendingTransactions. Likewise
        // stopTransactions maps to terminateNdriveTransactions and finishService maps to shutdown.
        mRemote.transact(NCServiceBinderStub.TRANSACTION_pauseTransactions, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  
  public void terminateNdriveTransactions() throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        mRemote.transact(NCServiceBinderStub.TRANSACTION_stopTransactions, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  public void shutdown() throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        mRemote.transact(NCServiceBinderStub.TRANSACTION_finishService, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  
  
  public void processTransaction(int type,  Map params, UiInterfaceAIDLWrapper uiInterface) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        _data.writeInt(type);
        // writeMap uses Parcel.writeValue for every key and value, so each must be a type Parcel
        // can marshal, or writeMap throws RuntimeException. The stub reads it back as a HashMap
        // whatever Map type was passed.
        _data.writeMap(params);
        // Only the callback's binder crosses the process boundary. A null callback is written as a
        // null binder, so the order of later fields stays the same.
        _data.writeStrongBinder((uiInterface != null)? uiInterface.asBinder():null );
        mRemote.transact(NCServiceBinderStub.TRANSACTION_processTransaction, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  
  
  public void sendNClickRequest(String filePath) throws RemoteException 
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        _data.writeString(filePath);
        mRemote.transact(NCServiceBinderStub.TRANSACTION_sendNClickRequest, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  
  public void setBackupActivity(UiInterfaceAIDLWrapper uiInterface) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        _data.writeStrongBinder((uiInterface != null)? uiInterface.asBinder():null );
        // The stub decodes this binder with UiInterfaceAIDLWrapperStub.asInterface before calling
        // setBackupActivity.
        mRemote.transact(NCServiceBinderStub.TRANSACTION_setBackuoActivityAIDL, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }

  public void onUpdateService(ResultData resultData) throws RemoteException
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try 
    {
        _data.writeInterfaceToken(NCServiceBinderStub.DESCRIPTOR);
        // A presence flag comes before the object: 1 then the ResultData fields, or 0 alone for
        // null. The stub calls ResultData.CREATOR only when it reads non-zero, so writeToParcel
        // and CREATOR must agree on field order.
        if (resultData!=null) 
        {
            _data.writeInt(1);
            resultData.writeToParcel(_data, 0);
        }
        else 
        {
            _data.writeInt(0);
        }
        mRemote.transact(NCServiceBinderStub.TRANSACTION_onUpdate, _data, _reply, 0);
        _reply.readException();
    }
    finally {
        _reply.recycle();
        _data.recycle();
    } 
  }
  
  
}
