/*
 * Runs as a Runnable handed to ThreadPoolUtils: it makes a blocking form POST through
 * SynDoHttpRequest and delivers the reply text to the listener on the main thread.
 */
package com.ixtalor.sdnkpd.utils;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import android.os.Handler;
import android.os.Looper;

// 异步 POST 请求，在主线程回调结果，失败时回调 fail
public class DoHttpRequest implements Runnable {

	private String url;
	private List<BasicNameValuePair> postData;
	private CallbackListener listener;

	// type：请求方式，调用处都为 1（POST）
	public DoHttpRequest(int type, String url, List<BasicNameValuePair> postData, CallbackListener listener) {
		// The type argument is not stored; every request goes through SynDoHttpRequest.post.
		this.url = url;
		this.postData = postData;
		this.listener = listener;
	}

	@Override
	public void run() {
		String result;
		try {
			HttpURLConnection conn = SynDoHttpRequest.post(url, postData);
			// Only status 200 returns the body; any other status or exception becomes "fail".
			// SynDoHttpRequest.doPost differs here, since it returns error bodies.
			result = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? SynDoHttpRequest.read(conn) : "fail";
		} catch (Exception e) {
			result = "fail";
		}
		final String reply = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.callBack(reply);
			}
		});
	}

	public interface CallbackListener {
		void callBack(String result);
	}
}
