package com.ixtalor.sdnkpd;

import android.app.Activity;

/**
 * 我的账户页面类
 */
public class MywsActivity extends Activity {
}
