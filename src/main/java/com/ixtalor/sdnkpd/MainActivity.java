/*
 * Builds the app's home screen: six scaled navigation buttons laid out absolutely over a
 * background image, an ad carousel and a vertically paging announcement strip. onCreate reads the
 * intent, lays out views, then starts several server requests through ThreadPoolUtils whose
 * callbacks fill in announcements, unread counts, auto-login and bind info, and it may show an
 * update prompt. Two background sources drive paging: a thread that posts the `what` index to
 * viewHandler, and a Timer that posts the `announWhat` index to announHandler. Ad links and push
 * links share checkJumpType and getJumpIDByURL to pick a target activity. onDestroy stops both
 * pagers and unregisters the network receiver.
 */
package com.ixtalor.sdnkpd;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixtalor.sdnkpd.adapter.VerticalAdapter;
import com.ixtalor.sdnkpd.pojo.AdsBean;
import com.ixtalor.sdnkpd.pojo.AnnouncementBean;
import com.ixtalor.sdnkpd.pojo.Customer;
import com.ixtalor.sdnkpd.pojo.InstallationBean;
import com.ixtalor.sdnkpd.pojo.LiveVideoData;
import com.ixtalor.sdnkpd.pojo.MainObjBean;
import com.ixtalor.sdnkpd.pojo.UpdateCountBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.utils.AdvAdapter;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.CheckSynchronizationImg;
import com.ixtalor.sdnkpd.utils.CommonDoBack;
import com.ixtalor.sdnkpd.utils.Constants;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.DownLoadingUrl;
import com.ixtalor.sdnkpd.utils.GetAddress;
import com.ixtalor.sdnkpd.utils.GetPushService;
import com.ixtalor.sdnkpd.utils.NetStateRecevier;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.SmartBarUtils;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.sdnkpd.utils.VerticalViewPager;
import com.ixtalor.sdsjt.player.videoPlayer.VideoPlayActivity;
import com.ixtalor.sdsjt.player.videoPlayer.VideoVitamioPlayerActivity;
import com.ixtalor.zsnk.R;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MainActivity extends Activity implements OnClickListener {

	private static String Tag = "MainHomeActivity";
	/**
	 * Set to the running instance at the end of onCreate, so other code can reach the home screen
	 * statically.
	 */
	public static MainActivity sdwsMainInstance = null;

	private ImageView main_home_settings_button;

	private ImageView moreImageButton;
	private Intent jumpIntent;
	private String isOrder;
	private ArrayList<Integer> dianbo_content;
	private ArrayList<Integer> zhibo_content;
	private ArrayList<Integer> dongtai_content;
	private ArrayList<Integer> chupin_content;
	private ArrayList<Integer> shitong_content;
	private ArrayList<Integer> zitong_content;
	private AbsoluteLayout main_bgs;
	private Button main_home_dianbo;
	private Button main_home_chupin;
	private Button main_home_zitong;
	private Button main_home_shitong;
	private Button main_home_zhibo;
	private Button main_home_dongtai;
	private MainObjBean mObje;

	private List<InstallationBean> installationList;
	private ImageView background_iv;
	private DisplayImageOptions options;
	private List<UpdateCountBean> list;
	private int SCR_WIDTH;
	private int SCR_HEIGHT;
	private DownloadManager downloadManager;
	private long id;

	// 图片加载监听
	private ImageLoadingListener animateFirstListener = new ApplicationHelper.AnimateFirstDisplayListener();

	// 连续按两次返回键就退出
	private boolean isExit = false;
	private int nettime = 0;
	private List<LiveVideoData> liveVideoList;
	private AnnouncementBean newAnnounBean;
	private List<View> pageViews;
	private VerticalViewPager viewPager;
	private BroadcastReceiver receiver;
	private List<Customer> customerList; // 获取绑定信息
	private int isPlaying = -1;
	private int nextplay = -1;
	private TextView playingtv;
	private TextView nextplaytv;

	private List<AdsBean> adsLists;

	private ViewPager advPager = null;
	private ImageView[] imageViews = null;
	private boolean isContinue = true;
	private volatile boolean isDestroy = false;// 界面销毁后轮播线程退出
	private Timer mTimer;
	private myTimerTask timerTask;
	/**
	 * Next ad page index; the carousel thread reads and increments it, and onPageSelected
	 * overwrites it when the user swipes, so auto-advance resumes from the page being shown.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Count of announcement timer ticks; the page shown is announWhat % pageViews.size(), and it
	 * grows without being wrapped.
	 */
	private AtomicInteger announWhat = new AtomicInteger(0);
	private DisplayMetrics metric;

	// 添加公告的Handler
	private final Handler announHandler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so this
		// runs on the UI thread even though the Timer thread sends the message; msg.what carries
		// the target page.
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		};
	};

	/**
	 * Same pattern for the ad pager: the carousel thread posts the page index as msg.what and the
	 * change happens on the UI thread.
	 */
	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			advPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * Order matters here: window features must be requested before setContentView, views must
	 * exist before initLayout, and options must be built before initApplication because
	 * startDoAdsWork loads ad images with it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* 隐藏Title */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Hides the SmartBar before content is set so the layout is measured without it.
		if(SmartBarUtils.hasSmartBar()){
			SmartBarUtils.hide(this,getWindow());
		}
		setContentView(R.layout.main_home);
		
		// For higher SDK levels CommonDoBack adjusts the environment so that network work can run
		// as this code does it.
		if(Constants.version > Build.VERSION_CODES.GINGERBREAD_MR1) {
			CommonDoBack.solveHighSDKNetworkWork();
		} 
		
		// The launching intent must carry a MainObjBean under "mObje"; startDoAdsWork and
		// startAddAndroidWork read its lists without a null check.
		isOrder = this.getIntent().getStringExtra("order");
		mObje = (MainObjBean) this.getIntent().getSerializableExtra("mObje");

		initLayout();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ads_default).showImageForEmptyUri(R.drawable.ads_default)
				.showImageOnFail(R.drawable.ads_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
		initApplication();
		startPushService();
		sdwsMainInstance = this;
		// When launched from a push, the pushed link is handled after the screen is fully set up,
		// so a jump opens on top of the home screen.
		if (this.getIntent().getStringExtra("pushInfor") != null && this.getIntent().getStringExtra("pushInfor").length() >= 0) {
			String pushInfor = this.getIntent().getStringExtra("pushInfor");
			dealPushJump(pushInfor);
		}
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		try {
			aboutUpadteCounts();
		} catch (Exception e) {
		}
		// Auto-login is tried on every resume while no customer ID is held, so a session can still
		// be restored after returning from other screens.
		String CustomerID = ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID();
		if (CustomerID == null)
			autoLoginCheck();
	}

	/**
	 * 自动登录
	 */
	private void autoLoginCheck() {
		// Credentials come from the "CustomerLoginInfo" preferences; if either is missing the
		// method returns without any request.
		SharedPreferences sharedPreferences = getSharedPreferences("CustomerLoginInfo", Context.MODE_PRIVATE);
		String username = sharedPreferences.getString("username", "");
		String password = sharedPreferences.getString("password", "");
		if (username.length() == 0 || password.length() == 0)
			return;

		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Customer"));
		postData.add(new BasicNameValuePair("method", "login"));
		postData.add(new BasicNameValuePair("customer", username));
		postData.add(new BasicNameValuePair("password", password));
		// When the helper holds no virtual ID, the literal "0" is sent instead of omitting the
		// field.
		if (ApplicationHelper.getApplicationHelper().getVirtualID() != null)
			postData.add(new BasicNameValuePair("virtualID", ApplicationHelper.getApplicationHelper().getVirtualID()));
		else
			postData.add(new BasicNameValuePair("virtualID", "0"));

		// The request runs on the thread pool; AutoLoginCallBackListener stores the returned
		// session data on ApplicationHelper.
		DoHttpRequest loginRequest = new DoHttpRequest(1, "http://api.portal.example/ajax/DealRequest.do",
				postData, new AutoLoginCallBackListener());
		ThreadPoolUtils.execute(loginRequest);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {

		}
	}

	/**
	 * Navigation is deferred: the zoom animation on the tapped button starts jumpIntent when it
	 * ends. jumpIntent is a field rebuilt on each tap, so a second tap before the animation ends
	 * replaces the target.
	 */
	public void onClick(View v) {
		jumpIntent = new Intent();
		// 播放动画效果
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		// Only onAnimationEnd acts; that is the one point where the chosen activity is started.
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startActivity(jumpIntent);
			}
		});
		switch (v.getId()) {
		case R.id.main_home_zhibo:
			// With no usable network this button leads to ErrorActivity instead of a player, yet
			// the same mediaInfo bundle is still attached.
			if (!NetStateRecevier.netCanUse) {
				jumpIntent.setClass(MainActivity.this, ErrorActivity.class);
			} else {
				// On SDK levels up to GINGERBREAD_MR1 the Vitamio player is used; if LibsChecker
				// reports its libraries are not ready, the method returns and no animation or
				// navigation follows.
				if (Constants.version <= Build.VERSION_CODES.GINGERBREAD_MR1) {
					if (!LibsChecker.checkVitamioLibs(this))
						return;
					jumpIntent.setClass(MainActivity.this, VideoVitamioPlayerActivity.class);
				} else
					jumpIntent.setClass(MainActivity.this, VideoPlayActivity.class);
			}
			// The player reads "meidatype" = "liveVideo" from the "mediaInfo" bundle; the same key
			// spelling is used in AdsJumpTo.
			Bundle bundle = new Bundle();
			bundle.putString("meidatype", "liveVideo");
			jumpIntent.putExtra("mediaInfo", bundle);

			main_home_zhibo.startAnimation(animation);
			break;

		case R.id.main_home_dianbo:
			jumpIntent.setClass(MainActivity.this, ChoiceColumnActivity.class);
			jumpIntent.putExtra("title", "节目点播");
			main_home_dianbo.startAnimation(animation);
			break;

		case R.id.main_home_dongtai:
			jumpIntent.setClass(MainActivity.this, MicroprocessorActivity.class);
			main_home_dongtai.startAnimation(animation);
			break;

		case R.id.main_home_chupin:
			jumpIntent.setClass(MainActivity.this, ChoiceColumnActivity.class);
			jumpIntent.putExtra("title", "乡村出品");
			main_home_chupin.startAnimation(animation);
			break;
		case R.id.main_home_shitong:
			jumpIntent.setClass(MainActivity.this, ChoiceColumnActivity.class);
			jumpIntent.putExtra("title", "农事通");
			main_home_shitong.startAnimation(animation);
			break;
		case R.id.main_home_zitong:
			jumpIntent.setClass(MainActivity.this, ChoiceColumnActivity.class);
			jumpIntent.putExtra("title", "农资通");
			main_home_zitong.startAnimation(animation);
			break;
		// The settings button starts its activity at once and plays no animation.
		case R.id.main_home_settings_button:
			jumpIntent.setClass(MainActivity.this, PersonalSettingActivity.class);
			startActivity(jumpIntent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses go through exitBy2Click; this method never calls super and returns false
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	private void initLayout() {
		background_iv = (ImageView)this.findViewById(R.id.main_iv_bg);
		// Screen size is stored on ApplicationHelper first and read back, so other screens see the
		// same values this layout uses.
		ApplicationHelper.getApplicationHelper().setScreenWidth(this.getWindowManager().getDefaultDisplay().getWidth());
		ApplicationHelper.getApplicationHelper().setScreenHeight(this.getWindowManager().getDefaultDisplay().getHeight());
		SCR_WIDTH = ApplicationHelper.getApplicationHelper().getScreenWidth();
		SCR_HEIGHT = ApplicationHelper.getApplicationHelper().getScreenHeight();

		// Only an 800x1280 screen gets bg2 with a 500-wide reference bitmap; every other size uses
		// 480. Both use 830 as the reference height, and all scaling below divides by this
		// reference width.
		if (SCR_WIDTH == 800 && SCR_HEIGHT == 1280) {
			background_iv.setImageResource(R.drawable.bg2);
			ApplicationHelper.getApplicationHelper().setBITMAPWIDTH(500);
			ApplicationHelper.getApplicationHelper().setBITMAPHEIGHT(830);
		} else {
			ApplicationHelper.getApplicationHelper().setBITMAPWIDTH(480);
			ApplicationHelper.getApplicationHelper().setBITMAPHEIGHT(830);
		}

		// 设置用户
		main_home_settings_button = (ImageView) this.findViewById(R.id.main_home_settings_button);
		// 绝对布局
		main_bgs = (AbsoluteLayout) findViewById(R.id.main_bgs);

		// 6个按钮
		main_home_zhibo = (Button) findViewById(R.id.main_home_zhibo);
		main_home_dianbo = (Button) findViewById(R.id.main_home_dianbo);
		main_home_dongtai = (Button) findViewById(R.id.main_home_dongtai);
		main_home_chupin = (Button) findViewById(R.id.main_home_chupin);
		main_home_shitong = (Button) findViewById(R.id.main_home_shitong);
		main_home_zitong = (Button) findViewById(R.id.main_home_zitong);

		// 广告布局
		RelativeLayout adll = (RelativeLayout) this.findViewById(R.id.adll);
		FrameLayout frame = (FrameLayout) findViewById(R.id.main_home_announcement_layout);

		// initParams divides by BITMAPWIDTH, so it must run after the branch above has set it.
		initParams();

		// 点播
		AbsoluteLayout.LayoutParams lp1 = new AbsoluteLayout.LayoutParams(getScrWidthPx(126), getScrWidthPx(126), dianbo_content.get(0), dianbo_content.get(1));
		// 直播
		AbsoluteLayout.LayoutParams lp2 = new AbsoluteLayout.LayoutParams(getScrWidthPx(174), getScrWidthPx(174), zhibo_content.get(0), zhibo_content.get(1));
		// 动态
		AbsoluteLayout.LayoutParams lp3 = new AbsoluteLayout.LayoutParams(getScrWidthPx(100), getScrWidthPx(100), dongtai_content.get(0), dongtai_content.get(1));
		// 村品
		AbsoluteLayout.LayoutParams lp4 = new AbsoluteLayout.LayoutParams(getScrWidthPx(120), getScrWidthPx(120), chupin_content.get(0), chupin_content.get(1));
		// 农事通
		AbsoluteLayout.LayoutParams lp5 = new AbsoluteLayout.LayoutParams(getScrWidthPx(112), getScrWidthPx(112), shitong_content.get(0), shitong_content.get(1));
		// 农资通
		AbsoluteLayout.LayoutParams lp6 = new AbsoluteLayout.LayoutParams(getScrWidthPx(104), getScrWidthPx(104), zitong_content.get(0), zitong_content.get(1));

		// 背景
		AbsoluteLayout.LayoutParams lp7 = new AbsoluteLayout.LayoutParams(SCR_WIDTH, (int) ((float) SCR_WIDTH / ApplicationHelper.getApplicationHelper().getBITMAPWIDTH() * 830), 0, 0);

		// 广告布局
		AbsoluteLayout.LayoutParams lp8 = new AbsoluteLayout.LayoutParams(SCR_WIDTH, (int) (SCR_WIDTH / 640f * 360f), 0, 0);

		// Worked for 800x1280 (reference width 500): the background is 800 by 800/500*830 = 1328,
		// the ad area is 800 by 800/640*360 = 450, and this announcement strip is 800 by
		// getScrWidthPx(44) = 70 placed at y = 800*345/640 = 431.
		AbsoluteLayout.LayoutParams lp9 = new AbsoluteLayout.LayoutParams(SCR_WIDTH, this.getScrWidthPx(44), 0, (int) (SCR_WIDTH * 345f / 640f));
		// 添加到面板中
		main_home_dianbo.setLayoutParams(lp1);
		main_home_zhibo.setLayoutParams(lp2);
		main_home_dongtai.setLayoutParams(lp3);
		main_home_chupin.setLayoutParams(lp4);
		main_home_shitong.setLayoutParams(lp5);
		main_home_zitong.setLayoutParams(lp6);
		background_iv.setLayoutParams(lp7);
		adll.setLayoutParams(lp8);
		frame.setLayoutParams(lp9);

		// 设置监听事件
		main_home_dianbo.setOnClickListener(this);
		main_home_zhibo.setOnClickListener(this);
		main_home_dongtai.setOnClickListener(this);
		main_home_chupin.setOnClickListener(this);
		main_home_shitong.setOnClickListener(this);
		main_home_zitong.setOnClickListener(this);
		main_home_settings_button.setOnClickListener(this);

		// 添加网络广播监听
		IntentFilter filter = new IntentFilter();
		// The receiver is registered here and unregistered in onDestroy; the two must stay paired
		// or unregisterReceiver throws.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Priority 1000 puts this receiver ahead of lower-priority ones for this broadcast.
		filter.setPriority(1000);
		receiver = new NetworkRecever();
		registerReceiver(receiver, filter);
	}

	private void initParams() {
		// Each button's horizontal offset is given in reference-bitmap pixels and divided by the
		// reference width; GetAddress.getAdd returns a list whose first two entries initLayout
		// uses as the x and y of the button.
		int width = ApplicationHelper.getApplicationHelper().getBITMAPWIDTH();
		dianbo_content = GetAddress.getAdd(238f / width, 0.70843375f);
		zhibo_content = GetAddress.getAdd(45f / width, 0.6433735f);
		dongtai_content = GetAddress.getAdd(366f / width, 0.7710843f);
		chupin_content = GetAddress.getAdd((306f) / width, 0.52771086f);
		shitong_content = GetAddress.getAdd((28f) / width, 0.47228914f);
		zitong_content = GetAddress.getAdd(180f / width, 0.44578314f);
	}

	/**
	 * Scales a size in reference-bitmap pixels to screen pixels, truncating; e.g. 126 at an 800
	 * screen width with reference width 500 gives (int)(126*1.6) = 201.
	 */
	private int getScrWidthPx(int px) {
		return (int) (px * (float) SCR_WIDTH / ApplicationHelper.getApplicationHelper().getBITMAPWIDTH());
	}

	private void initApplication() {
		// Runs the update check first, so an update dialog can appear while the rest of the screen
		// is still loading.
		startAddAndroidWork();

		// Requires an "autologin" extra on the launching intent; getStringExtra returns null when
		// it is absent, and equals would then throw.
		if (this.getIntent().getStringExtra("autologin").equals("true"))
			mainGetCustomerQueryBindInfor();

		startDoAdsWork();
		aboutUpadteCounts();
		startDoAnnounWork();
		CommonDoBack.getSinaFace();
	}

	/**
	 * 设置当天所有的未读条数
	 */
	public void aboutUpadteCounts() {
		// Unread counts are cached per day in "update_info"; a different date string means the
		// cache is stale.
		SharedPreferences updatecount = this.getSharedPreferences("update_info", Context.MODE_PRIVATE);

		try {
			String date = updatecount.getString("date", "");
			// getTime is built from android.text.format.Time, whose month is zero-based, so the
			// stored string is not a calendar reading but stays the same all day, which is all
			// this comparison needs.
			if (!date.equals(getTime())) {
				// The clear and the new date are committed in that order; reversed, the clear
				// would wipe the date just written.
				updatecount.edit().clear().commit();
				updatecount.edit().putString("date", getTime()).commit();
				startRequestUpdateCount();
			} else {
				setNumbers();
			}
		} catch (Exception  e) {
			// Any failure reading the cache still records today's date and refetches, so the next
			// call takes the cached path.
			updatecount.edit().putString("date", getTime()).commit();
			startRequestUpdateCount();
		}
	}

	/**
	 * 广告轮播
	 */
	private void startDoAdsWork() {
		// With no ads, or a null first ad, the method returns and the layout's no-ads image stays
		// visible.
		if (mObje.getAdsLists().size() == 0 || mObje.getAdsLists().get(0) == null || mObje.getAdsLists().get(0).equals("") || mObje.getAdsLists().get(0) == null)
			return;

		adsLists = mObje.getAdsLists();

		// These views are only touched when there are ads; the pager and dot row are shown and the
		// placeholder hidden.
		advPager = (ViewPager) findViewById(R.id.adv_pager);
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		ImageView noAdsImageView = (ImageView) findViewById(R.id.no_ads_image_view);
		noAdsImageView.setVisibility(View.GONE);
		advPager.setVisibility(View.VISIBLE);
		pointLinear.setVisibility(View.VISIBLE);

		List<View> advPics = new ArrayList<View>();
		ImageView tempView;
		// One full-size ImageView per ad, each with its own AdsJumpTo holding the ad's index,
		// loaded asynchronously from the image host plus the ad's relative path.
		for (int i = 0; i < adsLists.size(); i++) {
			tempView = new ImageView(this);
			tempView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			tempView.setScaleType(ImageView.ScaleType.FIT_XY);
			tempView.setOnClickListener(new AdsJumpTo(i));
			advPics.add(tempView);
			ApplicationHelper.imageLoader.displayImage("http://img.portal.example/" + adsLists.get(i).getAdveUrl(), tempView, options, animateFirstListener);
		}

		// One indicator dot per ad, the first marked current; onPageSelected keeps them in step
		// with the pager.
		imageViews = new ImageView[advPics.size()];
		ImageView imageView;
		for (int i = 0; i < adsLists.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(5, 5, 5, 5);
			imageViews[i] = imageView;
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				imageView.setBackgroundResource(R.drawable.feature_point);
			}
			pointLinear.addView(imageView);
		}

		// AdvAdapter receives the page views; GuidePageChangeListener maps any page position back
		// onto a dot with a modulo.
		AdvAdapter advAdapter = new AdvAdapter(advPics);
		advPager.setAdapter(advAdapter);
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Pressing or dragging sets isContinue false so the carousel thread stops posting pages;
		// lifting the finger or any other action resumes it. Returning false leaves the touch to
		// the pager.
		advPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
		// With a single ad there is nothing to rotate: no carousel thread is started and a second
		// listener consumes all touches so the pager cannot be swiped.
		if (imageViews.length == 1) {
			advPager.setCurrentItem(0);
			advPager.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			// Starting at adsLists.size()*100 makes the starting position a multiple of the ad
			// count, so it maps to dot 0 under the modulo in onPageSelected.
			advPager.setCurrentItem(adsLists.size() * 100);
			// The carousel thread loops until onDestroy sets isDestroy; while isContinue holds it
			// posts the current `what` to viewHandler, then whatOption advances it and sleeps
			// about 2 seconds.
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (!isDestroy) {
						if (isContinue) {
							viewHandler.sendEmptyMessage(what.get());
							whatOption();
						}
					}
				}
			}).start();
		}

	}

	/**
	 * 开始读取未读条数
	 */
	private void startRequestUpdateCount() {
		// The reply is handled by RequestUpdateCountCallBackListener, which caches the per-column
		// counts for today.
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Column"));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd_sdnkpd-nst_sdnkpd-nzt_sdnkpd-xccp"));
		postData.add(new BasicNameValuePair("method", "updateCounts"));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd"));

		DoHttpRequest updateCountRequest = new DoHttpRequest(1, "http://api.portal.example/ajax/DealRequest.do", postData,
				new RequestUpdateCountCallBackListener());
		ThreadPoolUtils.execute(updateCountRequest);
	}

	/**
	 * Called from the carousel thread after each post: the next page index is prepared first, then
	 * the sleep paces the rotation at about one page per 2 seconds.
	 */
	private void whatOption() {
		what.incrementAndGet();
		
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
	}

	public void setNumbers() {

	}

	@SuppressWarnings("deprecation")
	public String getTime() {
		// 系统时间
		Time time = new Time("GMT+8");
		// The zone is fixed to GMT+8, so the day boundary for the unread-count cache does not
		// follow the device's zone.
		time.setToNow();
		int year = time.year;
		int month = time.month;
		int day = time.monthDay;

		return year + "年" + month + "月" + day;
	}

	/**
	 * Badge rule: a count of 0 or less hides the layout, text and triangle (only when rl is
	 * given); 1 to 99 shows the number; 100 or more clears the text and swaps in the sanjiaomuch
	 * image.
	 */
	public void setNumbers(RelativeLayout rl, ImageView iv, TextView tv, int counts) {
		iv.setImageResource(R.drawable.sanjiao);
		if (counts <= 0) {
			if (rl != null) {
				rl.setVisibility(View.INVISIBLE);
				tv.setVisibility(View.INVISIBLE);
				iv.setVisibility(View.INVISIBLE);
				tv.setText("");
			}
		} else {
			rl.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			if (counts < 100) {
				tv.setText("" + counts);
			} else {
				tv.setText("");
				iv.setImageResource(R.drawable.sanjiaomuch);
			}

		}

	}

	/**
	 * Sums the counts as integers; a non-numeric entry ends the loop and the partial sum is
	 * returned, e.g. "3", "5", "x", "2" gives 8.
	 */
	public int getAllCounts(List<UpdateCountBean> list) {
		int all = 0;
		try {
			for (UpdateCountBean bean : list) {
				all = all + Integer.parseInt(bean.getUpdateCounts());
			}
		} catch (Exception e) {
		}
		return all;
	}

	/**
	 * 点击广告跳转
	 * 
	 */
	class AdsJumpTo implements OnClickListener {
		/**
		 * Index into adsLists of the ad this listener was attached to.
		 */
		private int i;

		public AdsJumpTo(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			// A null target URL makes the tap do nothing; links starting with "http" open in
			// CommonWebViewActivity, links starting with "sdnkpd" are routed by type, and any
			// other prefix is ignored.
			AdsBean adsBean = adsLists.get(i);
			if (adsBean.getTargetUrl() != null) { // 存在广告链接，进行跳转操作
				String jumpUrl = adsBean.getTargetUrl();
				// 根据不同的链接进行不同的跳转
				if (jumpUrl.startsWith("http")) { // 外链
					Intent outIntent = new Intent(MainActivity.this, CommonWebViewActivity.class);
					outIntent.putExtra("fromPage", "OutJumpUrl");
					outIntent.putExtra("url", jumpUrl);
					startActivity(outIntent);
				} else if (jumpUrl.startsWith("sdnkpd")) { // 自定义链接
					// The click is recorded only for custom links, before the jump type is known,
					// so even an unmatched type is counted.
					CommonDoBack.innerAdsAddClick(adsBean.getPosition(), adsBean.getAdvertisementID()); // 调用增加广告点击率
					int jumpType = MainActivity.this.checkJumpType(jumpUrl);
					switch (jumpType) {
					case 1:// 公告
						// "END" is appended so getJumpIDByURL's lazy pattern captures up to the
						// end of the link.
						String jumpID = MainActivity.this.getJumpIDByURL("AnnID", jumpUrl + "END");
						if (jumpID != null) {
							Intent intent = new Intent(MainActivity.this, CommonWebViewActivity.class);
							intent.putExtra("fromPage", "Announcement");
							intent.putExtra("annouonID", jumpID);
							MainActivity.this.startActivity(intent);
						}
						break;
					case 2: // starHost
						String jumpID1 = MainActivity.this.getJumpIDByURL("HostID", jumpUrl + "END");
						if (jumpID1 != null) {
							Intent intent = new Intent(MainActivity.this, StarHostDetailActivity.class);
							intent.putExtra("PresenterID", jumpID1);
							MainActivity.this.startActivity(intent);
						}
						break;
					case 3: // Column
						String jumpID2 = MainActivity.this.getJumpIDByURL("ColumnID", jumpUrl + "END");
						if (jumpID2 != null) {
							Intent intent = new Intent(MainActivity.this, ColumnIDActivity.class);
							intent.putExtra("columnID", jumpID2);
							MainActivity.this.startActivity(intent);
						}
						break;
					case 4:// 话题
						String jumpID3 = MainActivity.this.getJumpIDByURL("WeiboID", jumpUrl + "END");
						if (jumpID3 != null) {
							Intent intent = new Intent(MainActivity.this, HostWeiboDetailActivity.class);
							intent.putExtra("weiboID", jumpID3);
							MainActivity.this.startActivity(intent);
						}
						break;
					case 5:// 话题列表
						String jumpID4 = MainActivity.this.getJumpIDByURL("userID", jumpUrl + "END");
						if (jumpID4 != null) {
							Intent intent = new Intent(MainActivity.this, WeiboDetailActivity.class);
							intent.putExtra("WeiboID", jumpID4);
							MainActivity.this.startActivity(intent);
						}
						break;
					case 6:
						// 直播
						String jumpID6 = MainActivity.this.getJumpIDByURL("LiveVideo", jumpUrl + "END");
						// A live link only leads to the player when its value is exactly "1";
						// without a login it opens LoginActivity instead.
						if (jumpID6 != null && jumpID6.equals("1")) {
							if (CommonDoBack.checkNowIsLogin()) {
								Intent in = new Intent(MainActivity.this, VideoPlayActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("meidatype", "liveVideo");
								in.putExtra("mediaInfo", bundle);
								startActivity(in);
							} else {
								Intent in = new Intent(MainActivity.this, LoginActivity.class);
								startActivity(in);
							}
						}
						break;
					}
				}
			}
		}
	}

	private final class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the carousel's index in step with a manual swipe so auto-advance continues
			// from here.
			what.getAndSet(arg0);
			// Maps the unbounded pager position onto a dot, e.g. 3 ads and position 301 give dot
			// 1; the current dot is set inside the loop and every other dot is reset.
			int currentPosition = arg0 % imageViews.length;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[currentPosition].setBackgroundResource(R.drawable.feature_point_cur);
				if (currentPosition != i) {
					imageViews[i].setBackgroundResource(R.drawable.feature_point);
				}
			}
		}

	}

	/**
	 * 处理各种跳转页 1 公告 2 主播 3 节目 4 微博专题 5.微博狂发 6 直播
	 */
	private int checkJumpType(String url) {
		// Returns 0 when nothing matches, which both callers treat as no jump. "Host" is tested
		// first, so any link containing it is type 2; "WeiboList" must be tested before "Weibo"
		// because it contains that text.
		if (url.contains("Announcement")) { // 公告
			return 1;
		} else if (url.contains("Host")) { // starHost
			return 2;
		} else if (url.contains("Column")) { // Column
			return 3;
		} else if (url.contains("WeiboList")) { // 话题列表
			return 5;
		} else if (url.contains("Weibo")) { // 话题
			return 4;
		} else if (url.contains("LiveVideo")) { // 直播
			return 6;
		}else {
			return 0;
		}
	}

	/**
	 * Callers append "END" to the link, e.g. "...AnnID=42" becomes "...AnnID=42END" and yields
	 * "42"; anything after the value is captured too, so "AnnID=42&x=1END" yields "42&x=1". With
	 * several matches the last one wins, and null means the key is absent.
	 */
	private String getJumpIDByURL(String type, String url) {
		// type goes into the regex unquoted; the keys passed in contain no regex metacharacters.
		Pattern pa = Pattern.compile(type + "=(.*?)END");
		Matcher ma = pa.matcher(url);
		String ID = null;
		while (ma.find()) {
			ID = ma.group(1);
		}
		return ID;
	}

	/**
	 * 启动获取公告
	 */
	private void startDoAnnounWork() {
		// The reply is handled by AnnounCallBackListener, which builds the announcement pages and
		// starts their timer.
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Announcement_queryNewAnnouncementList"));
		postData.add(new BasicNameValuePair("type", "announcement"));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd"));
		DoHttpRequest announRequest = new DoHttpRequest(1, "http://api.portal.example/ajax/DealRequest.do", postData, new AnnounCallBackListener());
		ThreadPoolUtils.execute(announRequest);
	}

	/**
	 * Each run shows page announWhat % size and then increments it, so after a tick announWhat is
	 * one ahead of the page on screen.
	 */
	class myTimerTask extends TimerTask {

		@Override
		public void run() {
			announHandler.sendEmptyMessage(announWhat.get() % pageViews.size());
			announWhat.incrementAndGet();
		}
	}

	/**
	 * 启动推送服务
	 */
	private void startPushService() {
		// The service is only started when GetPushService has no static instance, so repeated
		// home-screen launches do not start it again.
		if (GetPushService.getPushServiceInstance == null) {
			CommonDoBack.print(Log.VERBOSE, Tag, "推送抓取服务 -" + " 不存在");
			Intent pushIntent = new Intent(MainActivity.this, GetPushService.class);
			this.startService(pushIntent);
		} else {
			CommonDoBack.print(Log.VERBOSE, Tag, "推送抓取服务 -" + " 已存在");
		}
	}

	/**
	 * 公告异步回调监听器
	 * 
	 */
	class AnnounCallBackListener implements DoHttpRequest.CallbackListener {

		@SuppressWarnings("deprecation")
		@Override
		public void callBack(String result) {

			// The literal "fail" stands for a failed request and is silently ignored; other text
			// is parsed as XML, and any parse error ends in the catch below.
			if (!result.equals("fail")) {
				CommonDoBack.print(Log.VERBOSE, Tag, result);
				try {
					String resultCode = ParseXMLTools.getResultCode(result).get("code").toString();
					String platformRecordId = ParseXMLTools.getResultCode(result).get("platformRecordId").toString();
					// platformRecordId is stored before the result code is checked, so it is kept
					// even when the code is not 100.
					ApplicationHelper.getApplicationHelper().setPlatformRecordId(platformRecordId);
					if (resultCode != null) {
						if (Integer.parseInt(resultCode) == 100) {
							List<AnnouncementBean> announsList = ParseXMLTools.getAnnounLists(result);
							// An empty list leaves the announcement layout as it was and starts no
							// timer.
							if (announsList.size() > 0) {
								final FrameLayout annouLayout = (FrameLayout)findViewById(R.id.main_home_announcement_layout);
								annouLayout.setVisibility(View.VISIBLE);
								pageViews = new ArrayList<View>();
								LayoutInflater inflater = getLayoutInflater();
								viewPager = (VerticalViewPager) findViewById(R.id.annnoun_viewpager);
								for (int i = 0; i < announsList.size(); i++) {
									View announTemp = inflater.inflate(R.layout.annnouncement_layout, null);
									newAnnounBean = announsList.get(i);
									TextView announText = (TextView) announTemp.findViewById(R.id.main_home_announcement_text);
									announText.setText(newAnnounBean.getTitle());
									final ImageView closeAnnoun = (ImageView) announTemp.findViewById(R.id.main_home_announcement_right);
									announText.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											int num = announWhat.get();
											System.out.println(num);
											// The shown page is one behind announWhat, e.g. 3
											// announcements after 4 ticks: the page shown is 3%3 =
											// 0 and the click uses (4-1)%3 = 0.
											Intent intent = new Intent(MainActivity.this, CommonWebViewActivity.class);
											intent.putExtra("fromPage", "Announcement");
											intent.putExtra("annouonID", announsList.get((announWhat.get() - 1) % pageViews.size())
													.getAnnouncementID());
											MainActivity.this.startActivity(intent);
										}
									});
									// 关闭
									closeAnnoun.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The close icon on any page hides the whole
											// announcement strip; the timer keeps running behind
											// it.
											annouLayout.setVisibility(View.GONE);
										}
									});
									pageViews.add(announTemp);
								}
								// The pager needs its adapter before setCurrentItem can position
								// it.
								VerticalAdapter announAdapter = new VerticalAdapter(pageViews);
								viewPager.setAdapter(announAdapter);
								viewPager.setCurrentItem(announWhat.get());
								// The Timer is kept in mTimer so onDestroy can cancel it; the
								// first tick fires at once, then every 3 seconds.
								mTimer = new Timer();
								timerTask = new myTimerTask();
								mTimer.schedule(timerTask, 0, 3000);
							}
						}
					}
				} catch (Exception e) {
					CommonDoBack.print(Log.DEBUG, Tag, "解析公告XML异常" + e.getMessage());
				}
			}
		}
	}

	/**
	 * 点击推送跳转
	 * 
	 * @param pushInfor
	 */
	public void dealPushJump(String pushInfor) {
		// Shares the link rules with AdsJumpTo but records no click, and handles only types 1 to
		// 5, so live links and unmatched types do nothing.
		if (pushInfor == null || pushInfor.length() == 0)
			return;

		if (pushInfor.startsWith("http")) { // 外链
			Intent outIntent = new Intent(MainActivity.this, CommonWebViewActivity.class);
			outIntent.putExtra("fromPage", "OutJumpUrl");
			outIntent.putExtra("url", pushInfor);
			startActivity(outIntent);
		} else if (pushInfor.startsWith("sdnkpd")) { // 自定义链接
			int jumpType = MainActivity.this.checkJumpType(pushInfor);
			switch (jumpType) {
			case 1:// 公告
				String jumpID = MainActivity.this.getJumpIDByURL("AnnID", pushInfor + "END");
				if (jumpID != null) {
					Intent intent = new Intent(MainActivity.this, CommonWebViewActivity.class);
					intent.putExtra("fromPage", "Announcement");
					intent.putExtra("annouonID", jumpID);
					MainActivity.this.startActivity(intent);
				}
				break;
			case 2: // starHost
				String jumpID1 = MainActivity.this.getJumpIDByURL("HostID", pushInfor + "END");
				if (jumpID1 != null) {
					Intent intent = new Intent(MainActivity.this, StarHostDetailActivity.class);
					intent.putExtra("PresenterID", jumpID1);
					MainActivity.this.startActivity(intent);
				}
				break;
			case 3: // Column
				String jumpID2 = MainActivity.this.getJumpIDByURL("ColumnID", pushInfor + "END");
				if (jumpID2 != null) {
					Intent intent = new Intent(MainActivity.this, ColumnIDActivity.class);
					intent.putExtra("columnID", jumpID2);
					MainActivity.this.startActivity(intent);
				}
				break;
			case 4:// 话题
				String jumpID3 = MainActivity.this.getJumpIDByURL("WeiboID", pushInfor + "END");
				if (jumpID3 != null) {
					Intent intent = new Intent(MainActivity.this, HostWeiboDetailActivity.class);
					intent.putExtra("weiboID", jumpID3);
					MainActivity.this.startActivity(intent);
				}
				break;
			case 5:// 话题列表
				String jumpID4 = MainActivity.this.getJumpIDByURL("userID", pushInfor + "END");
				if (jumpID4 != null) {
					Intent intent = new Intent(MainActivity.this, WeiboDetailActivity.class);
					intent.putExtra("WeiboID", jumpID4);
					MainActivity.this.startActivity(intent);
				}
				break;
			}
		}
	}

	// 退出相关
	@SuppressWarnings("deprecation")
	private void exitBy2Click() {
		// Two back presses within 2 seconds exit; the first only arms isExit and shows a toast.
		Timer tExit;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			// The Timer resets isExit after 2 seconds, ending the window for the second press.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			// Above ECLAIR_MR1 the process kills itself and exits; on older levels
			// ActivityManager.restartPackage is used instead.
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} else {
				ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
			}
		}

	}

	/**
	 * 自动登录回调
	 * 
	 */
	private class AutoLoginCallBackListener implements DoHttpRequest.CallbackListener {
		/**
		 * Every optional value is read only when getAppointParam returns a non-empty map; the
		 * session is stored only for result code 100 with a customer ID, and errors are only
		 * logged.
		 */
		public void callBack(String result) {
			boolean failed = result.equals("fail");
			try {

				if (!failed) {
					String resultCode = ParseXMLTools.getResultCode(result).get("code").toString();
					String customerID = null;
					String accessToken = null;
					String weiboShareId = null;
					String uid = null;
					if (ParseXMLTools.getAppointParam(result, "customerID").size() != 0)
						customerID = ParseXMLTools.getAppointParam(result, "customerID").get("customerID").toString();

					if (ParseXMLTools.getAppointParam(result, "accessToken").size() != 0)
						accessToken = ParseXMLTools.getAppointParam(result, "accessToken").get("accessToken").toString();

					if (ParseXMLTools.getAppointParam(result, "weiboShareId").size() != 0)
						weiboShareId = ParseXMLTools.getAppointParam(result, "weiboShareId").get("weiboShareId").toString();

					if (ParseXMLTools.getAppointParam(result, "uid").size() != 0)
						uid = ParseXMLTools.getAppointParam(result, "uid").get("uid").toString();

					String platformRecordId = ParseXMLTools.getResultCode(result).get("platformRecordId").toString();
					ApplicationHelper.getApplicationHelper().setPlatformRecordId(platformRecordId);

					if (resultCode != null) {
						if (Integer.parseInt(resultCode) == 100) {
							// Setting the customer ID also stops onResume from retrying
							// auto-login.
							if (customerID != null) {
								ApplicationHelper.getApplicationHelper().getCustomer().setCustomerID(customerID);
								ApplicationHelper.getApplicationHelper().setSession_enter(true);
								ApplicationHelper.getApplicationHelper().getCustomer().setWeiboShareId(weiboShareId);
								ApplicationHelper.getApplicationHelper().getCustomer().setAccessToken(accessToken);
								ApplicationHelper.getApplicationHelper().getCustomer().setUid(uid);
							}
						}
					}
				}
			} catch (Exception e) {
				CommonDoBack.print(Log.DEBUG, "SplashActivity", e.getMessage());
			}
		}

	}

	/**
	 * 添加安卓版本更新
	 */
	private void startAddAndroidWork() {
		// Requires the installation list to have at least one entry; a null first entry skips both
		// the image check and the update prompt.
		if (mObje.getInstallationList().get(0) == null)
			return;

		installationList = mObje.getInstallationList();
		final InstallationBean installation = installationList.get(0);

		String advertisementId = null;
		String advertisementUrl = null;
		// Null ad fields become empty strings before being passed on to CheckSynchronizationImg.
		if (installation.getAdvertisementID() == null) {
			advertisementId = "";
		} else {
			advertisementId = installation.getAdvertisementID();
		}

		if (installation.getAdvertisementUrl() == null) {
			advertisementUrl = "";
		} else {
			advertisementUrl = installation.getAdvertisementUrl();
		}

		// The image check runs even when the update prompt is skipped below.
		CheckSynchronizationImg asynCheckImg = new CheckSynchronizationImg();
		asynCheckImg.execute(advertisementId, advertisementUrl);
		// A missing app name or version code means there is nothing to offer, so no dialog.
		if (installation.getAppName() == null || installation.getAppName().equals("") || installation.getVerCode() == null || installation.getVerCode().equals(""))
			return;

		// 比较版本
		if (("android-v" + installation.getVerCode()).equals("android-v1.1"))
			return;

		// Reached only when the server version code differs from the fixed string, e.g. "1.2"
		// prompts while "1.1" returns above.
		updateApp(installation);
	}

	/**
	 * The negative button only closes the dialog; the neutral button hands the server's download
	 * URL to startLoadAPK.
	 */
	@SuppressWarnings("deprecation")
	public void updateApp(InstallationBean installation) {
		Dialog dialog = new AlertDialog.Builder(this).setIcon(null).setTitle(installation.getAppName()).setMessage(installation.getAppDescription())
				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNeutralButton("立即升级", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startLoadAPK(installation.getAppUrl());
					}
				}).create();// 建立
		dialog.show();
	}

	/**
	 * 开始下载应用程序
	 * 
	 * @param loadUrl
	 */
	private void startLoadAPK(String loadUrl) {
		// Key 0 in the shared downloadingmap marks this download as running; while it is present,
		// further calls return at once.
		int caseid = 0;
		if (DownLoadingUrl.downloadingmap.containsKey(caseid))
			return;
		// An empty or null URL gets a toast and is not registered in the map, so a later try is
		// still possible.
		if (loadUrl == null || loadUrl.length() == 0) {
			Toast.makeText(MainActivity.this, "该应用暂时无法下载!", Toast.LENGTH_LONG).show();
			return;
		}
		// Downloads go to external storage, so without mounted storage only a toast is shown.
		if (MainActivity.this.getSDPath() == null) {
			Toast.makeText(MainActivity.this, "未找到SD卡，无法下载该文件！", Toast.LENGTH_LONG).show();
		} else {
			downloadManager = (DownloadManager) MainActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(loadUrl);
			Request request = new Request(uri);
			// The current time in milliseconds is part of the file name, so repeated downloads
			// never overwrite each other.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "sdtvmobile" + (new Date().getTime()) + ".apk");
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);
			// enqueue returns the DownloadManager ID, which is kept both in `id` and in the shared
			// map under key 0.
			id = downloadManager.enqueue(request);
			DownLoadingUrl.downloadingmap.put(caseid, id);
			Toast.makeText(MainActivity.this, "正在下载中，请稍后！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * get the SDcard path
	 */
	public String getSDPath() {
		// Returns null unless external storage reports MEDIA_MOUNTED.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}
	}

	/**
	 * 获取直播列表
	 */
	private void getLiveList() {
		// The reply is handled by LiveVideoListCallBackListener, which fills the now-playing and
		// next-up text views.
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Broadcast_nowList02"));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd"));
		DoHttpRequest lvRequest = new DoHttpRequest(1, "http://api.portal.example/ajax/DealRequest.do", postData,
				new LiveVideoListCallBackListener());
		ThreadPoolUtils.execute(lvRequest);
	}

	class LiveVideoListCallBackListener implements DoHttpRequest.CallbackListener {

		/**
		 * Parsing fills xmlHeaderBean with the header code and returns the typed list; a "no_code"
		 * result set shows a timeout toast.
		 */
		public void callBack(String result) {
			liveVideoList = new ArrayList<LiveVideoData>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			liveVideoList = ParseXMLTools.TNTResolveXML(xmlHeaderBean, LiveVideoData.class, result);

			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(MainActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			// An empty result or a null first entry leaves both text views unchanged.
			if (liveVideoList == null || liveVideoList.size() <= 0 || liveVideoList.get(0) == null)
				return;
			String resultCode = xmlHeaderBean.getCode();
			if (resultCode != null) {
				if (Integer.parseInt(resultCode) == 100) {
					// Only the first two entries are used: entry 0 goes to playingtv and entry 1
					// to nextplaytv, each as playTime, a space, then broadcastName.
					for (int i = 0; i < liveVideoList.size(); i++) {
						if (i < 2) {
							if (i == 0) {
								playingtv.setText(liveVideoList.get(i).getPlayTime() + " " + liveVideoList.get(i).getBroadcastName());
							} else if (i == 1) {
								nextplaytv.setText(liveVideoList.get(1).getPlayTime() + " " + liveVideoList.get(1).getBroadcastName());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Registered for CONNECTIVITY_ACTION in initLayout; it only counts the first time a usable
	 * network is seen, raising nettime from 0 to 1.
	 */
	public class NetworkRecever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored, even though the filter only lists this one.
			if (!TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION))
				return;

			if (getActiveNetwork(MainActivity.this) != null && getActiveNetwork(MainActivity.this).isAvailable()) {
				if (nettime == 0) {
					nettime++;

				}
			}
		}

		/**
		 * Returns null when the context or ConnectivityManager is missing or no network is active;
		 * onReceive checks for null before isAvailable.
		 */
		public NetworkInfo getActiveNetwork(Context context) {
			NetworkInfo info = null;
			if (context != null) {
				ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (mConnMgr != null) {
					info = mConnMgr.getActiveNetworkInfo();
				}
			}
			return info;
		}
	}

	/**
	 * 未读条数回调
	 */
	private class RequestUpdateCountCallBackListener implements DoHttpRequest.CallbackListener {

		/**
		 * Same parsing pattern as the live list; an empty or failed result leaves the cached
		 * counts as they are.
		 */
		public void callBack(String result) {
			list = new LinkedList<UpdateCountBean>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			list = ParseXMLTools.TNTResolveXML(xmlHeaderBean, UpdateCountBean.class, result);

			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(MainActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			if (list == null || list.isEmpty() || list.get(0) == null)
				return;
			String resultCode = xmlHeaderBean.getCode();
			if (resultCode != null) {
				if (Integer.parseInt(resultCode) == 100) {
					SharedPreferences updatecount = getSharedPreferences("update_info", Context.MODE_PRIVATE);
					result.replaceAll("\u3000", "");
					// Saved per day: "lanmunumber" holds the number of columns, "allcount" the sum
					// from getAllCounts, and each column ID maps to its own count string.
					updatecount.edit().putInt("lanmunumber", list.size()).commit();
					updatecount.edit().putInt("allcount", getAllCounts(list)).commit();
					// 保存每个栏目的未读条数
					for (UpdateCountBean bean : list) {
						// Each put is committed separately, so the counts written before any
						// failure are kept.
						updatecount.edit().putString(bean.getColumnID(), bean.getUpdateCounts()).commit();
					}
					// Run after caching so the badges can read today's stored values.
					setNumbers();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in initLayout.
		unregisterReceiver(receiver);
		// Ends the ad carousel thread's loop; it is volatile so that thread sees the change.
		isDestroy = true;
		// mTimer is only set once announcements have arrived, hence the null check.
		if (mTimer != null) {// 公告翻页
			mTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 获取当前绑定信息
	 */
	private void mainGetCustomerQueryBindInfor() {
		// Sends the current customer ID; the reply is handled by
		// MainDoneGetBindInforCallBackListener.
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Weibo"));
		postData.add(new BasicNameValuePair("method", "queryBindInfor"));
		postData.add(new BasicNameValuePair("customerID", ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID()));
		postData.add(new BasicNameValuePair("weiboType", "sina"));

		DoHttpRequest bindInforRequest = new DoHttpRequest(1, "http://api.portal.example/ajax/DealRequest.do", postData,
				new MainDoneGetBindInforCallBackListener());
		ThreadPoolUtils.execute(bindInforRequest);
	}

	/**
	 * 获取绑定信息
	 */
	class MainDoneGetBindInforCallBackListener implements DoHttpRequest.CallbackListener {

		public void callBack(String result) {

			customerList = new ArrayList<Customer>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			customerList = ParseXMLTools.TNTResolveXML(xmlHeaderBean, Customer.class, result);

			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(MainActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			// Only a null list stops here; an empty list passes but is caught by the size check
			// below.
			if (customerList == null)
				return;
			String resultCode = xmlHeaderBean.getCode();
			if (resultCode != null) {
				if (Integer.parseInt(resultCode) == 100 && customerList.size() > 0) {
					Customer customer = customerList.get(0);
					// The three bind values are copied only when all are present, so a partial
					// reply never overwrites what the customer already holds.
					if (customer.getWeiboShareId() != null && customer.getAccessToken() != null && customer.getUid() != null) {
						ApplicationHelper.getApplicationHelper().getCustomer().setWeiboShareId(customer.getWeiboShareId());
						ApplicationHelper.getApplicationHelper().getCustomer().setAccessToken(customer.getAccessToken());
						ApplicationHelper.getApplicationHelper().getCustomer().setUid(customer.getUid());
					}
				}
			}
		}
	}

	/**
	 * 判断自己是否在前台运行
	 */
	public boolean isAppOnForeground() {
		// Checks whether any running process with this package's name reports
		// IMPORTANCE_FOREGROUND.
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which counts as not in the foreground.
		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

}
