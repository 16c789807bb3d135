/*
 * Opens a URL by starting an Intent from the held context. Mail and SMS schemes get ACTION_SENDTO
 * and every other URL gets ACTION_VIEW. If the launch throws, an info dialog appears only when the
 * device has neither the telephony feature nor a phone radio and UrlSchemeUtil.is3gUrl accepts the
 * URL; otherwise the failure is silent. The context field must be assigned before openUrl is
 * called.
 */
package com.nhn.android.ncamera.applogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

public final class UrlLauncher {
	/**
	 * Used both to launch the Intent and to build the fallback dialog.
	 */
	Context context = null;

	/**
	 * <p>주어진 URL을 Intent로 연결한다.</p>
	 * @param url 열 url
	 * @return boolean 항상 true
	 */
	public final boolean openUrl(String url) {
		String intentAction;

		// The lowercased copy is used only for the scheme checks; the Intent still gets the
		// original url, so case-sensitive parts of the path or query are kept.
		String lowerUrl = url.toLowerCase();

		if (UrlSchemeUtil.isMailOrSmsUrl(lowerUrl)) {

			intentAction = Intent.ACTION_SENDTO;
		} else {

			intentAction = Intent.ACTION_VIEW;
		}

		final Intent i = new Intent(intentAction, Uri.parse(url));

		// Any exception from startActivity, such as no activity handling the Intent, falls into
		// the fallback below.
		try {
			context.startActivity(i);
		} catch (final Exception e) {

			// 전화 기능이 없는 기기에서 통화/메시지 URL을 열 수 없으면 안내창을 띄운다.
			Context ctx = context;
			PackageManager pm = ctx.getPackageManager();
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			boolean isTelephony = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
			boolean isRadio = (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
			// Either signal counts as able to call, so the dialog needs both checks to be
			// negative.
			boolean isTelephonyOrRadio = (isTelephony || isRadio);
			if (isTelephonyOrRadio == false && UrlSchemeUtil.is3gUrl(lowerUrl)) {

				AlertDialog.Builder ad = new AlertDialog.Builder(context);
				ad.setTitle("3G 미 지원 알림");
				ad.setIcon(android.R.drawable.ic_dialog_info);
				ad.setMessage("3G가 지원되지 않는 기기 입니다.통화나 메시지와 같은 기능은 이용할 수 없습니다.");
				ad.setPositiveButton("확인", null);
				ad.setOnKeyListener(new AlertDialog.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Consumes the search key so it cannot act while the notice is open; every
						// other key is left to default handling.
						if (keyCode == KeyEvent.KEYCODE_SEARCH)
							return true;					
						return false;
					}
				});
				ad.show();

			}
		}

		// The result is true whether the launch succeeded, failed silently or showed the dialog.
		return true;

	}

}
