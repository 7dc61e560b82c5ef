/*
 * Holds values shared across screens, all built once when the class loads. The two image display
 * option sets each show one placeholder for the loading, empty-URI and failure states, and each
 * caches in memory and on disk. A single fade-in listener keeps a URI record common to every
 * screen that uses it.
 */
package com.ixtalor.sdnkpd.utils;

import android.os.Build;

import com.ixtalor.zsnk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

// 常量
public class Constants {

	public static final int version = Build.VERSION.SDK_INT;// 系统SDK版本

	// 栏目图片
	public static DisplayImageOptions DiOptionsTypeFive = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.bg_lanmu174x114).showImageForEmptyUri(R.drawable.bg_lanmu174x114)
			.showImageOnFail(R.drawable.bg_lanmu174x114).cacheInMemory().cacheOnDisc().build();

	// 主播风采照片
	public static DisplayImageOptions DiOptionsTypeSeven = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.bg_zhubofengcai).showImageForEmptyUri(R.drawable.bg_zhubofengcai)
			.showImageOnFail(R.drawable.bg_zhubofengcai).cacheInMemory().cacheOnDisc().build();

	// 图片加载监听
	public static ImageLoadingListener animateFirstListener = new ApplicationHelper.AnimateFirstDisplayListener();
}
