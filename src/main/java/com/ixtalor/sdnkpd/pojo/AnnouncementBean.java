/*
 * A plain holder for one announcement: ID, title, content and start time, all stored as strings
 * with no parsing or checks.
 */
package com.ixtalor.sdnkpd.pojo;

// 公告
public class AnnouncementBean {
	private String announcementID;
	private String title;
	private String beginTime;// 发布时间
	private String content;

	public String getAnnouncementID() {
		return announcementID;
	}

	public void setAnnouncementID(String announcementID) {
		this.announcementID = announcementID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
