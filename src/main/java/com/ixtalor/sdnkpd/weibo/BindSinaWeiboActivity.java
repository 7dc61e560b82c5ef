package com.ixtalor.sdnkpd.weibo;

import android.app.Activity;

/**
 * 绑定新浪微博页面类
 */
public class BindSinaWeiboActivity extends Activity {
}
