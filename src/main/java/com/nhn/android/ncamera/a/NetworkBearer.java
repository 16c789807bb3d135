/*
 * Kinds of network link: Wi-Fi, 3G or WiMAX; ConnectionConfig defaults to Wi-Fi.
 */
package com.nhn.android.ncamera.a;

public enum NetworkBearer {
	BEARER_WIFI, BEARER_3G, BEARER_WIMAX;
}
