package com.nhn.android.ncamera.a;

/**
 * network related configuration parameter definition
 */
public interface ConnectionConfig {

	/**
	 * network connection timeout
	 */
	public static final Integer timeoutMillis = 60000;

	/**
	 * Bearer assumed when none is chosen explicitly.
	 */
	public static final NetworkBearer defaultBearer = NetworkBearer.BEARER_WIFI;
}
