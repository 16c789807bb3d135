/*
 * Robolectric tests of the password login form against a local SignInServer: success, empty
 * fields, server warnings, captcha, OTP, simple-login registration and cancelling with back. setUp
 * resets the login singletons with LoginFixture.freshManager before building the form, so every
 * test starts logged out with one known account. Login runs off the main thread, so each check of
 * the outcome waits with await instead of asserting right after the click.
 */
package com.nhn.android.ncamera.applogin;

import static com.nhn.android.ncamera.testing.Photos.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginFixture;
import com.nhn.android.naver.login.SignInServer;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.applogin.loginreceiver.LoginEventReceiver;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.model.datamanager.prefs.LoginPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NLoginSimpleBaseActivityTest {

	private SignInServer server;
	private LoginAccountManager manager;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = SignInServer.start();
		server.addAccount("user1", "pw1");
		manager = LoginFixture.freshManager();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NLoginSimpleBaseActivity.class);
		// The form is launched with ndrive_mode set to 600, the same extra the simple-login
		// chooser test passes.
		intent.putExtra("ndrive_mode", 600);
		activity = Robolectric.buildActivity(NLoginSimpleBaseActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void login(String id, String pw) {
		LoginFixture.fill(activity, id, pw);
	}

	/**
	 * The form's error line, which shows the server's message text.
	 */
	private String warning() {
		return ((TextView) activity.findViewById(R.id.errorMessage)).getText().toString();
	}

	@Test
	public void goodLoginHoldsTheCookieAndTellsTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter("com.nhn.android.ncamera.login.action.LOGINED");
		// Registers the app's receiver for LOGINED only in this test; the next test shows the
		// login state is stored even without it.
		app.registerReceiver(new LoginEventReceiver(), filter);

		login("user1", "pw1");
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(manager.isLoggedIn());
		// The session cookie from the server is kept by the manager and copied into the drive
		// login preference.
		assertTrue(manager.getCookie().contains("NID_SES="));
		assertEquals("[user1]", server.loggedIn().toString());
		// The LOGINED broadcast is the first one sent, and its callback flag is true.
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.nhn.android.ncamera.login.action.LOGINED", sent.getAction());
		assertTrue(sent.getBooleanExtra("NLoginCallback_key", false));
		LoginPref pref = ((DataManager) DataManager.getInstance()).getNdriveDataStore().getLoginPref();
		// The preference is written in the background, so the test waits for its cookie to match
		// the manager's.
		await(() -> manager.getCookie().equals(pref.getCookie()));
		assertEquals("user1", pref.getId());
		assertTrue(pref.isLogined());
	}

	@Test
	public void goodLoginStoresTheLoginStateWithoutTheScreensReceiver() throws Exception {
		login("user1", "pw1");
		await(activity::isFinishing);
		LoginPref pref = ((DataManager) DataManager.getInstance()).getNdriveDataStore().getLoginPref();
		await(pref::isLogined);
		// After success the preference shows logged in and no longer logging in.
		assertFalse(pref.isLoggingIn());
	}

	@Test
	public void emptyFieldIsRefusedAndAWrongPasswordShowsTheServersWarning() throws Exception {
		// An empty password is refused before any request: a toast appears and the server has
		// recorded nothing.
		login("user1", "");
		assertNotNull(ShadowToast.getLatestToast());
		assertTrue(server.requests.isEmpty());

		login("user1", "wrong");
		await(() -> warning().length() > 0);
		// A wrong password leaves the form open and shows the server's own warning text.
		assertEquals("The ID or password is wrong.", warning());
		assertFalse(activity.isFinishing());
		assertFalse(manager.isLoggedIn());

		activity.findViewById(R.id.joinBt).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(NLoginInAppBrowserActivity.class.getName(), page.getComponent().getClassName());
		// The join button opens the in-app browser on the server's sign-up page, passed as
		// LinkUrlString.
		assertEquals(server.base() + "/user/mobile_join.nhn?todo=start&ckey=006", page.getStringExtra("LinkUrlString"));
	}

	@Test
	public void captchaDemandShowsTheImageAndTheAnswerLogsIn() throws Exception {
		server.requireCaptcha("user1");
		login("user1", "pw1");
		ImageView image = activity.findViewById(R.id.captchaImg);
		// The captcha image loads in the background; a BitmapDrawable shows it has been decoded.
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.captchaView).getVisibility());
		assertEquals("Type the characters in the picture.", warning());
		View captcha = activity.findViewById(R.id.captchaView);
		NLoginSearchBar answer = activity.findViewById(R.id.caInputbar);
		// Waits for layout: the answer field takes the captcha view's width and sits below the
		// image.
		await(() -> answer.getWidth() > 0 && answer.getWidth() == captcha.getWidth());
		assertTrue(answer.getTop() >= image.getBottom());

		// The answer goes in before the second submit, so the repeated login carries it.
		answer.setText(server.captchaAnswer());
		login("user1", "pw1");
		await(activity::isFinishing);
		assertTrue(manager.isLoggedIn());
	}

	@Test
	public void otpDemandOpensTheOtpScreenWhereTheRightCodeLogsIn() throws Exception {
		server.requireOtp("user1", "123456");
		login("user1", "pw1");
		// A required OTP starts NLoginOtpInputActivity instead of finishing the form.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent otp = shadowOf(activity).getNextStartedActivity();
		assertEquals(NLoginOtpInputActivity.class.getName(), otp.getComponent().getClassName());

		Activity otpScreen = Robolectric.buildActivity(NLoginOtpInputActivity.class, otp).setup().get();
		((TextView) otpScreen.findViewById(R.id.nlogin_otp_input_box)).setText("000000");
		otpScreen.findViewById(R.id.nlogin_otp_input_ok).performClick();
		// After the wrong code the manager goes idle and the OTP screen stays open, so a second
		// code can be tried.
		await(() -> !manager.isBusy());
		assertFalse(otpScreen.isFinishing());

		((TextView) otpScreen.findViewById(R.id.nlogin_otp_input_box)).setText("123456");
		otpScreen.findViewById(R.id.nlogin_otp_input_ok).performClick();
		await(otpScreen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(otpScreen).getResultCode());
		assertTrue(manager.isLoggedIn());
		assertEquals("user1", manager.getUserId());
	}

	@Test
	public void simpleLoginNeedsTheCompanionAppAndThenRegistersTheId() throws Exception {
		CheckBox auto = activity.findViewById(R.id.autologinBox);
		CheckBox simple = activity.findViewById(R.id.simpleloginBox);
		auto.setChecked(true);
		simple.setChecked(true);
		// Without the companion app, checking simple login is undone and a dialog is shown.
		assertFalse(simple.isChecked());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		LoginFixture.installCompanionApp();
		simple.setChecked(true);
		// After the companion app is installed, the same check stays on.
		assertTrue(simple.isChecked());

		login("user1", "pw1");
		await(activity::isFinishing);
		assertEquals(LoginAccountManager.LoginType.SimpleLogin, manager.getLoginType());
		Account account = new Account("user1", "com.nhn.android.naveraccount");
		// Registering the simple-login id stores a token the server issued in the device account.
		assertTrue(server.hasToken(AccountManager.get(activity).getUserData(account, "key_token")));
	}

	@Test
	public void backDuringTheRequestCancelsTheLogin() throws Exception {
		login("user1", "pw1");
		// Back on the progress dialog cancels from the app's side only.
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The request still reaches the server and logs the user in there; the pause and the
		// looper drain let the late reply arrive and be handled, and the app must drop it.
		await(() -> server.loggedIn().size() == 1);
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertFalse(manager.isBusy());
		assertFalse(manager.isLoggedIn());
		assertFalse(activity.isFinishing());
	}
}
