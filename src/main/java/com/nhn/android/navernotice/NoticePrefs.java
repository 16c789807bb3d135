/*
 * Static helpers over three SharedPreferences files: one for the request time and the newest
 * serialized update info, one keyed by notice sequence number, and one for the time sent with
 * count requests. The notice file is read as booleans by isNoticeChecked and resetNotice and
 * written as longs by putNoticeTime; each typed read catches a type mismatch and returns its
 * default. Other helpers test date strings for expiry, show an alert dialog, and copy
 * NoticeManager's static settings to and from a Bundle.
 */
package com.nhn.android.navernotice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;

public final class NoticePrefs {

    private static final String PREF_KEY_SAVED_UPDATE = "pref_key_saved_update";

    private static final String PREF_KEY_SAVED_UPDATE_TIME = "saved_updatetime";

    private static final String PREF_KEY_SAVED_UPDATE_INFO = "saved_updateinfo";

    private static final String PRF_KEY_NOTICES = "pref_key_notices";

    /**
     * 해당 아이디의 Notice가 읽혀졌는지 체크 된 Notice를 제거하려면 resetNotice()를 사용한다.
     */
    public static boolean isNoticeChecked(final Context context, int seqId) {
        boolean bShown = false;
        SharedPreferences pref = context.getSharedPreferences(
                PRF_KEY_NOTICES, Context.MODE_PRIVATE);
        try {
            // Keys are the decimal seq id. A missing key gives false, and a value stored as a long
            // throws a ClassCastException that is caught and also gives false.
            bShown = pref.getBoolean(String.valueOf(seqId), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bShown;
    }

    /**
     * Notice Server에 요청한 시각을 리턴한다. 저장된 시간이 없는 경우 0을 리턴한다.
     */
    public static long getSavedUpdateTime(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREF_KEY_SAVED_UPDATE, Context.MODE_PRIVATE);

        long savedUpdateTime = prefs.getLong(PREF_KEY_SAVED_UPDATE_TIME, 0L);
        return savedUpdateTime;
    }

    /**
     * 저장된 요청시각을 수정한다.
     */
    public static void setSavedUpdateTime(final Context context, long timeMillis) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_KEY_SAVED_UPDATE,
                Context.MODE_PRIVATE).edit();
        editor.putLong(PREF_KEY_SAVED_UPDATE_TIME, timeMillis);
        editor.commit();
    }

    /**
     * 가장 최신의 버전 업데이트 정보를 저장한다.
     */
    public static void saveUpdateInfo(final Context context,
            final NaverNoticeData data) {
        try {
            NaverNoticeData lastSavedItem = loadUpdateInfo(context);
            // Writes when nothing is saved yet, when data is null, or when the new getImageUrl
            // number is larger: a saved "120" is replaced by "121" but kept against "120" or
            // "119". A non-numeric value throws, and nothing is written.
            if (lastSavedItem == null || data == null
                    || Integer.parseInt(data.getImageUrl()) > Integer.parseInt(lastSavedItem
                            .getImageUrl())) {
                // A null data serializes to an empty string, which loadUpdateInfo later reads back
                // as null.
                String savedItem = SerializationUtil.serialize(data);

                SharedPreferences.Editor editor = context.getSharedPreferences(
                        PREF_KEY_SAVED_UPDATE, Context.MODE_PRIVATE).edit();
                editor.putString(PREF_KEY_SAVED_UPDATE_INFO, savedItem);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 가장 최신의 버전 업데이트 정보를 읽는다.
     */
    public static NaverNoticeData loadUpdateInfo(final Context context) {
        NaverNoticeData naverNoticeData = null;
        if (context != null) {
            try {
                Assert.assertNotNull(context);
                SharedPreferences prefs = context.getSharedPreferences(
                        PREF_KEY_SAVED_UPDATE, Context.MODE_PRIVATE);
                // An empty or missing entry deserializes to null; a corrupt one throws, is caught,
                // and also yields null.
                naverNoticeData = (NaverNoticeData) SerializationUtil
                        .deserialize(prefs.getString(PREF_KEY_SAVED_UPDATE_INFO,
                                ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return naverNoticeData;
    }

    public static boolean isDateExpired(String strDate)
    {
        try 
        {
            // The parsed date is midnight at the start of that day in the default time zone.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(strDate);
            if(isPastDate(date)) return true;
            return false;
        }
        catch(ParseException ex)
        {
            // complain!
            Log.w("navernotice", "date convert error");
            
            // 체크할 수 없는 날자에 대해서는 제외하지 않는다.
            return false;
        }
    }

    /**
     * return true, if is past date
     */
    public static boolean isPastDate(Date date)
    {
        Date today = Calendar.getInstance().getTime();
        // Moves the caller's Date forward one day in place, so a date counts as past only once its
        // whole day has ended. A date at the end of a month rolls into the next month.
        date.setDate(date.getDate() + 1);
        
        if(today.after(date))
        {
            return true;
        }
        return false;
    }   
    
    public static void showAlert(String msg, Context context, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(msg);
        bld.setIcon(android.R.drawable.ic_dialog_alert);
        bld.setPositiveButton("확인", okListener);
        AlertDialog dialog = bld.create();
        // A failure in show is printed and swallowed, so the caller gets no sign that the dialog
        // did not appear.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 
     * @param days 보이지 않을 일수. -1이면 시각 대신 -1을 저장한다.
     */
    public static void setNoticeHideDays(final Context context, int seqId,
            int days) {
        if (days != -1) {
            Calendar c = Calendar.getInstance();
            // Stores the moment that lies days from now: days 3 saves now plus three days in
            // millis, and days 0 saves now.
            c.add(Calendar.DAY_OF_MONTH, days);
            putNoticeTime(context, String.valueOf(seqId), c.getTimeInMillis());
        }
        else 
        {
            // -1 기준으로 체크함.
            putNoticeTime(context, String.valueOf(seqId), -1);
        }
    }

    /**
     * 읽혀진 공지를 다시 읽혀지지 않음 상태로 만든다.
     */
    public static void resetNotice(final Context context, int seqId) {
        
        
        SharedPreferences pref = context.getSharedPreferences(
                PRF_KEY_NOTICES, Context.MODE_PRIVATE);
        Map<String, ?> all = pref.getAll();
        boolean bFound = false;
        // Every key in this file must parse as an int, or Integer.valueOf throws out of this
        // method.
        Iterator<? extends Map.Entry<String, ?>> iter = all.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ?> e = iter.next();
            String keyStr = e.getKey();

            int keyNumber = Integer.valueOf(keyStr);
            Object timeObj = e.getValue();
            // Only a boolean entry counts as found; entries stored as longs by putNoticeTime are
            // left untouched.
            if (seqId == keyNumber && timeObj instanceof Boolean) {
                bFound = true;
                break;
            }
        }
        if (bFound) 
        {
            // A true flag is replaced by the -1 long marker; a false flag is simply removed.
            if(isNoticeChecked(context, seqId))
            {
                removeNotice(context,seqId);
                setNoticeHideDays(context, seqId, -1);
            }
            else
            {
                removeNotice(context,seqId);
            }
        }
    }

    private static void putNoticeTime(final Context context, String seqId,
            long millis) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PRF_KEY_NOTICES,
                Context.MODE_PRIVATE).edit();
        editor.putLong(seqId, millis);
        editor.commit();
    }

    private static void removeNotice(final Context context, int seqId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PRF_KEY_NOTICES,
                Context.MODE_PRIVATE).edit();
        editor.remove(String.valueOf(seqId));
        editor.commit();
    }

    /**
     * 이전에 읽었던 시간 기록을 리턴한다. 기록이 없는 경우 0을 리턴한다.
     * 
     * @param seqId 공지 세퀀스 번호
     */
    public static long getNoticeTime(final Context context, String seqId) {
        SharedPreferences pref = context.getSharedPreferences(
                PRF_KEY_NOTICES, Context.MODE_PRIVATE);
        long timeMillis = 0;
        try {
            // Returns the hide-until time, the -1 marker, or 0 when absent. A boolean stored under
            // the key makes getLong throw, which is caught and gives 0.
            timeMillis = pref.getLong(seqId, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMillis;
    }
    
    private final static String KEY_COUNT_UPDATE_MILLIS = "pref_key_notice_count_update";

    private final static String PREF_KEY_COUNT_UPDATE = "pref_key_notice_count_update";

    public static long getCountUpdateTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREF_KEY_COUNT_UPDATE, Context.MODE_PRIVATE);

        long savedUpdateTime = prefs.getLong(KEY_COUNT_UPDATE_MILLIS, 0L);
        // The first call stores now minus 3 days (259,200,000 ms), so every later call returns
        // that same value until setCountUpdateTime changes it.
        if (savedUpdateTime == 0L) {
            savedUpdateTime = Calendar.getInstance().getTime().getTime()
                    - (1000L * 60 * 60 * 24 * 3);
            setCountUpdateTime(context, savedUpdateTime);
        }
        return savedUpdateTime;
    }

    public static void setCountUpdateTime(final Context context,
            long timeMillis) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_KEY_COUNT_UPDATE,
                Context.MODE_PRIVATE).edit();
        editor.putLong(KEY_COUNT_UPDATE_MILLIS, timeMillis);
        editor.commit();
    }

    public static void saveState(Bundle outState) {
        if (outState != null) {
            // Each NoticeManager static goes under a fixed bundle key, and restoreState must read
            // the same keys.
            outState.putInt("intent_host_domain", NoticeManager.serverMode);
            outState.putString("app_name", NoticeManager.appId);
            outState.putString("intent_user_agent", NoticeManager.channel);
            outState.putString("intent_referer", NoticeManager.extraParam);
        }
    }

    public static void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Overwrites the statics: with the keys absent, serverMode becomes 0 and the strings
            // become null.
            NoticeManager.serverMode = savedInstanceState
                    .getInt("intent_host_domain");
            NoticeManager.appId = savedInstanceState.getString("app_name");
            NoticeManager.channel = savedInstanceState.getString("intent_user_agent");
            NoticeManager.extraParam = savedInstanceState.getString("intent_referer");
        }
    }
}
