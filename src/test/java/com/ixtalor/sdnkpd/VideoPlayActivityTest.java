/*
 * Launches both player activities with a "mediaInfo" bundle built the way the app's callers build
 * it. It then checks the URI handed to the VideoView and the title shown. A bundle holding a
 * "video" VideoBean plays that video with no request. A "liveVideo" bundle makes the player fetch
 * the broadcast schedule, which is why play() waits for one extra request in that case. The live
 * test works out the expected programme from the server's "broadcasts" table and the current
 * clock.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixtalor.sdnkpd.pojo.VideoBean;
import com.ixtalor.sdsjt.player.videoPlayer.VideoPlayActivity;
import com.ixtalor.sdsjt.player.videoPlayer.VideoVitamioPlayerActivity;
import com.ixtalor.stub.BackEnd;
import com.ixtalor.zsnk.R;

/** 播放：点播视频与直播 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private static Activity play(Class<? extends Activity> cls, Bundle media) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("mediaInfo", media);
		int n = ChoiceColumnActivityTest.requests();
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// With no "video" entry the player loads the live schedule, so one request is awaited;
		// otherwise the count must not change.
		ChoiceColumnActivityTest.settleAfter(media.getSerializable("video") == null ? n + 1 : n);
		return activity;
	}

	private static String uri(Activity activity) {
		// Reads the URI through Robolectric's VideoView shadow, since nothing is actually played.
		return shadowOf((VideoView) activity.findViewById(R.id.tv_videoview)).getVideoURIString();
	}

	private static String name(Activity activity) {
		return ((TextView) activity.findViewById(R.id.big_controller_name)).getText().toString();
	}

	@Test
	public void videoFromBundlePlaysItsUrl() {
		VideoBean video = new VideoBean();
		video.setVideoName("春耕备耕要点");
		video.setVideoUrl("http://mbp.media-host.example/video/v1.mp4");
		Bundle media = new Bundle();// 与 CommonDoBack.playVideo 一样
		media.putString("meidatype", "video");
		media.putSerializable("video", video);
		Activity activity = play(VideoPlayActivity.class, media);
		assertEquals("http://mbp.media-host.example/video/v1.mp4", uri(activity));
		assertEquals("春耕备耕要点", name(activity));
	}

	@Test
	public void liveTvPlaysTheStreamAndShowsTheProgrammeOnNow() throws Exception {
		// 节目单里开播时间不晚于现在的最后一个（都晚于现在时为前一天的最后一个）
		List<BackEnd.Row> programmes = TestSupport.server().backEnd.table("broadcasts");
		// "HH:mm" is zero-padded 24-hour time, so string order is time order, e.g. "07:30" sorts
		// before "19:05".
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		// Starts from the last row, so if every playTime is later than now that row is the
		// expected one; otherwise the loop keeps the last row in table order with playTime ≤ now.
		BackEnd.Row on = programmes.get(programmes.size() - 1);
		for (BackEnd.Row r : programmes) {
			if (r.get("playTime").compareTo(now) <= 0) {
				on = r;
			}
		}
		// Both player classes must show the same stream and programme title.
		for (Class<? extends Activity> cls : new Class[] { VideoPlayActivity.class, VideoVitamioPlayerActivity.class }) {
			Bundle media = new Bundle();// 与 MainActivity 的直播按钮一样
			media.putString("meidatype", "liveVideo");
			Activity activity = play(cls, media);
			assertEquals("http://mbp.media-host.example/live/sdnkpd.m3u8", uri(activity));
			assertEquals(on.get("playTime") + " " + on.get("broadcastName"), name(activity));
		}
	}
}
