/*
 * Asks an indicator server, picked by ServerType or the ncamera.indicator_host system property,
 * for the update notice for a code on a worker thread, then posts it as a status-bar notification.
 * fetchIndicator downloads the body through readResponse, which undoes gzip. It then checks the
 * notice against a per-service version history file on external storage, so a version already
 * recorded is not shown again. onPostExecute picks an icon, builds a notification that opens the
 * returned url, and releases IndicatorLock whether or not anything is shown.
 */
package com.nhn.android.indicator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.nhn.android.ncamera.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public final class IndicatorTask extends AsyncTask {

	private Context context;
	private String code;
	private ServerType st;
	/**
	 * Only its context is used, as the argument to isInstalledVersionAtLeast.
	 */
	IndicatorHistory history;

	public IndicatorTask(Context ctx, String code, ServerType st) {
		this.context = ctx;
		this.code = code;
		this.st = st;
		this.history = new IndicatorHistory(this.context);
	}

	/**
	 * Returns the server JSON only when a notification should be shown. Any HTTP failure, non-200
	 * status, empty body, unmounted storage, reset or already-seen version yields null.
	 */
	private JSONObject fetchIndicator() {
		BufferedReader in = null;
		HttpURLConnection httpcon = null;
		// over https, so the notification's link comes from the indicator server itself
		String host = "https://pwebanner.example/";

		if(this.st == ServerType.DEV)
			host = "https://dev.admin.calendar.example/";
		else if(this.st == ServerType.QA)
			host = "https://qa.admin.calendar.example/";
		//else REAL
		// the system property ncamera.indicator_host (e.g. "http://127.0.0.1:8080/") takes the place of any of them
		host = System.getProperty("ncamera.indicator_host", host);
		// The code is appended as given, without URL encoding.
		String requestUrl =  host + "appIndicatorApi/getIndicator.nhn?code="+this.code;

		String responseString;
		try {
			httpcon = (HttpURLConnection) new URL(requestUrl).openConnection();
			// readResponse decompresses the body only when the server answers with
			// Content-Encoding gzip.
			httpcon.addRequestProperty("Accept-Encoding", "gzip");

			in = new BufferedReader(new InputStreamReader(new BufferedInputStream(
					httpcon.getInputStream())));
			byte[] responseByte = null;

			// On any other status, responseByte stays null, so responseString is null and the
			// method returns null below.
			if (200 == httpcon.getResponseCode()) {
				responseByte = readResponse(httpcon);
			}

			// Decoded with the platform default charset.
			responseString = (responseByte != null) ? new String(responseByte) : null;
		}catch(Exception e) {
			// network failures are silently ignored
			return null;
		}
		finally {
			if(httpcon != null)
				httpcon.disconnect();
			StreamUtil.close(in);
		}

		if(responseString == null || "".equals(responseString))
			return null;

		try {
			JSONObject json = new JSONObject(responseString);
			int updateVersion = json.getInt("updateVersion");
			String updateService = json.getString("updateService");
			File logFile = getLogFile();

			// Without mounted external storage the history file cannot be read or written, so no
			// notification is produced.
			if(!"mounted".equals(Environment.getExternalStorageState()))
				return null;

			JSONObject jHistory = IndicatorHistory.readHistory(logFile);

			// A version of -1 resets the service entry to 0. For example, stored 5, then -1 gives
			// 0, so a later version 3 passes the less-than check again.
			if(updateVersion == -1) {
				JSONObject jResetHistory = IndicatorHistory.readHistory(logFile);
				jResetHistory.put(updateService, 0);
				IndicatorHistory.writeHistory(logFile, jResetHistory);
				return null;
			}

			boolean noticeFlag = false;
			// Both conditions must hold. The installed app must not already be at updateVersion,
			// and history must lack the service or hold a lower value: stored 3 with update 4
			// notifies, stored 4 does not.
			if(!IndicatorHistory.isInstalledVersionAtLeast(this.history.context, updateService, updateVersion)) {
				if(jHistory.isNull(updateService) || jHistory.getInt(updateService) < updateVersion) {
					noticeFlag = true;
				}
			}

			if(noticeFlag) {
				// keep the history file small
				if(jHistory.length() > 10)
					jHistory = new JSONObject();
				// The version is recorded before returning, so the next run with the same version
				// is suppressed.
				jHistory.put(updateService, updateVersion);
				IndicatorHistory.writeHistory(logFile, jHistory);
				return json;
			}
		}catch(Exception e) {
			Log.e("PWE Indicator Error", e.toString());
		}
		return null;
	}

	/**
	 * API 8 and newer uses the public Downloads directory. Older builds build the same location by
	 * appending /Download to the storage root.
	 */
	private File getLogFile() {
		File dataFile;
		if(Build.VERSION.SDK_INT >= 8)
			dataFile = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS),"pweHistory.dat");
		else {
			File extDir = Environment.getExternalStorageDirectory();
			dataFile = new File(extDir.getAbsolutePath()+"/Download", "pweHistory.dat");
		}
		return dataFile;
	}


	@Override
	protected final Object doInBackground(Object... params) {
		// Runs on the AsyncTask worker thread, and its result is handed to onPostExecute on the UI
		// thread.
		JSONObject json = fetchIndicator();
		return json;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		JSONObject json = (JSONObject) obj;
		if(json == null) {
			IndicatorLock.unlock();
			return;
		}

		try {
			String updateService = json.getString("updateService");

			int iconId = R.drawable.ind_calendar;
			String title = json.getString("message");
			String vurl = json.getString("url");

			String code = this.code;

			// Package prefixes are matched in lower case, but the notice prefix below is matched
			// on the original string. Unknown services fall back to the generic icon.
			String packageName = updateService.toLowerCase();
			if(packageName.startsWith("com.nhn.android.addressbookbackup"))
				iconId = R.drawable.ind_address;
			else if(packageName.startsWith("com.nhn.android.calendar"))
				iconId = R.drawable.ind_calendar;
			else if(packageName.startsWith("com.nhn.android.ncamera"))
				iconId = R.drawable.ind_camera;
			else if(packageName.startsWith("com.nhn.android.mail"))
				iconId = R.drawable.ind_mail;
			else if(packageName.startsWith("com.nhn.android.navermemo"))
				iconId = R.drawable.ind_memo;
			else if(updateService.startsWith("notice")) {
				// For notice entries the task's own code chooses the icon.
				if("calendar".equals(code))
					iconId = R.drawable.ind_calendar;
				else if("mail".equals(code))
					iconId = R.drawable.ind_mail;
				else if("memo".equals(code))
					iconId = R.drawable.ind_memo;
				else if("camera".equals(code))
					iconId = R.drawable.ind_camera;
				else if("address".equals(code))
					iconId = R.drawable.ind_address;
				else
					iconId = R.drawable.ind_naver;
			}
			else {
				iconId = R.drawable.ind_naver;
			}

			Context context = this.context;


			String caption = title;
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notifyIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(vurl));

			// The PendingIntent uses request code 0 and no flags.
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					0, notifyIntent, 0);

			// Set the info for the views that show in the notification panel.
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(iconId).setTicker(caption).setWhen(System.currentTimeMillis())
					.setContentTitle(caption).setContentText("\uc790\uc138\ud788 \ubcf4\ub7ec \uac00\uae30")
					.setContentIntent(contentIntent).setAutoCancel(true).build();
			// A fixed id of 0 means a new indicator replaces the previous one.
			notificationManager.notify(0, notification);
		} catch (Exception e) {
			Log.e("PWE Indicator Error", e.toString());
		} finally {
			IndicatorLock.unlock();
		}
	}


	/**
	 * Reads the whole body in 4096-byte chunks. It wraps the stream in GZIPInputStream only when
	 * Content-Encoding is exactly gzip, and returns null on any read error.
	 */
	private static byte[] readResponse(final HttpURLConnection httpcon) {
		byte[] readBytes = null;
		ByteArrayOutputStream outstream = null;
		InputStream body = null, content = null;
		try {
			String contentEncoding = httpcon.getContentEncoding();
			if (null != contentEncoding && "gzip".equals(contentEncoding)) {
				body = httpcon.getInputStream();
				content = new GZIPInputStream(body);
			} else{
				content = httpcon.getInputStream();
			}
			outstream = new ByteArrayOutputStream();
			int readBytesLength = 0;
			byte[] responseBytes = new byte[4096];
			while (true) {
				readBytesLength = content.read(responseBytes);
				if (-1 == readBytesLength) {
					break;
				}
				outstream.write(responseBytes, 0, readBytesLength);
			}
			outstream.flush();
			readBytes = outstream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// body is set only on the gzip path, so in the plain case it stays null and only
			// content is closed.
			StreamUtil.close(body);
			StreamUtil.close(content);
			StreamUtil.close(outstream);
		}
		return readBytes;
	}
}
