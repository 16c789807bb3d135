/*
 * Turns login and logout broadcasts into stored login state and listener callbacks. On the LOGINED
 * action it copies id, auto-login flag and cookie from the application's LoginAccountManager into
 * LoginPref when the callback extra is true, and clears the logged-in and auto-login flags
 * otherwise. On the LOGOUTED action it stores the account type "Guest", notifies the listener, and
 * shows a dialog for two specific logout reasons. The listener is optional; while it is null the
 * callbacks are skipped.
 */
package com.nhn.android.ncamera.applogin.loginreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.account.AccountTypeStore;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.LoginPref;
import com.nhn.android.ncamera.view.dialog.ConfirmDialog;

public class LoginEventReceiver extends BroadcastReceiver {

	private static  final String TAG = LoginEventReceiver.class.getSimpleName();
	
	/**
	 * Holds at most one listener; each setListener call replaces the previous one.
	 */
	LoginStateListener listener;
	
	public final void setListener(final LoginStateListener listener) {
		
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.info(TAG, "broadcast LoginEventReceiver");
		DataManager dataManager = DataManager.getInstance();
		// The same preference object is updated by both branches below.
		LoginPref preference = dataManager.getNdriveDataStore().getLoginPref();
		
		// Actions are compared case-insensitively, and any other action does nothing beyond the
		// logging and preference lookup above.
		if (intent.getAction().equalsIgnoreCase("com.nhn.android.ncamera.login.action.LOGINED")) {
			
			// 로그인 매니저의 로그인 정보를 설정에 저장한다.
			LoginAccountManager accountManager = ((Controller) context.getApplicationContext()).loginManager;
			
			// A missing extra defaults to false, so it is treated as a failed login.
			boolean isLogined = intent.getBooleanExtra("NLoginCallback_key", false);
			if(isLogined) {
				
				Logger.info(TAG, "broadcast LOGIN_BROADCAST");
			
				preference.setId(accountManager.getUserId());
				
				preference.setAutoLogin(accountManager.isAutoLogin());
				
				preference.setCookie(accountManager.getCookie());

				preference.setLogined(true);
				
				// The in-progress flag is cleared only on success; the failure branch leaves it
				// unchanged.
				preference.setLoggingIn(Boolean.valueOf(false));
				
			} else {
				
				preference.setLogined(false);
				preference.setAutoLogin(false);
			}
			
			if(listener != null) {
				listener.onLoginChanged();
			}
		} else if (intent.getAction().equalsIgnoreCase("com.nhn.android.ncamera.login.action.LOGOUTED")) {
			// logoutMsg is dereferenced below without a null check, so the broadcast must carry
			// this extra.
			String logoutMsg = intent.getStringExtra("NLogoutMessage_key");
			
			AccountTypeStore.save(context.getApplicationContext(), "Guest");
			
			Logger.info(TAG, "logm logoutMsg: " + logoutMsg);
			// A case-insensitive "requestLogout" skips onLogout, but onLoginChanged still fires
			// for every logout.
			if(!logoutMsg.equalsIgnoreCase("requestLogout")) {
				
				if(listener != null) {
					listener.onLogout();
				}
			}
			
			if(listener != null) {
				listener.onLoginChanged();
			}
			
			Logger.info(TAG, "broadcast LOGOUT_BROADCAST");
			// Only these two reasons show a dialog; any other message ends after logging.
			if(logoutMsg.equalsIgnoreCase("RemovedNaverApp")) {
				Logger.info(TAG, "broadcast REMOVED_NAVERAPP");
				ConfirmDialog.create(context, R.string.dialog_naverapp_uninstalled_title, R.string.dialog_naverapp_uninstalled_body).show();
				
			} else if(logoutMsg.equalsIgnoreCase("RemovedAccount")) {
				Logger.info(TAG, "broadcast REMOVED_ACCOUNT");
					ConfirmDialog.create(context, R.string.dialog_simpleaccount_removed_title, R.string.dialog_simpleaccount_removed_body).show();
			}
			
		} 
	}

}
