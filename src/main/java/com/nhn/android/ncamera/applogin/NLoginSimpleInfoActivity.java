/*
 * Shows the signed-in account on a login info screen and lets the user log out, save the account
 * as a shared simple-login account, or open install, update and settings screens. onCreate builds
 * the views and their click handlers and then calls refreshViews, which decides which layouts and
 * buttons show, based on the companion app's version check and the stored account list. Login
 * events come back through loginListener, which is registered in onStart and removed in onStop.
 * The service binding follows the same start and stop pair, while the package receiver lives from
 * onCreate to onDestroy. Logout and account-removal results end the activity with result code 300,
 * and the settings screen's results 300 and 400 are passed back the same way.
 */
package com.nhn.android.ncamera.applogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import com.nhn.android.naver.login.NaverLoginConnection.LoginResult;
import com.nhn.android.naver.login.NetworkState;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.common.util.SystemSettingsUtil;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.SettingsManager;
import com.nhn.android.ncamera.service.NCService;
import com.nhn.android.ncamera.service.NCServiceBinder;
import com.nhn.android.ncamera.service.NCServiceBinderStub;
import com.nhn.android.ncamera.view.dialog.ConfirmDialog;

public class NLoginSimpleInfoActivity extends Activity {
	/**
	 * Receives login events while the activity is started. Success or a warning just refreshes the
	 * views, and every other event dismisses the progress dialog and shows one of two alert
	 * dialogs.
	 */
	LoginProgressHelper loginListener = new LoginProgressHelper() {
		@Override
		public void onLoginEvent(String event) {
			// Event names are compared ignoring case, so "SUCCESS" and "success" take the same
			// path.
			if (event.equalsIgnoreCase("success") || event.equalsIgnoreCase("LoginWarning")) {
				dismissProgress();
				refreshViews();
			} else {
				dismissProgress();

				LoginResult loginResult = LoginAccountManager.getBaseInstance().getLoginResult();

				// These three events mean the stored login data was rejected. The dialog appears
				// only when the account manager holds a LoginResult, so a null result dismisses
				// the progress and shows nothing.
				if (event.equalsIgnoreCase("oauthfault") || event.equalsIgnoreCase("requireinfo")
						|| event.equalsIgnoreCase("badrequest")) {

					if (loginResult != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(NLoginSimpleInfoActivity.this);
						builder.setIcon(android.R.drawable.ic_dialog_alert);
						builder.setMessage("로그인 정보에 문제가 있어 실패하였습니다. 재로그인 후 다시 시도해주세요.");
						builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dismissProgress();
								dialog.cancel();
							}
						});

						AlertDialog dialog = builder.create();
						dialog.show();
					}
				} else {
					// Any event not matched above, including unknown names, is treated as a
					// network failure during logout.
					AlertDialog.Builder builder = new AlertDialog.Builder(NLoginSimpleInfoActivity.this);
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setTitle("네트워크 연결 오류");
					builder.setMessage("네트워크 문제로 로그아웃하지 못했습니다.");
					builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissProgress();
							dialog.cancel();
						}
					});

					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}

		// Runs the base handling first, then closes the progress, sets result code 300 and
		// finishes. A caller using startActivityForResult can therefore tell that a logout
		// happened.
		@Override
		public void onLogout(String userId) {
			super.onLogout(userId);
			dismissProgress();
			setResult(300);
			finish();
		}

	};

	TextView naverIdView;
	private EditText me2dayIdView;
	/**
	 * Set only in onServiceConnected. It stays null until the service connects, and stopServices
	 * skips its work while it is null.
	 */
	NCServiceBinder serviceBinder;
	private ProgressDialog progressDialog = null;
	private LinearLayout updateLayout = null;
	private LinearLayout installLayout = null;
	private LinearLayout settingLayout = null;
	private ImageView setImage = null;
	private FrameLayout setBox = null;
	private ImageButton updateButton = null;
	private ImageButton installButton = null;
	private ImageButton settingButton = null;
	/**
	 * Its handler is replaced in onCreate. The dialog sends message 200 to remove the current
	 * shared account or message 100 to request a plain logout.
	 */
	LogoutConfirmDialog simpleLoginManager = null;
	private ImageButton logoutButton;
	/**
	 * Shared by both "save" dialogs on setImage, so confirming either one runs
	 * registerSimpleLogin.
	 */
	final DialogInterface.OnClickListener saveClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			registerSimpleLogin();
		}
	};

	Handler handler = new Handler();

	/**
	 * Fires for every installed package but acts only when the package URI ends with the companion
	 * app's package name. It posts to the main-thread handler so the views are changed on the UI
	 * thread.
	 */
	BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getDataString().endsWith("com.nhn.android.search")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshViews();
						Toast.makeText(NLoginSimpleInfoActivity.this, "네이버앱 설치가 완료되었습니다.", 500).show();
					}
				});
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ACTION_PACKAGE_ADDED carries a package: URI, so the filter must declare that scheme or
		// no broadcast would match.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);

		// The listener needs this activity as its context before its showProgress can put up a
		// dialog.
		loginListener.setContext(NLoginSimpleInfoActivity.this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 화면 방향 고정


		setContentView(R.layout.nlogin_simple_info_view);

		// Created before the logout button's listener, which calls showConfirmDialog on it.
		simpleLoginManager = new LogoutConfirmDialog(this);
		simpleLoginManager.handler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Both messages re-read the current user id and do nothing when no one is logged
				// in. 200 removes that id from the shared accounts and 100 requests a normal
				// logout, each behind a progress dialog.
				if (msg.what == 200) {
					String userId = LoginAccountManager.getBaseInstance().getUserId();
					if (userId != null) {
						loginListener.showProgress(1);
						LoginAccountManager.getBaseInstance().removeSharedAccount(userId);
					}
				} else if (msg.what == 100) {
					if (LoginAccountManager.getBaseInstance().getUserId() != null) {
						loginListener.showProgress(1);
						LoginAccountManager.getBaseInstance().requestLogout();
					}
				}
			}
		};

		logoutButton = (ImageButton) findViewById(R.id.logoutBt);
		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SettingsManager settings = SettingsManager.getInstance(getApplicationContext());
				ConfirmDialog dialog = new ConfirmDialog(NLoginSimpleInfoActivity.this);
				// There are three paths. If the service setting is on and the count is above zero,
				// a confirm dialog runs the logout. If the setting is on and the count is zero,
				// services stop and the logout runs at once. If the setting is off, the logout
				// runs without stopping services.
				if (settings.getServiceSetting().isEnabled()) {
					int onetouch = SystemSettingsUtil.getCount(getContentResolver(), 1);

					// A count of zero skips the confirm dialog. Any positive count makes the user
					// confirm before services are stopped.
					if (onetouch > 0) {
						dialog.createLogoutDialog(new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								stopServices();
								DataManager.getInstance().sendStat("lgn.logout");
								String userId = LoginAccountManager.getBaseInstance().getUserId();
								if (LoginAccountManager.getBaseInstance().getLoginType() == LoginType.SimpleLogin) {
									simpleLoginManager.showConfirmDialog(userId);
								} else {
									if (userId != null) {
										loginListener.showProgress(1);
										LoginAccountManager.getBaseInstance().requestLogout();
									}
								}


							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					} else {
						// The same sequence as the dialog's positive button, run without asking.
						stopServices();
						DataManager.getInstance().sendStat("lgn.logout");
						String userId = LoginAccountManager.getBaseInstance().getUserId();
						if (LoginAccountManager.getBaseInstance().getLoginType() == LoginType.SimpleLogin) {
							simpleLoginManager.showConfirmDialog(userId);
						} else {
							if (userId != null) {
								loginListener.showProgress(1);
								LoginAccountManager.getBaseInstance().requestLogout();
							}
						}

					}

				} else {
					// The service setting is off here, so stopServices is not called and only the
					// statistic and the logout run.
					DataManager.getInstance().sendStat("lgn.logout");
					String userId = LoginAccountManager.getBaseInstance().getUserId();
					if (LoginAccountManager.getBaseInstance().getLoginType() == LoginType.SimpleLogin) {
						simpleLoginManager.showConfirmDialog(userId);
					} else {
						if (userId != null) {
							loginListener.showProgress(1);
							LoginAccountManager.getBaseInstance().requestLogout();
						}
					}

				}

			}
		});

		naverIdView = (TextView)findViewById(R.id.naverId);
		// The id view is left at its layout default when no user id is stored.
		String userId = LoginAccountManager.getBaseInstance().getUserId();
		if (userId != null){
			naverIdView.setText(userId);
		}

		showLastMe2dayId();
		updateLayout = (LinearLayout)findViewById(R.id.nlogin_simple_info_update_layout);
		installLayout = (LinearLayout)findViewById(R.id.nlogin_simple_info_install_layout);
		settingLayout = (LinearLayout)findViewById(R.id.nlogin_simple_info_setting_layout);

		setImage = (ImageView)findViewById(R.id.nlogin_simple_info_set);

		// The listener is attached only if the user is logged in when the activity is created. A
		// later login while this screen is open does not add it.
		if (LoginAccountManager.getBaseInstance().isLoggedIn()) {
			setImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String naverId = (String) naverIdView.getText();
					// Checked in order: group ids are refused first, then an id already in the
					// shared list gets a confirm-only message, and only a new id is described as
					// being saved. Both confirm dialogs call registerSimpleLogin.
					if (LoginAccountManager.getBaseInstance().isGroupId(naverId)){
						AlertDialog.Builder builder = new AlertDialog.Builder(
								NLoginSimpleInfoActivity.this);
						builder.setTitle("단체아이디 제한");
						builder.setMessage("간편 로그인 기능은 단체 아이디로 이용할 수 없습니다.\n개인 아이디로 다시 시도해 주세요.");
						builder.setPositiveButton("확인", null);
						builder.show();
					} else if (LoginAccountManager.getBaseInstance().getAccountList().contains(naverId)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								NLoginSimpleInfoActivity.this);
						builder.setMessage(String
								.format("이미 간편로그인 아이디로 저장된 아이디 입니다. 추가 저장 없이 해당 아이디로 로그인 됩니다."));
						builder.setPositiveButton("확인", saveClickListener);
						builder.setNegativeButton("취소", null);
						builder.setTitle("간편 로그인 저장");
						builder.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								NLoginSimpleInfoActivity.this);
						builder.setMessage(String
								.format("이 앱에서 로그인 한 %s 아이디를 다른 앱에서도 간편하게 로그인 할 수 있도록 저장 합니다.",
										naverId));
						builder.setPositiveButton("확인", saveClickListener);
						builder.setNegativeButton("취소", null);
						builder.setTitle("간편 로그인 저장");
						builder.show();
					}
				}
			});
		}

		// The box behind setImage becomes clickable only when three or more accounts are stored,
		// as set in refreshViews. A tap then shows a notice instead of saving.
		setBox = (FrameLayout)findViewById(R.id.nlogin_simple_info_set_box);
		setBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(NLoginSimpleInfoActivity.this);
				builder.setMessage(String.format("간편로그인 아이디는 3개까지 저장됩니다. 아이디 삭제는 앱의 ‘설정>로그인 정보’에 있는 간편로그인 관리에서 가능합니다."));
				builder.setPositiveButton("확인", null);
				builder.setTitle("알림");
				builder.show();
			}});

		updateButton = (ImageButton)findViewById(R.id.nlogin_simple_info_update_button);
		updateButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NLoginSimpleInfoActivity.this, NLoginInAppBrowserActivity.class);
				intent.putExtra("LinkUrlString", "http://m.apps.example/mainapp.html");
				startActivity(intent);
			}});

		installButton = (ImageButton)findViewById(R.id.nlogin_simple_info_install_button);
		installButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NLoginSimpleInfoActivity.this, NLoginInAppBrowserActivity.class);
				intent.putExtra("LinkUrlString", "http://m.apps.example/mainapp.html");
				startActivity(intent);
			}});

		settingButton = (ImageButton)findViewById(R.id.nlogin_simple_info_setting_button);
		settingButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NLoginSimpleInfoActivity.this, NLoginSettingActivity.class);
				startActivityForResult(intent, 500);
			}});
		// Run last so every layout and button field used by refreshViews has already been looked
		// up.
		refreshViews();
	}

	/**
	 * Paired with onStart. Unbinding and removing the listener here means login events and the
	 * service reach this screen only while it is started.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		unbindNCService();
		LoginAccountManager.getBaseInstance().removeListener(loginListener);
	};

	/**
	 * bindService's return value is kept so unbindNCService only unbinds a binding that actually
	 * succeeded.
	 */
	@Override
	public void onStart() {
		super.onStart();
		serviceBound = bindService(new Intent(this, NCService.class),
				serviceConnection, BIND_AUTO_CREATE);
		LoginAccountManager.getBaseInstance().addListener(loginListener);
	}

	/**
	 * Hides setImage first, so it stays hidden unless the version check returns the "found" result
	 * and the login type is not SimpleLogin. Any other result string leaves all three layouts as
	 * they were.
	 */
	final void refreshViews() {
		String naverAppVersion = LoginAccountManager.getBaseInstance()
				.checkNaverAppVersion();
		setImage.setVisibility(View.GONE);
		if (naverAppVersion.equalsIgnoreCase("MSG_NAVERAPP_NOT_FOUND")) {
			updateLayout.setVisibility(View.GONE);
			installLayout.setVisibility(View.VISIBLE);
			settingLayout.setVisibility(View.GONE);
		} else if (naverAppVersion
				.equalsIgnoreCase("MSG_NAVERAPP_UNDER_VERSION")) {
			updateLayout.setVisibility(View.VISIBLE);
			installLayout.setVisibility(View.GONE);
			settingLayout.setVisibility(View.GONE);
		} else if (naverAppVersion.equalsIgnoreCase("MSG_NAVERAPP_FOUND")) {
			updateLayout.setVisibility(View.GONE);
			installLayout.setVisibility(View.GONE);
			settingLayout.setVisibility(View.VISIBLE);
			if (LoginAccountManager.getBaseInstance().getLoginType() == LoginType.SimpleLogin) {
				setImage.setVisibility(View.GONE);
			} else {
				setImage.setVisibility(View.VISIBLE);
			}
		}
		// With three or more stored accounts, for example a list of size 3, setImage is disabled
		// and setBox takes the clicks, so the user sees the limit notice. Below three, setImage
		// takes the clicks and setBox is inert.
		if (LoginAccountManager.getBaseInstance().getAccountList().size() >= 3) {
			setImage.setEnabled(false);
			setImage.setClickable(false);
			setBox.setEnabled(true);
			setBox.setClickable(true);
		} else {
			setImage.setEnabled(true);
			setImage.setClickable(true);
			setBox.setEnabled(false);
			setBox.setClickable(false);
		}
	}

	/**
	 * Also called from onActivityResult. It looks the view up again and hides it, so a cleared id
	 * after returning from settings hides the line.
	 */
	private void showLastMe2dayId() {
		me2dayIdView = (EditText)findViewById(R.id.me2DayId);
		me2dayIdView.setVisibility(View.GONE);

		String me2dayId;
		me2dayId = LoginAccountManager.getBaseInstance().getLastMe2dayId();
		if (me2dayId != null) {
			me2dayIdView.setVisibility(View.VISIBLE);
			String finalId = "미투데이 아이디 " + me2dayId + " 와(과) 연동 중입니다.";
			me2dayIdView.setText(finalId);
			Spannable text = me2dayIdView.getText();
			// Index 9 is the length of the fixed prefix before the id, so both spans cover exactly
			// the id. A 5-character id is coloured and enlarged over characters 9 to 14.
			text.setSpan(new ForegroundColorSpan(Color.rgb(89, 50, 179)), 9,
					9 + me2dayId.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new RelativeSizeSpan(1.095f), 9, 9 + me2dayId.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * When there is no connection, checkConnectivity returns false and offers a retry. A positive
	 * retry result calls this method again, which repeats the connectivity check before saving.
	 */
	public final void registerSimpleLogin() {
		if (NetworkState.checkConnectivity(NLoginSimpleInfoActivity.this, true, new NetworkState.RetryListener() {
				@Override
				public void onResult(boolean result) {
					if (result) {
						registerSimpleLogin();
					}
				}
			})) {
			String naverId = (String) naverIdView.getText();

			// The login type is set before addSharedAccount, so the account manager can tell this
			// request apart from a normal login when it handles it.
			LoginAccountManager.getBaseInstance().authLoginType = "addlogin";
			LoginAccountManager.getBaseInstance().addSharedAccount(naverId);
			loginListener.showProgress(2);

		}
	}

	/**
	 * Result codes 400 and 300 are checked before the request code, so either one from any child
	 * finishes this screen with the same code. Only other results for requests 500 or 700 refresh
	 * the id, the linked-id line and the layouts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 400) {
			setResult(400);
			finish();
		} else if (resultCode == 300) {
			setResult(300);
			finish();
		} else if (requestCode == 500 || requestCode == 700) {
			// The id view is updated only if a user is both stored and logged in. Otherwise it
			// keeps its previous text.
			String userId = LoginAccountManager.getBaseInstance().getUserId();
			if (userId != null && LoginAccountManager.getBaseInstance().isLoggedIn()) {
				naverIdView.setText(userId);
			}
			showLastMe2dayId();
			refreshViews();
		}
	}

	/**
	 * Unregisters the receiver registered in onCreate before the base teardown runs.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	/**
	 * Tracks whether bindService succeeded, so unbindService is never called twice or without a
	 * binding.
	 */
	private boolean serviceBound = false;

	/**
	 * Only stores the binder on connect. Disconnection is logged, and serviceBinder keeps its last
	 * value.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.debug("NLoginInfoActivity", "onServiceConnected");
			NCServiceBinder binder = NCServiceBinderStub.asInterface(service);
			serviceBinder = binder;
		}

		public void onServiceDisconnected(ComponentName name) {
			Logger.debug("NLoginInfoActivity", "onServiceDisconnected");
		}

	};

	/**
	 * Does nothing unless the service has connected. Otherwise it clears the service's wait list,
	 * stops the service and drops the binding, and a failed remote call is logged without stopping
	 * the rest.
	 */
	protected final void stopServices() {
		// 서비스 구동 여부 선 확인 후 진행
		if (serviceBinder != null) {
			Logger.debug("NLoginInfoActivity", "stopNDriveService");
			try {
				serviceBinder.removeWaitList();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			stopService(new Intent(this, NCService.class));
			unbindNCService();
		}
	}

	/**
	 * Safe to call from both stopServices and onStop, because serviceBound is cleared after the
	 * first unbind.
	 */
	private void unbindNCService() {
		if (serviceBound) {
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when unbindService throws, so a failed unbind is not retried later.
			serviceBound = false;
		}
	}
}
