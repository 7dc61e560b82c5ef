/*
 * Holds one row of the presenter list: ID, name, image, follower count, latest post, hosted
 * programmes and the paging end flag, all as strings.
 */
package com.ixtalor.sdnkpd.pojo;

// 主持人列表
public class HostListBean {
	private String presenterID;
	private String presenterName;
	private String presenterImage;
	private String followersCount;// 粉丝数
	private String lastWeibo;// 最新动态
	private String columNameList;// 主持节目
	/**
	 * Stored as text, so a last-page check must match the exact string, as ColumnIDActivity does
	 * with "true".equals on its own rows.
	 */
	private String end;// 最后一页为true

	public String getPresenterID() {
		return presenterID;
	}

	public void setPresenterID(String presenterID) {
		this.presenterID = presenterID;
	}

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

	public String getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(String followersCount) {
		this.followersCount = followersCount;
	}

	public String getLastWeibo() {
		return lastWeibo;
	}

	public void setLastWeibo(String lastWeibo) {
		this.lastWeibo = lastWeibo;
	}

	public String getColumNameList() {
		return columNameList;
	}

	public void setColumNameList(String columNameList) {
		this.columNameList = columNameList;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
