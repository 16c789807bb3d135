/*
 * Sends the skin filter event share request as an HTTP GET and reports whether the server's JSON
 * answer has a resultCode of success. The base URL is the real or dev share address, chosen by the
 * same server check the event config uses, with user, event number, effect name and device added
 * as query parameters. Any URI, IO or JSON error leaves the result false.
 */
package com.nhn.android.ncamera.view.activitys.events.skinfilter;

import android.net.Uri;
import android.text.TextUtils;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.util.DensityUtil;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.network.StickerNetworkClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinFilterEventShareHelper {

	private static final String TAG = SkinFilterEventShareHelper.class.getSimpleName();

	/** 
	 * 스킨 필터 이벤트 공유 요청.
	 * @param userId 유저 번호
	 * @param appVersion 앱 버전 
	 * @param effectName 스킨 필터 이름
	 * @return 서버 응답 결과가 success 인지 여부
	 */
	public static boolean shareEventRequest(String userId, String appVersion, String effectName) {
		// Any empty argument returns false before a network call is made.
		if (TextUtils.isEmpty(effectName) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(appVersion)) {
			return false;
		}
		ServerConfig.initialize();

		StickerNetworkClient httpClient = StickerNetworkClient.create(ServerConfig.getHttpClientConfig());
		Uri.Builder builder = Uri.parse(
				(DensityUtil.isRealServer(DataManager.getInstance().getContext()) ? ServerConfig.get("event_share_url")
						: ServerConfig.get("event_share_dev_url"))).buildUpon()
				.appendQueryParameter("userId", userId).appendQueryParameter("eventNo", "4");
		builder.appendQueryParameter("effectName", effectName);
		builder.appendQueryParameter("deviceName", "android");
		InputStream is = null;
		boolean result = false;
		try {
			URI uri = new URI(builder.build().toString());
			HttpGet httpGet = new HttpGet(uri);

			// The app version travels as a header, not as a query parameter.
			httpGet.addHeader("APPVERSION", appVersion);
			httpGet.addHeader("REFERER", "client://SampleCamera");

			HttpResponse response = httpClient.execute(httpGet);
			Logger.info(TAG, "req = " + uri.toString());
			is = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder resultString = new StringBuilder();
			char[] chars = new char[4096];
			int len;
			// Reads the whole body in 4096-char chunks until read returns -1 at the end of the
			// stream.
			while ((len = reader.read(chars)) > 0) {
				resultString.append(chars, 0, len);
			}
			JSONObject jsonObject = new JSONObject(resultString.toString());
			// A response without resultCode throws JSONException, which is caught and leaves the
			// result false.
			String resultCode = (String) jsonObject.get("resultCode");
			Logger.info(TAG, "result = " + resultCode);
			// The match ignores case, so SUCCESS also counts.
			if ("success".equalsIgnoreCase(resultCode)) {
				result = true;
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();

		} finally {
			// The stream is closed whether or not parsing succeeded.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
}
