/*
 * Opens the URL from the "url" extra through WebViewPage. It reads seq and closeOption, and when
 * the page is an event with a non-zero day count it shows a hide button; pressing that stores seq
 * with the day count in NoticePrefs and closes the page. A real finish tells NoticeManager's
 * handler to go on.
 */
package com.nhn.android.navernotice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nhn.android.ncamera.R;

/**
 * 팝업 공지/이벤트의 웹 페이지 화면 (extras: url, seq, closeOption, eventtype).
 * 이벤트이고 closeOption 이 일수(-1 은 영구)이면 "보지 않기" 버튼을 보여준다.
 * 화면이 닫히면 NoticeManager 가 다음 공지를 보여준다.
 */
public class NaverNoticeWebView extends WebViewPage {

	private int seq;
	private int hideDays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		seq = getIntent().getIntExtra("seq", 0);
		try {
			// Example: " 3 " gives 3 and "-1" gives -1; a missing extra throws on trim and a
			// non-number throws in parseInt, and both land in the catch.
			hideDays = Integer.parseInt(getIntent().getStringExtra("closeOption").trim());
		} catch (Exception e) {
			// "NULL", 빈 값: 보지 않기 없이 닫기만 한다.
			hideDays = 0;
		}

		Button hideButton = (Button) findViewById(R.id.naver_notice_web_hide);
		// Without the event flag, or with 0 days, the button keeps whatever visibility the layout
		// gives it.
		if (getIntent().getBooleanExtra("eventtype", false) && hideDays != 0) {
			hideButton.setText(hideDays == -1 ? getString(R.string.naver_notice_hide_forever)
					: getString(R.string.naver_notice_hide_days, hideDays));
			hideButton.setVisibility(View.VISIBLE);
			hideButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The hide setting is stored before finish, so it is saved by the time
					// onDestroy sends its message to NoticeManager.
					NoticePrefs.setNoticeHideDays(NaverNoticeWebView.this, seq, hideDays);
					finish();
				}
			});
		}
	}

	@Override
	protected String getPageUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only on a real finish, not when the system destroys the page to recreate it, so the
		// message to NoticeManager is sent once per closed page.
		if (isFinishing()) {
			NoticeManager.getInstance().getHandler().sendEmptyMessage(0);
		}
	}
}
