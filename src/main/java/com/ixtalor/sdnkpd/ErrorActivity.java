/*
 * Shows a retry image after a failed load. Tapping it starts SplashActivity again and closes this
 * screen, so the app reruns its startup rather than repeating the failed request.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtalor.zsnk.R;

/**
 * 错误页面类：网络或服务器连接失败
 */
public class ErrorActivity extends Activity {

	private ImageView imgerror;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_activity);
		imgerror = (ImageView) findViewById(R.id.imgerror);// 重试图片
		imgerror.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ErrorActivity.this,
						SplashActivity.class);// 重新启动
				startActivity(intent);
				finish();
			}
		});
	}
}
