/*
 * Exercises the home screen MainActivity, built from the intent that SplashActivityTest.start
 * returns, against the BackEnd tables served by TestSupport.server(). It covers the ad carousel
 * and its dot row, the announcement ticker, the six feature buttons, the new-version dialog and
 * download, the once-a-day unread counts, the back key, auto login on resume and the connectivity
 * receiver. Tests that change a table (ads, versions, updatecounts) restore it in finally, so
 * later tests see the original rows. Timed behaviour is driven by idling the main looper,
 * sometimes after real Thread.sleep calls as well.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.DownLoadingUrl;
import com.ixtalor.sdnkpd.utils.NetStateRecevier;
import com.ixtalor.sdsjt.player.videoPlayer.VideoPlayActivity;
import com.ixtalor.stub.BackEnd;
import com.ixtalor.zsnk.R;

/** 首页：广告轮播、公告、六个按钮、新版本、未读条数、返回键、自动登录 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so tests can drive later lifecycle steps (pause, resume, destroy) on the same activity
	 * that home() built.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@After
	public void tearDown() {
		// netCanUse is a static flag that buttonsOpenTheirScreens and the connectivity test
		// change, so it is set back to true after every test.
		NetStateRecevier.netCanUse = true;
	}

	/** 从启动页进入首页 */
	private MainActivity home(String user, String password) {
		// With null user and password the home screen starts without a saved account, so nobody is
		// logged in.
		controller = Robolectric.buildActivity(MainActivity.class, SplashActivityTest.start(user, password)).setup();
		TestSupport.settle();
		return controller.get();
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** 点击后等缩放动画结束 */
	private static Intent clickAndWait(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		// The next activity is started only once the click animation has ended, so reading it
		// before 500 ms of looper time have passed would find nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Sums the clicks column over every ad row; the difference between two sums tells how many
	 * click reports reached the server.
	 */
	private int clicks() throws Exception {
		int sum = 0;
		for (BackEnd.Row r : TestSupport.server().backEnd.table("ads")) {
			sum += Integer.parseInt(r.get("clicks"));
		}
		return sum;
	}

	@Test
	public void adsFillThePagerAndOpenTheirLinks() throws Exception {
		MainActivity activity = home(null, null);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.adv_pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.no_ads_image_view).getVisibility());
		// Seven dots, one per ad, matching the seven rows of expected below.
		assertEquals(7, ((ViewGroup) activity.findViewById(R.id.gallery_point_linear)).getChildCount());
		int before = clicks();
		// Each row holds the target class, the extra name and the expected value; a null extra
		// name means only the target is checked. The seventh ad opens LoginActivity here because
		// nobody is logged in.
		String[][] expected = { { CommonWebViewActivity.class.getName(), "url", "http://www.example/farm.html" },
				{ CommonWebViewActivity.class.getName(), "annouonID", "2" }, { StarHostDetailActivity.class.getName(), "PresenterID", "1" },
				{ ColumnIDActivity.class.getName(), "columnID", "1" }, { HostWeiboDetailActivity.class.getName(), "weiboID", "41" },
				{ WeiboDetailActivity.class.getName(), "WeiboID", "3001000001" }, { LoginActivity.class.getName(), null, null } };
		for (int i = 0; i < expected.length; i++) {
			((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(expected[i][0], target(next));
			// Only the outer link (page 0) and the announcement (page 1) carry a fromPage tag; the
			// rest have none.
			assertEquals(i == 0 ? "OutJumpUrl" : i == 1 ? "Announcement" : null, next.getStringExtra("fromPage"));
			if (expected[i][1] != null) {
				assertEquals(expected[i][2], next.getStringExtra(expected[i][1]));
			}
		}
		TestSupport.settle();
		// Seven ads are clicked, but the total rises by six, so one of these clicks is not counted
		// on the server.
		assertEquals(before + 6, clicks());
		// 轮播自动翻页
		waitForPageChange(pager);
	}

	private static void waitForPageChange(ViewPager pager) throws InterruptedException {
		int item = pager.getCurrentItem();
		// Polls at most 40 times at 100 ms (about 4 s), which is longer than the 2 s and 3 s
		// turns, and stops as soon as the page changes.
		for (int i = 0; i < 40 && pager.getCurrentItem() == item; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotEquals(item, pager.getCurrentItem());
	}

	@Test
	public void leavingHomeStopsCarouselAndTicker() throws Exception {
		MainActivity activity = home(null, null);
		ViewPager ads = (ViewPager) activity.findViewById(R.id.adv_pager);
		ViewPager ticker = (ViewPager) activity.findViewById(R.id.annnoun_viewpager);
		// Destroying the activity must cancel both timers; the short sleep and idle let anything
		// already queued run before the positions are recorded.
		controller.pause().stop().destroy();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		int ad = ads.getCurrentItem(), announcement = ticker.getCurrentItem();
		// 3.5 s covers at least one ad turn and one ticker turn, so an unchanged position shows
		// that both timers are stopped.
		Thread.sleep(3500);// 广告每2秒、公告每3秒翻一页
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ad, ads.getCurrentItem());
		assertEquals(announcement, ticker.getCurrentItem());
	}

	@Test
	public void loggedInHomeReadsBindingAndPlaysLiveAd() {
		Intent intent = SplashActivityTest.start("farmer", "123456");
		// The token is cleared after the splash step, so getting token-1001 back shows that the
		// home screen logs in again and refills it.
		ApplicationHelper.getApplicationHelper().getCustomer().setAccessToken(null);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		TestSupport.settle();
		assertEquals("token-1001", ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken());
		MainActivity activity = controller.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.adv_pager);
		((View) pager.getAdapter().instantiateItem(pager, 6)).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), target(next));
		assertEquals("liveVideo", next.getBundleExtra("mediaInfo").getString("meidatype"));
	}

	@Test
	public void tickerShowsTitlesTurnsOpensAndCloses() throws Exception {
		MainActivity activity = home(null, null);
		View frame = activity.findViewById(R.id.main_home_announcement_layout);
		assertEquals(View.VISIBLE, frame.getVisibility());
		ViewPager vp = (ViewPager) activity.findViewById(R.id.annnoun_viewpager);
		assertEquals(3, vp.getAdapter().getCount());
		// Idling lets the ticker pages be laid out as pager children before child 0 is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		vp.getChildAt(0).findViewById(R.id.main_home_announcement_text).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("Announcement", next.getStringExtra("fromPage"));
		// The expected ID depends on the current page: pages 0, 1 and 2 hold announcements 3, 2
		// and 1, newest first.
		assertEquals(new String[] { "3", "2", "1" }[vp.getCurrentItem()], next.getStringExtra("annouonID"));
		// 每3秒翻到下一条，三条都在
		waitForPageChange(vp);
		Set<String> titles = new HashSet<String>();
		// Reads the titles from whatever children the pager holds; with three items, all three
		// titles must be present.
		for (int i = 0; i < vp.getChildCount(); i++) {
			titles.add(((TextView) vp.getChildAt(i).findViewById(R.id.main_home_announcement_text)).getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("客户端新增主持人微博", "乡村出品征集优质农产品", "春耕节目时间调整")), titles);
		// The right-hand control on an announcement hides the whole announcement frame.
		vp.getChildAt(0).findViewById(R.id.main_home_announcement_right).performClick();
		assertEquals(View.GONE, frame.getVisibility());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity activity = home(null, null);
		int[] ids = { R.id.main_home_dianbo, R.id.main_home_chupin, R.id.main_home_shitong, R.id.main_home_zitong };
		String[] titles = { "节目点播", "乡村出品", "农事通", "农资通" };
		// The four column buttons all open ChoiceColumnActivity and differ only by the title
		// extra.
		for (int i = 0; i < ids.length; i++) {
			Intent next = clickAndWait(activity, ids[i]);
			assertEquals(ChoiceColumnActivity.class.getName(), target(next));
			assertEquals(titles[i], next.getStringExtra("title"));
		}
		assertEquals(MicroprocessorActivity.class.getName(), target(clickAndWait(activity, R.id.main_home_dongtai)));
		assertEquals(PersonalSettingActivity.class.getName(), target(clickAndWait(activity, R.id.main_home_settings_button)));
		Intent live = clickAndWait(activity, R.id.main_home_zhibo);
		assertEquals(VideoPlayActivity.class.getName(), target(live));
		assertEquals("liveVideo", live.getBundleExtra("mediaInfo").getString("meidatype"));
		// With the flag off, the live button opens ErrorActivity instead of the player.
		NetStateRecevier.netCanUse = false;
		assertEquals(ErrorActivity.class.getName(), target(clickAndWait(activity, R.id.main_home_zhibo)));
	}

	@Test
	public void newVersionAsksAndDownloads() throws Exception {
		List<BackEnd.Row> versions = TestSupport.server().backEnd.table("versions");
		BackEnd.Row newer = new BackEnd.Row();
		// Copies the first version row with a higher verCode, so the server offers a build newer
		// than the installed one; the copy is removed in finally.
		newer.putAll(versions.get(0));
		newer.set("verCode", "1.2").set("appDescription", "新增直播回看").set("appUrl", "http://app.example/sdnkpd-1.2.apk");
		versions.add(newer);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing the static map before and after keeps index 0 pointing at this test's download.
		DownLoadingUrl.downloadingmap.clear();// 静态的下载表
		try {
			MainActivity activity = home(null, null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("农业频道", shadowOf(dialog).getTitle().toString());
			assertEquals("新增直播回看", shadowOf(dialog).getMessage().toString());
			// The neutral button starts the download; the queued request's URI must be the new
			// row's appUrl.
			dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			assertEquals("http://app.example/sdnkpd-1.2.apk", shadowOf(shadowOf(dm).getRequest(DownLoadingUrl.downloadingmap.get(0))).getUri().toString());
		} finally {
			versions.remove(newer);
			DownLoadingUrl.downloadingmap.clear();
		}
	}

	@Test
	public void updateCountsStoredOncePerDay() {
		MainActivity activity = home(null, null);
		SharedPreferences counts = activity.getSharedPreferences("update_info", Context.MODE_PRIVATE);
		// date holds the day of the last fetch in getTime()'s format, and it is compared on every
		// resume.
		assertEquals(activity.getTime(), counts.getString("date", ""));
		assertEquals("3", counts.getString("1", null));
		assertEquals(6, counts.getInt("allcount", 0));
		int requested = countsRequests();
		// A resume on the same day must not send updateCounts again.
		controller.pause().resume();
		TestSupport.settle();
		assertEquals(requested, countsRequests());
		// 第二天再取
		counts.edit().putString("date", "昨天").commit();
		controller.pause().resume();
		TestSupport.settle();
		assertEquals(requested + 1, countsRequests());
	}

	@Test
	public void noCountsAndNoAppNameStillOpenHome() throws Exception {
		List<BackEnd.Row> counts = TestSupport.server().backEnd.table("updatecounts");
		List<BackEnd.Row> saved = new ArrayList<BackEnd.Row>(counts);
		BackEnd.Row version = TestSupport.server().backEnd.table("versions").get(0);
		// Removes appName from the version row and empties the counts table, then puts both back
		// in finally; home must still open, with allcount at 0.
		List<String> appName = version.remove("appName");
		counts.clear();
		try {
			MainActivity activity = home(null, null);
			assertEquals(0, activity.getSharedPreferences("update_info", Context.MODE_PRIVATE).getInt("allcount", 0));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.adv_pager).getVisibility());
		} finally {
			counts.addAll(saved);
			version.put("appName", appName);
		}
	}

	private static int countsRequests() {
		int n = 0;
		for (String[] r : TestSupport.server().backEnd.requests) {
			// Counts the recorded requests whose third field is updateCounts.
			n += "updateCounts".equals(r[2]) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void backOnceShowsToast() {
		MainActivity activity = home(null, null);
		// A single back press must not close the screen; it only shows the press-again toast.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void returningHomeLogsIn() {
		MainActivity activity = home(null, null);
		assertEquals(null, ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID());
		// Writing the saved account and then cycling pause/resume is enough for the home screen to
		// log in on resume.
		activity.getSharedPreferences("CustomerLoginInfo", Context.MODE_PRIVATE).edit().putString("username", "farmer").putString("password", "123456").commit();
		controller.pause().resume();
		TestSupport.settle();
		assertEquals("1001", ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID());
	}

	@Test
	public void connectivityChangeSetsNetCanUse() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the receiver clear netCanUse; restoring the original info
		// sets it again.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(NetStateRecevier.netCanUse);
		shadowOf(cm).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(NetStateRecevier.netCanUse);
	}
}
