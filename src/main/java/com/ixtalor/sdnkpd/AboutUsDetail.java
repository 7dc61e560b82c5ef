/*
 * Shows the about-us layout with a back image that ends the activity; the view field is set once
 * in onCreate and used only to attach that listener.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtalor.zsnk.R;

/**
 * 关于我们页面类
 */
public class AboutUsDetail extends Activity {

	ImageView about_us_title_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
		about_us_title_back = (ImageView) findViewById(R.id.about_us_title_back);// 返回按钮id
		about_us_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
