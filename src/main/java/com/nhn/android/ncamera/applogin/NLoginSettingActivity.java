/*
 * Shows up to three stored accounts from the shared LoginAccountManager as rows and marks the
 * signed-in one with a check image. From these rows the user can switch to another account, delete
 * one, or open another screen to add one. onCreate binds the views and tags each row and delete
 * button with an index from 0 to 2, then refreshSelection rebuilds the rows from getAccountList
 * and places the check mark. A click stores selectedIndex or pendingUserId, and the confirm
 * dialogs, loginListener and refreshRunnable read these later, so the fields carry state from a
 * click to its asynchronous completion. The listener is registered only between onResume and
 * onPause.
 */
package com.nhn.android.ncamera.applogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginAccountManager.LoginType;
import com.nhn.android.naver.login.LoginDialogListener;
import com.nhn.android.naver.login.NetworkState;
import com.nhn.android.ncamera.R;

import java.util.ArrayList;

/**
 * 계정 설정.
 */
public class NLoginSettingActivity extends Activity {
	LinearLayout idBox = null;
	LinearLayout idRow1 = null;
	LinearLayout idRow2 = null;
	LinearLayout idRow3 = null;
	LinearLayout emptyIdView = null;
	LinearLayout helpFrame = null;
	ImageView check1 = null;
	ImageView check2 = null;
	ImageView check3 = null;
	TextView name1 = null;
	TextView name2 = null;
	TextView name3 = null;
	ImageButton delete1 = null;
	ImageButton delete2 = null;
	ImageButton delete3 = null;
	FrameLayout line1 = null;
	FrameLayout line2 = null;
	ImageButton addButton = null;
	/**
	 * When true, a successful switch skips the confirmation toast.
	 */
	boolean quietSwitch = false;
	LoginAccountManager accountManager = null;
	/**
	 * Row index 0 to 2 picked for a switch, or -1 when none is pending; set by idClickListener,
	 * read by loginSelectedAccount and reset to -1 by onLoginEvent on both success and failure.
	 */
	int selectedIndex = -1;
	ProgressDialog progressDialog = null;

	/**
	 * 로그인 이벤트 처리
	 */
	LoginProgressHelper loginListener = new LoginProgressHelper() {
		@Override
		public void onLoginEvent(String message) {
			super.onLoginEvent(message);
			// Closes the progress opened by showProgress(3) in loginSelectedAccount.
			dismissProgress();

			if (message.equalsIgnoreCase("success")) {
				// A success that no row click started leaves this at -1, so the check marks are
				// not touched.
				if (selectedIndex != -1) {
					updateCheckMarks(selectedIndex);
					selectedIndex = -1;
					if (quietSwitch == false)
						Toast.makeText(getBaseContext(), "로그인이 전환되었습니다.", Toast.LENGTH_LONG).show();
				}
			} else {
				selectedIndex = -1;
				Toast.makeText(getBaseContext(), "로그인 실패하였습니다.", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onLogout(String message) {
			// Drops a pending delete refresh; the finish is posted 50 ms ahead, so super.onLogout
			// below runs before the screen closes with result 300.
			handler.removeCallbacks(refreshRunnable);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					setResult(300);
					finish();
				}
			}, 50);
			super.onLogout(message);
		}
	};

	LoginDialogListener dialogListener = new LoginDialogListener() {
		@Override
		public void onShowDialog() {

		}
	};

	View.OnClickListener idClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the row index set in onCreate, and it selects which name view holds the
			// chosen ID.
			selectedIndex = ((Integer) v.getTag()).intValue();
			String loginId = null;
			String selectedAccountId = null;
			loginId = accountManager.getUserId();
			switch (selectedIndex) {
			case 0:
				selectedAccountId = (String) name1.getText();
				break;
			case 1:
				selectedAccountId = (String) name2.getText();
				break;
			case 2:
				selectedAccountId = (String) name3.getText();
				break;
			}
			// Tapping the row of the ID already signed in through SimpleLogin does nothing; the
			// comparison ignores case, so "Abc" and "abc" count as the same ID.
			if (selectedAccountId.equalsIgnoreCase(loginId) && accountManager.getLoginType() == LoginType.SimpleLogin)
				return;

