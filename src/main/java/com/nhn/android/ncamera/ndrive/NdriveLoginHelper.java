/*
 * Makes sure Ndrive user information is available for the logged-in account. Both verify methods
 * first look for a cached AccountInfo in Controller, keyed by the stored login id. On a hit they
 * copy the CMS domain and user index into LoginPref and return true without contacting the server.
 * On a miss they run UserInfoFetcher, and code 0 caches the fetched info under the account
 * manager's user id. verifyLogin reports failures only through its return value, while
 * verifyLoginWithErrors also routes error codes to showLoginError.
 */
package com.nhn.android.ncamera.ndrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.applogin.UserInfoFetcher;
import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.datamanager.prefs.LoginPref;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.model.datamanager.xmlbean.AccountInfo;
import com.nhn.android.ncamera.view.activitys.InAppBrowser;

/**
 * Ndrive 사용자 정보를 얻어오기 위해 사용된다.
 */
public final class NdriveLoginHelper
{
	private Context						context;
	private SettingsManager		dataStore;
	private Controller					controller;
	private LoginAccountManager				accountManager;
	private UserInfoFetcher loginChecker;

	public NdriveLoginHelper(Context context)
	{

		this.context = context;
		// The stored context is used for dialogs and the join page; the application context
		// supplies the settings singleton and Controller.
		this.dataStore = SettingsManager.getInstance(this.context.getApplicationContext());
		this.controller = (Controller) this.context.getApplicationContext();
		this.accountManager = this.controller.loginManager;
		this.loginChecker = new UserInfoFetcher(this.context);
	}

	public final boolean verifyLogin()
	{
		boolean result = true;

		// The lookup key is the stored preference id, while a successful fetch stores under the
		// account manager's user id; a later lookup hits only when the two are equal.
		AccountInfo userInfo = this.controller.getXmlBean(this.dataStore.getLoginPref().getId());
		if (userInfo == null)
		{	
			// -1 is overwritten by the fetch; if the fetch throws, the catch below returns false
			// instead.
			int errorCode = -1;

			try
			{
				// Any nonzero code makes the result false without showing anything.
				errorCode = this.loginChecker.fetchUserInfo();

				switch (errorCode)
				{	
					case 0:	// Ndrive 사용자 조회 성공시
						final String userId = this.accountManager.getUserId();
						final AccountInfo accountInfo = this.loginChecker.getUserInfo();

						// If either value is null nothing is cached, yet the result stays true, so
						// the next call fetches again.
						if (userId != null && accountInfo != null)
							this.controller.putXmlBean(userId, accountInfo);

						break;

					default:
						result = false;
						break;
				}
			}
			catch (Exception e)
			{
				result = false;
				e.printStackTrace();
			}
		}
		else
		{
			// The cached path only refreshes the preference and always returns true.
			LoginPref preference = this.dataStore.getLoginPref();
			preference.setCmsDomain(userInfo.getCmsdomain());
			preference.setUserIdx(userInfo.getUseridx());
		}

		return result;
	}
	
	
	/**
	 * <P>네이버 드라이브 로그인 및 사용자 정보 확인 루틴.</P>
	 * <UL>
	 * <LI>네이버 드라이브 서버에서 사용자 정보를 가져오기 위해
	 * <i>UserInfoFetcher</i>을 호출한다.</LI>
	 * <LI>실패한 경우 에러 코드에 맞는 안내를 띄운다.</LI>
	 * </UL>
	 * <P>네이버 드라이브 사용자 정보가 이미 확인 과정을 거친 후라면
	 * 확인 과정을 거치지 않는다.</P>

	 * @return boolean 네이버 드라이브 로그인 성공 여부
	 * @see UserInfoFetcher
	 */
	public final boolean verifyLoginWithErrors()
	{
		boolean result = true;

		AccountInfo userInfo = this.controller.getXmlBean(this.dataStore.getLoginPref().getId());
		if (userInfo == null)
		{
			int errorCode = -1;
			
			try
			{
				errorCode = this.loginChecker.fetchUserInfo();

				// Codes 4001, 2002, 2009, 20002 and 68 are shown as they are; 28 is shown as 4000,
				// which opens the join page; any other nonzero code is shown as 200001, which
				// falls to the default dialog.
				switch (errorCode)
				{
					case 4001:
						this.showLoginError(4001);
						result = false;
						break;
					case 2002:
						
						this.showLoginError(2002);
						result = false;
						break;
					case 2009:
						
						this.showLoginError(2009);
						result = false;
						break;
					case 20002:
						this.showLoginError(20002);
						result = false;
						break;
					case 68:
						this.showLoginError(68);
						result = false;
						break;
					case 28:
	
						this.showLoginError(4000);
						result = false;
						break;
					
					case 0:	// Ndrive 사용자 조회 성공시
						final String userId = this.accountManager.getUserId();
						final AccountInfo accountInfo = this.loginChecker.getUserInfo();

						if (userId != null && accountInfo != null)
							this.controller.putXmlBean(userId, accountInfo);

						break;
					
					default:
						
						this.showLoginError(200001);
						result = false;
						break;
	
				}
			}
			catch (Exception e)
			{
				result = false;
				e.printStackTrace();
			}
		}
		else
		{
			LoginPref preference = this.dataStore.getLoginPref();
			preference.setCmsDomain(userInfo.getCmsdomain());
			preference.setUserIdx(userInfo.getUseridx());
		}

		return result;
	}
	
