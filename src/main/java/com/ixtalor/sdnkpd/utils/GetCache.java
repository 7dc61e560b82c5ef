/*
 * Formats byte counts in steps of 1024 with two decimals, e.g. 1536 gives "1.50KB" and 500 gives
 * "500B".
 */
package com.ixtalor.sdnkpd.utils;

import java.text.DecimalFormat;

public class GetCache {

	// 缓存大小显示
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576d) + "MB";
		}
		return df.format(size / 1073741824d) + "GB";
	}
}
