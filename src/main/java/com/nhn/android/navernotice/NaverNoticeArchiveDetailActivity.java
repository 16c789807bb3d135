/*
 * Screen that shows one notice received through the launching intent: a title followed by a grey
 * short date, a body chosen from line data or full text, and an optional action button. The
 * button's visibility and label depend on the notice's version, end flag and end date. Its click
 * handler routes the URL to a store intent, an external app or the in-app web page, then records a
 * click code that depends on the version. Instance state is saved and restored through
 * NoticePrefs.
 */
package com.nhn.android.navernotice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import com.nhn.android.ncamera.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NaverNoticeArchiveDetailActivity extends Activity {

	NaverNoticeData notice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
 
		setContentView(R.layout.naver_notice_archive_detail_activity);
		try {
			TextView title = null;
			
			notice = getIntent().getParcelableExtra("intent_notice");
			
			title = (TextView)findViewById(R.id.naver_notice_detail_title);
			final StringBuilder buf = new StringBuilder();
			// A missing notice is only logged, which leaves the title and content empty and the
			// button as laid out.
			if(notice == null) {
				Log.i("navernotice", "notice is null");
				
			} else {
				buf.append(notice.getSubject());
				
				// Marks where the date text begins, so only the date part gets the grey span.
				int start = buf.length();
				String datestr2 = notice.getRegisterDate();
				Date d = new SimpleDateFormat("yyyy-MM-dd").parse(datestr2);
				// Turns the yyyy-MM-dd register date into two spaces, the month without a leading
				// zero, a slash and a two-digit day; a parse failure jumps to the outer catch and
				// skips the body and button setup.
				buf.append(new SimpleDateFormat("  M/dd", Locale.KOREA).format(d).toString());
				SpannableStringBuilder ssb = new SpannableStringBuilder(buf.toString());
				int color = Color.parseColor("#888888");
				ssb.setSpan(new ForegroundColorSpan(color), start, buf.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				title.append(ssb);
			
 
				TextView content = (TextView)findViewById(R.id.naver_notice_detail_content);
				// 라인 데이터가 비어 있으면 본문을 보여준다.
				String lineData = notice.getLineData();
				java.lang.String contentData = notice.getText();
				// Empty line data shows the full text; otherwise non-null line data wins, and null
				// line data falls back to the full text.
				if (lineData != null && "".equals(lineData) == true) { 
					content.setText(contentData);; 
				} else if ((contentData != null && "".equals(contentData) == true) || lineData != null) {
					content.setText(lineData);;
				} else {
					content.setText(contentData);
				}
			 	
				
				Button button = (Button)findViewById(R.id.naver_notice_detail_button);
				final String url = notice.getUrl();
				
				// The literal string "null" is treated like a missing URL, so the button is
				// hidden.
				boolean isEmptyURL = url == null || url.equals("null") || url.trim().length() == 0;
				if (isEmptyURL) {
					button.setVisibility(View.GONE);
				} else {
					
					if(notice.getVersion() == 2) {
						button.setText("최신 버전 업데이트 하기");
						button.setVisibility(View.VISIBLE);
					} else if (notice.getVersion() == 1 || notice.getVersion() == 3) {
						// 버튼 표기 예외처리. 라인데이터 값이 없을 경우 버튼을 표시하고, 종료 플래그가 없으면 표시하지 않는다.
						// 종료 플래그가 Y이고 종료일이 지난 경우 버튼이 비 노출 되도록 한다..
						String endFlag = notice.getEndFlag();
						// Computed up front but used only when the end flag is Y.
						boolean isExpiredDate = NoticePrefs.isDateExpired(notice.getSummary());
						// For versions 1 and 3, missing or empty line data always shows the
						// button; with line data present, no end flag hides it, flag Y hides it
						// only once expired, and any other flag shows it.
						if(lineData == null || "".equals(lineData) == true) {
							button.setText("자세히 보기");
							button.setVisibility(View.VISIBLE);
						} else if(endFlag == null) {
							button.setVisibility(View.GONE);
						} else if ("Y".equals(endFlag) == true) {
							if(isExpiredDate)
								button.setVisibility(View.GONE);
							else { // 종료일 지난 아닌 경우는 보여준다.
								button.setVisibility(View.VISIBLE);
								button.setText("자세히 보기");
							}							 
						} else {
							button.setVisibility(View.VISIBLE);
							button.setText("자세히 보기");
						}
					} else { // 1~3번 타입 제외한 상황
						button.setVisibility(View.VISIBLE);
						button.setText("자세히 보기");
					}
					
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View v) {
							
							// 이벤트 타입은 종료일이 지나간 경우 막는다.
							if(notice.getVersion() == 4 || notice.getVersion() == 3 ) {
								try {
									Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(notice.getSummary());
									
									if (NoticePrefs.isPastDate(endDate) == true) {
										NoticePrefs.showAlert("종료된 이벤트 입니다.", NaverNoticeArchiveDetailActivity.this, null);
										return;
									}
								} catch (ParseException e) {
									Log.w("navernotice","date convert error");
								}
							}

							boolean appUrl = false;

							// market 스킴
							if ((appUrl = url.startsWith("market://")) == false) {
								// Google Play 스타일
								appUrl = url.startsWith("http://market.android.com/details?")
										|| url.startsWith("http://market.android.com/search?");
							}

							if (appUrl) {
								Intent install = new Intent(Intent.ACTION_VIEW);
								install.setData(Uri.parse(url));
								// On failure the same intent is tried once more, and a second
								// failure is ignored, so the click then does nothing.
								try {
									startActivity(install);
								} catch (Throwable e) {
									e.printStackTrace();
									try {
										install.setData(Uri.parse(url));
										startActivity(install);
									} catch (Exception nfe) {
										// Exception이 발생할 경우는 그냥 무시한다.
									}
								}
							} else {
								Intent intent;
								if ((!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url))) { // 웹 페이지 URL이 아닌 경우에는 해당 app
																							// 으로 이동.
									intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(url));
									if (intent.resolveActivity(getPackageManager()) == null) { 
										String urlStr = "http://" + url;
										intent = new Intent(NaverNoticeArchiveDetailActivity.this, WebViewPage.class);
								        intent.putExtra("intent_url", urlStr);
									}
								} else {
									intent = new Intent(NaverNoticeArchiveDetailActivity.this, WebViewPage.class);
							        intent.putExtra("intent_url", url);
								}
								startActivity(intent);
							}
							
							// Tracking runs after every navigation attempt, including an ignored
							// store-launch failure; versions other than 1 and 2 share one code.
							if(notice.getVersion() == 1)
								ClickTracker.send("lst.ndetail");
							else if(notice.getVersion() == 2)
								ClickTracker.send("lst.update");
							else 
								ClickTracker.send("lst.edetail");
						}
					});
				}
			}
		} catch (ParseException e) {
			Log.w("navernotice","date convert error");
		}
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        NoticePrefs.saveState(outState);
    }

	@Override
    public void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        NoticePrefs.restoreState(inState);
    }
}
