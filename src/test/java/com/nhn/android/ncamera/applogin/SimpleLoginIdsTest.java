/*
 * Robolectric tests of simple-login ids kept as device accounts: adding ids, the settings list
 * that switches and deletes them, the chooser screen, and the route to them from the image editor
 * menu. Ids are device accounts of the naveraccount type whose user data holds a token the local
 * SignInServer issued, so tests check both the device side and the server's token set. The login
 * manager and login preferences outlive a test, so tearDown clears the logged-in flag and every
 * such account.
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
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.common.image.stubs.ShadowImageAutoCorrection;
import com.nhn.android.common.image.stubs.ShadowImageFilter;
import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginFixture;
import com.nhn.android.naver.login.SignInServer;
import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.DataManager;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivity;
import com.nhn.android.ncamera.view.activitys.imageeditor.ImageEditorActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SimpleLoginIdsTest {

	private SignInServer server;
	private LoginAccountManager manager;
	private AccountManager accounts;
	/**
	 * Holds the photo written for the image editor test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		server = SignInServer.start();
		server.addAccount("user1", "pw1");
		server.addAccount("user2", "pw2");
		manager = LoginFixture.freshManager();
		accounts = AccountManager.get(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
		// the login manager and the app's login prefs live on: leave no login and no simple-login id
		DataManager.getInstance(RuntimeEnvironment.getApplication()).getSettings().getLoginPref().setLogined(false);
		// Removing every account of this type keeps the settings list and chooser of the next test
		// from seeing ids left over from this one.
		for (Account account : accounts.getAccountsByType("com.nhn.android.naveraccount")) {
			accounts.removeAccountExplicitly(account);
		}
	}

	@Test
	public void addIdStoresTheServersTokenOnTheDevice() throws Exception {
		Activity activity = Robolectric.buildActivity(NLoginSimpleAddIdActivity.class).setup().get();
		LoginFixture.fill(activity, "user2", "pw2");
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Account added = new Account("user2", "com.nhn.android.naveraccount");
		// The added id's token is one the server knows, and its validity flag is set to "valid".
		assertTrue(server.hasToken(accounts.getUserData(added, "key_token")));
		assertEquals("valid", accounts.getUserData(added, "key_tokenvalid"));
	}

	@Test
	public void addIdRefusesGroupIdsAndWrongPasswords() throws Exception {
		Activity activity = Robolectric.buildActivity(NLoginSimpleAddIdActivity.class).setup().get();
		LoginFixture.fill(activity, "club.team", "pw");
		// A dotted group id is refused on the device with a dialog, and no /naver.oauth request is
		// made.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(server.requests.contains("/naver.oauth"));

		LoginFixture.fill(activity, "user2", "wrong");
		await(() -> ((TextView) activity.findViewById(R.id.errorMessage)).getText().length() > 0);
		assertEquals("The ID or password is wrong.", ((TextView) activity.findViewById(R.id.errorMessage)).getText().toString());
		// A wrong password adds no device account.
		assertEquals(0, accounts.getAccountsByType("com.nhn.android.naveraccount").length);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = { ShadowImageFilter.class, ShadowImageAutoCorrection.class })
	public void editorMenuOfASimpleLoginLeadsToAddingIds() throws Exception {
		// With a stored id and the companion app, the editor's login menu leads to the
		// simple-login chooser rather than the password form.
		LoginFixture.sharedAccount(server, "user1");
		LoginFixture.installCompanionApp();
		Application app = RuntimeEnvironment.getApplication();
		ImageEditorActivityTest.giveMemory(app);
		File photo = ImageEditorActivityTest.writePhoto(folder.getRoot(), "edit.jpg");
		Activity editor = Robolectric.buildActivity(ImageEditorActivity.class,
				new Intent(app, ImageEditorActivity.class).putExtra("fullpath", photo.getPath())).setup().get();
		shadowOf(editor).clickMenuItem(R.id.preview_menu_login);
		ShadowActivity.IntentForResult login = shadowOf(editor).getNextStartedActivityForResult();
		Activity chooser = Robolectric.buildActivity(NLoginSimpleLoginActivity.class, login.intent).setup().get();
		chooser.findViewById(R.id.nlogin_simple_login_bt).performClick();
		await(chooser::isFinishing);
		// The chooser's result is handed back to the editor by hand, so the editor learns the
		// login succeeded.
		shadowOf(editor).receiveResult(login.intent, shadowOf(chooser).getResultCode(), null);

		shadowOf(editor).clickMenuItem(R.id.preview_menu_login);
		// Once logged in, the same menu opens the simple-login info screen, whose settings button
		// leads to the id list.
		ShadowActivity.IntentForResult info = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(NLoginSimpleInfoActivity.class.getName(), info.intent.getComponent().getClassName());
		Activity infoScreen = Robolectric.buildActivity(NLoginSimpleInfoActivity.class, info.intent).setup().get();
		assertTrue(infoScreen.findViewById(R.id.nlogin_simple_info_setting_button).isShown());
		infoScreen.findViewById(R.id.nlogin_simple_info_setting_button).performClick();
		Activity ids = Robolectric.buildActivity(NLoginSettingActivity.class, shadowOf(infoScreen).getNextStartedActivity()).setup().get();
		ids.findViewById(R.id.nlogin_setting_add_button).performClick();
		Activity add = Robolectric.buildActivity(NLoginSimpleAddIdActivity.class, shadowOf(ids).getNextStartedActivity()).setup().get();

		// A wrong password first shows a warning; the second attempt in the same screen then
		// succeeds.
		LoginFixture.fill(add, "user2", "wrong");
		await(() -> ((TextView) add.findViewById(R.id.errorMessage)).getText().length() > 0);
		LoginFixture.fill(add, "user2", "pw2");
		await(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// a second ID from the same screen
		server.addAccount("user3", "pw3");
		ids.findViewById(R.id.nlogin_setting_add_button).performClick();
		Activity second = Robolectric.buildActivity(NLoginSimpleAddIdActivity.class, shadowOf(ids).getNextStartedActivity()).setup().get();
		LoginFixture.fill(second, "user3", "pw3");
		await(second::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
		// user1 from the start plus user2 and user3 gives three device accounts.
		assertEquals(3, accounts.getAccountsByType("com.nhn.android.naveraccount").length);
		assertEquals("user1", manager.getUserId());
		// Adding ids does not change who is logged in: the manager still holds user1 and the
		// server knows only that session.
		assertEquals("[user1]", server.loggedIn().toString());
	}

	@Test
	public void settingsSwitchesToAnotherIdAndDeletesOne() throws Exception {
		// user1's token is kept to check later that deleting the id also revokes it on the server.
		String deletedToken = accounts.getUserData(LoginFixture.sharedAccount(server, "user1"), "key_token");
		LoginFixture.sharedAccount(server, "user2");
		Activity activity = Robolectric.buildActivity(NLoginSettingActivity.class).setup().get();
		// The row for user2 follows its position in the manager's account list; the three arrays
		// map that position to the row, name and delete views.
		int row = manager.getAccountList().indexOf("user2");
		int[] rows = { R.id.nlogin_setting_id_01, R.id.nlogin_setting_id_02 };
		int[] names = { R.id.nlogin_setting_name01, R.id.nlogin_setting_name02 };
		int[] deletes = { R.id.nlogin_setting_delete01, R.id.nlogin_setting_delete02 };
		assertEquals("user2", ((TextView) activity.findViewById(names[row])).getText().toString());

		activity.findViewById(rows[row]).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> manager.isLoggedIn());
		assertEquals("user2", manager.getUserId());
		assertEquals(LoginAccountManager.LoginType.SimpleLogin, manager.getLoginType());
		// Only the logged-in id's name is enabled.
		assertTrue(activity.findViewById(names[row]).isEnabled());
		assertFalse(activity.findViewById(names[1 - row]).isEnabled());

		// Deletes the other id, user1, after confirming.
		activity.findViewById(deletes[1 - row]).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> accounts.getAccountsByType("com.nhn.android.naveraccount").length == 1);
		// Lets the list refresh, after which user2 moves into the first row.
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("user2", ((TextView) activity.findViewById(names[0])).getText().toString());
		assertTrue(manager.isLoggedIn());
		// Deleting the id revokes its token on the server in the background.
		await(() -> !server.hasToken(deletedToken));
	}

	@Test
	public void failedSwitchKeepsThePreviousLogin() throws Exception {
		// user1 logs in by password, so it has no device account, and user2's stored token is one
		// the server does not accept.
		manager.login("user1", "pw1", null);
		await(() -> manager.isLoggedIn());
		Bundle stale = new Bundle();
		stale.putString("key_token", "revoked");
		stale.putString("key_tokensecret", "revoked");
		accounts.addAccountExplicitly(new Account("user2", "com.nhn.android.naveraccount"), null, stale);
		Activity activity = Robolectric.buildActivity(NLoginSettingActivity.class).setup().get();

		// The first row is user2, the only device account.
		activity.findViewById(R.id.nlogin_setting_id_01).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> !manager.isBusy());
		// The failed switch leaves user1 logged in.
		assertEquals("user1", manager.getUserId());
		assertTrue(manager.isLoggedIn());
	}

	@Test
	public void chooserLogsInWithTheStoredTokenOrOpensTheForm() throws Exception {
		LoginFixture.sharedAccount(server, "user2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NLoginSimpleLoginActivity.class);
		intent.putExtra("ndrive_mode", 600);
		Activity activity = Robolectric.buildActivity(NLoginSimpleLoginActivity.class, intent).setup().get();
		// The chooser shows the stored id; its other button opens the password form instead.
		assertEquals("user2", ((TextView) activity.findViewById(R.id.nlogin_simple_login_id)).getText().toString());

		activity.findViewById(R.id.nlogin_simple_login_others).performClick();
		assertEquals(NLoginSimpleBaseActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.nlogin_simple_login_bt).performClick();
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("user2", manager.getUserId());
		// The login button logs in with the stored token, and the server holds only user2's
		// session.
		assertEquals("[user2]", server.loggedIn().toString());
	}
}
