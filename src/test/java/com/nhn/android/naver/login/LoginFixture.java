/*
 * Test helpers for the login screens that rebuild the login singletons on the current Robolectric
 * application, plant a simple-login account and a companion package on the device, and drive a
 * login form. freshManager must run before anything touches LoginAccountManager, because the
 * statics it clears outlive the application of an earlier test. sharedAccount needs a running
 * SignInServer, since the token it stores on the device comes from that server. fill is the common
 * entry point that presses the login button once an id and password are typed.
 */
package com.nhn.android.naver.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.applogin.NLoginSearchBar;
import com.nhn.android.ncamera.controller.Controller;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Fresh login singletons on the test's application (wired to it as Controller.onCreate does; the
 * statics outlive one test's application).
 */
public final class LoginFixture {

	/**
	 * Clears the manager's instance and initialized statics and the connection's instance before
	 * calling getBaseInstance, so that both the instance and init work on a new object tied to
	 * this test's application. Registering the app's loginListener copies the wiring the app sets
	 * up on creation, so login events reach the Controller.
	 */
	public static LoginAccountManager freshManager() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LoginAccountManager.instance = null;
		set(LoginAccountManager.class, "initialized", false);
		set(NaverLoginConnection.class, "instance", null);
		LoginAccountManager manager = LoginAccountManager.getBaseInstance();
		manager.init(app, "AndroidNCameraApp");
		// The cast holds only while the test application class is a Controller.
		Controller controller = (Controller) app;
		controller.loginManager = manager;
		manager.addListener(controller.loginListener);
		return manager;
	}

	/** A simple-login account on the device, with a token the server knows. */
	public static Account sharedAccount(SignInServer server, String id) {
		// issueToken returns a pair: index 0 is the token, index 1 is its secret. They are stored
		// under the keys the app reads back as user data.
		String[] token = server.issueToken(id);
		Bundle data = new Bundle();
		data.putString("key_token", token[0]);
		data.putString("key_tokensecret", token[1]);
		data.putString("key_tokenvalid", "valid");
		Account account = new Account(id, "com.nhn.android.naveraccount");
		// The password is null; the bundle becomes the account's user data, which is where tests
		// later read key_token.
		AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(account, null, data);
		return account;
	}

	/** The companion app (NAVER app) simple login needs, installed with a launcher activity. */
	public static void installCompanionApp() {
		// Installs the package with a main activity and a MAIN/LAUNCHER filter, so a
		// launcher-intent lookup for this package resolves instead of finding nothing.
		PackageInfo app = new PackageInfo();
		app.packageName = "com.nhn.android.search";
		app.versionCode = 325;
		ComponentName main = new ComponentName(app.packageName, app.packageName + ".Main");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(app);
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}

	/** Types an id and password into a login form and presses its login button. */
	public static void fill(Activity form, String id, String pw) {
		((NLoginSearchBar) form.findViewById(R.id.idInputbar)).setText(id);
		((NLoginSearchBar) form.findViewById(R.id.pwInputbar)).setText(pw);
		// The click comes after both fields are set, so the submitted form already holds both
		// values.
		form.findViewById(R.id.loginBt).performClick();
	}

	/**
	 * Writes a static field by reflection: setAccessible lets it reach private fields, and the
	 * null receiver only works on static fields. A renamed field fails here with
	 * NoSuchFieldException.
	 */
	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
