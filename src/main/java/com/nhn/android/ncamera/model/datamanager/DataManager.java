/*
 * Holds one process-wide object that owns the application context and the settings, and answers
 * login checks through static methods that read false until that object exists.
 * getInstance(Context) must run first, because the context-free getInstance() and the static
 * checks only read the stored instance. getTransactionManager creates the single
 * TransactionManager lazily, after making sure the data object exists. sendStat and its aliases
 * route click statistics through that manager and attach the ServiceManagerImpl pool when none is
 * set.
 */
package com.nhn.android.ncamera.model.datamanager;

import android.content.Context;
import android.text.TextUtils;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.datamanager.prefs.LoginPref;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.model.task.ServiceManagerImpl;

/**
 * The app's data singleton: settings, login state, the transaction manager and the click
 * statistics. The first getInstance(Context) call, made by Controller.onCreate, creates it.
 */
public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();

    private static DataManager instance;
    /**
     * This field is static and separate from the instance; it is created at most once, under the
     * class lock.
     */
    private static TransactionManager transactionManager;

    private final Context context;
    private final SettingsManager settings;

    // set while a backup upload runs; MultipartWriter stops the upload once it is cleared
    private volatile boolean transactionRunning = false;
    private String lastAppliedFilterName;

    private DataManager(Context context) {
        this.context = context;
        // Published before the settings load: their first-install work starts threads that ask
        // for the context.
        instance = this;
        this.settings = SettingsManager.getInstance(context);
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            // Because the application context is stored, the singleton never keeps an Activity
            // alive; the constructor stores the new object in instance itself.
            new DataManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null until getInstance(Context) has run.
     */
    public static DataManager getInstance() {
        return instance;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * getSettings, getPreferences and getNdriveDataStore all return the same SettingsManager.
     */
    public final SettingsManager getSettings() {
        return settings;
    }

    public final SettingsManager getPreferences() {
        return settings;
    }

    public final SettingsManager getNdriveDataStore() {
        return settings;
    }

    private static LoginPref loginPref() {
        // Before initialisation this returns null, so every static check below reads false instead
        // of failing.
        return instance == null ? null : instance.settings.getLoginPref();
    }

    public static boolean isLoggedIn() {
        LoginPref pref = loginPref();
        return pref != null && pref.isLogined();
    }

    /**
     * isSignedIn and isEnabled perform the same check as isLoggedIn.
     */
    public static boolean isSignedIn() {
        return isLoggedIn();
    }

    public static boolean isEnabled() {
        return isLoggedIn();
    }

    /**
     * NDrive needs a login and the upload host (cms domain) the login gave.
     */
    public static boolean isNdriveAvailable() {
        // For example, a logged-in user whose cms domain is empty or null gets false.
        return isLoggedIn() && !TextUtils.isEmpty(loginPref().getCmsDomain());
    }

    /**
     * The skin-filter event counts as completed once its result dialog has been shown.
     */
    public static boolean isEventCompleted() {
        // A date of 0 and a missing instance both give false.
        return instance != null && instance.settings.getSkinFilterEventPref().getEventResultDialogDate() > 0;
    }

    public static synchronized TransactionManager getTransactionManager(Context context) {
        if (transactionManager == null) {
            // The data singleton is created first so the manager's users can rely on it.
            getInstance(context);
            transactionManager = new TransactionManager();
        }
        return transactionManager;
    }

    public final void setTransactionRunning(boolean running) {
        // Volatile, so a thread reading isUploadActive sees a change made on another thread
        // without locking.
        transactionRunning = running;
    }

    public final boolean isUploadActive() {
        return transactionRunning;
    }

    public final void setLastAppliedFilterName(String name) {
        lastAppliedFilterName = name;
    }

    /**
     * Sends one click statistic with the given code as a StatisticsTransaction.
     */
    public final void sendStat(String code) {
        Logger.debug(TAG, "click statistic " + code);
        TransactionManager manager = getTransactionManager(context);
        // shutdown() on the manager drops its pool, so the pool is attached again here when it is
        // missing.
        if (manager.getServiceManager() == null) {
            manager.setServiceManager(ServiceManagerImpl.getInstance());
        }
        // For example, sendClickLog("x") ends as handleUpdate("x"), a statistics transaction whose
        // parameters map 1071 to "x".
        manager.handleUpdate(code);
    }

    /**
     * This method and the five after it are plain aliases of sendStat.
     */
    public final void sendClickLog(String code) {
        sendStat(code);
    }

    public final void sendLog(String code) {
        sendStat(code);
    }

    public final void sendClickCode(String code) {
        sendStat(code);
    }

    public final void trackEvent(String code) {
        sendStat(code);
    }

    public final void recordEvent(String code) {
        sendStat(code);
    }

    public final void logEvent(String code) {
        sendStat(code);
    }
}
