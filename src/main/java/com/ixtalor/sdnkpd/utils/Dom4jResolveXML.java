/*
 * Stores server XML replies as UTF-8 text files used as a local cache, and reads them back.
 */
package com.ixtalor.sdnkpd.utils;

import android.util.Log;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

// 本地缓存文件：保存服务器返回的XML
public class Dom4jResolveXML {

	// 读取缓存，没有时返回 ""
	public String readFileByChars(String path) {
		StringBuilder sb = new StringBuilder();
		try {
			// A missing file raises FileNotFoundException, which is an IOException, so a first
			// read returns an empty string instead of failing.
			Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
			char[] buf = new char[4096];
			for (int n; (n = reader.read(buf)) != -1;)
				sb.append(buf, 0, n);
			reader.close();
		} catch (IOException e) {
			return "";
		}
		return sb.toString();
	}

	// 保存缓存
	public void createXML(String path, String text) {
		File file = new File(path);
		// Creates any missing parent directories. An existing file is overwritten, and write
		// errors are only logged.
		file.getParentFile().mkdirs();
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			CommonDoBack.print(Log.DEBUG, "Dom4jResolveXML", "保存缓存异常" + e.getMessage());
		}
	}
}
