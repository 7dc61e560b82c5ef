/*
 * Plays either one on-demand video or the live broadcast now on air. The "mediaInfo" bundle
 * decides which. With meidatype "liveVideo", the live schedule is requested on the shared pool and
 * its callback plays the first entry. Otherwise the VideoBean under "video" plays at once. Both
 * paths end in play, which sets the title, attaches a fresh MediaController and starts playback.
 */
package com.ixtalor.sdsjt.player.videoPlayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixtalor.sdnkpd.ErrorActivity;
import com.ixtalor.sdnkpd.pojo.LiveVideoData;
import com.ixtalor.sdnkpd.pojo.VideoBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.zsnk.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 视频播放页面类
 */
public class VideoPlayActivity extends Activity {
	private VideoView videoView;
	private TextView videoName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		videoView = (VideoView) findViewById(R.id.tv_videoview);
		videoName = (TextView) findViewById(R.id.big_controller_name);
		findViewById(R.id.big_controller_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// mediaInfo：meidatype 为 liveVideo 时播直播，否则播 video 里的点播视频
		Bundle bundle = getIntent().getBundleExtra("mediaInfo");
		// The key is spelled "meidatype", and senders must use exactly that spelling. Any value
		// other than "liveVideo", such as "video", takes the on-demand branch.
		if ("liveVideo".equals(bundle.getString("meidatype"))) {
			getLiveList();
		} else {
			VideoBean video = (VideoBean) bundle.getSerializable("video");
			play(video.getVideoName(), video.getVideoUrl());
		}
	}

	/**
	 * 播放并显示名称
	 */
	private void play(String name, String url) {
		videoName.setText(name);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	/**
	 * 获取直播节目单
	 */
	private void getLiveList() {
		// The request always asks for the fixed "sdnkpd" channel's current schedule.
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Broadcast_nowList02"));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd"));
		ThreadPoolUtils.execute(new DoHttpRequest(1, "http://api.portal.example/ajax/DealRequest.do", postData,
				new LiveVideoListCallBackListener()));
	}

	/**
	 * 直播节目单回调：播放正在播出的节目
	 */
	class LiveVideoListCallBackListener implements DoHttpRequest.CallbackListener {

		public void callBack(String result) {
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			List<LiveVideoData> liveVideoList = ParseXMLTools.TNTResolveXML(xmlHeaderBean,
					LiveVideoData.class, result);
			// 没有节目单时显示错误页面
			if (liveVideoList == null || liveVideoList.size() <= 0 || !"100".equals(xmlHeaderBean.getCode())) {
				startActivity(new Intent(VideoPlayActivity.this, ErrorActivity.class));
				finish();
				return;
			}
			// The first entry is treated as the programme on air now. The title joins its play
			// time and broadcast name with one space.
			LiveVideoData now = liveVideoList.get(0);
			play(now.getPlayTime() + " " + now.getBroadcastName(), now.getLiveUrl());
		}
	}
}
