/*
 * Bundles id, password, OTP code and mode (AddAccount or NormalCase) for doOtpLogin.
 */
package com.nhn.android.naver.login;

class OtpLoginParam {

	final LoginAccountManager owner;

	public String id;
	public String password;
	public String otpValue;
	public String loginMode;

	OtpLoginParam(LoginAccountManager owner) {
		this.owner = owner;
	}
}
