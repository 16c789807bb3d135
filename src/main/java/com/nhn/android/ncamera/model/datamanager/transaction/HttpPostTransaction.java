/*
 * Sends a POST request to the configured HTTP post URL and hands the whole response body back as
 * text. execute opens the connection, reads the body line by line and sets result code 1000.
 * onResult then passes the text to the listener, or reports an error when the body is null or the
 * code differs. createFallbackResult sets 1011 and returns null, which always ends in the error
 * branch.
 */
package com.nhn.android.ncamera.model.datamanager.transaction;

import com.nhn.android.ncamera.common.config.ServerConfig;
import com.nhn.android.ncamera.common.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostTransaction extends AbstractTransaction {

	private final static String tag = HttpPostTransaction.class.getSimpleName();

	@Override
	protected final void onResult(Object result) {
		String responseData = (String) result;

		// A null body alone is enough to report an error, even when the code is 1000.
		if (responseData == null || getResultCode() != 1000) {
			Logger.debug(tag, "getErrorCode() : " + getResultCode());
			Logger.debug(tag, "response Data = " + responseData);
			getListener().onError(getResultCode(), null, responseData, "");
		} else {
			getListener().onResult(responseData);
		}
	}

	@Override
	protected final Object createFallbackResult() {
		setResultCode(1011);
		return null;
	}

	@Override
	protected final Object execute() throws IOException {

		URL url = new URL(ServerConfig.getInstance().getConfig().getHttpPostUrl());
		Logger.info(tag, "executeHttp: " + url.toString());
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		// -- 전송방식은 POST --
		connection.setRequestMethod("POST");

		// -- 사용자 -> 서버 전송시 데이터 형식 지정 --
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		// -- 데이터 인코딩 설정 --
		connection.setRequestProperty("charset", "UTF-8");

		connection.setUseCaches(false);

		BufferedReader br = new BufferedReader(new InputStreamReader(
				connection.getInputStream(), "UTF-8"));
		String s = "";
		String line = "";
		while (true) {
			line = br.readLine();
			if (line == null) {
				break;
			}
			// Every line, the last one included, gets "\r\n" appended. An empty body therefore
			// returns "", and "a" becomes "a\r\n".
			s += line + "\r\n";
			Logger.verbose(tag, line);
		}
		connection.disconnect();
		// The code 1000 is set only after the body has been read to the end. An IOException from
		// getInputStream or readLine leaves this method before that point.
		setResultCode(1000);
		return s;
	}

}
