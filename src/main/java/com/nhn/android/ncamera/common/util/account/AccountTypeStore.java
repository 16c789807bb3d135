/*
 * Stores the account type in a private SharedPreferences file and forwards log and report lines to
 * Logger.
 */
package com.nhn.android.ncamera.common.util.account;

import android.content.Context;

import com.nhn.android.ncamera.common.log.Logger;

/**
 * Keeps the signed-in account type ("Guest" or the user id), and logs the reports callers file with it.
 */
public class AccountTypeStore
{
	private static final String PREF_NAME = "pref_key_account_type";
	private static final String KEY_ACCOUNT_TYPE = "account_type";

	public static void save(Context context, String accountType)
	{
		// commit writes synchronously; its success result is not returned.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ACCOUNT_TYPE, accountType).commit();
	}

	public static void saveAccountType(Context context, String accountType) { save(context, accountType); }

	public static void log(String tag, String msg) { Logger.log(tag, msg); }

	public static void log(String tag, String msg, boolean isError)
	{
		// isError picks error level, otherwise the line goes out at info level through Logger.log.
		if (isError) {
			Logger.error(tag, msg);
		} else {
			Logger.log(tag, msg);
		}
	}

	public static void warn(String tag, String msg) { Logger.warn(tag, msg); }

	public static void error(String tag, String msg) { Logger.error(tag, msg); }

	/**
	 * Reports are logged at error level, the same as error.
	 */
	public static void report(String tag, String msg) { Logger.error(tag, msg); }
}
