package com.ixtalor.sdnkpd;

import android.app.Activity;

/**
 * 微博详情页面类
 */
public class HostWeiboDetailActivity extends Activity {
}
