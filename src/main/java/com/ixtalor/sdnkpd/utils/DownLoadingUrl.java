/*
 * Holds one static map from Integer keys to Long values, shared across the whole process.
 */
package com.ixtalor.sdnkpd.utils;

import java.util.HashMap;
import java.util.Map;

public class DownLoadingUrl {

	// 正在下载的请求ID
	public static Map<Integer, Long> downloadingmap = new HashMap<Integer, Long>();
}
