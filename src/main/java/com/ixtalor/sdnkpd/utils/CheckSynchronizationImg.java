/*
 * Runs off the main thread and keeps the local splash image in step with the server. An empty URL
 * removes the image, and a matching stored ID skips the download; otherwise a 200 reply replaces
 * the image. The ad ID is saved to preferences only after the new file is in place, so a failed
 * download leaves the old file and ID unchanged.
 */
package com.ixtalor.sdnkpd.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 同步开机图片：参数为广告ID和图片地址，下载后保存到本地，下次启动时显示
public class CheckSynchronizationImg extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		String advertisementID = params[0];
		String imageUrl = params[1];
		File file = CheckLocalImage.imageFile();
		// 没有开机图片则删除本地图片
		if (imageUrl.length() == 0) {
			file.delete();
			return null;
		}
		// 已是同一张图片
		if (file.exists() && advertisementID.equals(SharedPreferencesUtil.get(ApplicationHelper.getApplicationHelper(), "splash_image", "id")))
			return null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Writing to a temporary file and then renaming it means CheckLocalImage never
				// decodes a partly written image.
				File temp = new File(file.getPath() + ".tmp");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(temp);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
				temp.renameTo(file);
				SharedPreferencesUtil.save(ApplicationHelper.getApplicationHelper(), "splash_image", "id", advertisementID);
			}
			conn.disconnect();
		} catch (Exception e) {
			CommonDoBack.print(Log.DEBUG, "CheckSynchronizationImg", "下载开机图片异常" + e.getMessage());
		}
		return null;
	}
}
