/*
 * Opens the shared web view screen on its help centre page, setting the fromPage extra before
 * super.onCreate runs.
 */
package com.ixtalor.sdnkpd;

import android.os.Bundle;

/**
 * 帮助中心页面类：公共webview的帮助中心页
 */
public class HelpActivity extends CommonWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("fromPage", "MoreHelpcenter");
		super.onCreate(savedInstanceState);
	}
}
