package com.ixtalor.sdnkpd;

import android.app.Activity;

/**
 * 意见反馈页面类
 */
public class FeedBackActivity extends Activity {
}
