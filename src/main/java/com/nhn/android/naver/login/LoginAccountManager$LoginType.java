package com.nhn.android.naver.login;

/**
 * Manual is the default; getLoginType yields Auto or Simple only while auto-login is set.
 */
public enum LoginAccountManager$LoginType {
	ManualLogin, AutoLogin, SimpleLogin;
}
