/*
 * Stores which update version has already been announced for each package, as one JSON object kept
 * in a small file, and checks installed package versions. readHistory and writeHistory are a
 * read-modify-write pair: callers load the object, change keys, then write the whole object back.
 * Both swallow errors, so a missing or corrupt file simply behaves as an empty history.
 */
package com.nhn.android.indicator;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.json.JSONObject;

public final class IndicatorHistory {
	Context context = null;

	public IndicatorHistory(Context context) {
		this.context = context;
	}

	/**
	 * Returns false when the package is not installed; for example installed versionCode 5 against
	 * version 6 gives false, against 5 gives true.
	 */
	public static boolean isInstalledVersionAtLeast(Context context, String packageName, int version) {
		PackageManager packManager = context.getPackageManager();
		try {
			PackageInfo pInfo = packManager.getPackageInfo(packageName, 0);
			return (pInfo.versionCode >= version) ? true : false;
		}catch(PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * Starts from an empty object, so a missing file or unparsable content yields an empty history
	 * instead of null.
	 */
	public static JSONObject readHistory(File dataFile) {
		JSONObject ret = new JSONObject();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(dataFile));
            StringBuffer buffer = new StringBuffer();

            // Lines are concatenated without separators, which is harmless for JSON.
            while (reader.ready()) {
            	String row = reader.readLine();
            	if(row==null)
            		break;
            	buffer.append(row);
            }
            ret = new JSONObject(buffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	StreamUtil.close(reader);
        }
        return ret;
	}

	/**
	 * Overwrites the whole file with the serialized object; failures are only logged, so the
	 * caller cannot tell whether the write succeeded.
	 */
	public static void writeHistory(File logFile, JSONObject jsonObj) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(logFile);
			fos.write(jsonObj.toString().getBytes());
		}catch(Exception e) {
			Log.e("IndicatorHelper", e.toString());
		}finally {
			StreamUtil.close(fos);
		}
	}
}
