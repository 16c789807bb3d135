/*
 * Static helpers that query Android's ConnectivityManager and system settings for the device's
 * network state. When no data connection exists, they either show an error toast or a retry
 * dialog. checkConnectivity is the entry point: it asks isDataConnected and, on failure, chooses
 * the toast or showRetry depending on whether a RetryListener was supplied. The retry dialog is
 * guarded by one static flag shared by all callers, so only one dialog is shown at a time.
 */
package com.nhn.android.naver.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkState {

	/**
	 * Returns true only when an active network is connected and false otherwise; when a listener
	 * is given, the user's retry or cancel choice arrives later through RetryListener.onResult,
	 * not through this return value.
	 */
	public static boolean checkConnectivity(Context context, boolean isShowAlert, RetryListener listener) {
		if (!isDataConnected(context)) {
			if (isShowAlert) {
				// Without a listener nothing could receive a retry answer, so only a toast is
				// shown.
				if (listener == null) {
					Toast.makeText(context, "네트워크에 접속할 수 없습니다. 네트워크 연결상태를 확인해 주세요.", Toast.LENGTH_LONG).show();
					return false;
				}
				showRetry(context, listener);
			}
			// 데이터연결 끊겼을 경우는 실패한 경우로 간주한다.
			return false;
		}
		return true;
	}
	
	/**
	 * WIFI 또는 3G 네트워크 연결 상태 확인
	 */

	public static boolean is3GConnected(Context context) {
		// Wi-Fi is checked before mobile, and any exception from the connectivity lookup is
		// printed and treated as not connected.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 1. WIFI 확인
				NetworkInfo info_wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (info_wifi.isConnected()) {
					return true;
				}
				// 2. 3G 확인
				NetworkInfo info_3g = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (info_3g != null && info_3g.isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 비행기 모드 여부 확인
	 * 
	 * @return 비행기 모드 여부 리턴
	 */
	public static boolean isAirplainMode(Context context) {
        // Reads the global setting with a default of 0, so a missing value counts as airplane mode
        // off.
        boolean isAirplaneMode = android.provider.Settings.System.getInt(context.getContentResolver(),
                android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        return isAirplaneMode;
	}

	/**
	 * 데이터 연결 상태 확인
	 */
	public static boolean isDataConnected(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Uses whatever network is currently active, regardless of its type; no active network
			// means false.
			if (connectivity.getActiveNetworkInfo() != null)
				return connectivity.getActiveNetworkInfo().isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * WIFI 연결 상태 확인
	 */

	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 1. 먼저 wifi 설정을 확인한다.
				NetworkInfo info_wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (info_wifi.isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Shared across all contexts and cleared by either button or by cancelling, so a second
	 * showRetry call while a dialog is up returns without showing anything.
	 */
	static boolean retryShowing = false;
	public interface RetryListener {
		public void onResult(boolean retry);
	};
	public static void showRetry(Context context, RetryListener listener) {
		if (retryShowing)
			return;
		if (context == null)
			return;
		// A dialog cannot be attached to a finishing activity, so the call returns before the flag
		// is set.
		if (context instanceof Activity) {
			if (((Activity)context).isFinishing())
				return;
		}
		
		retryShowing = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
      	builder.setMessage("네트워크에 접속할 수 없습니다. 네트워크 연결상태를 확인해 주세요.");
		builder.setPositiveButton("재시도", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				retryShowing = false;
				listener.onResult(true);
			}
		});
		builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				retryShowing = false;
				listener.onResult(false);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				retryShowing = false;
				listener.onResult(false);
			}
		});
		try {
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