			AlertDialog.Builder builder = new AlertDialog.Builder(NLoginSettingActivity.this);
			builder.setMessage("선택한 아이디로 로그인 하시겠습니까?");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loginSelectedAccount();
				}
			});
			builder.setNegativeButton("취소", null);
			builder.setTitle("아이디 전환");
			builder.show();
		}
	};

	String pendingUserId = null;
	View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag index matches the list position, because refreshAccountList fills rows in
			// list order.
			int index = ((Integer) v.getTag()).intValue();
			ArrayList<String> idList = accountManager.getAccountList();
			// Kept in a field so the dialog button and refreshRunnable can use it after this
			// handler returns.
			pendingUserId = idList.get(index);
			showDeleteDialog();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountManager = LoginAccountManager.getBaseInstance();
		// onDestroy clears this again with setContext(null).
		loginListener.setContext(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nlogin_setting_view);

		// This local shadows the field; the field is assigned from the same view further down,
		// before refreshSelection reads it.
		ImageButton addButton = (ImageButton) findViewById(R.id.nlogin_setting_add_button);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent results = new Intent(NLoginSettingActivity.this, NLoginSimpleAddIdActivity.class);
				// onActivityResult refreshes the rows only for request code 200 with RESULT_OK.
				startActivityForResult(results, 200);
			}
		});

		idBox = (LinearLayout) findViewById(R.id.nlogin_setting_id_box);
		idRow1 = (LinearLayout) findViewById(R.id.nlogin_setting_id_01);
		idRow1.setTag(0); // index
		idRow1.setClickable(true);
		idRow1.setOnClickListener(idClickListener);

		idRow2 = (LinearLayout) findViewById(R.id.nlogin_setting_id_02);
		idRow2.setTag(1); // index
		idRow2.setClickable(true);
		idRow2.setOnClickListener(idClickListener);

		idRow3 = (LinearLayout) findViewById(R.id.nlogin_setting_id_03);
		idRow3.setTag(2); // index
		idRow3.setClickable(true);
		idRow3.setOnClickListener(idClickListener);

		emptyIdView = (LinearLayout) findViewById(R.id.nlogin_setting_empty_id);
		helpFrame = (LinearLayout) findViewById(R.id.nlogin_setting_help_frame);

		check1 = (ImageView) findViewById(R.id.nlogin_setting_check01);
		check2 = (ImageView) findViewById(R.id.nlogin_setting_check02);
		check3 = (ImageView) findViewById(R.id.nlogin_setting_check03);

		// ID 문자열자체.
		name1 = (TextView) findViewById(R.id.nlogin_setting_name01);
		name2 = (TextView) findViewById(R.id.nlogin_setting_name02);
		name3 = (TextView) findViewById(R.id.nlogin_setting_name03);

		// 각 ID 항목 삭제버튼과 index tag
		// 및 이벤트핸들러 설정.
		delete1 = (ImageButton) findViewById(R.id.nlogin_setting_delete01);
		delete2 = (ImageButton) findViewById(R.id.nlogin_setting_delete02);
		delete3 = (ImageButton) findViewById(R.id.nlogin_setting_delete03);
		delete1.setOnClickListener(deleteClickListener);
		delete2.setOnClickListener(deleteClickListener);
		delete3.setOnClickListener(deleteClickListener);
		delete1.setTag(0);
		delete2.setTag(1);
		delete3.setTag(2);

		line1 = (FrameLayout) findViewById(R.id.nlogin_setting_line01);
		line2 = (FrameLayout) findViewById(R.id.nlogin_setting_line02);
		// Must be set before refreshSelection, because refreshAccountList enables or disables this
		// field.
		this.addButton = (ImageButton) findViewById(R.id.nlogin_setting_add_button);

		View btn = findViewById(R.id.nlogin_setting_done_button);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		int color = 0xFF487CC2;
		EditText editText1 = (EditText) findViewById(R.id.nlogin_setting_help01);
		editText1.setText("간편 로그인 아이디는 단말기의 환경설정>계정 및 동기화>계정관리 에서도 아이디를 관리할 수 있습니다.");
		// Colors characters 17 up to 35, end excluded; the offsets count UTF-16 chars, so changing
		// the text means moving them.
		editText1.getText().setSpan(new ForegroundColorSpan(color), 17, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		EditText editText2 = (EditText) findViewById(R.id.nlogin_setting_help02);
		editText2.setText("단말기 분실 시에는 PC 네이버의 내정보>내정보보호>스마트폰 분실대응 메뉴를 통해 네이버의 모든 앱에서 로그아웃 할 수 있습니다.");
		editText2.getText().setSpan(new ForegroundColorSpan(color), 19, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		refreshSelection();
	}

	protected void onResume() {
		super.onResume();
		accountManager.addListener(loginListener);
		// Repaints on every return to the foreground, so account changes made while paused show
		// up.
		refreshSelection();
	}

	/**
	 * The mark goes on the row whose ID equals getUserId only when the last login type is
	 * "SimpleLogin"; indexOf is case-sensitive and returns -1 for an absent ID, which clears every
	 * mark.
	 */
	private void refreshSelection() {
		refreshAccountList();
		String loginId = accountManager.getUserId();
		String lastAccountType = accountManager.getLastLoginType();
		if (lastAccountType.equalsIgnoreCase("SimpleLogin")) {
			ArrayList<String> idList = accountManager.getAccountList();
			int index = idList.indexOf(loginId);
			updateCheckMarks(index);
		} else {
			updateCheckMarks(-1);
		}
	}

	protected void onPause() {
		super.onPause();
		// While paused, login events are not received, so a switch that completes then shows only
		// after the next onResume.
		accountManager.removeListener(loginListener);
	}

	protected void onDestroy() {
		loginListener.dismissProgress();
		loginListener.setContext(null);
		handler.removeCallbacks(refreshRunnable);
		super.onDestroy();
	}

	/**
	 * Runs only after the user confirms the switch dialog.
	 */
	private void loginSelectedAccount() {
		// With no connection it returns at once; the retry callback calls this method again when
		// it reports connected, rereading selectedIndex.
		boolean success = NetworkState.checkConnectivity(this, true, new NetworkState.RetryListener() {
			@Override
			public void onResult(boolean connected) {
				if (connected)
					loginSelectedAccount();
			}
		});
		if (!success)
			return;

		String userId = null;
		// userId stays null if selectedIndex is outside 0 to 2.
		switch (selectedIndex) {
		case 0:
			userId = (String) name1.getText();
			break;
		case 1:
			userId = (String) name2.getText();
			break;
		case 2:
			userId = (String) name3.getText();
			break;
		}

		// Auth type and identity are set on the shared instance before relogin starts; progress 3
		// is closed by onLoginEvent.
		LoginAccountManager.getBaseInstance().authLoginType = "oauth";
		LoginAccountManager.getBaseInstance().setIdentity(accountManager.getUserId(), "1234", null);
		LoginAccountManager.getBaseInstance().relogin(userId);
		loginListener.showProgress(3);
	}

	/**
	 * Any index is forced to -1 unless the current login type is SimpleLogin. Cases 0 to 2 act
	 * only when that row is visible, so index 1 with a single account changes nothing, while -1 or
	 * any other value clears all marks.
	 */
	final void updateCheckMarks(int index) {
		if (LoginAccountManager.getBaseInstance().getLoginType() != LoginType.SimpleLogin) {
			index = -1;
		}
		switch (index) {
		case 0:
			if (idRow1.getVisibility() == View.VISIBLE) {
				name1.setEnabled(true);
				name2.setEnabled(false);
				name3.setEnabled(false);
				check1.setVisibility(View.VISIBLE);
				check2.setVisibility(View.INVISIBLE);
				check3.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			if (idRow2.getVisibility() == View.VISIBLE) {
				name1.setEnabled(false);
				name2.setEnabled(true);
				name3.setEnabled(false);
				check1.setVisibility(View.INVISIBLE);
				check2.setVisibility(View.VISIBLE);
				check3.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			if (idRow3.getVisibility() == View.VISIBLE) {
				name1.setEnabled(false);
				name2.setEnabled(false);
				name3.setEnabled(true);
				check1.setVisibility(View.INVISIBLE);
				check2.setVisibility(View.INVISIBLE);
				check3.setVisibility(View.VISIBLE);
			}
			break;
		default:
			name1.setEnabled(false);
			name2.setEnabled(false);
			name3.setEnabled(false);
			check1.setVisibility(View.INVISIBLE);
			check2.setVisibility(View.INVISIBLE);
			check3.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Created on the activity's thread, so posted runnables run there too.
	 */
	Handler handler = new Handler();
	final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Polls every 50 ms until the manager stops reporting the deleted ID as shared; this
			// loop holds the handler's thread, so the views update only after it ends.
			while (accountManager.isShareLoginId(pendingUserId)) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			pendingUserId = null;
			refreshAccountList();
			String loginId = accountManager.getUserId();
			ArrayList<String> idList = accountManager.getAccountList();
			int index = idList.indexOf(loginId);
			updateCheckMarks(index);
			pendingUserId = null;
			// Closes the progress 4 opened by the delete confirmation.
			loginListener.dismissProgress();
			Toast.makeText(getBaseContext(), "아이디가 삭제되었습니다.", 1000).show();
		}
	};

	/**
	 * A null or empty list hides the row box, shows the empty view and returns early. Sizes 1 to 3
	 * fill rows in list order and show one divider fewer than the row count. The add button is
	 * disabled only at three rows; a size above three matches no case, so the rows stay as they
	 * were.
	 */
	final void refreshAccountList() {
		ArrayList<String> ids = new ArrayList<String>();
		ids = accountManager.getAccountList();
		if (ids != null && ids.size() > 0) {
			idBox.setVisibility(View.VISIBLE);
			emptyIdView.setVisibility(View.GONE);
		} else {
			// 등록된 아이디가 없는 경우
			idBox.setVisibility(View.GONE);
			emptyIdView.setVisibility(View.VISIBLE);
			addButton.setEnabled(true);
			return;
		}
		switch (ids.size()) {
		case 1:
			name1.setText(ids.get(0));
			idRow1.setVisibility(View.VISIBLE);
			idRow2.setVisibility(View.GONE);
			idRow3.setVisibility(View.GONE);
			addButton.setEnabled(true);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			break;
		case 2:
			name1.setText(ids.get(0));
			name2.setText(ids.get(1));
			idRow1.setVisibility(View.VISIBLE);
			idRow2.setVisibility(View.VISIBLE);
			idRow3.setVisibility(View.GONE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			addButton.setEnabled(true);
			break;
		case 3:
			name1.setText(ids.get(0));
			name2.setText(ids.get(1));
			name3.setText(ids.get(2));
			idRow1.setVisibility(View.VISIBLE);
			idRow2.setVisibility(View.VISIBLE);
			idRow3.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			addButton.setEnabled(false);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is checked first, so request 400 forwards 400 whatever the result;
		// result 300 from any child screen is forwarded next.
		if (requestCode == 400) {
			setResult(400);
			finish();
		} else if (resultCode == 300) {
			setResult(300);
			finish();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 200) {
			refreshSelection();
			loginListener.showToast("아이디가 추가되었습니다.");
		}
	}

	/**
	 * The message depends on whether pendingUserId is the ID signed in through SimpleLogin.
	 * Confirming removes the account, shows progress 4 and posts refreshRunnable 50 ms later.
	 * Cancelling leaves pendingUserId set until the next delete click overwrites it.
	 */
	public final void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(NLoginSettingActivity.this);
		String msg = "선택한 아이디 삭제 시, 이 단말에서 해당 아이디 정보가 삭제되며, ‘간편 로그인하기’로 이용중인 모든 앱은 로그아웃 됩니다.";
		if (accountManager.getUserId().equalsIgnoreCase(pendingUserId)
				&& accountManager.getLoginType() == LoginType.SimpleLogin) {
			msg = "로그인 중인 아이디 삭제 시, ‘간편 로그인하기’로 이용중인 모든 앱에서도 로그아웃되며 이 단말에서 해당 아이디 정보가 모두 삭제됩니다.";
		}
		builder.setMessage(msg);

		builder.setPositiveButton("아이디 삭제", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (pendingUserId != null) {
					accountManager.removeSharedAccount(pendingUserId);
					loginListener.showProgress(4);
					handler.postDelayed(refreshRunnable, 50);
				}
			}
		});
		builder.setNegativeButton("취소", null);
		builder.setTitle("아이디 삭제");
		builder.show();
	}
}
