/*
 * A plain holder for one column entry: its ID, name, image address and latest video text, all
 * strings.
 */
package com.ixtalor.sdnkpd.pojo;

// 栏目
public class ChoiceCulumnBean {
	private String columnID;
	private String columnName;
	private String imgURL;
	private String lastVideo;// 最近更新

	public String getColumnID() {
		return columnID;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getLastVideo() {
		return lastVideo;
	}

	public void setLastVideo(String lastVideo) {
		this.lastVideo = lastVideo;
	}
}
