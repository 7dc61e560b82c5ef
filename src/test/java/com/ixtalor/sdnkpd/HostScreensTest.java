/*
 * Tests the host screens against the stub backend. They cover the paged host list, star hosts with
 * fan counts shown in 万 and a saved first page that stays until a refresh, and the host detail
 * pages. refused rewrites one backend reply to code 101 to check that the detail screen closes.
 * The static helpers (list, text, footer, more, tap) are also used by ColumnIDActivityTest.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.sdnkpd.pull.PullDownView;
import com.ixtalor.stub.BackEnd;
import com.ixtalor.stub.BackEnd.Row;
import com.ixtalor.zsnk.R;

/** 主持人：主持人列表、明星主播、主持人详情 */
@RunWith(RobolectricTestRunner.class)
public class HostScreensTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static ListView list(Activity a, int id) {
		// These lists live inside a PullDownView, so the ListView is taken from it.
		return ((PullDownView) a.findViewById(id)).getListView();
	}

	/** 第 pos 行（含头部行）里 id 的文字 */
	static String text(ListView lv, int pos, int id) {
		// A null convertView makes the adapter build a fresh row. Positions include the header
		// row, so the first host is at 1 in these lists.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	/** 底部行里的“更多” */
	static View footer(ListView lv) {
		// The footer is the adapter's last item. Its first child is the "more" view, whose
		// visibility shows whether another page exists.
		return ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	/** 点底部“更多” */
	static void more(ListView lv) {
		footer(lv).performClick();
		// Settles after the click so that the next page's request is answered and appended before
		// the caller asserts.
		TestSupport.settle();
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent tap(Activity a, ListView lv, int pos) {
		// Only the position matters, so no row view is passed. The method returns the started
		// intent, or null when nothing was started.
		lv.performItemClick(null, pos, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void hostsTabPagesAndOpensDetail() {
		MicroprocessorActivity a = Robolectric.buildActivity(MicroprocessorActivity.class).setup().get();
		TestSupport.settle();
		ListView lv = list(a, R.id.micro_page_pulldown_list);
		// Subtracts the header and footer rows: 3 hosts per page, and 6 after one "more".
		assertEquals(3, lv.getCount() - 2);// 头部行和底部行
		assertEquals("王丽", text(lv, 1, R.id.star_Presenter_List_Item_Presenter));
		assertEquals("粉丝23456", text(lv, 1, R.id.star_Presenter_List_Item_fensi));
		more(lv);
		assertEquals(6, lv.getCount() - 2);
		assertEquals("周平", text(lv, 6, R.id.star_Presenter_List_Item_Presenter));
		assertEquals("6", tap(a, lv, 6).getStringExtra("PresenterID"));
	}

	@Test
	public void starHostsFansInWanMoreAndFreshCopyKeptUntilRefresh() throws Exception {
		StarHostsActivity a = Robolectric.buildActivity(StarHostsActivity.class).setup().get();
		TestSupport.settle();
		ListView lv = list(a, R.id.Star_Presenter_listView);
		// A fan count of 23456, shown raw on the hosts tab, appears here as 2.3万, while row 2's
		// count appears as 23万. Row 3's fan field is invisible.
		assertEquals("粉丝2.3万", text(lv, 1, R.id.star_Presenter_List_Item_fensi));
		assertEquals("粉丝23万", text(lv, 2, R.id.star_Presenter_List_Item_fensi));
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(3, null, lv).findViewById(R.id.star_Presenter_List_Item_fensi).getVisibility());
		more(lv);
		assertEquals(5, lv.getCount() - 2);
		assertEquals(StarHostDetailActivity.class.getName(), tap(a, lv, 5).getComponent().getClassName());

		// 30分钟内再打开：显示保存的第1页，下拉刷新才换成服务器的
		List<Row> hosts = TestSupport.server().backEnd.table("hosts");
		// Renames the first host in the backend after this screen's page 1 was saved. A new screen
		// shows the old saved name until onRefresh asks the server again. finally restores the
		// name for other tests.
		hosts.get(0).set("presenterName", "王丽丽");
		try {
			StarHostsActivity b = Robolectric.buildActivity(StarHostsActivity.class).setup().get();
			TestSupport.settle();
			lv = list(b, R.id.Star_Presenter_listView);
			assertEquals("王丽", text(lv, 1, R.id.star_Presenter_List_Item_Presenter));
			b.onRefresh();
			TestSupport.settle();
			assertEquals("王丽丽", text(lv, 1, R.id.star_Presenter_List_Item_Presenter));
		} finally {
			hosts.get(0).set("presenterName", "王丽");
		}
	}

	@Test
	public void failedRefreshKeepsTheSavedStarHosts() {
		// This first screen exists only to save page 1. The second screen then starts from that
		// saved copy.
		Robolectric.buildActivity(StarHostsActivity.class).setup();
		TestSupport.settle();// 保存了第1页
		StarHostsActivity a = Robolectric.buildActivity(StarHostsActivity.class).setup().get();// 显示保存的一份
		TestSupport.settle();
		// The refresh fails while the server is unreachable. A later screen must open no error
		// screen and still show the saved first host.
		TestSupport.offline(() -> {
			a.onRefresh();
			TestSupport.settle();
		});
		StarHostsActivity b = Robolectric.buildActivity(StarHostsActivity.class).setup().get();
		assertNull(shadowOf(b).getNextStartedActivity());
		assertEquals("王丽", text(list(b, R.id.Star_Presenter_listView), 1, R.id.star_Presenter_List_Item_Presenter));
		TestSupport.settle();
	}

	@Test
	@Config(qualifiers = "h800dp")// 3 位主持人放得下
	public void pullOnAListThatFitsRefreshesWithoutMore() {
		StarHostsActivity a = Robolectric.buildActivity(StarHostsActivity.class).setup().get();
		TestSupport.settle();
		ListView lv = list(a, R.id.Star_Presenter_listView);
		int n = ChoiceColumnActivityTest.requests();
		TestSupport.drag(lv.getChildAt(1), 200);
		assertEquals(n + 1, ChoiceColumnActivityTest.requests());
		assertEquals(3, lv.getCount() - 2);
	}

	static StarHostDetailActivity detail(String presenterID) {
		Intent intent = new Intent().putExtra("PresenterID", presenterID);
		StarHostDetailActivity a = Robolectric.buildActivity(StarHostDetailActivity.class, intent).setup().get();
		TestSupport.settle();
		return a;
	}

	@Test
	public void hostDetailShowsHostColumnsAndPosts() {
		StarHostDetailActivity a = detail("1");
		assertEquals("王丽", shown(a, R.id.star_presenter_detail_title));
		assertEquals("2.3万", shown(a, R.id.star_presenter_detail_fensi));
		ListView posts = list(a, R.id.star_presenter_detail_donttai_lv);
		// Subtracts the footer row: host 1 has two posts, and the second post has no picture, so
		// its image view is GONE.
		assertEquals(2, posts.getCount() - 1);// 底部行
		assertEquals("今天在蔬菜大棚录节目", text(posts, 0, R.id.weibo_content));
		assertEquals("来自：Android客户端", text(posts, 0, R.id.weibo_comefrom));
		assertEquals(View.GONE, posts.getAdapter().getView(1, null, posts).findViewById(R.id.weibo_pic).getVisibility());
		assertEquals("52", tap(a, posts, 1).getStringExtra("weiboID"));

		a.findViewById(R.id.star_presenter_detail_zhubofengcai_Btn).performClick();// 主播风采页：照片
		// The photo page holds two photo views for host 1.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.star_presenter_detail_lay2_Layout)).getChildCount());
		a.findViewById(R.id.star_presenter_detail_zhubojieshao_Btn).performClick();// 主播介绍页
		assertEquals("王丽，农业频道主持人，主持农业新闻联播等三档节目。", shown(a, R.id.star_presenter_detail_lay3_tv));
		// The third column button shows only for a host with a third column. Tapping it opens that
		// column's page.
		TextView third = (TextView) a.findViewById(R.id.star_presenter_detail_column_btn3);
		assertEquals(View.VISIBLE, third.getVisibility());
		assertEquals("致富早知道", third.getText().toString());
		third.performClick();
		Intent column = shadowOf(a).getNextStartedActivity();
		assertEquals(ColumnIDActivity.class.getName(), column.getComponent().getClassName());
		assertEquals("3", column.getStringExtra("columnID"));

		// 没有粉丝（没有微博）的主持人没有微动态页
		a = detail("3");
		// Host 3 has no fans and no Weibo, so the posts tab button is hidden and the pager holds
		// two pages instead of three.
		assertEquals(View.GONE, a.findViewById(R.id.star_presenter_detail_weidongtai_Btn).getVisibility());
		assertEquals(2, ((ViewPager) a.findViewById(R.id.star_presenter_detail_vPager)).getAdapter().getCount());
	}

	/** clsMethod 照常查数据，但回答 101（拒绝）；跑完 r 后还原 */
	@SuppressWarnings("unchecked")
	static void refused(String clsMethod, Runnable r) throws Exception {
		// Reads the backend's private handlers map through reflection to keep the current handler
		// for clsMethod. It then installs a wrapper that answers with the same data but with code
		// 100 changed to 101. finally puts the original handler back even if r throws.
		BackEnd b = TestSupport.server().backEnd;
		Field f = BackEnd.class.getDeclaredField("handlers");
		f.setAccessible(true);
		BackEnd.Handler h = ((Map<String, BackEnd.Handler>) f.get(b)).get(clsMethod);
		b.on(clsMethod, (host, p) -> h.handle(host, p).replace("<code>100</code>", "<code>101</code>"));
		try {
			r.run();
		} finally {
			b.on(clsMethod, h);
		}
	}

	@Test
	public void refusedDetailOrPostsCloseHostDetail() throws Exception {
		// A refused host detail and a refused post list must each finish the detail screen.
		refused("Host/detail", () -> assertTrue(detail("1").isFinishing()));
		refused("PresenterWeibo/list", () -> assertTrue(detail("1").isFinishing()));
	}

	@Test
	public void hostWithoutWeiboShowsItsPhotosOnce() {
		// Switching to the intro page and back must not add the photos again. Host 3 keeps exactly
		// one photo view.
		StarHostDetailActivity a = detail("3");
		a.findViewById(R.id.star_presenter_detail_zhubojieshao_Btn).performClick();// 主播介绍页
		a.findViewById(R.id.star_presenter_detail_zhubofengcai_Btn).performClick();// 回到主播风采页
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.star_presenter_detail_lay2_Layout)).getChildCount());
	}
}
