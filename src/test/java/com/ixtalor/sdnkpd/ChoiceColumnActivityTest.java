/*
 * Tests the column list. It first shows the saved copy of the list, then replaces it with the
 * server's list. Unread badges come from the "update_info" preferences and are cleared by tapping
 * a column. Each title asks its own channel, and a failed request leaves the saved copy in place.
 * requests and settleAfter also let the column and host tests wait for asynchronous requests.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.sdnkpd.utils.Dom4jResolveXML;
import com.ixtalor.stub.BackEnd;
import com.ixtalor.zsnk.R;

/** 栏目列表与未读角标 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceColumnActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** 替身服务器已收到的请求数 */
	static int requests() {
		BackEnd b = TestSupport.server().backEnd;
		// Locks the backend because request threads append to requests. Holding the same lock is
		// also how the first test keeps the server from answering.
		synchronized (b) {
			return b.requests.size();
		}
	}

	/** 等服务器收到第 count 个请求（请求线程可能还没开始，或由主线程发出），再等回复处理完 */
	static void settleAfter(int count) {
		// Polls for up to 500 rounds of idling the main looper and sleeping 10 ms, about five
		// seconds, until the server has counted at least count requests. The final settle then
		// processes the reply. Example: with n = 4 before opening, settleAfter(5) returns after
		// the fifth request has been answered and handled. An interrupt just stops the polling
		// early.
		for (int i = 0; i < 500 && requests() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		TestSupport.settle();
	}

	private static ChoiceColumnActivity open(String title) {
		return Robolectric.buildActivity(ChoiceColumnActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChoiceColumnActivity.class).putExtra("title", title)).setup().get();
	}

	private static View row(ChoiceColumnActivity activity, int i) {
		ListView list = (ListView) activity.findViewById(R.id.column_list_listView);
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void savedCopyFirstThenServerListWithBadgeAndTapOpensColumn() {
		Context app = RuntimeEnvironment.getApplication();
		// The saved copy goes to the external cache when one exists and to the internal cache
		// otherwise, which is where the test expects the activity to look.
		File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
		new Dom4jResolveXML().createXML(dir + "/sdnkpdchoicecolumnlanmu",
				"<response><header><code>100</code></header><body><item><columnID>9</columnID><columnName>旧栏目</columnName></item></body></response>");
		// 与 MainActivity 保存的一样：栏目数、总数、每个栏目的未读数
		SharedPreferences counts = app.getSharedPreferences("update_info", Context.MODE_PRIVATE);
		// Stores one updated column and 3 in total, with 3 unread under key "1", the id of the
		// first server column.
		counts.edit().putInt("lanmunumber", 1).putInt("allcount", 3).putString("1", "3").commit();
		ChoiceColumnActivity activity;
		int n = requests();
		// While this thread holds the backend lock, the server cannot reply. Row 0 must therefore
		// come from the saved file, not from the server.
		synchronized (TestSupport.server().backEnd) {// 服务器回复前
			activity = open("节目点播");
			assertEquals("旧栏目", text(row(activity, 0), R.id.column_list_item_List_Item_Presenter));
		}
		// Once the lock is released, waits for the one list request this activity sent and for its
		// reply to be shown.
		settleAfter(n + 1);
		assertEquals("节目点播", ((TextView) activity.findViewById(R.id.column_list_title)).getText().toString());
		assertEquals(3, ((ListView) activity.findViewById(R.id.column_list_listView)).getAdapter().getCount());
		View first = row(activity, 0);
		assertEquals("农业新闻联播", text(first, R.id.column_list_item_List_Item_Presenter));
		assertEquals("最近更新：夏粮丰收在望", text(first, R.id.column_list_item_List_Item_dongtai));
		assertEquals("3", text(first, R.id.vedionumbertv));
		assertEquals(View.VISIBLE, first.findViewById(R.id.vedionumbertv).getVisibility());
		// Row 1 has no unread count stored, so its badge stays invisible instead of showing zero.
		assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.vedionumbertv).getVisibility());

		first.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ColumnIDActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("columnID"));
		// Opening a column resets both totals to 0 and hides that row's badge.
		assertEquals(0, counts.getInt("lanmunumber", -1));
		assertEquals(0, counts.getInt("allcount", -1));
		assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.vedionumbertv).getVisibility());
	}

	@Test
	public void eachTitleAsksItsChannel() {
		// Each pair holds a screen title and the first column name the stub server returns for
		// that title's channel.
		String[][] cases = { { "乡村出品", "乡村好物" }, { "农事通", "农事问答" }, { "农资通", "农资直通车" } };
		for (String[] c : cases) {
			int n = requests();
			ChoiceColumnActivity activity = open(c[0]);
			settleAfter(n + 1);
			assertEquals(c[1], text(row(activity, 0), R.id.column_list_item_List_Item_Presenter));
		}
	}

	@Test
	public void failedRequestKeepsTheSavedCopy() {
		int n = requests();
		open("农资通");
		settleAfter(n + 1);// 保存了服务器的列表
		// The screen is opened while the server is unreachable. The failed request must neither
		// overwrite the saved list nor start an error screen, which the next open checks.
		TestSupport.offline(() -> {
			open("农资通");
			TestSupport.settle();
		});
		ChoiceColumnActivity activity = open("农资通");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("农资直通车", text(row(activity, 0), R.id.column_list_item_List_Item_Presenter));
		// Drains the request from the last open so that it does not spill into the next test's
		// request count.
		TestSupport.settle();
	}
}
