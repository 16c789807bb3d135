/*
 * Asks the server for the logged-in user's account info and returns a result code. fetchUserInfo
 * builds a GET URL from the configured server, the app's version name and the user ID, then sends
 * it with the login manager's cookie. It parses the XML body into an AccountInfo that getUserInfo
 * exposes, and getUserInfo returns null before any fetch. On code 0 it also saves the CMS domain
 * and user index to the login preferences.
 */
package com.nhn.android.ncamera.applogin;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.bearer.HttpRequest;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.LoginPref;
import com.nhn.android.ncamera.model.datamanager.serial.XmlDeserializer;
import com.nhn.android.ncamera.model.datamanager.xmlbean.AccountInfo;
import com.nhn.android.ncamera.a.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public final class UserInfoFetcher {
	private HttpRequest req;
	private AccountInfo userInfo = null;
	private Controller controller;

	public UserInfoFetcher(Context context) {
		// The application context is cast to Controller, so the app's Application class must be a
		// Controller, or this throws ClassCastException.
		this.controller = (Controller) context.getApplicationContext();
	}
	
	/**
	 * 계정 정보를 조회한다.
	 * 
	 * @return 서버 결과 코드 (URL 생성 실패 또는 응답 없음 200000, 처리 실패 200001)
	 */
	public final int fetchUserInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(ServerConfig.getServerUrl());
        sb.append("/GetRegisterUserInfo.ndrive?auth=0&svctype=");
        sb.append("Android%20NCamera%20App%20");
        try {
			sb.append(this.controller.getPackageManager().getPackageInfo(this.controller.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, a fixed version is used so the URL can still be built.
			sb.append("1.0.0");
		}
        sb.append("&userid=").append(this.controller.loginManager.getUserId());
        String action = sb.toString();
        Logger.debug("svctype", "builder url: " + action);
        
        URI targetUri = toUri(action);
        // toUri returns null for a string that is not a valid URI, and that ends the call before
        // any request is sent.
        if (targetUri == null) 
        	return 200000;
        
        this.req = new HttpRequest(targetUri);
        
        Map<String, String> headers = new HashMap();
        headers.put("Cookie", this.controller.loginManager.getCookie());
        this.req.setHeaders(headers);		
        this.req.setMethod(HttpMethod.HTTP_GET);
        
        InputStream resultStream = null;
        try {
        	resultStream = this.req.execute().getContent();
            // 응답결과 처리
            this.userInfo = XmlDeserializer.getInstance().deserialize(resultStream, AccountInfo.class);
            Logger.debug("NLoginConstants", "executeHttp 3");
            
            // Only the listed codes are returned as they are. Any other code, such as 5, falls out
            // of the chain and ends at the final return of 200001, as does any caught exception.
            if (this.userInfo != null) {
            	int result = this.userInfo.getResultcode();
            	if (result == 10000) {
            		return 10000;
            	} else if (result == 28) {
            		return 28;
            	} else if (result == 0) {
            		// Only success stores the CMS domain and user index, so earlier preference
            		// values survive every other result.
            		LoginPref pref = DataManager.getInstance().getPreferences().getLoginPref();
            		pref.setCmsDomain(this.userInfo.getCmsdomain());
            		pref.setUserIdx(this.userInfo.getUseridx());
            		return 0;
            	} else if (result == 20002) {
            		return 20002;
            	} else if (result == 2009) {
            		return 2009;
            	} else if (result == 2002) {
				    return 2002;
				} else if (result == 68) {
					return 68;
				} 
            } else {
            	return 200000;
            }
		} catch (URISyntaxException e1) {
		} catch (IllegalStateException e2) {
		} catch (IOException e3) {
		} finally {
			// The stream is closed on every path that opened it, including the early returns
			// inside the try.
			if (resultStream != null) {
				try {
					resultStream.close();
				} catch (IOException e4) {
					Logger.error("NLoginConstants", e4.getMessage());
				}
			}
		}
        
        return 200001;
	}
	
	/**
	 * Wraps URI construction so callers test for null instead of handling URISyntaxException.
	 */
	public static URI toUri(String url) {
	    URI uri = null;
	    try {
	      uri = new URI(url);
	      return uri;
	    } catch (Exception e) {
	    }
	    return null;
	}
	
	public final AccountInfo getUserInfo() {
		return this.userInfo;
	}
}
