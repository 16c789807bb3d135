/*
 * Fetches the Ndrive folder list into a caller-supplied list. It builds a GetList URL from the
 * server base, the app version name, the account manager's user id and the stored user index. It
 * sends a GET with the login cookie, parses the XML body as DavMultiStatus, and copies the
 * propstat entries of the first response. The result is returned as an int status code.
 */
package com.nhn.android.ncamera.ndrive;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.ncamera.a.HttpMethod;
import com.nhn.android.ncamera.applogin.UserInfoFetcher;
import com.nhn.android.ncamera.ndrive.remote.xml.XmlParser;
import com.nhn.android.ncamera.ndrive.remote.xml.bean.DavMultiStatus;
import com.nhn.android.ncamera.ndrive.remote.xml.bean.DavPropStat;
import com.nhn.android.ncamera.ndrive.remote.xml.bean.DavResponse;
import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.controller.Controller;
import com.nhn.android.ncamera.model.bearer.HttpRequest;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.LoginPref;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ndrive에 등록된 폴더의 목록을 얻어 온다.
 */
public final class NdriveFolderLoader {

	private HttpRequest							request;

	private Context								context;

	/**
	 * Read once at construction; the user index is read from this object on each fetch.
	 */
	private LoginPref userInfo;
	
	public NdriveFolderLoader(Context context) {
		// The application context is stored, and fetchFolderList casts it to Controller, so the
		// application class must be Controller.
		this.context = context.getApplicationContext();
		
		DataManager ds = DataManager.getInstance();
		userInfo = ds.getNdriveDataStore().getLoginPref();
	
	}
	
	/**
	 * 네이버 드라이브 폴더 리스트를 가져온다. 
	 * 
	 * @param fileInfoList 폴더의 목록 
	 * 
	 * @return 처리 결과
	 * <ul>
	 * <li>0, 성공</li>
	 * <li>2, 요청 또는 응답 처리 중 예외 발생</li>
	 * <li>-1, 서버가 잘못된 형식의 응답을 반환</li>
	 * <li>200000, 요청 URL 생성 실패</li>
	 * </ul>
	 */
	public int fetchFolderList(List<DavPropStat> fileInfoList) {

		// Stays 0 unless a failure path below overwrites it.
		int result = 0;
		
		// The user id and cookie come from the account manager at call time, not from the stored
		// preference.
		LoginAccountManager login = ((Controller)context).loginManager;
		
		// 서버에서 가져오기 전에 목록을 비운다.
		fileInfoList.clear();

		// The svctype value ends with the installed versionName, or with 1.0.0 when the package
		// lookup fails, e.g. "...svctype=Android%20NCamera%20App%201.0.0&userid=...".
		StringBuilder builder = new StringBuilder();
		builder.append(ServerConfig.getNdriveServerUrl())
		.append("/GetList.ndrive?auth=0&svctype=")
		.append("Android%20NCamera%20App%20");
		
		String versionName = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo pinfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = pinfo.versionName;
			builder.append(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			builder.append("1.0.0");
		}
		
		// The user id and index are appended without URL encoding.
		builder.append("&userid=")
		.append(login.getUserId()).append("&useridx=")
		.append(userInfo.getUserIdx())
		.append("&orgresource=/").append("&type=1");
		
		String url = builder.toString();
		Logger.info( "svctype","builder url: "+url);
		
		URI uri = UserInfoFetcher.toUri( url );
		// Returns before any request; the caller's list has already been cleared, so it comes back
		// empty.
		if (uri == null)
			return 200000;

		// The request field is replaced on every call.
		request = new HttpRequest(uri);
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", login.getCookie());		
		request.setHeaders(headers);
		
		request.setMethod(HttpMethod.HTTP_GET);
		
		InputStream stream = null;
		try
		{
			// The stream is closed in the finally block on both success and failure.
			stream = request.execute().getContent();

			XmlParser parser = new XmlParser();
			parser.parse(stream, DavMultiStatus.class);
			DavMultiStatus multiStatus = (DavMultiStatus) parser.getResult();
			if (multiStatus != null) {
				int count = 0;
				List<DavResponse> reponses = multiStatus.getResponse();
				// Only the first response is read; an empty response list or a null parse result
				// gives -1 and leaves the list empty.
				if (reponses.size() > 0) {
					DavResponse response1 = reponses.get(0);
					List<DavPropStat> propStats = response1.getPropstat();
					count = propStats.size();
					for (int i = 0; i < count; i++) {
						fileInfoList.add(propStats.get(i));
					}
				} else {
					result = -1;
				}
			} else {
				result = -1;
			}
		} catch (URISyntaxException e) {
			Logger.error("NdriveFolder", e.getMessage());
			result = 2;
		} catch (IllegalStateException e) {
			Logger.error("NdriveFolder", e.getMessage());
			result = 2;
		} catch (IOException e) {
			Logger.error("NdriveFolder", e.getMessage());
			result = 2;
		} finally {
			// A failure while closing is only logged and does not change the returned code.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Logger.error("NdriveFolder", e.getMessage());
				}
			}
		}
		return result;
	}
}
