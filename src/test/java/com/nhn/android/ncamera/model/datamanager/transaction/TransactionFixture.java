/*
 * Drives one transaction at a time through the app's TransactionManager and acts as its listener,
 * turning the asynchronous callbacks into a blocking call for tests. run resets result, code and
 * the latch, starts the transaction, and waits up to 20 seconds for one of the three completion
 * callbacks to count the latch down. Progress reports are kept across runs. Tests read code and
 * result after run returns.
 */
package com.nhn.android.ncamera.model.datamanager.transaction;

import android.os.Parcelable;

import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.TransactionListener;
import com.nhn.android.ncamera.model.datamanager.TransactionManager;
import com.nhn.android.ncamera.model.datamanager.containers.UploadProgress;
import com.nhn.android.ncamera.model.datamanager.prefs.LoginPref;
import com.nhn.android.ncamera.model.task.ServiceManagerImpl;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs transactions as the service does and collects what they deliver. */
final class TransactionFixture implements TransactionListener {

    /**
     * run never clears this list, so the upload progress reports from every run pile up in arrival
     * order.
     */
    final List<UploadProgress> progress = new ArrayList<>();
    Object result;
    /**
     * Stays -1 until a callback sets it: onResult stores 1000, and the other two callbacks store
     * the code they receive.
     */
    int code = -1;
    private CountDownLatch done = new CountDownLatch(1);

    static DataManager login(String host) {
        DataManager dm = DataManager.getInstance(RuntimeEnvironment.getApplication());
        LoginPref pref = dm.getSettings().getLoginPref();
        pref.setLogined(host != null);
        // A null host means logged out, with no cookie and no CMS domain, while the id, user index
        // and folder are still set.
        pref.setCookie(host != null ? "NID_SES=s1" : null);
        pref.setCmsDomain(host);
        pref.setId("tester");
        pref.setUserIdx("42");
        pref.setNdriveFolder("/NaverCamera/");
        return dm;
    }

    Object run(int type, Map<Integer, Object> params) throws InterruptedException {
        done = new CountDownLatch(1);
        result = null;
        code = -1;
        TransactionManager tm = DataManager.getTransactionManager(RuntimeEnvironment.getApplication());
        tm.setServiceManager(ServiceManagerImpl.getInstance());
        // The manager is shared across tests, so its service manager and sending flag are set
        // again on every run.
        tm.setSending(false);
        // Fails both when execute refuses the transaction and when no callback arrives within 20
        // seconds.
        if (!tm.execute(type, params, this, null) || !done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("transaction " + type + " did not finish");
        }
        return result;
    }

    @Override
    public void onResult(Object r) {
        result = r;
        code = 1000;
        done.countDown();
    }

    @Override
    public void onError(int errorCode, Parcelable task, String msg, String xml) {
        code = errorCode;
        done.countDown();
    }

    @Override
    public void onTransactionResult(int resultCode, Object data, Object tx, Object extra) {
        code = resultCode;
        result = data;
        done.countDown();
    }

    @Override
    public synchronized void onUploadProgress(UploadProgress p) {
        progress.add(p);
    }
}
