package com.nhn.android.navernotice;

import java.io.InputStream;

/**
 * HTTP GET 작업에 대한 {@link HttpSender} listener interface.
 *
 */
public interface ResultListener {

	/**
	 * HTTP GET 작업에 의해 응답 stream이 있을 때 호출.
	 * 
	 * @param stream GET 요청에 대한 응답 stream.
	 */
	void onStream(InputStream stream);
	
	/**
	 * HTTP GET 작업이 끝났을 때 호출됨.
	 */
	void onFinished();
	
}
