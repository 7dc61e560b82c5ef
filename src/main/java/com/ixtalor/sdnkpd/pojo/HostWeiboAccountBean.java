/*
 * Holds one weibo post with its author details: IDs, author name and avatar, follower count, time,
 * text, source, thumbnail and a paging end flag, all as strings. HostWeiboDetailActivity reads the
 * first such bean from a detail reply to fill its screen.
 */
package com.ixtalor.sdnkpd.pojo;

// 微博
public class HostWeiboAccountBean {
	private String weiboID;
	private String offcialID;// 微博账号
	private String belongName;
	private String profileImageURL;
	private String followersCount;// 粉丝数
	private String createdTime;
	private String weiboText;
	private String source;// 来源
	private String a;// 来源（主持人详情页显示）
	/**
	 * Can hold the literal text "null"; HostWeiboDetailActivity then hides the picture instead of
	 * loading it.
	 */
	private String thumbnailPic;
	private String end;// 最后一页为true

	public String getWeiboID() {
		return weiboID;
	}

	public void setWeiboID(String weiboID) {
		this.weiboID = weiboID;
	}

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

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getWeiboText() {
		return weiboText;
	}

	public void setWeiboText(String weiboText) {
		this.weiboText = weiboText;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getThumbnailPic() {
		return thumbnailPic;
	}

	public void setThumbnailPic(String thumbnailPic) {
		this.thumbnailPic = thumbnailPic;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
