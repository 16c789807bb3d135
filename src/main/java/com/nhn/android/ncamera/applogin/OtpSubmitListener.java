/*
 * Called when OTP OK is pressed; read the code from otpText.
 */
package com.nhn.android.ncamera.applogin;

public interface OtpSubmitListener {
	public abstract void onSubmit();
}
