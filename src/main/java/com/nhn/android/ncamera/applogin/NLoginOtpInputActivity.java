/*
 * Collects a one-time code and submits it through the shared login manager, closing with RESULT_OK
 * on success. The submit URL comes from the launching intent and is replaced by the latest login
 * result's URL on each login event. submitOtp appends the typed code and calls one of two manager
 * methods, chosen by the BYPASS_FSM extra. loginListener is registered in onStart and removed in
 * onStop, so results that arrive while the activity is stopped are not seen.
 */
package com.nhn.android.ncamera.applogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.NaverLoginConnection.LoginResult;
import com.nhn.android.naver.login.NetworkState;

public class NLoginOtpInputActivity extends Activity {

	OtpInputView otpView = null;
	String otpUrl = null;
	
	/**
	 * Chooses requestOtpValue over sendOtpValue when submitting.
	 */
	boolean bypassFsm = false;
	
	Handler handler = new Handler();
	
	LoginProgressHelper loginListener = new LoginProgressHelper() {
		@Override
		public final void onLoginEvent(String result) {
			super.onLoginEvent(result);

			// A retry after a rejected code then uses the URL from the newest login result instead
			// of the intent's value.
			LoginResult loginResult = LoginAccountManager.getBaseInstance().getLoginResult(); 
			if (loginResult != null) {
				otpUrl = loginResult.otpUrl;
			}
			
			dismissProgress();
			// Any result other than "success" (case-insensitive) shows a one-button alert and
			// keeps the activity open for another attempt.
			if (result.equalsIgnoreCase("success")) {
				setResult(RESULT_OK);
				finish();
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(NLoginOtpInputActivity.this);
			
				builder.setMessage("잘못된 인증 번호입니다.")
				.setPositiveButton("확인", null);
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	};
	
	static void submitOtp(final NLoginOtpInputActivity activity) {
		// The retry listener re-enters submitOtp with the same activity, so the code is read again
		// at that time.
		if (NetworkState.checkConnectivity(activity, true, new NetworkState.RetryListener() {
			@Override
			public final void onResult(boolean retry) {
				if (retry) {
					submitOtp(activity);
				}
			}
		})) {
			String otpValue = activity.otpView.otpText.trim();
			// A code of only whitespace trims to empty and gets the prompt dialog instead of a
			// request.
			if (TextUtils.isEmpty(otpValue)) {

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				
				builder.setMessage("인증 번호를 입력하세요.")
				.setPositiveButton("확인", null);
				final AlertDialog dialog = builder.create();
				dialog.show();
			} else if (activity.otpUrl != null) {
				// For otpUrl "u?a=1" and code "1234", this gives "u?a=1&otp=1234".
				String otpUrlWithOtpValue = String.format("%s&otp=%s", activity.otpUrl, otpValue);

				activity.loginListener.showProgress(5);
				
				if (activity.bypassFsm) {
					LoginAccountManager.getBaseInstance().requestOtpValue(otpUrlWithOtpValue, otpValue, "init");
				} else {
					LoginAccountManager.getBaseInstance().sendOtpValue(otpUrlWithOtpValue, otpValue, "init");
				}
				
			}
		}
	
	}

	final OtpSubmitListener submitListener = new OtpSubmitListener() {
		
		@Override
		public final void onSubmit() {
			submitOtp(NLoginOtpInputActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		otpView = new OtpInputView(this);
		setContentView(otpView);
		otpView.setListener(submitListener);
		
		loginListener.setContext(this);
		
		otpUrl = getIntent().getStringExtra("RESULT_OTP_URL");
		
		bypassFsm = getIntent().getBooleanExtra("BYPASS_FSM", false);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		LoginAccountManager.getBaseInstance().removeListener(loginListener);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		LoginAccountManager.getBaseInstance().addListener(loginListener);
		
	}

	@Override
	protected void onResume() {
		otpView.focusInput();
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public final void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(otpView.otpEditText, 0);
			}
		}, 500L);
		
		super.onResume();
	}

}
