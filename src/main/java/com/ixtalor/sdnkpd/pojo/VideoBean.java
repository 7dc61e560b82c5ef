/*
 * Carries one video entry as plain strings, which ParseXMLTools fills through the setters from XML
 * elements of the same names. It is Serializable so that CommonDoBack.playVideo can put it into a
 * Bundle for the player activity.
 */
package com.ixtalor.sdnkpd.pojo;

import java.io.Serializable;

// 视频
public class VideoBean implements Serializable {
	private String videoName;
	private String columnName;
	private String playTime;// 播出时间
	private String videoUrl;
	private String videoImage;
	/**
	 * Kept as text, so callers compare it against the string "true" rather than a boolean.
	 */
	private String end;// 最后一页为true

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
