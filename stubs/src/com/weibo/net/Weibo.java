// 替身: stand-in for the weibo SDK's Weibo class; only the authorize URL its callers use.
package com.weibo.net;

public class Weibo {

	// 授权页地址
	public static final String URL_OAUTH2_ACCESS_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";
}
