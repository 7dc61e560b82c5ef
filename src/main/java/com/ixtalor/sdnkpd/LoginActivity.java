package com.ixtalor.sdnkpd;

import android.app.Activity;

/**
 * 登录页面类
 */
public class LoginActivity extends Activity {

	public static LoginActivity LoginInstance;// 当前登录页，注册、找回密码成功后关闭它
}
