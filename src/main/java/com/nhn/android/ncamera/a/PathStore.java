/*
 * Keeps a folder path in the login preferences reached through DataManager, with reads and writes
 * guarded by one shared lock. It also holds a map from exception classes to numeric error codes
 * and the parsed platform SDK level. storeSlashedPath wraps a name in slashes and
 * retrieveTrimmedPath strips the first and last character, so storing "photos" and reading it back
 * trimmed returns "photos".
 */
package com.nhn.android.ncamera.a;

import android.database.sqlite.SQLiteException;
import android.os.Build;

import com.nhn.android.ncamera.model.datamanager.DataManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.xmlpull.v1.XmlPullParserException;

public final class PathStore {

    /**
     * Parsed once at class load from the SDK version string.
     */
    public static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

    public static final Object[] lock = new Object[0];
    public static String currentPath;
    /**
     * Lookups by exception class match exact classes only, since a HashMap compares keys by
     * equality, not by subtype.
     */
    public static HashMap<Class<? extends Throwable>, Integer> errorCodes = new HashMap<Class<? extends Throwable>, Integer>();

    static {
        errorCodes.put(SQLiteException.class, Integer.valueOf(1020));
        errorCodes.put(IOException.class, Integer.valueOf(1010));
        errorCodes.put(URISyntaxException.class, Integer.valueOf(1017));
        errorCodes.put(UnknownHostException.class, Integer.valueOf(1012));
        errorCodes.put(XmlPullParserException.class, Integer.valueOf(1017));
        errorCodes.put(ConnectException.class, Integer.valueOf(1011));
        errorCodes.put(ExecutionException.class, Integer.valueOf(1010));
    }

    public static void storePath(String path) {
        synchronized (lock) {
            DataManager.getInstance().getSettings().getLoginPref()
                    .setNdriveFolder(path);
        }
    }

    public static String retrievePath() {
        synchronized (lock) {
            return DataManager.getInstance().getSettings()
                    .getLoginPref()
                    .getNdriveFolder();
        }
    }

    public static String retrieveTrimmedPath() {
        synchronized (lock) {
            // Taking the same lock again here is allowed because Java monitors are reentrant.
            return trimQuotes(retrievePath());
        }
    }

    public static void storeSlashedPath(String path) {
        synchronized (lock) {
            storePath("/" + path + "/");
        }
    }

    /**
     * Drops the first and last character whatever they are; a path shorter than two characters
     * makes substring throw.
     */
    public static String trimQuotes(String path) {
        return path.substring(1, path.length() - 1);
    }
}
