package com.nhn.android.ncamera.applogin;

import static com.nhn.android.naver.login.LoginFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginFixture;
import com.nhn.android.naver.login.SignInServer;
import com.nhn.android.ncamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoTest {

	private SignInServer server;
	private LoginAccountManager manager;

	@Before
	public void setUp() throws Exception {
		server = SignInServer.start();
		server.addAccount("user1", "pw1");
		manager = LoginFixture.freshManager();
		manager.authLoginType = "oldlogin";
		manager.login("user1", "pw1", null);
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
		assertTrue(((TextView) activity.findViewById(R.id.me2DayId)).getText().toString().contains("user1_me2"));

		activity.findViewById(R.id.logoutBt).performClick();
		await(() -> server.loggedIn().isEmpty());
		assertFalse(manager.isLoggedIn());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
