/*
 * Holds process-wide state in an Application subclass: a static reference to itself, the shared
 * Universal Image Loader instance, and the session and screen data that the utilities read.
 * onCreate must run before getApplicationHelper returns non-null and before imageLoader can
 * display anything. It stores the instance and sets memory and disk caching as the loader's
 * default. AnimateFirstDisplayListener fades in each image URI once per process.
 */
package com.ixtalor.sdnkpd.utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixtalor.sdnkpd.pojo.Customer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

// 应用：图片加载器与会话信息
public class ApplicationHelper extends Application {

	private static ApplicationHelper applicationHelper;
	/**
	 * Static and created when the class loads, but unusable until init runs in onCreate.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Created eagerly so that getCustomer never returns null; CommonDoBack.checkNowIsLogin reads
	 * its customer ID.
	 */
	private Customer customer = new Customer();// 当前客户
	private String virtualID;// 虚拟码
	private String platformRecordId;// 安装登录记录ID
	private boolean session_enter;// 是否已登录
	private int screenWidth;
	private int screenHeight;
	/**
	 * GetAddress divides by this when scaling button positions, so it must be set to a non-zero
	 * value before getAdd is called.
	 */
	private int BITMAPWIDTH;// 首页背景图宽
	private int BITMAPHEIGHT;// 首页背景图高

	@Override
	public void onCreate() {
		super.onCreate();
		applicationHelper = this;
		// 默认缓存到内存和SD卡
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		imageLoader.init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
	}

	public static ApplicationHelper getApplicationHelper() {
		return applicationHelper;
	}

	public Customer getCustomer() {
		return customer;
	}

	public String getVirtualID() {
		return virtualID;
	}

	public String getPlatformRecordId() {
		return platformRecordId;
	}

	public void setPlatformRecordId(String platformRecordId) {
		this.platformRecordId = platformRecordId;
	}

	public boolean isSession_enter() {
		return session_enter;
	}

	public void setSession_enter(boolean session_enter) {
		this.session_enter = session_enter;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getBITMAPWIDTH() {
		return BITMAPWIDTH;
	}

	public void setBITMAPWIDTH(int BITMAPWIDTH) {
		this.BITMAPWIDTH = BITMAPWIDTH;
	}

	public void setBITMAPHEIGHT(int BITMAPHEIGHT) {
		this.BITMAPHEIGHT = BITMAPHEIGHT;
	}

	// 图片第一次显示时淡入
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance shares one record of URIs already shown. The list
		 * only grows, so each URI fades in at most once for the life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && !displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
