/*
 * Fetches a captcha image on a worker thread and shows it in the base activity's login view.
 * doInBackground downloads and decodes the image from the stored URL. onPostExecute then runs on
 * the UI thread, shows the bitmap only if decoding succeeded, and tells the activity's login
 * listener that the captcha load ended.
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

final class LoginSimpleBaseCaptchaTask extends AsyncTask {

	String url;
	final NLoginSimpleBaseActivity activity;
	
	@Override
	protected final Object doInBackground(Object... params) {
		return downloadBitmap();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null) {
			activity.loginView.showCaptcha(bitmap);
		}
		this.activity.loginListener.onCaptchaLoaded();
	}

	public LoginSimpleBaseCaptchaTask(NLoginSimpleBaseActivity activity, String url) {
		this.url = url;
		this.activity = activity;
	}
	
	/**
	 * Returns null on a protocol or I/O error, and also when the response body does not decode as
	 * an image.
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
