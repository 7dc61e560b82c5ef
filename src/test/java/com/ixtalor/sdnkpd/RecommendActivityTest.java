/*
 * Drives RecommendActivity against the stub server that setUp starts, covering the hot list, its
 * "more" footer, the new-videos tab, row taps (login first, then playback), pull-to-refresh and a
 * refresh that fails. Each step reads ChoiceColumnActivityTest.requests() before acting and then
 * calls settleAfter with the count it expects, so the asserts run only after the replies reach the
 * main thread. What a row tap opens depends on the session flag and customer ID held by
 * ApplicationHelper, which the first test sets partway through.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.sdnkpd.pojo.VideoBean;
import com.ixtalor.sdnkpd.pull.PullToRefreshListView;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdsjt.player.videoPlayer.VideoPlayActivity;
import com.ixtalor.zsnk.R;

/** 推荐视频：热门、最新、更多、播放或登录 */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

	@Before
	public void setUp() {
		// Runs before every test so the activity's requests have a server to answer them; a
		// failure to start surfaces as a RuntimeException.
		TestSupport.server();
	}

	/**
	 * Builds and fully sets up the activity, then waits until newRequests more requests than
	 * before creation have gone out; every caller passes 1, the first-page load of the hot list.
	 */
	private static RecommendActivity open(int newRequests) {
		int n = ChoiceColumnActivityTest.requests();
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		ChoiceColumnActivityTest.settleAfter(n + newRequests);
		return activity;
	}

	/**
	 * The inner ListView's adapter is a HeaderViewListAdapter because the list carries a footer;
	 * callers take getWrappedAdapter() so counts cover data rows only.
	 */
	private static HeaderViewListAdapter rows(RecommendActivity activity, int id) {
		return (HeaderViewListAdapter) ((PullToRefreshListView) activity.findViewById(id)).getListView().getAdapter();
	}

	/**
	 * Builds row i fresh, with no convertView or parent, so it also works for rows that are not on
	 * screen.
	 */
	private static String name(ListAdapter rows, int i) {
		return ((TextView) rows.getView(i, null, null).findViewById(R.id.recommend_item_videoName)).getText().toString();
	}

	@Test
	public void hotThenNewMorePagesAndTapPlaysOrAsksLogin() {
		RecommendActivity activity = open(1);
		ListAdapter hot = rows(activity, R.id.Recommend_Hot_lv).getWrappedAdapter();
		// The first page holds 4 rows.
		assertEquals(4, hot.getCount());
		assertEquals("大棚蔬菜管理", name(hot, 0));// 播放次数最多

		// 底部“更多”取第2页（计时器线程交给主线程发请求）
		int n = ChoiceColumnActivityTest.requests();
		ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.Recommend_Hot_lv)).getListView();
		// The "more" footer is the same view throughout, so its visibility can be checked after
		// paging.
		View more = HostScreensTest.footer(lv);
		more.performClick();
		// Exactly one request, for page 2, which adds 2 rows: 4 + 2 = 6, so index 5 is the last
		// row.
		ChoiceColumnActivityTest.settleAfter(n + 1);
		assertEquals(6, hot.getCount());
		assertEquals("果树嫁接技术", name(hot, 5));
		assertEquals(View.GONE, more.getVisibility());// 最后一行 end 为 true：没有更多

		activity.findViewById(R.id.Recommend_New_Button).performClick();
		// The tab switch costs one more request, so the count is n + 2, measured from before the
		// "more" click.
		ChoiceColumnActivityTest.settleAfter(n + 2);
		ListAdapter fresh = rows(activity, R.id.Recommend_New_lv).getWrappedAdapter();
		assertEquals(4, fresh.getCount());
		assertEquals("夏粮丰收在望", name(fresh, 0));// 播出时间最新

		// One row view serves both taps, so the only thing that changes between them is the login
		// state.
		View row = hot.getView(0, null, null);
		row.performClick();
		// getNextStartedActivity removes the intent it returns, so the later call sees only the
		// second start.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		ApplicationHelper.getApplicationHelper().setSession_enter(true);
		ApplicationHelper.getApplicationHelper().getCustomer().setCustomerID("1");
		row.performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://mbp.media-host.example/video/v4.mp4", ((VideoBean) play.getBundleExtra("mediaInfo").getSerializable("video")).getVideoUrl());
	}

	@Test
	public void pullStartingOnARowWithItsOwnClickRefreshes() {
		RecommendActivity activity = open(1);
		int n = ChoiceColumnActivityTest.requests();
		// The drag starts on child 1, a row with its own click handling, and moves 200 px down;
		// exactly one new request must follow.
		TestSupport.drag(((PullToRefreshListView) activity.findViewById(R.id.Recommend_Hot_lv)).getListView().getChildAt(1), 200);
		assertEquals(n + 1, ChoiceColumnActivityTest.requests());
		assertEquals(4, rows(activity, R.id.Recommend_Hot_lv).getWrappedAdapter().getCount());// 第1页换掉，没有接上更多
	}

	@Test
	public void failedRefreshKeepsTheSavedCopy() {
		// The second activity must still show the 4 saved rows and start nothing, even though the
		// offline refresh on the first one failed.
		RecommendActivity first = open(1);// 保存了第1页
		TestSupport.offline(() -> {
			// onRefresh is called directly instead of dragging, and settle() runs inside offline()
			// so the request fails before the proxy ports are restored.
			first.onRefresh();
			TestSupport.settle();
		});
		RecommendActivity activity = open(1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(4, rows(activity, R.id.Recommend_Hot_lv).getWrappedAdapter().getCount());
	}
}
