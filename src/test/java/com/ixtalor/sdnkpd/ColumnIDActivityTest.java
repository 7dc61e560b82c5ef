/*
 * Tests the column page. The first test checks column 1's title and videos, the hidden "more"
 * footer for a single page, and the login rule on tap. Once logged in, a tap hands
 * VideoPlayActivity the chosen VideoBean as an on-demand video. The second test adds rows so that
 * a long column loads its second page when scrolled to the end.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.sdnkpd.pojo.VideoBean;
import com.ixtalor.sdnkpd.pull.PullDownView;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdsjt.player.videoPlayer.VideoPlayActivity;
import com.ixtalor.stub.BackEnd.Row;
import com.ixtalor.zsnk.R;

/** 栏目页 */
@RunWith(RobolectricTestRunner.class)
public class ColumnIDActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private static ColumnIDActivity open(String columnID) {
		// The request count is taken before the build, so settleAfter waits for the request this
		// activity sends.
		int n = ChoiceColumnActivityTest.requests();
		ColumnIDActivity activity = Robolectric.buildActivity(ColumnIDActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ColumnIDActivity.class).putExtra("columnID", columnID)).setup().get();
		ChoiceColumnActivityTest.settleAfter(n + 1);
		return activity;
	}

	private static ListView list(ColumnIDActivity activity) {
		return ((PullDownView) activity.findViewById(R.id.column_id_lay1_eplv)).getListView();
	}

	@Test
	public void showsColumnVideosAndTapPlaysWhenLoggedInElseLogin() {
		ColumnIDActivity activity = open("1");
		assertEquals("农业新闻联播", ((TextView) activity.findViewById(R.id.Column_ID_Title)).getText().toString());
		ListView list = list(activity);
		// Subtracts the footer row; the stub server holds three videos for column 1.
		assertEquals(3, list.getCount() - 1);// 底部行
		assertEquals(View.GONE, HostScreensTest.footer(list).getVisibility());// 只有一页：没有更多
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("夏粮丰收在望", ((TextView) row.findViewById(R.id.column_id_lay1_childitem_content)).getText().toString());

		list.performItemClick(row, 0, 0);
		// Without a session, tapping a video opens the login screen instead of the player.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Sets the session flag and a customer id to stand for a logged-in user.
		ApplicationHelper.getApplicationHelper().setSession_enter(true);
		ApplicationHelper.getApplicationHelper().getCustomer().setCustomerID("1");
		list.performItemClick(row, 0, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		Bundle media = play.getBundleExtra("mediaInfo");
		// "video" sends VideoPlayActivity down its on-demand branch, which plays this VideoBean's
		// URL.
		assertEquals("video", media.getString("meidatype"));
		assertEquals("http://mbp.media-host.example/video/v3.mp4", ((VideoBean) media.getSerializable("video")).getVideoUrl());

		activity.findViewById(R.id.Column_ID_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scrollingToTheEndOfALongColumnShowsTheNextPage() throws Exception {
		List<Row> videos = TestSupport.server().backEnd.table("videos");
		List<Row> added = new ArrayList<Row>();
		// Adds 12 rows, with i running from 10 to 21, to column 6. The first page shows 10 of them
		// and the second page the remaining 2.
		for (int i = 10; i < 22; i++) {
			added.add(new Row().set("columnID", "6").set("videoName", "农资" + i).set("playTime", "2024-06-" + i + " 19:00")
					.set("videoUrl", "http://mbp.media-host.example/video/v1.mp4"));
		}
		videos.addAll(added);
		try {
			ColumnIDActivity activity = open("6");
			ListView list = list(activity);
			assertEquals(10, list.getCount() - 1);
			// Dragging up by 2000 px reaches the end of the list, which requests the next page: 10
			// + 2 = 12 rows. The row added first, with the earliest play time, is the last one
			// shown.
			TestSupport.drag(list.getChildAt(1), -2000);
			assertEquals(12, list.getCount() - 1);
			assertEquals("农资10", ((VideoBean) list.getItemAtPosition(11)).getVideoName());
		} finally {
			// Removes the added rows even when an assertion fails, because the table is shared
			// with other tests.
			videos.removeAll(added);
		}
	}
}
