package com.ixtalor.sdnkpd.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// 推送抓取服务
public class GetPushService extends Service {

	public static GetPushService getPushServiceInstance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		getPushServiceInstance = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
