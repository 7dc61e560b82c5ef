/*
 * Loads the splash image saved by CheckSynchronizationImg; both share the file location through
 * imageFile.
 */
package com.ixtalor.sdnkpd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

// 读取本地保存的开机图片
public class CheckLocalImage {

	// 开机图片保存位置
	static File imageFile() {
		// Package-private so the downloader writes to exactly this path.
		return new File(ApplicationHelper.getApplicationHelper().getFilesDir(), "splash_image");
	}

	// 没有开机图片时返回null
	public Bitmap checkLocalImage() {
		File file = imageFile();
		if (!file.exists())
			return null;
		return BitmapFactory.decodeFile(file.getPath());
	}
}
