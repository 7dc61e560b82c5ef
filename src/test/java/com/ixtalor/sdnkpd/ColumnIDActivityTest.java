package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdsjt.player.videoPlayer.VideoPlayActivity;
import com.ixtalor.zsnk.R;

/** 栏目页（JOBS 12） */
@RunWith(RobolectricTestRunner.class)
public class ColumnIDActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void showsColumnVideosAndTapPlaysWhenLoggedInElseLogin() {
		int n = ChoiceColumnActivityTest.requests();
		ColumnIDActivity activity = Robolectric.buildActivity(ColumnIDActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ColumnIDActivity.class).putExtra("columnID", "1")).setup().get();
		ChoiceColumnActivityTest.settleAfter(n + 1);
		assertEquals("农业新闻联播", ((TextView) activity.findViewById(R.id.Column_ID_Title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.column_id_lay1_eplv);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("夏粮丰收在望", ((TextView) row.findViewById(R.id.column_id_lay1_childitem_content)).getText().toString());

		list.performItemClick(row, 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		ApplicationHelper.getApplicationHelper().setSession_enter(true);
		ApplicationHelper.getApplicationHelper().getCustomer().setCustomerID("1");
		list.performItemClick(row, 0, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		Bundle media = play.getBundleExtra("mediaInfo");
		assertEquals("video", media.getString("meidatype"));
		assertEquals("http://mbp.media-host.example/video/v3.mp4", ((VideoBean) media.getSerializable("video")).getVideoUrl());

		activity.findViewById(R.id.Column_ID_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
