/*
 * Holds one advertisement record: its ID, image address, target link and slot, all as strings.
 * Being Serializable lets it travel inside MainObjBean's ad list.
 */
package com.ixtalor.sdnkpd.pojo;

import java.io.Serializable;

// 广告
public class AdsBean implements Serializable {
	private String advertisementID;
	private String adveUrl;// 广告图片
	private String targetUrl;// 跳转链接
	private String position;// 广告位

	public String getAdvertisementID() {
		return advertisementID;
	}

	public void setAdvertisementID(String advertisementID) {
		this.advertisementID = advertisementID;
	}

	public String getAdveUrl() {
		return adveUrl;
	}

	public void setAdveUrl(String adveUrl) {
		this.adveUrl = adveUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
