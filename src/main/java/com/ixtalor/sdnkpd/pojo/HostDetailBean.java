/*
 * Holds one presenter's details: name, image, introduction, weibo account and follower count as
 * strings, plus a list of columns and a list of photos.
 */
package com.ixtalor.sdnkpd.pojo;

import java.util.ArrayList;
import java.util.List;

// 主持人详情
public class HostDetailBean {
	private String presenterName;
	private String presenterImage;
	private String introduction;
	private String weiboAccount;// 微博UID
	private String followersCount;// 粉丝数
	/**
	 * Each entry packs an ID and a name into one string; for example, "12_Morning" would be ID 12
	 * with the name Morning.
	 */
	private List<String> colum = new ArrayList<String>();// 栏目，"栏目ID_栏目名"
	private List<String> image = new ArrayList<String>();// 照片

	public String getPresenterName() {
		return presenterName;
	}

	public void setPresenterName(String presenterName) {
		this.presenterName = presenterName;
	}

	public String getPresenterImage() {
		return presenterImage;
	}

	public void setPresenterImage(String presenterImage) {
		this.presenterImage = presenterImage;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getWeiboAccount() {
		return weiboAccount;
	}

	public void setWeiboAccount(String weiboAccount) {
		this.weiboAccount = weiboAccount;
	}

	public String getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(String followersCount) {
		this.followersCount = followersCount;
	}

	public List<String> getColum() {
		return colum;
	}

	/**
	 * Replaces the list reference. Passing null makes getColum return null instead of the starting
	 * empty list.
	 */
	public void setColum(List<String> colum) {
		this.colum = colum;
	}

	public List<String> getImage() {
		return image;
	}

	public void setImage(List<String> image) {
		this.image = image;
	}
}
