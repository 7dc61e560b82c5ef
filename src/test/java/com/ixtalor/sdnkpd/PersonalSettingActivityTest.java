/*
 * Tests PersonalSettingActivity, the settings screen. It covers the recommended app list from the
 * server's apps table and its cached copy, the login mark, the cache size and clear-cache row,
 * what each app row does on click, and where the menu rows lead. start() builds the screen and
 * settles so the server's list has arrived; savedCopyShowsFirst instead holds the back end's
 * monitor so it can look before the reply. Downloads are checked through Robolectric's
 * DownloadManager shadow, keyed by the static DownLoadingUrl.downloadingmap, which is cleared
 * around each use.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.sdnkpd.pojo.PersonalAppListBean;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.DownLoadingUrl;
import com.ixtalor.stub.BackEnd;
import com.ixtalor.zsnk.R;

/** 设置页：登录标记、缓存大小、清除缓存、推荐应用 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private PersonalSettingActivity start() {
		PersonalSettingActivity activity = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
		TestSupport.settle();
		return activity;
	}

	private static File cacheDir(Context c) {
		// Uses the external cache when one exists and otherwise the internal one, so files written
		// here land in the folder whose size the screen reports.
		return c.getExternalCacheDir() != null ? c.getExternalCacheDir() : c.getCacheDir();
	}

	@Test
	public void showsServerAppsAndLoginMark() {
		ApplicationHelper.getApplicationHelper().getCustomer().setCustomerID("1001");
		// Both a customer ID and the session flag are set, so the screen shows the logged-in mark.
		ApplicationHelper.getApplicationHelper().setSession_enter(true);
		PersonalSettingActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.programslist);
		// Two rows, one per entry in the apps table.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("农资通", ((TextView) row.findViewById(R.id.programname)).getText().toString());
		assertEquals("农资价格和购买", ((TextView) row.findViewById(R.id.programcontent)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.isLogin).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.notLogin).getVisibility());
	}

	@Test
	public void savedCopyShowsFirst() throws Exception {
		File saved = new File(cacheDir(ApplicationHelper.getApplicationHelper()), "sdnkpdapplicationabbr");
		// Writes an older copy of the list response to the cache folder; the screen must show it
		// while the server has not answered yet.
		new FileWriter(saved).append("<response><body><item><appName>旧应用</appName></item></body></response>").close();
		// Holding this lock keeps the reply from arriving until the block ends; settle afterwards
		// lets it through.
		synchronized (TestSupport.server().backEnd) {// 回复到达之前
			PersonalSettingActivity activity = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
			ListView list = (ListView) activity.findViewById(R.id.programslist);
			assertEquals("旧应用", ((PersonalAppListBean) list.getAdapter().getItem(0)).getAppName());
		}
		TestSupport.settle();
	}

	@Test
	public void clearCacheEmptiesCacheFolder() throws Exception {
		new FileWriter(new File(cacheDir(ApplicationHelper.getApplicationHelper()), "img1")).append("12345").close();
		PersonalSettingActivity activity = start();
		// The five-byte file must make the label show something other than 0B.
		assertFalse("0B".equals(((TextView) activity.findViewById(R.id.cachesize)).getText().toString()));
		activity.findViewById(R.id.more_qchc_layout_id).performClick();
		// Clearing removes every file in the folder and resets the label to 0B.
		assertEquals(0, cacheDir(activity).listFiles().length);
		assertEquals("0B", ((TextView) activity.findViewById(R.id.cachesize)).getText().toString());
		assertEquals("缓存数据清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void apkRowEnqueuesDownloadOtherRowOpensPage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DownLoadingUrl.downloadingmap.clear();
		PersonalSettingActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.programslist);
		// Row 0's address is an APK, so the click queues a download rather than opening a page.
		list.performItemClick(null, 0, 0);
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals("http://static.app.example/apk/nzt.apk",
				shadowOf(shadowOf(dm).getRequest(DownLoadingUrl.downloadingmap.get(0))).getUri().toString());
		DownLoadingUrl.downloadingmap.clear();// 静态的下载表留给其他测试时为空
		// Row 1 is a web address and opens with ACTION_VIEW.
		list.performItemClick(null, 1, 1);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.app.example/weather", page.getDataString());
	}

	@Test
	public void httpsRowOpensItsOwnAddress() throws Exception {
		BackEnd.Row app = TestSupport.server().backEnd.table("apps").get(1);
		app.set("androidUrl", "https://www.app.example/weather");
		try {
			PersonalSettingActivity activity = start();
			((ListView) activity.findViewById(R.id.programslist)).performItemClick(null, 1, 1);
			assertEquals("https://www.app.example/weather", shadowOf(activity).getNextStartedActivity().getDataString());
		} finally {
			app.set("androidUrl", "www.app.example/weather");
		}
	}

	@Test
	public void rowsOpenTheirPages() {
		PersonalSettingActivity activity = start();
		// Five rows and their targets, in the same order; the account row opens LoginActivity
		// while logged out.
		int[] rows = { R.id.more_wdws_layout_id, R.id.more_xtgg_layout_id, R.id.more_bzzx_layout_id, R.id.more_yhfk_layout_id,
				R.id.more_gywm_layout_id };
		Class<?>[] pages = { LoginActivity.class, AnnouncementListActivity.class, HelpActivity.class, FeedBackActivity.class,
				AboutUsDetail.class };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(pages[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// Once logged in, the same account row opens MywsActivity instead.
		ApplicationHelper.getApplicationHelper().getCustomer().setCustomerID("1001");
		ApplicationHelper.getApplicationHelper().setSession_enter(true);
		activity.findViewById(R.id.more_wdws_layout_id).performClick();
		assertEquals(MywsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