	/**
	 * <P>네이버 드라이브 로그인시 에러 발생 시 Dialog를 띄워준다.</P>
	 * <P>에러발생 조건</P>
	 * <UL>
	 * <LI>방치된 ID일때 : 2002, AlertDialog 띄움</LI>
	 * <LI>실명 확인이 되지 않은 ID : 2009, AlertDialog 띄움</LI>
	 * <LI>Cookie가 유효하지 않을 때 : 68, AlertDialog 띄움</LI>
	 * <LI>Ndrive에 가입되지 않은 사용자 : 4000, 웹뷰로 가입페이지 띄움</LI>
	 * <LI>잘못된 Ndrive ID : 4001, AlertDialog 띄움</LI>
	 * <LI>사용하지 않는 ID : 20002, 예약 ID 안내 AlertDialog 띄움</LI>
	 * <LI>그 외 : 기본 AlertDialog 띄움</LI>
	 * </UL>
	 * 
	 * @param ERROR_TYPE 에러발생 정보를 구분할 수 있는 코드.
	 * @see UserInfoFetcher
	 */
	private void showLoginError(final int ERROR_TYPE) {
		
		AlertDialog.Builder dialog;

		// Each dialog case builds a new builder with the alert icon and a "확인" button that only
		// cancels the dialog.
		switch (ERROR_TYPE) {
		case 2002:

			dialog = new AlertDialog.Builder(this.context);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setTitle(R.string.LOGIN_ERROR_GROUPID);
			dialog.setMessage(R.string.NLOGIN_GROUP_ID);
			dialog.setPositiveButton("확인", 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.cancel();
					
				}
			});

			dialog.create().show();
			
			break;
		
		case 68:

			dialog = new AlertDialog.Builder(this.context);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setTitle(R.string.LOGIN_ERROR_INVALIDE_COOKIE);
			dialog.setMessage(R.string.NLOGIN_INVALIDE_COOKIE);
			dialog.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.cancel();
					
				}
			});

			dialog.create().show();
			break;

		case 2009:

			dialog = new AlertDialog.Builder(this.context);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setTitle(R.string.LOGIN_ERROR);
			dialog.setMessage(R.string.NLOGIN_NOT_REAL_NAME);
			dialog.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();

				}
			});

			dialog.create().show();
			break;

		case 4000:
			// The join-agreement page is built from the configured web server base.
			String goUrl = ServerConfig.getWebServerUrl() + "/mobile/appViewJoinAgreement.nhn";

			Logger.info("confirm", "not_drive_user_dialog");
			// The cast requires that this helper was created with an Activity, which receives
			// request code 5000 when the browser returns.
			Intent intentJoinAgreement = InAppBrowser.createIntent(context, goUrl);
			((Activity) context).startActivityForResult(intentJoinAgreement, 5000);

			break;
		case 4001:

			dialog = new AlertDialog.Builder(this.context);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setTitle(R.string.LOGIN_ERROR);
			dialog.setMessage(R.string.WRONG_NDRIVE_ID);
			dialog.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();

				}
			});

			dialog.create().show();
			
			break;
		case 20002:

			dialog = new AlertDialog.Builder(this.context);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setTitle(R.string.LOGIN_ERROR_USELESSID);
			String reservedId = "";
			// Uses the info kept from the last fetch; with none, an empty string is formatted into
			// the message resource.
			AccountInfo accountInfo = this.loginChecker.getUserInfo();
			if (accountInfo != null) {
				reservedId = accountInfo.getReservedid();
			}
			String message = this.context.getResources().getString(R.string.NOT_USED_AVAILABLE_ID);
			message = String.format(message, reservedId);
			dialog.setMessage(message);
			dialog.setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();
				}
			});

			dialog.create().show();
			
			break;
		// Covers 200001 and any other code not listed above.
		default:

			dialog = new AlertDialog.Builder(this.context);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setTitle(R.string.LOGIN_ERROR);
			dialog.setMessage(R.string.NDRIVE_DEFAULT);
			dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.cancel();
					
				}
			});

			dialog.create().show();
			break;
		}
		
	}

}
