/*
 * Screen that lists archived notices. On creation it registers itself with the shared
 * ArchiveNoticeLoader, starts a request and shows a cancelable progress dialog. The loader answers
 * through onNoticesLoaded, which closes the dialog and then either builds the list or shows an
 * error alert whose button closes the screen. Tapping an item opens either a web page or the
 * detail screen, and event entries whose end date has passed are blocked. Instance state is saved
 * and restored through NoticePrefs.
 */
package com.nhn.android.navernotice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.ncamera.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NaverNoticeArchiveActivity extends Activity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, NoticeLoadListener {

	List<NaverNoticeData> notices;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
 
		setContentView(R.layout.naver_notice_archive_activity);
		//아카이브 공지사항 리스트를 요청한다.
		try {
			ArchiveNoticeLoader loader = ArchiveNoticeLoader.getInstance2();
			loader.setListener(this);
			loader.requestNotices(this);
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("잠시만 기다려주십시오.");
			loadingDialog.setIndeterminate(true);
			// Cancelling the wait, for example with the back key, finishes the screen through
			// onCancel.
			loadingDialog.setOnCancelListener(this);
			loadingDialog.show();
		} catch (Exception e) {
			Log.e("navernotice", "error", e);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	//공지사항 로드 결과를 처리한다.
	@Override
	public final void onNoticesLoaded(Long result, final List<NaverNoticeData> noticeDatas) {

		// Dismissal runs first so the dialog never outlives the screen, even when the screen is
		// already finishing and the method returns below.
		try {
			if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
			}
		} catch (Exception e) {
            System.out.println("dialog exception:" + e.toString());
            loadingDialog = null;
		}

		if (isFinishing()) {
			return;
		}		 

		// A null list with a result code other than 1 or 2 leaves the screen with neither a list
		// nor an alert.
		if (noticeDatas != null) {
			// The list is built before the new count time is stored, so the adapter receives the
			// time saved by the previous load.
			showNotices(noticeDatas);
			//공지사핮의 리스트 갯수 정보가 저장되는 시간 기록
			NoticePrefs.setCountUpdateTime(this,Calendar.getInstance().getTime().getTime());

			// 메뉴 변경이벤트 전송
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
                    NoticeManager.getInstance().notifyCallback();
				}				
			});
		} else if (result.longValue() == 1L) {
			// Passing this as the click listener makes the alert's button finish the screen
			// through onClick.
			NoticePrefs.showAlert("공지사항을 확인할 수 없습니다.\n네트워크 연결 상태를 확인해 주세요.", this, this);
		} else if (result.longValue() == 2L) {
			NoticePrefs.showAlert("공지사항을 불러오지 못했습니다.\n잠시 후 다시 시도해 주세요.", this, this);
		}
	}

	//오류확인창의 버튼을 누르면 화면을 종료한다.
	@Override
	public void onClick(DialogInterface dialog, int which) {
		finish();
	}

	private void showNotices(List<NaverNoticeData> items) {
		notices = new ArrayList<NaverNoticeData>();

		boolean hasNotice = false;
		TextView content = (TextView)findViewById(R.id.naver_notice_content);
		ListView listView = (ListView)findViewById(R.id.naver_notice_listview);

		//공지사항이 있는지 확인한다.
		if (items != null && items.size() > 0) {
            hasNotice = true;
		}
		if (hasNotice) {
			long countUpdateTime = NoticePrefs.getCountUpdateTime(this);
			content.setVisibility(View.GONE);
			// Only the first 30 items are examined and non-displayable ones are skipped, so the
			// list can hold fewer than 30 entries and may even be empty while the empty-state text
			// stays hidden.
			int visibleCnt = Math.min(items.size(), 30);
			for (int i = 0; i < visibleCnt; i++) {
				NaverNoticeData item = items.get(i);
				if (item.isDisplayable()) { // 조건에 안 맞는 데이터는 일단 띄우지 않는다.
					notices.add(item);
				}				
			}
			listView.setAdapter(new NoticeListAdapter(this, this, notices, countUpdateTime, (byte) 0));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				     
					// Positions index the filtered notices list, which is the same list the
					// adapter was given.
					final NaverNoticeData notice = notices.get(position); 
					
					if(notice.getVersion() == 4) {
						// 이벤트 리스트의 경우 상태가 없거나 Y 이면서 종료일이 지나간 경우만 막는다.
						// 상태 플래그가 N인 경우는 웹 페이지로.
						boolean endPeriod = false;
						try {
							Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(notice.getSummary());
							String state = notice.getEndFlag();
							
							// The empty branch means a non-null flag other than Y never blocks:
							// with a past end date, flag N still opens the page, while flag Y or
							// no flag shows the ended-event alert.
							if(state != null && "Y".equals(state) == false) { // 플래그 값이 없거나 Y 일 때만 막는다. 
							
							} else if (NoticePrefs.isPastDate(endDate) == true) {
								endPeriod = true;
							}
							
							if (endPeriod == true) {
								NoticePrefs.showAlert("종료된 이벤트 입니다.", NaverNoticeArchiveActivity.this, null);
								return;
							}
						} catch (ParseException e) {
							// An unparsable summary is only logged, and the page still opens.
							Log.w("navernotice","date convert error");
						}						
						
						Intent intent = new Intent(NaverNoticeArchiveActivity.this, WebViewPage.class);
				        intent.putExtra("intent_url", notice.getUrl());
				        startActivity(intent);
				        
					} else {
						Intent intent = new Intent(NaverNoticeArchiveActivity.this, NaverNoticeArchiveDetailActivity.class);
						intent.putExtra("intent_notice", (Serializable) notice);
						startActivity(intent);
					}	
			        
					// Reached only when the item was opened, not after the ended-event alert
					// returns early.
					ClickTracker.send("lst.list");
				}
			});
		} else {
			listView.setVisibility(View.GONE);
			content.setText("등록된 공지가 없습니다.");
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
