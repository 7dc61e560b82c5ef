/*
 * Shows the introduction layout and closes when the back image in its title bar is tapped; it
 * holds no state besides that view.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtalor.zsnk.R;

/**
 * 关于我们--简介页面
 */
public class AboutIntroductionActivity extends Activity {

	ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_introduction);
		back = (ImageView) findViewById(R.id.about_us_title_introduction_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() returns to whichever screen started this one.
				finish();
			}
		});
	}
}
