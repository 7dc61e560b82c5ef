/*
 * Holds one row of the official weibo list: account ID, owner name, avatar, follower count, latest
 * post and the paging end flag, all as strings.
 */
package com.ixtalor.sdnkpd.pojo;

// 官方微博列表
public class OfficialWeiboBean {
	private String offcialID;
	private String belongName;
	private String profileImageURL;
	private String followersCount;// 粉丝数
	private String lastWeibo;// 最新动态
	/**
	 * Stored as text; only the exact string "true" would match the way ColumnIDActivity tests end
	 * on its rows.
	 */
	private String end;// 最后一页为true

	public String getOffcialID() {
		return offcialID;
	}

	public void setOffcialID(String offcialID) {
		this.offcialID = offcialID;
	}

	public String getBelongName() {
		return belongName;
	}

	public void setBelongName(String belongName) {
		this.belongName = belongName;
	}

	public String getProfileImageURL() {
		return profileImageURL;
	}

	public void setProfileImageURL(String profileImageURL) {
		this.profileImageURL = profileImageURL;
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

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
