/*
 * Keeps a static connectivity flag current on every broadcast it receives.
 */
package com.ixtalor.sdnkpd.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// 网络状态监听
public class NetStateRecevier extends BroadcastReceiver {

	// 网络是否可用
	public static boolean netCanUse = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// The flag stays true until the first broadcast arrives; a null active network means no
		// network and sets it false.
		netCanUse = info != null && info.isConnected();
	}
}
