/*
 * Holds one installation record as strings: app name, version code, description, download address,
 * and the ID and image of a startup advertisement. Being Serializable lets it be carried in
 * MainObjBean's list.
 */
package com.ixtalor.sdnkpd.pojo;

import java.io.Serializable;

// 安装登录记录（含新版本信息）
public class InstallationBean implements Serializable {
	private String appName;
	/**
	 * Stored as a string, so versions need parsing before comparison; compared as text, "10" sorts
	 * before "9".
	 */
	private String verCode;// 版本号
	private String appDescription;
	private String appUrl;// 下载地址
	private String advertisementID;
	private String advertisementUrl;// 启动图片

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getAdvertisementID() {
		return advertisementID;
	}

	public void setAdvertisementID(String advertisementID) {
		this.advertisementID = advertisementID;
	}

	public String getAdvertisementUrl() {
		return advertisementUrl;
	}

	public void setAdvertisementUrl(String advertisementUrl) {
		this.advertisementUrl = advertisementUrl;
	}
}
