/*
 * Routes the pushInfor payload of a push notification. If no MainActivity instance exists, it
 * restarts the app from SplashActivity with the payload. Otherwise it hands the payload to that
 * instance, first bringing MainActivity to the front when the app is in the foreground, and then
 * closes itself.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PushJumpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pushInfor = getIntent().getStringExtra("pushInfor");
		if(MainActivity.sdwsMainInstance==null){
			Intent gotoSplash = new Intent(this, SplashActivity.class);
			gotoSplash.putExtra("pushInfor", pushInfor);
			startActivity(gotoSplash);
			finish();
		}else{
			if(MainActivity.sdwsMainInstance.isAppOnForeground()){
				Intent gotoMain = new Intent(this, MainActivity.class);
				gotoMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(gotoMain);
			}
			MainActivity.sdwsMainInstance.dealPushJump(pushInfor);
			finish();
		}
	}

}
