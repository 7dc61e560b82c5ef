/*
 * Tests push messages. GetPushService reads the pushmessages table, posts one notification per
 * message for this channel and keeps polling. Each notification opens PushJumpActivity with the
 * message link in pushInfor. With no home screen running, PushJumpActivity starts SplashActivity
 * with the link; otherwise it opens the link's target at once and also starts MainActivity. setUp
 * clears MainActivity.sdwsMainInstance so each test decides whether a home screen exists.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixtalor.sdnkpd.pojo.AdsBean;
import com.ixtalor.sdnkpd.pojo.InstallationBean;
import com.ixtalor.sdnkpd.pojo.MainObjBean;
import com.ixtalor.sdnkpd.utils.GetPushService;
import com.ixtalor.stub.BackEnd;
import com.ixtalor.stub.StubServer;

/** 推送：抓取并通知，点击后的跳转 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * This link must reach ColumnIDActivity with columnID 3.
	 */
	private static final String COLUMN_LINK = "sdnkpd://Column?ColumnID=3";
	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// The static instance can outlive earlier tests; clearing it makes the jump take the
		// no-home path unless a test builds one.
		MainActivity.sdwsMainInstance = null;
	}

	@Test
	public void serviceNotifiesEachNewMessageOnceAndAsksAgainLater() throws Exception {
		GetPushService service = Robolectric.buildService(GetPushService.class).create().get();
		TestSupport.settle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager nm = shadowOf(manager);
		// Only messages whose channelName matches this app are notified.
		assertEquals(2, nm.size());// 只有本频道的两条
		// Notification IDs follow the message id, as the later lookup of ID 4 shows.
		Notification n = nm.getNotification(1);
		assertEquals("新栏目《农技课堂》开播", n.extras.getString(Notification.EXTRA_TEXT));
		// The notification's channel must have been created, not just named.
		assertNotNull(manager.getNotificationChannel(n.getChannelId()));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PushJumpActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(COLUMN_LINK, tap.getStringExtra("pushInfor"));
		assertEquals("http://www.portal.example/chungeng.html",
				shadowOf(nm.getNotification(2).contentIntent).getSavedIntent().getStringExtra("pushInfor"));

		// 下次抓取：已通知的不再通知，新到的通知
		manager.cancelAll();
		// cancelAll empties the shown list, so the next count covers only new notifications; the
		// added row with id 4 is removed in finally.
		BackEnd.Row fresh = new BackEnd.Row().set("id", "4").set("channelName", "sdnkpd").set("text", "新消息")
				.set("link", "sdnkpd://Host?HostID=2");
		server.backEnd.table("pushmessages").add(fresh);
		try {
			// Five minutes of looper time is enough for the service's next poll to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			TestSupport.settle();
		} finally {
			server.backEnd.table("pushmessages").remove(fresh);
		}
		// Only the new message is notified; the two already shown are not repeated.
		assertEquals(1, nm.size());
		assertEquals("sdnkpd://Host?HostID=2", shadowOf(nm.getNotification(4).contentIntent).getSavedIntent()
				.getStringExtra("pushInfor"));
		// Destroys the service so its polling does not go on.
		service.onDestroy();
	}

	@Test
	public void jumpWithoutMainStartsSplashWithTheMessage() {
		PushJumpActivity jump = Robolectric.buildActivity(PushJumpActivity.class, jumpIntent()).setup().get();
		Intent next = shadowOf(jump).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(COLUMN_LINK, next.getStringExtra("pushInfor"));
		// 启动页把消息交给主页，主页起来后跟随链接
		Robolectric.buildActivity(MainActivity.class, mainIntent().putExtra("pushInfor", next.getStringExtra("pushInfor")))
				.setup();
		// Other activities the home screen starts are skipped; the column screen must be among
		// them.
		assertEquals("3", nextStarted(ColumnIDActivity.class).getStringExtra("columnID"));
	}

	@Test
	public void jumpWithMainRunningOpensTheLinkAtOnce() {
		Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
		TestSupport.settle();
		shadowOf(app).clearNextStartedActivities();
		PushJumpActivity jump = Robolectric.buildActivity(PushJumpActivity.class, jumpIntent()).setup().get();
		// getNextStartedActivity returns the most recent start first, so the column screen comes
		// before MainActivity.
		Intent column = shadowOf(jump).getNextStartedActivity();// 最近启动的在前
		assertEquals(ColumnIDActivity.class.getName(), column.getComponent().getClassName());
		assertEquals("3", column.getStringExtra("columnID"));
		assertEquals(MainActivity.class.getName(), shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
		assertTrue(jump.isFinishing());
	}

	// 跳过其他启动的页面，取下一个启动的 cls
	private Intent nextStarted(Class<?> cls) {
		// Loops until the class matches, or returns null when no started activity of that class is
		// left.
		Intent i;
		while ((i = shadowOf(app).getNextStartedActivity()) != null
				&& !i.getComponent().getClassName().equals(cls.getName()))
			;
		return i;
	}

	// 启动页交给主页的数据（版本与本机相同，无广告）
	private Intent mainIntent() {
		// Version 1.1 matches the installed build, so no update dialog appears, and the ad list is
		// empty.
		InstallationBean install = new InstallationBean();
		install.setAppName("农业频道");
		install.setVerCode("1.1");
		MainObjBean mObje = new MainObjBean();
		mObje.setInstallationList(Arrays.asList(install));
		mObje.setAdsLists(new ArrayList<AdsBean>());
		return new Intent(app, MainActivity.class).putExtra("mObje", mObje).putExtra("autologin", "false");
	}

	private Intent jumpIntent() {
		return new Intent(app, PushJumpActivity.class).putExtra("pushInfor", COLUMN_LINK);
	}
}
