/*
 * A plain holder for one push message: its ID, its text and a link string, stored without any
 * validation.
 */
package com.ixtalor.sdnkpd.pojo;

// 推送消息
public class PushMessageBean {
	private String id;
	private String text;// 消息内容
	private String link;// 跳转链接：http外链或sdnkpd自定义链接

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
