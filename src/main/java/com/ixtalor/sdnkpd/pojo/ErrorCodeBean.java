/*
 * Holds a single error_code string, reached through its get and set methods.
 */
package com.ixtalor.sdnkpd.pojo;

// 新浪微博返回的错误
public class ErrorCodeBean {
	private String error_code;

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
}
