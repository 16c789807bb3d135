/*
 * Front end for every preference read and write. Getters serve values from a static in-memory
 * cache keyed by file and key, and fall back to SharedPreferences on a miss or a forced reload.
 * Puts update that cache at once and queue the disk write on one background HandlerThread. Because
 * the cache is updated before the write is queued, a read right after a put sees the new value
 * before it is committed. The cache evicts entries by age once it reaches 50 entries.
 */
package com.nhn.android.ncamera.model.datamanager.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PrefStore {
    // 사용한 문자열은 캐시 해놓고 다음번에 같은 키의 값을 접근할때는 캐시한 값을 사용한다.
    // 캐시가 가득 차면 1 분이 지난 값(없으면 가장 오래된 값)을 지운다.

    private static HashMap<String, CacheEntry> cache             = new HashMap<String, CacheEntry>();
    /**
     * The first writeAsync call creates the thread, looper and handler, and every later write
     * reuses them.
     */
    private static Looper               looper;
    private static HandlerThread        handlerThread;
    private static PrefWriteHandler     writeHandler;

    public static void putBoolean(Context context, String prefName, String key, boolean value) {
        writeAsync(context, prefName, key, new Boolean(value));
    }

    public static void putInt(Context context, String prefName, String key, int value) {
        writeAsync(context, prefName, key, new Integer(value));
    }

    public static void putLong(Context context, String prefName, String key, long value) {
        writeAsync(context, prefName, key, new Long(value));
    }

    public static void putString(Context context, String prefNmae, String key, String value) {
        writeAsync(context, prefNmae, key, value);
    }

    public static boolean getBoolean(Context context, String prefNmae, String key, boolean forceReload) {
        final Object cached = getCached(prefNmae, key);
        boolean result = false;
        // The stored boolean is read with a fixed false default and then cached, so a missing key
        // caches false.
        if (cached == null || forceReload) {
            SharedPreferences preferences = context.getSharedPreferences(prefNmae, Context.MODE_PRIVATE);
            result = preferences.getBoolean(key, false);
            putCache(prefNmae, key, result);
        } else {
            result = ((Boolean) cached).booleanValue();
        }

        return result;
    }

    public static int getInt(Context context, String prefNmae, String key, int defaultValue) {
        Object cached = getCached(prefNmae, key);
        int result = defaultValue;

        // On a miss the given default is cached just like a stored value, so a later call with
        // another default returns the first result. Example: getInt(k, 1) on an unset key caches
        // 1, and getInt(k, 5) then returns 1.
        if (cached == null) {
            SharedPreferences preferences = context.getSharedPreferences(prefNmae, Context.MODE_PRIVATE);
            result = preferences.getInt(key, defaultValue);
            putCache(prefNmae, key, result);
        } else {
            result = ((Integer) cached).intValue();
        }
        return result;
    }

    public static long getLong(Context context, String prefNmae, String key) {
        Object cached = getCached(prefNmae, key);
        long result = 0;

        if (cached == null) {
            SharedPreferences preferences = context.getSharedPreferences(prefNmae, Context.MODE_PRIVATE);
            // An unset key reads as 0, and that 0 is cached.
            result = preferences.getLong(key, result);
            putCache(prefNmae, key, result);
        } else {
            result = ((Long) cached).longValue();
        }

        return result;
    }

    public static String getString(Context context, String prefNmae, String key, String defaultValue, boolean forceReload) {
        Object cached = getCached(prefNmae, key);
        String result = defaultValue;

        // A cached null counts as a miss, so a null stored by putString is read again from the
        // file.
        if (cached == null || forceReload) {
            SharedPreferences preferences = context.getSharedPreferences(prefNmae, Context.MODE_PRIVATE);
            result = preferences.getString(key, defaultValue);
            putCache(prefNmae, key, result);
        } else {
            result = (String) cached;
        }

        return result;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 저장은 별도 스레드에서 처리해서 ANR 을 방지하자.
    private static synchronized void writeAsync(Context context, String prefName, String key, Object value) {
        // 캐시를 먼저 갱신한다.
        putCache(prefName, key, value);

        // The handler keeps the context of the first writer for all later writes; because the
        // method is synchronized, only one thread can create it.
        if (writeHandler == null) {
            handlerThread = new HandlerThread("ServiceStartArgs", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();

            looper = handlerThread.getLooper();
            writeHandler = new PrefWriteHandler(looper, context);
        }

        PrefWriteMessage msgVal = new PrefWriteMessage();
        msgVal.prefName = prefName;
        msgVal.key = key;
        msgVal.value = value;
        Message msg = writeHandler.obtainMessage();
        msg.obj = msgVal;
        // Messages run in send order on the single background thread, so two writes to the same
        // key reach disk in call order.
        writeHandler.sendMessage(msg);
    }

    // ////////////////////////////////////////////////////////////////////
    // 자주 접근하는 키값을 캐싱하자.
    private static Object getCached(String prefName, String key) {
        String cacheKey = cacheKey(prefName, key);
        CacheEntry entry = cache.get(cacheKey);
        // Returns null both for an absent entry and for an entry that holds null.
        return entry == null ? null : entry.value;
    }

    private static synchronized void putCache(String prefName, String key, Object result) {
        String cacheKey = cacheKey(prefName, key);
        CacheEntry entry = new CacheEntry(result);
        // An existing key is updated in place; this refreshes its timestamp and never triggers
        // eviction.
        if (cache.containsKey(cacheKey)) {
            cache.get(cacheKey).setValue(result);
        } else {
            // Eviction runs only when a new key arrives and 50 or more entries are held. Every
            // entry older than 60 seconds is removed; if none qualifies, the single entry with the
            // earliest timestamp is removed instead. Example: if all 50 entries were set within
            // the last minute, the oldest one is removed and the new key brings the count back to
            // 50.
            if (cache.size() >= 50) {
                // 60 초 이전값을 지우자
                int removedCount = 0;
                Iterator<Map.Entry<String, CacheEntry>> it = cache.entrySet().iterator();
                long current = System.currentTimeMillis();
                long earliestTime = current;
                String oldestKey = null;
                while (it.hasNext()) {
                    Map.Entry<String, CacheEntry> cached = it.next();
                    CacheEntry value = cached.getValue();
                    if (earliestTime > value.timestamp) {
                        oldestKey = cached.getKey();
                        earliestTime = value.timestamp;
                    }
                    long duration = current - value.timestamp;
                    if (duration > 60000) {
                        // 1 분이 지나간 값은 지운다.
                        it.remove();
                        removedCount++;
                    }
                }
                if (removedCount == 0 && oldestKey != null) {
                    cache.remove(oldestKey);
                }
            }
            cache.put(cacheKey, entry);
        }
    }

    private static String cacheKey(String prefName, String key) {
        // Example: file "pref_key_camera" and key "key_camera_id" give
        // "[pref_key_camera]/[key_camera_id]", which keeps equal keys in different files apart.
        return new StringBuilder("[").append(prefName).append("]/[").append(key).append("]").toString();
    }
}
