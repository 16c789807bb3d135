/*
 * Downloads a captcha in the background for the simple-login base activity. doInBackground fetches
 * and decodes the image from the stored URL on a worker thread. onPostExecute then shows the
 * bitmap in the activity's login view when it is not null and dismisses the activity's progress
 * indicator.
 */
package com.nhn.android.ncamera.applogin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Captcha Image 다운로드
 */
final class SimpleLoginBaseCaptchaTask extends AsyncTask {
	final NSimpleLoginBaseActivity activity;
	String url;

	@Override
	protected final Object doInBackground(Object... params) {
		return downloadBitmap();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null) {
			this.activity.loginView.showCaptcha(bitmap);
		}
		// Called on success and failure alike, so the progress is cleared even when the download
		// failed.
		this.activity.dismissProgress();
	}

	public SimpleLoginBaseCaptchaTask(NSimpleLoginBaseActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	/**
	 * URL에서 이미지 다운로드
	 * 
	 * @return 다운로드한 이미지, 실패 시 null
	 */
	private Bitmap downloadBitmap() {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(this.url);
			HttpResponse response = client.execute(request);
			return BitmapFactory.decodeStream(response.getEntity().getContent());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
