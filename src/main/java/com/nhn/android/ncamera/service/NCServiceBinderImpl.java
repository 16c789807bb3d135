/*
 * Receives the NCServiceBinder calls that NCServiceBinderStub.onTransact decodes, and forwards
 * each one to the NCService passed to the constructor. Some methods log their name first. Return
 * values come straight from the service. The class keeps no state of its own beyond that service
 * reference, so any ordering or threading rules are the service's.
 */
package com.nhn.android.ncamera.service;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.datamanager.UiInterfaceAIDLWrapper;
import com.nhn.android.ncamera.model.datamanager.xmlbean.ResultData;

import java.util.Map;

public class NCServiceBinderImpl extends NCServiceBinderStub
{
  private final static String logTag = NCServiceBinderImpl.class.getSimpleName();
  /**
   * Set once in the constructor and read by every method, so a null service makes every call throw
   * NullPointerException.
   */
  private NCService service;
  
  public NCServiceBinderImpl(NCService obj) 
  {
    this.service = obj;
  }
    
  /**
   * Only backupPath is passed on to the service.
   */
  public void sendNDrive(String backupPath, String fileName) 
  {
    Logger.debug(logTag, "send NDrive");
    service.requestSend(backupPath);
  }

  public void sendNDriveOnlyOne(String backupPath, String fileName) 
  {
    Logger.debug(logTag, "send NDrive Only One");
    service.requestForcedSend(backupPath);
  }

  public void sendNDriveAllFailList() 
  {
    Logger.debug(logTag, "send NDrive All-Fail-List");
    service.refreshWaitCount();
  }
  
  public void delete(String filePath) 
  {
    Logger.debug(logTag, "delete");
    service.decreaseWaitCount(filePath);
  }
  
  public void removeFailList() 
  {
    Logger.debug(logTag, "removeFailList");
    service.clearWaitList();
  }
  
  public void removeWaitList()
  {
    Logger.debug(logTag, "removeWaitList");
    service.clearFailList();
  }
  public void removeFinishList() 
  {
    Logger.debug(logTag, "removeFinishList");
    service.clearFinishList();
  }
  
  public String getSendingFile() 
  {
    Logger.debug(logTag, "getSendingFile");
    return service.getSendingFile();
  }
  
  public boolean isSendingFile() 
  {
    Logger.debug(logTag, "isSendingFile");
    return service.isSendingFile();
  }
  
  public void stopNDriveBackups(boolean isForce) 
  {
    Logger.debug(logTag, "stopNDriveBackups");
    service.stopNDriveBackups(isForce);
  }
  
  public void stopNDriveBackupsAndClear() 
  {
    Logger.debug(logTag, "stopNDriveBackupsAndClear");
    service.stopNDriveBackupsAndClear();
  }
  
  public void terminatePendingTransactions() 
  {
    service.pauseTransactions();
  }
  
  public void terminateNdriveTransactions() 
  {
    service.stopTransactions();
  }
  public void shutdown() 
  {
    service.finishService();
  }
  
  /**
   * params arrives as the HashMap that the stub rebuilt with readHashMap. uiInterface is null when
   * the caller sent a null binder.
   */
  public void processTransaction(int i, Map map, UiInterfaceAIDLWrapper uiInterface)
  {
    service.processTransaction(i,map,uiInterface);
  }
  
  public void sendNClickRequest(String filePath) 
  {
    service.onUpdateService(filePath);
  }
 
  
  public void setBackupActivity(UiInterfaceAIDLWrapper uiInterface)
  {
    service.setBackupActivity(uiInterface);
  }
  
  /**
   * resultData is null when the proxy wrote the 0 presence flag instead of a ResultData.
   */
  public void onUpdateService(ResultData resultData)
  {
    service.handleResult(resultData);
  }
  
  
  
}
