/*
 * Process-wide singleton that reports whether Wi-Fi, mobile or WiMAX is connected by querying
 * ConnectivityManager on each call, so the answers are never cached. getInstance is synchronized,
 * so only one instance is created.
 */
package com.nhn.android.ncamera.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker
{
    private final ConnectivityManager connectivityManager;

    private static NetworkChecker instance;

    private NetworkChecker(Context context)
    {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Only the context from the first call is used; later contexts are ignored.
     */
    public synchronized static NetworkChecker getInstance(Context context)
    {
        if (instance == null) {
            instance = new NetworkChecker(context);
        }

        return instance;
    }

    public final boolean isNetworkConnected()
    {
        // True if any one of the three network types is connected, checked in that order.
        return (isWifiConnected() || isMobileConnected() || isWimaxConnected());
    }

    public final boolean isWifiConnected()
    {
        // getNetworkInfo returns null when the device lacks that network type, which counts as not
        // connected.
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return (network != null && network.isConnected());
    }

    public final boolean isMobileConnected()
    {
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return (network != null && network.isConnected());
    }

    public final boolean isWimaxConnected()
    {
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

        return (network != null && network.isConnected());
    }
}
