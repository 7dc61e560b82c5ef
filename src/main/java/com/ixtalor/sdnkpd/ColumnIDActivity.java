package com.ixtalor.sdnkpd;

import android.app.Activity;

/**
 * 栏目详情页面类
 */
public class ColumnIDActivity extends Activity {
}
