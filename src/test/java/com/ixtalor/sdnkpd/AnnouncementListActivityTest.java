/*
 * Robolectric tests of the announcement list against the stub backend from TestSupport. One test
 * checks that rows mirror the server's "announcements" table and that tapping a row opens
 * CommonWebViewActivity for that announcement. The other empties the table to check the
 * no-announcement picture. Both tests share the backend's live table, so any change to it is
 * undone in a finally block.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.stub.BackEnd;
import com.ixtalor.zsnk.R;

/** 公告列表：服务器的公告，或没有公告的图片；点击打开公告 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementListActivityTest {

	private List<BackEnd.Row> announcements;

	@Before
	public void setUp() throws Exception {
		// table returns the live list the stub server answers from, so editing it changes later
		// replies.
		announcements = TestSupport.server().backEnd.table("announcements");
	}

	private AnnouncementListActivity start() {
		Intent intent = new Intent().putExtra("fromPage", "MoreAnnouncement");
		AnnouncementListActivity activity = Robolectric.buildActivity(AnnouncementListActivity.class, intent).setup().get();
		// settle lets the background list request finish and its callback fill the list before the
		// assertions run.
		TestSupport.settle();
		return activity;
	}

	@Test
	public void showsServerTitlesAndTapOpensAnnouncement() {
		AnnouncementListActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.announcement_list);
		assertEquals(View.GONE, activity.findViewById(R.id.announcement_no_list).getVisibility());
		// One adapter row per table row, so there is no header or footer row here.
		assertEquals(announcements.size(), list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("客户端新增主持人微博", ((TextView) row.findViewById(R.id.announcement_list_title)).getText().toString());
		assertEquals("2024-05-20 08:00", ((TextView) row.findViewById(R.id.announcement_list_time)).getText().toString());
		list.performItemClick(row, 0, 0);
		// getNextStartedActivity returns the intent the click produced, without actually starting
		// it.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Announcement", next.getStringExtra("fromPage"));
		// The first displayed row carries announcement id "3", passed under the key "annouonID".
		assertEquals("3", next.getStringExtra("annouonID"));
	}

	@Test
	public void noAnnouncementShowsPicture() {
		// A copy is kept before clearing so that the finally block can restore the shared table
		// for other tests.
		List<BackEnd.Row> kept = new ArrayList<BackEnd.Row>(announcements);
		announcements.clear();
		try {
			AnnouncementListActivity activity = start();
			assertEquals(View.VISIBLE, activity.findViewById(R.id.announcement_no_list).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.announcement_list).getVisibility());
		} finally {
			announcements.addAll(kept);
		}
	}
}
