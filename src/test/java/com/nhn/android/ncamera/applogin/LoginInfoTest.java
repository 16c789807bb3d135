/*
 * Robolectric tests of the logged-in info screens and logout paths, plus drive user-info fetching,
 * against a local SignInServer. Each test starts logged in as user1 by password; simpleLogin then
 * swaps that for a token-based simple login as user2 from a device account. Logout is checked on
 * both sides: the manager's state and the server's logged-in set, plus the broadcast, preferences
 * and whether the device account stays.
 */
package com.nhn.android.ncamera.applogin;

import static com.nhn.android.ncamera.testing.Photos.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginFixture;
import com.nhn.android.naver.login.SignInServer;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.controller.Controller;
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

@RunWith(RobolectricTestRunner.class)
public class LoginInfoTest {

	private SignInServer server;
	private LoginAccountManager manager;

	@Before
	public void setUp() throws Exception {
		server = SignInServer.start();
		server.addAccount("user1", "pw1");
		manager = LoginFixture.freshManager();
		// The password login in setUp uses the "oldlogin" type; simpleLogin changes it to "oauth".
		manager.authLoginType = "oldlogin";
		manager.login("user1", "pw1", null);
		// Login completes in the background, so setUp waits for it before any test runs.
		await(() -> manager.isLoggedIn());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void infoScreenShowsIdAndLogsOut() throws Exception {
		Activity activity = Robolectric.buildActivity(NLoginInfoActivity.class).setup().get();
		assertEquals("user1", ((TextView) activity.findViewById(R.id.naverId)).getText().toString());
		// The second id comes back from the server as the user id with a suffix.
		assertTrue(((TextView) activity.findViewById(R.id.me2DayId)).getText().toString().contains("user1_me2"));

		activity.findViewById(R.id.logoutBt).performClick();
		// The server dropping its session is what the test waits on; the manager and activity
		// checks follow from that.
		await(() -> server.loggedIn().isEmpty());
		assertFalse(manager.isLoggedIn());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void driveUserInfoIsReadFromTheServersXml() throws Exception {
		UserInfoFetcher fetcher = new UserInfoFetcher(RuntimeEnvironment.getApplication());
		// 0 is the success result. After the server marks user1 as not a drive member, the fetch
		// instead returns 28, the value the test expects.
		assertEquals(0, fetcher.fetchUserInfo());
		assertEquals("127.0.0.1:18082", fetcher.getUserInfo().getCmsdomain());
		LoginPref pref = ((DataManager) DataManager.getInstance()).getPreferences().getLoginPref();
		// The login preference takes the user index in the background, so the test waits for it to
		// match.
		await(() -> fetcher.getUserInfo().getUseridx().equals(pref.getUserIdx()));

		server.setDriveMember("user1", false);
		assertEquals(28, fetcher.fetchUserInfo());
	}

	private void simpleLogin() throws Exception {
		// Logs out of the password login first, then plants a device account for user2 with a
		// server-issued token and logs in again through it; the test expects the resulting login
		// type to be SimpleLogin.
		manager.requestLogout();
		LoginFixture.sharedAccount(server, "user2");
		manager.setAutoLogin(true);
		manager.authLoginType = "oauth";
		manager.setIdentity("user2", "1234", null);
		manager.relogin("user2");
		await(() -> manager.isLoggedIn());
		assertEquals(LoginAccountManager.LoginType.SimpleLogin, manager.getLoginType());
	}

	@Test
	public void simpleLoginInfoLogsOutAfterTheConfirmAndTellsTheApp() throws Exception {
		simpleLogin();
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(NLoginSimpleInfoActivity.class).setup().get();
		assertEquals("user2", ((TextView) activity.findViewById(R.id.naverId)).getText().toString());

		activity.findViewById(R.id.logoutBt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(activity::isFinishing);
		// The simple-login info screen ends with result code 300, not RESULT_OK.
		assertEquals(300, shadowOf(activity).getResultCode());
		assertFalse(manager.isLoggedIn());
		// The last broadcast is the logout notice; the request reason is sent under
		// NLogoutMessage_key.
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.nhn.android.ncamera.login.action.LOGOUTED", sent.getAction());
		assertEquals("requestLogout", sent.getStringExtra("NLogoutMessage_key"));
		assertFalse(((DataManager) DataManager.getInstance()).getPreferences().getLoginPref().isLogined());
		// A plain logout keeps the device account, so the id stays available for the next simple
		// login.
		assertEquals(1, AccountManager.get(app).getAccountsByType("com.nhn.android.naveraccount").length);
	}

	@Test
	public void logoutRetriedAfterNoNetworkLogsOutAndKeepsTheSimpleLoginId() throws Exception {
		simpleLogin();
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The original network is saved so it can be restored before the retry; a null active
		// network looks like no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity activity = Robolectric.buildActivity(NLoginSimpleInfoActivity.class).setup().get();
		activity.findViewById(R.id.logoutBt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining the looper lets the failed logout show its own dialog, whose positive button
		// the next click presses.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(cm).setActiveNetworkInfo(network);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 재시도
		await(activity::isFinishing);
		assertFalse(manager.isLoggedIn());
		// Logging out after the retry still keeps the device account.
		assertEquals(1, AccountManager.get(app).getAccountsByType("com.nhn.android.naveraccount").length);
	}

	@Test
	public void logoutConfirmCanAlsoDeleteTheSimpleLoginId() throws Exception {
		simpleLogin();
		// A plain Activity is enough to host the confirm dialog that Controller.logout shows.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		((Controller) activity.getApplication()).logout(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.item_delete_checkbox)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> server.loggedIn().isEmpty());
		assertFalse(manager.isLoggedIn());
		assertEquals(0, AccountManager.get(activity).getAccountsByType("com.nhn.android.naveraccount").length);
	}
}
