// 替身: stand-in for the weibo SDK's Utility; only encodeUrl, which its callers use.
package com.weibo.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utility {

	// 参数编码为 a=b&c=d（UTF-8）
	public static String encodeUrl(WeiboParameters parameters) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < parameters.size(); i++) {
				if (i > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(parameters.getKey(i), "UTF-8")).append("=")
						.append(URLEncoder.encode(parameters.getValue(i), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
