/*
 * Plain holder of public fields with no checks and no defaults beyond Java's, so any field can
 * still be null or zero when it is read.
 */
package com.nhncorp.reporter.core;

import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.util.Map;

/**
 * What an ErrorReporter knows about its project, server and device. ErrorReporter fills it in;
 * the caller may set logType, logSource and fields through getConfig().
 */
public final class ReporterConfig {

	public String projectName;
	public String projectVersion;
	public String apiKey;
	public String serverAddress;
	public String userId;
	public String logType;
	public String logSource;

	/**
	 * port and timeout stay 0 until they are assigned.
	 */
	public int port;
	public long timeout;

	public ActivityManager activityManager;
	public TelephonyManager telephonyManager;
	public ConnectivityManager connectivityManager;

	/**
	 * Extra fields added to every event; an empty value is sent as "-".
	 */
	public Map<String, String> fields;
}
