/*
 * Holds one recommended app. ProgramListViewAdapter shows its name, description and icon, and does
 * not read androidUrl.
 */
package com.ixtalor.sdnkpd.pojo;

// 推荐应用
public class PersonalAppListBean {
	private String androidUrl;
	private String appName;// 应用名称
	private String appDescription;// 应用介绍
	private String appIcon;// 图标地址

	public String getAndroidUrl() {
		return androidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
}
