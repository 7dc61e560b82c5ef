/*
 * Runs SplashActivity against the stub server and checks which screen it opens next. If the server
 * answers it opens MainActivity, carrying the install record, the ads and an "autologin" flag.
 * With no network, or no reachable server, it opens ErrorActivity, and it opens nothing if the
 * splash is torn down first. start() is the shared driver: it can save credentials in the
 * "CustomerLoginInfo" preferences, then launches the splash and polls for the screen it starts.
 * Other tests reuse the returned intent, for example to build MainActivity so that the splash
 * image is saved for the next start.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtalor.sdnkpd.pojo.MainObjBean;
import com.ixtalor.stub.BackEnd;
import com.ixtalor.zsnk.R;

/** 启动页：安装记录、广告、自动登录，然后进入首页或错误页；错误页重试 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** 保存账号（user 为 null 时不保存）后启动，返回启动页打开的下一个界面 */
	static Intent start(String user, String password) {
		// A null user writes no credentials, so the splash has no saved account to log in with.
		if (user != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("CustomerLoginInfo", Context.MODE_PRIVATE).edit()
					.putString("username", user).putString("password", password).commit();
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash's work reaches the main thread only after background replies, so each round
		// settles and then polls, for up to 8 s; if nothing starts by then the result is null.
		long deadline = System.currentTimeMillis() + 8000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < deadline) {
			TestSupport.settle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void savedAccountOpensHomeLoggedIn() throws Exception {
		// "farmer"/"123456" is an account the server accepts; the same user with "wrong" gives
		// "autologin" = "false" in the next test.
		Intent next = start("farmer", "123456");
		assertEquals(MainActivity.class.getName(), target(next));
		assertEquals("true", next.getStringExtra("autologin"));
		MainObjBean mObje = (MainObjBean) next.getSerializableExtra("mObje");
		assertEquals(7, mObje.getAdsLists().size());
		assertEquals("sdnkpd://Announcement?AnnID=2", mObje.getAdsLists().get(1).getTargetUrl());
		assertEquals("1.1", mObje.getInstallationList().get(0).getVerCode());
		// 启动次数：本次报1，下次报2
		List<BackEnd.Row> installs = TestSupport.server().backEnd.table("installs");
		// The server's last install row records this start as loginCount "1", while the
		// preferences already hold "2" for the following start.
		assertEquals("1", installs.get(installs.size() - 1).get("loginCount"));
		assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("CustomerLoginCount", Context.MODE_PRIVATE).getString("loginCount", null));
	}

	@Test
	public void wrongPasswordOpensHomeNotLoggedIn() {
		assertEquals("false", start("farmer", "wrong").getStringExtra("autologin"));
	}

	@Test
	public void leavingBeforeItLoadsOpensNothing() throws Exception {
		// The activity is destroyed right after setup; settle() plus a 1 s sleep give any late
		// reply time to arrive, and still nothing may be started.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.pause().stop().destroy();
		TestSupport.settle();
		Thread.sleep(1000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void noNetworkOrNoServerOpensErrorPage() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The first case has no active network at all; the saved NetworkInfo is put back so the
		// second case has a network but fails at the proxy.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(ErrorActivity.class.getName(), target(start(null, null)));
		shadowOf(cm).setActiveNetworkInfo(network);
		TestSupport.offline(() -> assertEquals(ErrorActivity.class.getName(), target(start(null, null))));
	}

	@Test
	public void splashImageFromInstallRecordShownNextStart() throws Exception {
		// Builds MainActivity from the splash's intent, then polls for the "splash_image" file for
		// up to 100 × 50 ms = 5 s before a fresh splash must show it as a bitmap background.
		Robolectric.buildActivity(MainActivity.class, start(null, null)).setup();
		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash_image");
		for (int i = 0; i < 100 && !saved.exists(); i++) {
			Thread.sleep(50);
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.findViewById(R.id.splash_image).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void errorPageRetryStartsSplash() {
		ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
		// A tap on the error image must both start the splash and finish the error page.
		error.findViewById(R.id.imgerror).performClick();
		assertEquals(SplashActivity.class.getName(), target(shadowOf(error).getNextStartedActivity()));
		assertTrue(error.isFinishing());
	}
}
