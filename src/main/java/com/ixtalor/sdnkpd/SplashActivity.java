/*
 * Shows a fading launch image while background requests run, then opens the main screen or an
 * error page. init fires a launch-record request and an ads request on the thread pool, and the
 * launch-record callback then starts an auto-login request using saved credentials. Each callback
 * appends one letter to the shared isOver buffer. A Timer task polls that buffer every 100 ms; at
 * three letters it packs the ads and installation lists into a MainObjBean and starts the next
 * activity. If no move happens before the tick limit, mHandler swaps the progress bar for a
 * tap-to-retry text.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdnkpd.pojo.AdsBean;
import com.ixtalor.sdnkpd.pojo.InstallationBean;
import com.ixtalor.sdnkpd.pojo.MainObjBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.CheckLocalImage;
import com.ixtalor.sdnkpd.utils.CommonDoBack;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.SmartBarUtils;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.zsnk.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends Activity {

	private StringBuffer isOver = new StringBuffer();// 是否已完成，由u，t,r,a,b,f,w组成，u完成广告数据，t完成登录初始化,r:自动登录成功，a:自动登录失败,b:解析异常,f:无返回码,w:无本地登录信息

	/**
	 * Counts timer ticks since the first poll and is never reset, so the timeout in mTimerTask
	 * runs from that first tick.
	 */
	private int num = 0;
	private Timer mTimer;
	private mTimerTask timerTask;
	private List<AdsBean> adsLists;// 广告
	private List<InstallationBean> installationList;// 客户登陆、安装记录插入（Android）
	private String pushInfor; // 推送点击后返回的消息。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		/**
		 * 判断是否有开机动画，如果有，使用不同的加载时间
		 */

		Bitmap bt = new CheckLocalImage().checkLocalImage();
		// A null bitmap still gets the fade-in; only the background image is skipped.
		changeImageView(bt);

		// 推送返回消息
		if (getIntent() != null && getIntent().getStringExtra("pushInfor") != null
				&& getIntent().getStringExtra("pushInfor").length() > 0) {
			pushInfor = getIntent().getStringExtra("pushInfor");
		}

		// Starts both network requests, whose callbacks later write into isOver, installationList
		// and adsLists.
		init();
		mTimer = new Timer();
		timerTask = new mTimerTask();
		// With a local launch image the first poll waits 3000 ms so the image can be seen,
		// otherwise 500 ms; after that it polls every 100 ms either way.
		if (bt != null) { // 有开机动画
			mTimer.schedule(timerTask, 3000, 100);
		} else { // 无开机动画
			mTimer.schedule(timerTask, 500, 100);
		}

		if (SmartBarUtils.hasSmartBar()) {// 去掉Smart Bar
			SmartBarUtils.hide(this, getWindow());
		}

	}

	@Override
	protected void onDestroy() {
		mTimer.cancel();// 离开启动页后不再轮询，也不再跳转
		super.onDestroy();
	}

	/**
	 * Uses the bitmap, if any, as the view's dithered background, and always runs a 1.5 s
	 * decelerating fade from 20% to full opacity.
	 */
	public void changeImageView(Bitmap bmp) {
		ImageView im = (ImageView) this.findViewById(R.id.splash_image);
		if (bmp != null) {
			BitmapDrawable drawable = new BitmapDrawable(bmp);
			drawable.setDither(true);
			im.setBackgroundDrawable(drawable);
		} 
		AlphaAnimation alpha = new AlphaAnimation(0.2F, 1F);
		alpha.setDuration(1500);
		AnimationSet aSet = new AnimationSet(true);
		aSet.setInterpolator(new DecelerateInterpolator());
		aSet.addAnimation(alpha);
		im.startAnimation(aSet);

	}

	/**
	 * Gives true only when a context is passed and the active network reports itself available; a
	 * null context or no active network gives false.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Runs on the Timer's own thread, so view changes on timeout are handed to mHandler.
	 */
	class mTimerTask extends TimerTask {

		@Override
		public void run() {
			if (isOver != null) {
				// Example totals: with saved credentials, "t" and "u" plus one of r, a, f or b;
				// without them, "w", "t" and "u". A "fail" login reply adds no letter, so only the
				// timeout can end that wait.
				if (isOver.length() == 3) {// 登录初始化、广告两个都已处理完毕。
					if (isNetworkConnected(SplashActivity.this)) {
						Intent intent = new Intent(SplashActivity.this,
								MainActivity.class);// 跳转到主界面
						MainObjBean mObje = new MainObjBean();
						mObje.setInstallationList(installationList);
						mObje.setAdsLists(adsLists);
						intent.putExtra("mObje", mObje);
						// Sends the flag as the string "true" or "false"; for example with "tur"
						// the r sits at index 2, giving "true".
						if (isOver.indexOf("r") > 0) {// 是否自动登录成功
							intent.putExtra("autologin", "true");
						} else {
							intent.putExtra("autologin", "false");
						}
						if(pushInfor != null && pushInfor.length() > 0){
							intent.putExtra("pushInfor", pushInfor); 
						}
						startActivity(intent);
					} else {
						Intent intent = new Intent(SplashActivity.this,
								ErrorActivity.class);// 跳转到错误页
						startActivity(intent);
					}

					// Finishing the splash and cancelling the task keep later ticks from starting
					// a second activity.
					finish();
					timerTask.cancel();
				}
			}
			num++;

			// num first exceeds 115 on the 116th tick, about 3000 + 115 × 100 = 14500 ms after
			// start with a launch image, or 12000 ms without one.
			if (num > 115) {// 超时没有回应，显示重试界面
				timerTask.cancel();
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Built while the activity is constructed, so it binds to that thread's Looper and
	 * handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {// 处理重试事件
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				splash_progress.setVisibility(View.GONE);
				splash_text.setVisibility(View.VISIBLE);
				splash_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A fresh SplashActivity starts with a new isOver, num and timer, and
						// sends all the requests again.
						Intent intent = new Intent(SplashActivity.this,
								SplashActivity.class);// 重新启动
						startActivity(intent);
						finish();
					}
				});
				break;
			}
		}
	};

	private ProgressBar splash_progress;
	private TextView splash_text;

	/**
	 * Finds the two views the timeout handler needs, then queues the launch-record and ads
	 * requests side by side; auto-login starts later from the launch-record callback.
	 */
	public void init() {
		splash_progress = (ProgressBar) findViewById(R.id.splash_progress);
		splash_text = (TextView) findViewById(R.id.splash_text);
		startAddAndroidWork();
		startDoAdsWork();
	}

	/*
	 * 客户量记录
	 */
	private void startAddAndroidWork() {
		SharedPreferences spf = getSharedPreferences("CustomerLoginCount",
				Context.MODE_PRIVATE);
		// The count defaults to "1", is sent as it is, then saved one higher, so the first launch
		// sends 1 and stores "2".
		String savedLoginCount = spf.getString("loginCount", "1");
		int loginCount = Integer.valueOf(savedLoginCount);
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls",
				"InstallRecords_addAndroid02"));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd")); // 应用类型
		postData.add(new BasicNameValuePair("platformVersion", "android-v1.1")); // 应用版本
		postData.add(new BasicNameValuePair("loginCount", String
				.valueOf(loginCount))); // 应用启动次数
		postData.add(new BasicNameValuePair("systemName", "Android")); // 系统类型
		postData.add(new BasicNameValuePair("systemVersion", "android-v1.1")); // 系统版本号
		postData.add(new BasicNameValuePair("model", "Phone")); // 手机型号
		DoHttpRequest loginCountRequest = new DoHttpRequest(1,
				"http://service.example/ajax/DealRequest.do", postData, new LoginCountDataCallBackListener());
		ThreadPoolUtils.execute(loginCountRequest);
		SharedPreferences.Editor editor = spf.edit();
		// Saved as soon as the request is queued, whether or not the server answers.
		editor.putString("loginCount", loginCount + 1 + "");
		editor.commit();
	}

	/*
	 * 自动登录 插入根据自动登录结果做一些操作
	 */
	private void autoLoginCheck() {
		// 取出本地的客户登陆信息
		SharedPreferences sharedPreferences = getSharedPreferences(
				"CustomerLoginInfo", Context.MODE_PRIVATE);
		String username = sharedPreferences.getString("username", "");
		String password = sharedPreferences.getString("password", "");
		// An empty username or password records "w" as the login outcome, so the three-letter
		// total is still reached without a request.
		if (username.length() == 0 || password.length() == 0) {
			isOver.append("w");
			return;
		}
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Customer"));
		postData.add(new BasicNameValuePair("method", "login"));
		postData.add(new BasicNameValuePair("customer", username));
		postData.add(new BasicNameValuePair("password", password));
		// Sends "0" as virtualID when ApplicationHelper has none.
		if (ApplicationHelper.getApplicationHelper().getVirtualID() != null) {
			postData.add(new BasicNameValuePair("virtualID",
					ApplicationHelper.getApplicationHelper()
							.getVirtualID()));
		} else {
			postData.add(new BasicNameValuePair("virtualID", "0"));// 虚拟码
		}
		DoHttpRequest loginRequest = new DoHttpRequest(1,
				"http://service.example/ajax/DealRequest.do", postData, new AutoLoginCallBackListener());
		ThreadPoolUtils.execute(loginRequest);
	}

	private class AutoLoginCallBackListener implements DoHttpRequest.CallbackListener {// 自动登录结果处理

		@Override
		public void callBack(String result) {
			// On a "fail" reply this opens the error page and stops polling without appending a
			// letter.
			if (!result.equals("fail")) {
				try {
					String resultCode = ParseXMLTools
							.getResultCode(result).get("code").toString(); // 返回码
					// Each optional field is null when getAppointParam returns an empty map for
					// that name.
					String customerID = ParseXMLTools.getAppointParam(result,
							"customerID").size() == 0 ? null : ParseXMLTools
							.getAppointParam(result, "customerID").get(
									"customerID").toString();// 客户ID
					String accessToken = ParseXMLTools.getAppointParam(result,
							"accessToken").size() == 0 ? null : ParseXMLTools
							.getAppointParam(result, "accessToken").get(
									"accessToken").toString();
					String weiboShareId = ParseXMLTools.getAppointParam(result,
							"weiboShareId").size() == 0 ? null : ParseXMLTools
							.getAppointParam(result, "weiboShareId").get(
									"weiboShareId").toString();// 微博分享标志
					String uid = ParseXMLTools.getAppointParam(result, "uid")
							.size() == 0 ? null : ParseXMLTools
							.getAppointParam(result, "uid").get("uid")
							.toString();// 用户ID
					
					// The record ID is stored in ApplicationHelper before the result code is
					// checked.
					String platformRecordId = ParseXMLTools.getResultCode(result)
							.get("platformRecordId").toString(); // 安装登录记录ID
					ApplicationHelper.getApplicationHelper().setPlatformRecordId(platformRecordId);
					
					if (resultCode == null) {
						isOver.append("f");
					} else {
						// Only code 100 with a customerID counts as success; it then fills the
						// shared customer with ID, share ID, token and uid and marks the session
						// entered.
						if (Integer.parseInt(resultCode) == 100
								&& customerID != null) {// session存储
							ApplicationHelper.getApplicationHelper()
									.getCustomer().setCustomerID(customerID);
							ApplicationHelper.getApplicationHelper()
									.setSession_enter(true);// 这里已指自动登陆成功，为true
							ApplicationHelper.getApplicationHelper()
									.getCustomer().setWeiboShareId(weiboShareId);
							ApplicationHelper.getApplicationHelper()
									.getCustomer().setAccessToken(accessToken);
							ApplicationHelper.getApplicationHelper()
									.getCustomer().setUid(uid);

							isOver.append("r");
						} else {
							isOver.append("a");
						}
					}
				} catch (Exception e) {
					CommonDoBack.print(Log.DEBUG, "SplashActivity", e.getMessage());
					isOver.append("b");
				}
			} else {
				Intent intent = new Intent(SplashActivity.this,
						ErrorActivity.class);// 跳转到错误页
				startActivity(intent);
				timerTask.cancel();
			}
		}

	}

	private void startDoAdsWork() {
		DoHttpRequest doAdsRequest = new DoHttpRequest(1,
				"http://service.example/ajax/DealRequest.do", makeMainHomeAdsPostData(),
				new AdsCallBackListener());
		ThreadPoolUtils.execute(doAdsRequest);
	}

	// 广告数据
	private List<BasicNameValuePair> makeMainHomeAdsPostData() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Advertisement_list42"));
		postData.add(new BasicNameValuePair("is_plus_pv", "true"));
		postData.add(new BasicNameValuePair("position", "index-carousel"));// 位置
		return postData;
	}

	private class AdsCallBackListener implements DoHttpRequest.CallbackListener {// 广告数据回调
		@Override
		public void callBack(String result) {
			// The list is replaced by the parse result and later handed to MainActivity inside
			// MainObjBean.
			adsLists = new LinkedList<AdsBean>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			adsLists = ParseXMLTools.TNTResolveXML(
					xmlHeaderBean, AdsBean.class, result);

			// ParseXMLTools.resultSet is a static value set by the parse; "no_code" shows a short
			// toast and processing goes on.
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(SplashActivity.this, "服务器连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}

			// A null parse result opens the error page and stops polling, yet "u" is still
			// appended below.
			if (adsLists == null) {// 无数据
				Intent intent = new Intent(SplashActivity.this,
						ErrorActivity.class);// 跳转到错误页
				startActivity(intent);
				timerTask.cancel();
			} else {
				String code = xmlHeaderBean.getCode();

				if (code != null && !result.contains("empty")) {
					Integer resultCode = Integer.parseInt(code);
				}
			}
			isOver.append("u");// 完成广告数据
		}
	}

	// 客户登陆、安装记录插入（Android）
	class LoginCountDataCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// This list is later handed to MainActivity inside MainObjBean.
			installationList = new ArrayList<InstallationBean>();// 数据
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			installationList = ParseXMLTools
					.TNTResolveXML(xmlHeaderBean, InstallationBean.class,
							result);
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(SplashActivity.this, "服务器连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
			String code = xmlHeaderBean.getCode();
			// Auto-login is only sent after this reply arrives, and "t" is appended after
			// autoLoginCheck returns, so without saved credentials "w" comes before "t".
			autoLoginCheck(); // 自动登录
			if (code != null) { // 有返回值
				Integer resultCode = Integer.parseInt(code);
			}
			isOver.append("t");
		}
	}

}
