/*
 * Downloads a captcha image off the UI thread for the add-ID activity. The constructor stores the
 * activity and URL, doInBackground fetches and decodes the image on a worker thread, and
 * onPostExecute then runs on the UI thread to show the image in the activity's add-ID view when
 * decoding succeeded.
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
final class AddIdCaptchaTask extends AsyncTask {
	final NLoginSimpleAddIdActivity activity;
	String url;

	@Override
	protected final Object doInBackground(Object... params) {
		return downloadBitmap();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null) {
			activity.addIdView.showCaptcha(bitmap);
		}
		// This runs even when the bitmap is null, so the listener learns that the load attempt
		// ended whether or not an image arrived.
		activity.loginListener.onCaptchaLoaded();
	}

	public AddIdCaptchaTask(NLoginSimpleAddIdActivity activity, String url) {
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
