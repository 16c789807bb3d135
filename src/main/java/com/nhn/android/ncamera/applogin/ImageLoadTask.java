/*
 * Downloads an image over HTTP on an AsyncTask background thread and shows it as the captcha on
 * the owning activity's view. doInBackground calls loadBitmap, and onPostExecute runs on the UI
 * thread, hands any non-null bitmap to the view and then dismisses the activity's progress dialog.
 */
package com.nhn.android.ncamera.applogin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class ImageLoadTask extends AsyncTask {
    final NLoginBaseActivity activity;
    String url;

    @Override
    protected final void onPostExecute(Object obj) {
        // A null result means the request failed or the data could not be decoded; the progress
        // dialog is dismissed in either case.
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            activity.view.showCaptcha(bitmap);
        }
        activity.dismissProgressDialog();
    }

    public ImageLoadTask(NLoginBaseActivity nLoginBaseActivity, String str) {
        this.activity = nLoginBaseActivity;
        this.url = str;
    }

    private Bitmap loadBitmap() {
        HttpClient defaultHttpClient = new DefaultHttpClient();
        try {
            // Any ClientProtocolException or IOException is logged and turned into a null result;
            // BitmapFactory.decodeStream also returns null when the bytes are not a decodable
            // image.
            return BitmapFactory.decodeStream(defaultHttpClient.execute(new HttpGet(this.url)).getEntity().getContent());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        return loadBitmap();
    }
}
