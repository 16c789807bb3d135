/*
 * Server side of the NCServiceBinder interface. It is a Binder whose onTransact turns each
 * incoming transaction code back into a call on the abstract NCServiceBinder methods that a
 * subclass such as NCServiceBinderImpl implements. For each code it checks the DESCRIPTOR token,
 * reads arguments in the order NCServiceBinderProxy writes them, makes the call, then writes a
 * no-exception marker and any result. asInterface gives callers either the local object or a
 * proxy. The DESCRIPTOR and TRANSACTION_ constants defined here are shared with the proxy, and
 * both sides depend on them being identical.
 */
package com.nhn.android.ncamera.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nhn.android.ncamera.model.datamanager.UiInterfaceAIDLWrapper;
import com.nhn.android.ncamera.model.datamanager.UiInterfaceAIDLWrapperStub;
import com.nhn.android.ncamera.model.datamanager.xmlbean.ResultData;

import java.util.Map;

public abstract class NCServiceBinderStub extends Binder implements NCServiceBinder
{
  public NCServiceBinderStub() 
  { 
    // Registers this object under DESCRIPTOR. Within the same process, queryLocalInterface then
    // returns it, so asInterface can skip the proxy and avoid parcel copying.
    this.attachInterface(this, DESCRIPTOR);
  }
  
