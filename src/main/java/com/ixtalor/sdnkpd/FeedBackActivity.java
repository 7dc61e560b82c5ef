/*
 * Opens the shared web view screen on its feedback page, setting the fromPage extra before
 * super.onCreate runs.
 */
package com.ixtalor.sdnkpd;

import android.os.Bundle;

/**
 * 意见反馈页面类：公共webview的意见反馈页
 */
public class FeedBackActivity extends CommonWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("fromPage", "MoreFeedback");
		super.onCreate(savedInstanceState);
	}
}
