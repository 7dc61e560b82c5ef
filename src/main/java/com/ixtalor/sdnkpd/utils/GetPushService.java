/*
 * Polls the request endpoint for push messages every five minutes while the service exists, and
 * turns each unseen message into a system notification. The poll runs on the main-thread handler
 * and the request runs on ThreadPoolUtils. PushCallBackListener runs back on the main thread
 * through DoHttpRequest. A "PushShown" preferences entry per message ID records which messages
 * were already notified, so repeated polls never notify the same one twice.
 */
package com.ixtalor.sdnkpd.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.ixtalor.sdnkpd.PushJumpActivity;
import com.ixtalor.sdnkpd.pojo.PushMessageBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.zsnk.R;

// 推送抓取服务
public class GetPushService extends Service {

	public static GetPushService getPushServiceInstance = null;
	private static final long INTERVAL = 5 * 60 * 1000;// 抓取间隔（毫秒）
	private static final String CHANNEL = "push";// 通知渠道
	private static final String SHOWN = "PushShown";// 已通知的消息ID

	private NotificationManager manager;
	private Handler handler = new Handler();

	// 定时抓取推送消息
	private Runnable fetchTask = new Runnable() {
		public void run() {
			List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
			postData.add(new BasicNameValuePair("cls", "PushMessage_list"));
			postData.add(new BasicNameValuePair("channelName", "sdnkpd"));
			ThreadPoolUtils.execute(new DoHttpRequest(1, "http://api.portal.example/ajax/DealRequest.do", postData,
					new PushCallBackListener()));
			// Rescheduling after sending keeps one poll per interval. onDestroy removes the
			// pending run, but a request already in flight can still call back.
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		getPushServiceInstance = this;
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// From Android O on, notifications need a channel, so the channel is created before the
		// first poll.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		handler.post(fetchTask);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(fetchTask);
		getPushServiceInstance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 每条未通知过的消息发一条通知，点击打开 PushJumpActivity
	private void showNotification(PushMessageBean push) {
		Intent intent = new Intent(this, PushJumpActivity.class);
		intent.putExtra("pushInfor", push.getLink());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The message ID serves as both the PendingIntent request code and the notification ID, so
		// each message gets its own notification and tap target. FLAG_UPDATE_CURRENT refreshes the
		// link extra when the same ID comes again.
		int id = Integer.parseInt(push.getId());
		PendingIntent pending = PendingIntent.getActivity(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.notify)
				.setContentTitle(getString(R.string.app_name)).setContentText(push.getText()).setContentIntent(pending)
				.setAutoCancel(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			builder.setChannelId(CHANNEL);
		manager.notify(id, builder.build());
	}

	/**
	 * 推送消息回调
	 */
	class PushCallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			XMLHeaderBean header = new XMLHeaderBean();
			List<PushMessageBean> pushList = ParseXMLTools.TNTResolveXML(header, PushMessageBean.class, result);
			// A "fail" reply does not parse, which leaves both the code and the list null, so this
			// check also keeps the loop off a null list.
			if (!"100".equals(header.getCode()))
				return;
			for (PushMessageBean push : pushList) {
				// The helper returns "0" for an ID that was never saved, which marks an unseen
				// message; "1" is stored after notifying.
				if (SharedPreferencesUtil.get(GetPushService.this, SHOWN, push.getId()).equals("0")) {
					showNotification(push);
					SharedPreferencesUtil.save(GetPushService.this, SHOWN, push.getId(), "1");
				}
			}
		}
	}
}