  /**
   * Cast an IBinder object into an NCServiceBinder interface,
   * generating a proxy if needed.
   */
  public static NCServiceBinder asInterface(IBinder obj) {
    if (obj==null) return null;
    IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    // A local match means calls become direct Java calls. Otherwise a new proxy is built around
    // the binder on each call to asInterface.
    if (iin!=null && (iin instanceof NCServiceBinder))
      return (NCServiceBinder)iin;
    return new NCServiceBinderProxy(obj);
  }
  public IBinder asBinder() { return this; }
  
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) 
      throws RemoteException {
    switch (code) 
    {
      // Answers the system's interface query with the descriptor. This is the only case that does
      // not call enforceInterface.
      case INTERFACE_TRANSACTION: 
      { 
          reply.writeString(DESCRIPTOR); 
          return true; }
          case TRANSACTION_sendNDrive: 
          { 
              // Throws SecurityException if the caller's token is not DESCRIPTOR, before any
              // argument is read.
              data.enforceInterface(DESCRIPTOR); 
              String _arg0;
              _arg0 = data.readString();
              String _arg1;
              _arg1 = data.readString();
              this.sendNDrive(_arg0, _arg1);
              // Breaking out, rather than returning here, reaches the shared return true after the
              // switch.
              reply.writeNoException(); break; 
          }

          case TRANSACTION_sendNDriveConf: 
          { 
              data.enforceInterface(DESCRIPTOR); 
              String _arg0;
              _arg0 = data.readString();
              String _arg1;
              _arg1 = data.readString();
              // Code sendNDriveConf dispatches to sendNDriveOnlyOne. The fileName argument is
              // still read so the parcel is consumed in the proxy's order.
              this.sendNDriveOnlyOne(_arg0, _arg1);
              reply.writeNoException(); break; 
          }

          case TRANSACTION_sendNDriveAllFailList: 
          { 
              data.enforceInterface(DESCRIPTOR); 
              this.sendNDriveAllFailList();
              reply.writeNoException(); break; 
          }
          case TRANSACTION_delete: 
          { 
              data.enforceInterface(DESCRIPTOR); 
              String _arg0;
              _arg0 = data.readString();
              this.delete(_arg0);
              reply.writeNoException(); break; 
          }

          case TRANSACTION_removeFailList: 
          { 
              data.enforceInterface(DESCRIPTOR); 
              this.removeFailList();
              reply.writeNoException(); break; 
          }

          case TRANSACTION_removeWaitList: 
          { 
              data.enforceInterface(DESCRIPTOR); 
              this.removeWaitList();
              reply.writeNoException(); break; 
          }

          case TRANSACTION_removeFinishList: 
          { 
              data.enforceInterface(DESCRIPTOR); 
              this.removeFinishList();
              reply.writeNoException(); break; 
          }
          case TRANSACTION_sendedFile: 
          { 
              data.enforceInterface(DESCRIPTOR); 
              String _result = this.getSendingFile();
              // writeNoException must come before the result, because the proxy calls
              // readException before reading the value.
              reply.writeNoException(); 
              reply.writeString(_result);
              break; 
          }

          case TRANSACTION_isRunning: 
          { 
              data.enforceInterface(DESCRIPTOR); 
              boolean _result = this.isSendingFile();
              reply.writeNoException(); 
              // Booleans are sent as ints: 1 for true, 0 for false.
              reply.writeInt(((_result)?(1):(0)));
              break; 
          }

          case TRANSACTION_releaseSendThread: 
          { 
              data.enforceInterface(DESCRIPTOR); 
              boolean _arg0;
              // Any non-zero int becomes true, mirroring the proxy's 1/0 encoding of isForce.
              _arg0 = 0 != data.readInt(); 
              this.stopNDriveBackups(_arg0);
              reply.writeNoException(); break; 
          }
          
          case TRANSACTION_releaseSendThreadForStop: 
          { 
            data.enforceInterface(DESCRIPTOR); 
            this.stopNDriveBackupsAndClear();
            reply.writeNoException(); break; 
          }
 
          case TRANSACTION_pauseTransactions: 
          { 
              data.enforceInterface(DESCRIPTOR); 
              this.terminatePendingTransactions();
              reply.writeNoException(); break; 
          }
          
          case TRANSACTION_stopTransactions: 
          { 
            data.enforceInterface(DESCRIPTOR); 
            this.terminateNdriveTransactions();
            reply.writeNoException(); break; 
          }
          
          case TRANSACTION_finishService: 
          { 
            data.enforceInterface(DESCRIPTOR); 
            this.shutdown();
            reply.writeNoException(); break; 
          }
          
          case TRANSACTION_processTransaction: 
          { 
            data.enforceInterface(DESCRIPTOR); 
            int _arg0 = data.readInt();
            // The class loader of the runtime class resolves any Parcelable or Serializable values
            // in the map. The map always comes back as a HashMap.
            Map _arg1 = data.readHashMap(this.getClass().getClassLoader());
            UiInterfaceAIDLWrapper _arg2;
            // The binder, possibly null, is wrapped back into the callback interface before the
            // implementation sees it.
            _arg2 = UiInterfaceAIDLWrapperStub.asInterface(data.readStrongBinder());
            this.processTransaction(_arg0, _arg1, _arg2);
            reply.writeNoException(); break; 
          }
          
          case TRANSACTION_sendNClickRequest: 
          { 
              data.enforceInterface(DESCRIPTOR); 
              String _arg0;
              _arg0 = data.readString();
              this.sendNClickRequest(_arg0);
              reply.writeNoException(); break; 
          }
        
          case TRANSACTION_setBackuoActivityAIDL:
          { 
            data.enforceInterface(DESCRIPTOR);
            UiInterfaceAIDLWrapper _arg0;
            _arg0 = UiInterfaceAIDLWrapperStub.asInterface(data.readStrongBinder());
           
            this.setBackupActivity(_arg0);
            reply.writeNoException(); break; 
          }
          
          case TRANSACTION_onUpdate:
          { 
            data.enforceInterface(DESCRIPTOR);
            ResultData _arg0;
            // Reads the presence flag the proxy wrote. On 0 no ResultData bytes follow, and the
            // implementation receives null.
            if (0!=data.readInt()) 
            {
                _arg0 = ResultData.CREATOR.createFromParcel(data);
            } else 
            {
                _arg0 = null;
            }
              
            this.onUpdateService(_arg0);
            reply.writeNoException(); break; 
          }

          default:
            // Unrecognised codes go to Binder.onTransact, which handles the system codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
        // Returning true tells the binder framework this code was handled and the reply is ready.
        return true;
  }
  
  /**
   * Written by the proxy and checked by enforceInterface on every call, so both processes must use
   * exactly this string.
   */
  static final String DESCRIPTOR = "com.nhn.android.ncamera.service.NCServiceBinder"; 
  
  /**
   * Codes are consecutive from FIRST_CALL_TRANSACTION. For example, TRANSACTION_onUpdate is
   * FIRST_CALL_TRANSACTION + 17, which is 18. Adding, removing or reordering a code changes the
   * meaning of existing numbers, so proxy and stub must change together.
   */
  static final int TRANSACTION_sendNDrive = IBinder.FIRST_CALL_TRANSACTION;
  static final int TRANSACTION_sendNDriveConf= IBinder.FIRST_CALL_TRANSACTION+1;
  static final int TRANSACTION_sendNDriveAllFailList = IBinder.FIRST_CALL_TRANSACTION+2;
  static final int TRANSACTION_delete = IBinder.FIRST_CALL_TRANSACTION+3; 
  static final int TRANSACTION_removeFailList= IBinder.FIRST_CALL_TRANSACTION+4; 
  static final int TRANSACTION_removeWaitList = IBinder.FIRST_CALL_TRANSACTION+5; 
  static final int TRANSACTION_removeFinishList = IBinder.FIRST_CALL_TRANSACTION+6;
  static final int TRANSACTION_sendedFile = IBinder.FIRST_CALL_TRANSACTION+7; 
  static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION+8;
  static final int TRANSACTION_releaseSendThread = IBinder.FIRST_CALL_TRANSACTION+9;
  static final int TRANSACTION_releaseSendThreadForStop  = IBinder.FIRST_CALL_TRANSACTION+10;
  
  static final int TRANSACTION_pauseTransactions  = IBinder.FIRST_CALL_TRANSACTION+11;
  static final int TRANSACTION_stopTransactions  = IBinder.FIRST_CALL_TRANSACTION+12;
  static final int TRANSACTION_finishService  = IBinder.FIRST_CALL_TRANSACTION+13;
  static final int TRANSACTION_processTransaction  = IBinder.FIRST_CALL_TRANSACTION+14;
  static final int TRANSACTION_sendNClickRequest  = IBinder.FIRST_CALL_TRANSACTION+15;
  static final int TRANSACTION_setBackuoActivityAIDL = IBinder.FIRST_CALL_TRANSACTION + 16;
  static final int TRANSACTION_onUpdate =  IBinder.FIRST_CALL_TRANSACTION + 17;
  
  
}
