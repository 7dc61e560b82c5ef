/*
 * Provides blocking HTTP helpers. open sets 15-second connect and read timeouts, post writes a
 * UTF-8 form body, and read collects the reply. doGet and doPost chain these calls and turn any
 * exception into "fail"; DoHttpRequest uses post and read directly.
 */
package com.ixtalor.sdnkpd.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

// 同步请求，返回回复文本，失败时返回 fail
public class SynDoHttpRequest {

	private static final int TIMEOUT = 15000;// 超时（毫秒）

	public static String doGet(String url) {
		try {
			// The request is sent when read asks for the response code.
			return read(open(url));
		} catch (Exception e) {
			return "fail";
		}
	}

	public static String doPost(String url, List<BasicNameValuePair> postData) {
		try {
			return read(post(url, postData));
		} catch (Exception e) {
			return "fail";
		}
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	// 以表单方式 POST（UTF-8）
	static HttpURLConnection post(String url, List<BasicNameValuePair> postData) throws IOException {
		HttpURLConnection conn = open(url);
		// Must come before getOutputStream, which otherwise fails on a connection without output.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// The pairs become a body like cls=Weibo&method=attention, percent-encoded as UTF-8.
		out.write(URLEncodedUtils.format(postData, "UTF-8").getBytes("UTF-8"));
		out.close();
		return conn;
	}

	// 读取回复文本，微博接口的出错信息（如 error_code 20506）在错误流中
	static String read(HttpURLConnection conn) throws IOException {
		// Statuses of 400 and above read the error stream, so doGet and doPost return an error
		// body instead of "fail".
		InputStream in = conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;)
			buf.write(b, 0, n);
		in.close();
		conn.disconnect();
		return buf.toString("UTF-8");
	}
}
