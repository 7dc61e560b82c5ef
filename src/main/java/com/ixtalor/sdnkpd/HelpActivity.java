package com.ixtalor.sdnkpd;

import android.app.Activity;

/**
 * 帮助中心页面类
 */
public class HelpActivity extends Activity {
}
