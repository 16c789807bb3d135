/*
 * Reads the active network through ConnectivityManager to name its type and to pick a local IPv4
 * address on an interface whose name fits that type.
 */
package com.nhncorp.reporter.core.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkInfoUtil {
	
	/**
	 * These prefixes are matched with startsWith against interface display names, and "eth"
	 * appears in both lists.
	 */
	public static final String[] mobileInterfacePrefixes = new String[] { "rmnet", "ppp", "pdp", "pnp", "rmnet_sdio", "uwbr", "wimax", "vsnet", "usb", "ccmni", "eth" };
    public static final String[] wifiInterfacePrefixes = new String[] { "wlan", "eth", "tiwlan", "athwlan", "ra" };
    
    /**
     * Later switches override earlier ones, and the first two switches run only on API levels that
     * define their constants. Returns "No Connection" when cm or the active network is null, or
     * when the type matches no case, e.g. a type of 8.
     */
    public static String getNetworkType(ConnectivityManager cm) {
    	String nwType = "No Connection";
    	
    	if(cm != null) {
    		NetworkInfo nwInfo = cm.getActiveNetworkInfo();
    		
    		if(nwInfo != null) {
    			int type = nwInfo.getType();
    			
    			// TYPE_BLUETOOTH, TYPE_ETHERNET
    			if(Build.VERSION.SDK_INT >= 13) {
    				switch(type) {
    				case 7:
    					nwType = "Bluetooth";	
    					break;

    				case 9:
    					nwType = "Ethernet";
    					break;
    				}
    			}

    			// TYPE_WIMAX and the additional mobile types
    			if(Build.VERSION.SDK_INT >= 8) {
    				switch(type) {
    				case 6:	// TYPE_WIMAX
    					nwType = "WIMAX";	
    					break;

    				case 2:	// TYPE_MOBILE_MMS
    				case 3: // TYPE_MOBILE_SUPL
    				case 4:	// TYPE_MOBILE_DUN
    				case 5:	// TYPE_MOBILE_HIPRI
    					nwType = "Cellular";
    					break;
    				}
    			}
    			
    			switch(type) {
    			case 1:
    				nwType = "Wi-Fi";
    				break;
    				
    			case 0:
    				nwType = "Cellular";
    				break;
    			}
    			
    		}
    	}
    	
    	return nwType;
    }
    
    /**
     * Get the IPv4 address of the first non-loopback interface matching the active network type,
     * otherwise the local host name
     */
	public static String getLocalIpAddress(ConnectivityManager cm) {
		// Returned as is when cm is null or when the host name lookup below fails.
		String resultIp = "localhost";
		
		if(cm == null)
			return resultIp;
		
		NetworkInfo nwInfo = cm.getActiveNetworkInfo();
    	
		try {
			for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				
				for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					
					if(inetAddress instanceof Inet6Address) {
						continue;
	        		}
	        		else if (!inetAddress.isLoopbackAddress()) {
	        			// With no active network every address is skipped, so the host name lookup
	        			// below decides the result.
	        			if(nwInfo == null) {
	        				continue;

	        			} else if(nwInfo.getTypeName().equalsIgnoreCase("WIFI")) {
		        			
	        				// Returns the first non-loopback IPv4 address on the first interface
	        				// whose name starts with a listed prefix. Interfaces are visited in
	        				// the order the platform lists them.
	        				for(String prefix : wifiInterfacePrefixes) { 
		            			if (intf.getDisplayName().startsWith(prefix)) { 
		            				return inetAddress.getHostAddress();
		            			}
	        				}

	        			} else if(nwInfo.getTypeName().equalsIgnoreCase("MOBILE")) {

		        			for(String prefix : mobileInterfacePrefixes) { 
		        				if (intf.getDisplayName().startsWith(prefix)) { 
		        					return inetAddress.getHostAddress();
	            				}
	            			}
	            		}
	        		}
	        	}
	        }
    	
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		
    	// Yields the local host name, not an address.
    	try {
			resultIp = InetAddress.getLocalHost().getHostName();			
    	}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return resultIp;
	}
}
