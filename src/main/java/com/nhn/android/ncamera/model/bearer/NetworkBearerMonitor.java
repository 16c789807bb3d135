/*
 * Keeps one process-wide record of which network bearers (Wi-Fi, 3G, WiMAX) are connected and
 * which one is current. getInstance creates the singleton, seeds both from ConnectivityManager and
 * then registers a receiver for connectivity, background-data, supplicant and Wi-Fi state
 * broadcasts. The receiver turns each broadcast into calls to the on* methods, which are the only
 * writers of the set and the current bearer. A newly connected bearer always becomes current. On
 * Wi-Fi loss the current bearer falls back to 3G if 3G is still in the set, and otherwise becomes
 * null.
 */
package com.nhn.android.ncamera.model.bearer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.nhn.android.ncamera.a.NetworkBearer;
import com.nhn.android.ncamera.common.log.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks the connected network bearers and the one currently in use.
 */
public final class NetworkBearerMonitor {

    /**
     * Created on the first successful getInstance call; if setup throws it is reset to null, so
     * the next call starts again from scratch.
     */
    private static NetworkBearerMonitor instance;

    private Context context;
    /**
     * Wrapped with Collections.synchronizedSet, so each single add, remove or clear takes the
     * set's lock; the capacity hint is the number of NetworkBearer values, since the set never
     * holds more than one of each.
     */
    private Set<NetworkBearer> bearers;
    private ConnectivityManager connectivityManager;
    /**
     * Null whenever no bearer is known to be connected; getCurrentBearer returns it as is.
     */
    private NetworkBearer currentBearer;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A no-connectivity broadcast wipes every bearer at once, so the per-type NetworkInfo
            // checks are skipped for it.
            if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                onAllDisconnected();
            } else {
                NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if(info != null) {
                    // Only a connected NetworkInfo is acted on here; a disconnected Wi-Fi info is
                    // left to the Wi-Fi state checks below, and a disconnected 3G or WiMAX info
                    // changes nothing.
                    if(info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                        onWifiConnected();
                    } else if(info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected()) {
                        on3gConnected();
                    } else if(info.getType() == ConnectivityManager.TYPE_WIMAX && info.isConnected()) {
                        onWimaxConnected();
                    }
                }
            }

            // Intents without a wifi state fall through to the supplicant state check.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);
            // For example, a supplicant-state broadcast carrying SupplicantState.DISCONNECTED has
            // no Wi-Fi state extra, reads as DISABLING and reaches onWifiLost. A plain
            // connectivity broadcast also reads as DISABLING, but it has no supplicant extra, so
            // supl is null and nothing more happens.
            if(state == WifiManager.WIFI_STATE_DISABLING) {
                SupplicantState supl = (SupplicantState)intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                if(supl != null) {
                    if(supl == SupplicantState.DISCONNECTED) {
                        onWifiLost();
                    }
                }
            } else if(state == WifiManager.WIFI_STATE_DISABLED || state == WifiManager.WIFI_STATE_UNKNOWN) {
                onWifiLost();
            } else if(state == WifiManager.WIFI_STATE_ENABLED) {
                // An enabled radio is not yet associated with a network, so Wi-Fi is only marked
                // connected after ConnectivityManager reports it connected.
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(wifiInfo != null && wifiInfo.isConnected()) {
                    onWifiConnected();
                }
            }
        }
    };

    private NetworkBearerMonitor() {
    }

    /**
     * Synchronized on the class, so two first calls cannot both build and register an instance.
     * The Context passed on the first call is the one kept and used for registration; later calls
     * ignore their argument. Returns null if setup threw.
     */
    public synchronized static NetworkBearerMonitor getInstance(Context context) {
        try {
            if(instance == null) {
                instance = new NetworkBearerMonitor();
                instance.context = context;
                instance.bearers = Collections.synchronizedSet(new HashSet<NetworkBearer>(NetworkBearer.values().length));
                instance.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    
                // The checks run in the order Wi-Fi, mobile, WiMAX, and each later one sets
                // currentBearer only if it is still null. For example, with both Wi-Fi and 3G up,
                // the set holds both and Wi-Fi is current.
                NetworkInfo info = instance.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(info != null && info.isConnected()) {
                    instance.bearers.add(NetworkBearer.BEARER_WIFI);
                    instance.currentBearer = NetworkBearer.BEARER_WIFI;
                }
                info = instance.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if(info != null && info.isConnected()) {
                    instance.bearers.add(NetworkBearer.BEARER_3G);
                    if(instance.currentBearer == null)
                        instance.currentBearer = NetworkBearer.BEARER_3G;
                }
                info = instance.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                if(info != null && info.isConnected()) {
                    instance.bearers.add(NetworkBearer.BEARER_WIMAX);
                    if(instance.currentBearer == null)
                        instance.currentBearer = NetworkBearer.BEARER_WIMAX;
                }
    
                // Registration comes last, so broadcasts can only reach a fully seeded instance.
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED);
                filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                instance.context.registerReceiver(instance.receiver, filter);
            }
        } catch(Exception e) {
            Logger.error("BearerHelper", "error; " + e);
            // A null instance makes the next caller retry the whole setup.
            instance =  null;
        }

        return instance;
    }

    /**
     * Unlike the other on* methods this one is synchronized on the instance. Only 3G is taken as
     * the fallback: if the set still holds WiMAX but not 3G, currentBearer becomes null.
     */
    public synchronized void onWifiLost() {
        bearers.remove(NetworkBearer.BEARER_WIFI);

        boolean cellular = false;
        for(NetworkBearer b : bearers) {
            if(b == NetworkBearer.BEARER_3G) {
                cellular = true;
                break;
            }
        }
        
        if(cellular) currentBearer = NetworkBearer.BEARER_3G;
        else currentBearer = null;
    }

    /**
     * The newest connection always replaces the current bearer, even when another one was already
     * current.
     */
    public void onWifiConnected() {
        bearers.add(NetworkBearer.BEARER_WIFI);
        currentBearer = NetworkBearer.BEARER_WIFI;
    }

    public void on3gConnected() {
        bearers.add(NetworkBearer.BEARER_3G);

        currentBearer = NetworkBearer.BEARER_3G;
    }

    public void onWimaxConnected() {
        bearers.add(NetworkBearer.BEARER_WIMAX);
        currentBearer = NetworkBearer.BEARER_WIMAX;
    }

    /**
     * Called on a no-connectivity broadcast; it empties the set, and the bearer becomes null until
     * a new connection arrives.
     */
    public void onAllDisconnected() {
        bearers.clear();
        currentBearer = null;
    }

    public NetworkBearer getCurrentBearer() {
        return currentBearer;
    }


}
