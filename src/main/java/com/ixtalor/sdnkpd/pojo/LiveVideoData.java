/*
 * A plain holder for one live schedule entry: broadcast name, play time and stream address, all
 * strings with no checks.
 */
package com.ixtalor.sdnkpd.pojo;

// 直播节目单
public class LiveVideoData {
	private String broadcastName;
	private String playTime;
	private String liveUrl;// 直播地址

	public String getBroadcastName() {
		return broadcastName;
	}

	public void setBroadcastName(String broadcastName) {
		this.broadcastName = broadcastName;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}
}
