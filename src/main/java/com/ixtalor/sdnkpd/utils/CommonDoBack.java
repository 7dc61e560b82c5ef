/*
 * Static helpers used across screens: logging, the login check, starting the video player, and
 * fire-and-forget POSTs to the shared request endpoint. The POSTs run on ThreadPoolUtils through
 * DoHttpRequest. Their replies, including "fail", are only logged by logListener on the main
 * thread.
 */
package com.ixtalor.sdnkpd.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.ixtalor.sdnkpd.pojo.VideoBean;
import com.ixtalor.sdsjt.player.videoPlayer.VideoPlayActivity;

// 公共操作
public class CommonDoBack {

	private static final String URL = "http://api.portal.example/ajax/DealRequest.do";

	// 按级别输出日志
	public static void print(int level, String tag, String text) {
		// String.valueOf turns a null text into "null" before it reaches Log.println.
		Log.println(level, tag, String.valueOf(text));
	}

	// 允许在主线程访问网络
	public static void solveHighSDKNetworkWork() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	// 当前是否已登录
	public static boolean checkNowIsLogin() {
		ApplicationHelper app = ApplicationHelper.getApplicationHelper();
		// Both the flag and a non-null customer ID are required, so a set flag alone does not
		// count as logged in.
		return app.isSession_enter() && app.getCustomer().getCustomerID() != null;
	}

	// 播放视频
	public static void playVideo(Activity activity, String type, VideoBean video) {
		Intent intent = new Intent(activity, VideoPlayActivity.class);
		Bundle bundle = new Bundle();
		// The type and the Serializable video travel in one Bundle under the extra "mediaInfo", so
		// a reader must unpack that Bundle first.
		bundle.putString("meidatype", type);
		bundle.putSerializable("video", video);
		intent.putExtra("mediaInfo", bundle);
		activity.startActivity(intent);
	}

	// 增加广告点击率
	public static void innerAdsAddClick(String position, String advertisementID) {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Advertisement_addClick"));
		postData.add(new BasicNameValuePair("position", position));
		postData.add(new BasicNameValuePair("advertisementID", advertisementID));
		ThreadPoolUtils.execute(new DoHttpRequest(1, URL, postData, logListener));
	}

	// 记录关注新浪微博
	public static void attentionWeibo(String uid) {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Weibo"));
		postData.add(new BasicNameValuePair("method", "attention"));
		postData.add(new BasicNameValuePair("uid", uid));
		ThreadPoolUtils.execute(new DoHttpRequest(1, URL, postData, logListener));
	}

	// 新浪表情：程序中没有用到表情的地方，不做请求
	public static void getSinaFace() {
	}

	// 只记录返回结果
	private static DoHttpRequest.CallbackListener logListener = new DoHttpRequest.CallbackListener() {
		public void callBack(String result) {
			print(Log.DEBUG, "CommonDoBack", result);
		}
	};
}
