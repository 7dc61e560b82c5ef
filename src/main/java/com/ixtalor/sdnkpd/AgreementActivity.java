/*
 * Shows the user service agreement as a local HTML page in a WebView, with a back image that
 * closes the screen; init must run after setContentView because it looks both views up in that
 * layout.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixtalor.zsnk.R;

/**
 * 注册用户服务协议界面类
 */
public class AgreementActivity extends Activity implements View.OnClickListener {

	private ImageView registration_agreement_back;// 返回按钮
	private WebView registration_agreement_web;// 注册用户服务协议页面html指向

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		init();
	}

	public void init() {
		registration_agreement_back = (ImageView) findViewById(R.id.registration_agreement_back);
		registration_agreement_web = (WebView) findViewById(R.id.registration_agreement_web);

		registration_agreement_back.setOnClickListener(this);
		registration_agreement_web.setFocusable(true);
		registration_agreement_web.loadUrl("file:///android_asset/sdws/userFuwu.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_agreement_back:
			finish();
			break;
		}
	}
}
