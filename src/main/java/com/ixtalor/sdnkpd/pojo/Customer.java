/*
 * Holds the logged-in customer's four IDs as strings. LoginActivity fills all of them from the
 * login reply, and MywsActivity sets all of them to null on logout.
 */
package com.ixtalor.sdnkpd.pojo;

// 客户
public class Customer {
	private String customerID;
	private String weiboShareId;// 绑定的微博
	private String accessToken;// 新浪微博授权
	private String uid;// 新浪微博用户ID

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getWeiboShareId() {
		return weiboShareId;
	}

	public void setWeiboShareId(String weiboShareId) {
		this.weiboShareId = weiboShareId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
