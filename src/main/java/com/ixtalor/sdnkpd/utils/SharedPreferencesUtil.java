/*
 * Reads and writes string values in named private preference files.
 */
package com.ixtalor.sdnkpd.utils;

import android.content.Context;

// 保存简单的键值（如缓存时间）
public class SharedPreferencesUtil {

	// 没有保存过时返回 "0"
	public static String get(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "0");
	}

	public static void save(Context context, String file, String key, String value) {
		// commit writes synchronously before returning, so a following get sees the value; its
		// boolean result is ignored.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
