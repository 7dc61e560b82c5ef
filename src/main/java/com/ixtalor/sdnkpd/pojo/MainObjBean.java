/*
 * Bundles the ad list and the installation list into one Serializable object. Both element types
 * are Serializable, so the whole object serializes as long as the list implementations do too.
 */
package com.ixtalor.sdnkpd.pojo;

import java.io.Serializable;
import java.util.List;

// 启动页传给首页的数据
public class MainObjBean implements Serializable {
	private List<AdsBean> adsLists;// 广告
	private List<InstallationBean> installationList;// 安装记录

	public List<AdsBean> getAdsLists() {
		return adsLists;
	}

	public void setAdsLists(List<AdsBean> adsLists) {
		this.adsLists = adsLists;
	}

	public List<InstallationBean> getInstallationList() {
		return installationList;
	}

	public void setInstallationList(List<InstallationBean> installationList) {
		this.installationList = installationList;
	}
}
