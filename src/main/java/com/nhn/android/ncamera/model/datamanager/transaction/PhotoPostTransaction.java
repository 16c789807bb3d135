/*
 * Posts one photo file and its post fields as a multipart request to the configured photo URL,
 * sending the getClientId value as a cookie, and reads the reply as text. getClientInfo reads
 * parameters 1 to 7, returns the body with result code 1000, or returns null on any exception.
 * onResult forwards a non-null body when the code is 1000 and reports an error otherwise.
 */
package com.nhn.android.ncamera.model.datamanager.transaction;

import android.util.Log;

import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.model.bearer.MultipartRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;

public class PhotoPostTransaction extends AbstractTransaction {

	private final static String tag = PhotoPostTransaction.class.getSimpleName();

	@Override
	protected final Object execute() {
		return getClientInfo();
	}

	@Override
	protected final void onResult(Object result) {
		String responseData = (String) result;

		if (responseData == null || getResultCode() != 1000) {
			Logger.debug(tag, "getErrorCode() : " + getResultCode());
			getListener().onError(getResultCode(), null, null, "");
		} else {
			getListener().onResult(responseData);
		}
	}

	@Override
	protected final Object createFallbackResult() {
		setResultCode(1011);
		return null;
	}

	private String getClientInfo() {

		MultipartRequest httpMultiPartPost = new MultipartRequest(ServerConfig.getInstance().getConfig().getPhotoPostUrl());

		// Keys 1 to 7 are cast to String outside the try. A non-String value throws
		// ClassCastException that escapes uncaught instead of returning null.
		String strFile = (String) getParams().get(1);
		String mission = (String) getParams().get(2);
		String title = (String) getParams().get(3);
		String theme = (String) getParams().get(4);
		String rss = (String) getParams().get(5);
		String search = (String) getParams().get(6);
		String desc = (String) getParams().get(7);

		String responseData;
		try {
			// - 인증 정보 전송 -
			String cookie = getClientId();
			httpMultiPartPost.addHeader("Cookie", cookie );
			
			httpMultiPartPost.addFile("file", strFile);
			
			//파라메터 전달
			httpMultiPartPost.addParam("post.missionId", mission);
			httpMultiPartPost.addParam("post.title", title);
			httpMultiPartPost.addParam("post.themeId", theme);
			httpMultiPartPost.addParam("post.allowRss", rss);
			httpMultiPartPost.addParam("post.allowSearch", search);
			httpMultiPartPost.addParam("photo.description", desc);
			
			HttpEntity httpEntity = httpMultiPartPost.build();
			
			// 서버에서 전달받은 메세지
			responseData = "";
			// Lines are joined with no separator, so "a\nb" becomes "ab". This differs from
			// HttpPostTransaction, which appends "\r\n".
			BufferedReader br = new BufferedReader(new InputStreamReader(httpEntity.getContent(), "UTF-8"));
			while (true) {
				String line = br.readLine();
				if(line == null) {
					break;
				}
				
				responseData += line;
			}

		} catch (Exception e) {
			// Any failure returns null and skips both the code 1000 and the close() below. The
			// null body alone makes onResult report an error.
			Log.e(tag, String.valueOf(e.getMessage()));
			return null;
		}
		// The code is set only after the whole body has been read.
		setResultCode(1000);
		httpMultiPartPost.close();
		return responseData;
	}

}
