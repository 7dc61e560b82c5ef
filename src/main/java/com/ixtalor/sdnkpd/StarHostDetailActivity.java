/*
 * Shows a presenter's detail screen, with a three-page pager for posts, photos and introduction
 * text. onCreate reads PresenterID, builds the pages and list in findInit, then doHostget posts a
 * detail request on the thread pool. HostDetailBackListener fills the header, the column buttons
 * and the follower count. When the count is zero it drops the first page and shows photos;
 * otherwise it queries the follow state and starts LoadDonttai. WeiboAccountListener appends each
 * returned page to list_obj, which the adapter renders. WEIBO_EXIST, FIRST_LOAD, PAGE, CHOICE_DATA
 * and currIndex are shared by these callbacks, the pager listener and onClick.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixtalor.sdnkpd.adapter.MyPagerAdapter;
import com.ixtalor.sdnkpd.pojo.ErrorCodeBean;
import com.ixtalor.sdnkpd.pojo.HostDetailBean;
import com.ixtalor.sdnkpd.pojo.HostWeiboAccountBean;
import com.ixtalor.sdnkpd.pojo.SinaGuanzhu;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.pull.PullDownView;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.AsyncImageLoader;
import com.ixtalor.sdnkpd.utils.CommonDoBack;
import com.ixtalor.sdnkpd.utils.Constants;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.JsonUtil;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.SynDoHttpRequest;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.sdnkpd.weibo.BindSinaWeiboActivity;
import com.ixtalor.zsnk.R;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboParameters;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 明星主播详情
 */
public class StarHostDetailActivity extends Activity implements PullDownView.OnPullDownListener,AdapterView.OnItemClickListener,View.OnClickListener{

	private static String Tag = "Recommend_Activity"; 
	/**
	 * Values for CHOICE_DATA; WeiboAccountListener reads it to decide whether, after appending a
	 * page, it must also call notifyDidMore to end the pull-down footer's loading state.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0; 
	private static final int WHAT_DID_REFRESH = 1; 
	private static final int WHAT_DID_MORE = 2; 
	/**
	 * Static, so one value is shared by every instance of this activity; findInit sets it to
	 * WHAT_DID_LOAD_DATA and onMore switches it to WHAT_DID_MORE, where it then stays.
	 */
	private static int CHOICE_DATA;
	private ImageButton StarHostDetail_back;																		// 返回
	private ImageButton guanzhu;																					// 关注
	
	private PullDownView mPullDownView;      
	private ListView mListView;  
	private AsyncImageLoader loader;
	private DisplayImageOptions options;
	private StarHostDetailAdapter adapter;
	
	/**
	 * Holds only the most recent page returned by WeiboAccountListener; it is set to null when the
	 * response code is missing or is not 100.
	 */
	private List<HostWeiboAccountBean> list;
	/**
	 * Every post loaded so far, in request order; the adapter and onItemClick both index it by row
	 * position, so it must only ever be appended to.
	 */
	private List<HostWeiboAccountBean> list_obj;
	private List<HostDetailBean> hdtList;
	/**
	 * Set only when the detail response has code 100; the first item of the parsed list is used.
	 */
	private HostDetailBean hostDetailObj;
	private ProgressDialog progressDialog;																			// 正在加载请稍后滚动条
	private String weiboAccount; 
	
	/**
	 * Pager pages in the order posts, photos, introduction; entry 0 is removed when the follower
	 * count is zero, which shifts every later page down by one index.
	 */
	private List<View> listViews; 
	private ViewPager mPager;
	private HorizontalScrollView zhubofengcaiHV;
	private TextView presenter_jieshao_lay3;
	private LinearLayout zhubofengcaily;
	private TextView  title;
	private String PresenterID;
	private ImageView presenter_photo;
	private TextView presenter_column;
	private TextView presenter_fensi;
	private TextView presenter_fensishu;
	private Button presenter_weidongtai_btn;																		// 微动态按钮
	private Button presenter_zhubofengcai_btn;																		// 主播风采按钮
	private Button presenter_zhubojieshao_btn;																		// 主播介绍按钮
	private Button column_btn1;
	private Button column_btn2;
	private Button column_btn3;
	private ImageView column_img1;
	private ImageView column_img2;
	private ImageView column_img3;
	
	/**
	 * Page shown before the current selection; onPageSelected compares the new position against it
	 * to know which tab text to turn grey.
	 */
	private int currIndex = 0;//当前页卡编号 
	private String titleName;
	private String jieshao;
	/**
	 * Follower count; after formatting it holds thousands instead of the raw count when the raw
	 * value exceeded 10000.
	 */
	private Integer fensi;
	private List<String> imageUrls;
	
	/**
	 * Static page number for the next post request; findInit resets it to 1 and WeiboListPostData
	 * increments it after each use.
	 */
	private static int PAGE;
	/**
	 * Guards LOAD_PHOTO, which appends image views every time it runs, so the photo strip is
	 * filled only once.
	 */
	private boolean FIRST_LOAD;

	/**
	 * views, ImgViews and columnIDs are parallel: the column button at index i shows the name, and
	 * opens the ID, stored at index i of columnIDs.
	 */
	private List<View> views;
	private List<View> ImgViews;
	private List<String> columnIDs;
	/**
	 * Follow state of the current user toward UID; it starts false and is updated by the
	 * follow-state query and by successful follow or unfollow calls.
	 */
	private boolean Followed;
	private String FollowURL;
	private String UID;
	private ErrorCodeBean error;
	private String column;
	
	private String WEIDONGTAI_YES_OR_NO;
	private SinaGuanzhu Sinaguanzhu;
	/**
	 * False once the follower count is zero; from then on the pager has two pages, and both
	 * onClick and onPageSelected map the tab buttons one index lower.
	 */
	private boolean WEIBO_EXIST;
	
	private ImageLoadingListener animateFirstListener = new ApplicationHelper.AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.star_presenter_detail);
		// Sent as presenterID in HostDetailPostData; it is read before doHostget so that the
		// request carries it.
		PresenterID = this.getIntent().getStringExtra("PresenterID");
		findInit();
		doHostget();
		// Options used for the presenter photo and list thumbnails: the same avatar is shown while
		// loading, for an empty URI and on failure, images are cached in memory and on disk, and
		// the corner radius is 0.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.avatar_weiboliebiao72)
		.showImageForEmptyUri(R.drawable.avatar_weiboliebiao72)
		.showImageOnFail(R.drawable.avatar_weiboliebiao72)
		.cacheInMemory().cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	private void findInit() {
		// Resets the static paging and the flags on every creation, so a new instance starts at
		// page 1 even if an earlier one advanced PAGE.
		PAGE = 1;
		FIRST_LOAD = true;
		WEIBO_EXIST = true;
		mPager = (ViewPager) findViewById(R.id.star_presenter_detail_vPager);
		// 初始化3个tab页面
		listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        View v1 = mInflater.inflate(R.layout.star_presenter_detail_lay1, null);
        View v2 = mInflater.inflate(R.layout.star_presenter_detail_lay2,null);
        View v3 = mInflater.inflate(R.layout.star_presenter_detail_lay3, null);
        
        listViews.add(v1);
        listViews.add(v2);
        listViews.add(v3);
        
        mPager.setAdapter(new MyPagerAdapter(listViews));
        mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnpageChangeListener());
		
		// These views live inside the inflated pages rather than in the activity's own layout, so
		// they must be looked up on v1, v2 and v3.
		mPullDownView = (PullDownView) v1.findViewById(R.id.star_presenter_detail_donttai_lv);
		presenter_jieshao_lay3 = (TextView) v3.findViewById(R.id.star_presenter_detail_lay3_tv);
		zhubofengcaiHV = (HorizontalScrollView) v2.findViewById(R.id.star_presenter_detail_lay2_HSV);
		zhubofengcaily = (LinearLayout) v2.findViewById(R.id.star_presenter_detail_lay2_Layout);
		
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();   
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		mListView.setDividerHeight(1);
		list_obj = new ArrayList<HostWeiboAccountBean>();
		adapter = new StarHostDetailAdapter(this);
		mListView.setAdapter(adapter);
		// Fetching more is enabled and automatic refresh is off; onRefresh does nothing, so only
		// onMore ever triggers further post requests.
		mPullDownView.enableAutoFetchMore(true, 1); 
        mPullDownView.enableAutoRefresh(false);
		mPullDownView.enableFetchMore(true);
		mListView.setOnItemClickListener(this);

		CHOICE_DATA = WHAT_DID_LOAD_DATA;																								   
		title = (TextView) findViewById(R.id.star_presenter_detail_title); 
		
		StarHostDetail_back = (ImageButton) findViewById(R.id.star_presenter_detail_back);
		presenter_photo = (ImageView) findViewById(R.id.star_presenter_detail_photo);
		presenter_column = (TextView) findViewById(R.id.star_presenter_detail_column);
		presenter_fensi = (TextView) findViewById(R.id.star_presenter_detail_fensi);
		presenter_fensishu = (TextView) findViewById(R.id.weibo_detail_fensishu);		
		
		presenter_weidongtai_btn = (Button) findViewById(R.id.star_presenter_detail_weidongtai_Btn);
		presenter_zhubofengcai_btn = (Button) findViewById(R.id.star_presenter_detail_zhubofengcai_Btn);
		presenter_zhubojieshao_btn = (Button) findViewById(R.id.star_presenter_detail_zhubojieshao_Btn);
		column_btn1 = (Button) findViewById(R.id.star_presenter_detail_column_btn1);
		column_btn2 = (Button) findViewById(R.id.star_presenter_detail_column_btn2);
		column_btn3 = (Button) findViewById(R.id.star_presenter_detail_column_btn3);
		column_img1 = (ImageView) findViewById(R.id.star_presenter_detail_column_img1);
		column_img2 = (ImageView) findViewById(R.id.star_presenter_detail_column_img2);
		column_img3 = (ImageView) findViewById(R.id.star_presenter_detail_column_img3);
		guanzhu = (ImageButton) findViewById(R.id.star_presenter_detail_guanzhu);

		// Fill order must match the column button and image pairs, because the detail callback
		// addresses both lists by the same index.
		views = new ArrayList<View>();
		ImgViews = new ArrayList<View>();
		columnIDs = new ArrayList<String>();
		views.add(column_btn1);
		views.add(column_btn2);
		views.add(column_btn3);
		ImgViews.add(column_img1);
		ImgViews.add(column_img2);
		ImgViews.add(column_img3);
		
		// Shown before any request starts; it is cancelled either in the zero-follower branch of
		// the detail callback or once the first post page arrives.
		progressDialog = new ProgressDialog(this);
	    progressDialog.setMessage("正在加载请稍候");	    
	    progressDialog.show();
		progressDialog.setCancelable(true);
	    progressDialog.setCanceledOnTouchOutside(false);
		
		StarHostDetail_back.setOnClickListener(this);
		presenter_weidongtai_btn.setOnClickListener(this);
		presenter_zhubofengcai_btn.setOnClickListener(this);
		presenter_zhubojieshao_btn.setOnClickListener(this);	
		column_btn1.setOnClickListener(this);
		column_btn2.setOnClickListener(this);
		column_btn3.setOnClickListener(this);
		guanzhu.setOnClickListener(this);
		loader = new AsyncImageLoader();

	}

	/**
	 * Hands HostDetailPostData to DoHttpRequest on the shared thread pool; the response string is
	 * passed to HostDetailBackListener.callBack.
	 */
	private void doHostget() {
		String url = "http://api.app.example/ajax/DealRequest.do";
		// 设置Post提交数据
		DoHttpRequest do_getdetail = new DoHttpRequest(1, url, HostDetailPostData(), new HostDetailBackListener());
		ThreadPoolUtils.execute(do_getdetail);
	}
	/**
	 * Each call builds fresh post data through WeiboListPostData, which advances PAGE, so
	 * successive calls fetch successive pages for weiboAccount.
	 */
	private void LoadDonttai() {
		String url = "http://api.app.example/ajax/DealRequest.do";
			// 设置Post提交数据
		DoHttpRequest do_getweoboList = new DoHttpRequest(1, url, WeiboListPostData(), new WeiboAccountListener());
		ThreadPoolUtils.execute(do_getweoboList);
	}
	
	/**
	 * Appends one image view per URL in imageUrls to the horizontal strip and does nothing when
	 * imageUrls is null. Because it only appends, calling it twice would duplicate the photos,
	 * hence the FIRST_LOAD checks around every call.
	 */
	private void LOAD_PHOTO(){//加载主播风采
		if (imageUrls!=null) {
			// Width is three eighths of the screen and height keeps a 220:304 ratio; for a
			// 1080-wide screen that gives 405 by 559 (405/220*304 is about 559.6, truncated).
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(ApplicationHelper.getApplicationHelper().getScreenWidth()/8f*3),(int)(ApplicationHelper.getApplicationHelper().getScreenWidth()/8f*3/220f*304f));
			// Screens narrower than 800 use half the screen width instead: at 720 the images are
			// 360 by 497.
			if (ApplicationHelper.getApplicationHelper().getScreenWidth() < 800) {
				params = new LinearLayout.LayoutParams((int)(ApplicationHelper.getApplicationHelper().getScreenWidth()/6f*3),(int)(ApplicationHelper.getApplicationHelper().getScreenWidth()/6f*3/220f*304f));
			}
			for (int i = 0; i < imageUrls.size(); i++) {
				ImageView img = new ImageView(this);
				// The same params object is shared by every image, so each one gets the same size
				// and a 10-pixel right margin as the gap between photos.
				params.setMargins(0, 0, 10, 0);
				img.setLayoutParams(params);
				zhubofengcaily.addView(img);
				ApplicationHelper.imageLoader.displayImage("http://static.app.example/" + imageUrls.get(i), img, Constants.DiOptionsTypeSeven, Constants.animateFirstListener);
			}
		}
	}
	
	/**
	 * Converts dp to pixels, rounding half away from zero by adding 0.5 with the sign of dpValue
	 * before the int cast: at density 1.5, 3dp gives 4.5 + 0.5 = 5 and -3dp gives -5.
	 */
	public int dip2px(Context context, float dpValue) { final float scale =
		 context.getResources().getDisplayMetrics().density; return (int)
		 ((dpValue >= 0f ? 1 : -1) * 0.5f + dpValue * scale); }

	/**
	 * 解析主播详情
	 */
	private class HostDetailBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// TNTResolveXML fills xmlHeaderBean with the response header as a side effect; its
			// code is read below to accept or reject the parsed beans.
			hdtList = new ArrayList<HostDetailBean>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			hdtList = ParseXMLTools.TNTResolveXML(xmlHeaderBean,HostDetailBean.class,
					result);
			// The timeout toast only informs the user; processing continues with whatever list the
			// parser returned.
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(StarHostDetailActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
			// On a null or empty list ErrorActivity is started and hostDetailObj is left
			// unchanged; on the first callback it is still null, so the code below also toasts and
			// finishes this activity.
			if (hdtList != null && hdtList.size() > 0) {
				hostDetailObj = null;
				String resultCode = xmlHeaderBean.getCode();
				try {
					if (resultCode == null) {
						Toast.makeText(StarHostDetailActivity.this,"服务器连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
						hostDetailObj = null;
					} else {
						// Only code 100 accepts the first bean; any other code leaves it null, and
						// a non-numeric code is caught by the parse exception handler and also
						// yields null.
						if (Integer.parseInt(resultCode) == 100) {
							hostDetailObj = hdtList.get(0);
						} 
					}
				} catch (Exception e) {
					hostDetailObj = null;
				}
			} else {
				startActivity(new Intent(StarHostDetailActivity.this, ErrorActivity.class));
			}
			if (hostDetailObj != null) {
				//主播信息获取头据
				List<String> columns = hostDetailObj.getColum();
				DisplayMetrics metric = new DisplayMetrics(); 
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				
				// Column buttons are shown only when the first entry is non-empty. Each entry is
				// split on underscores into ID and name, so "12_Morning" gives ID "12" and button
				// text "Morning"; entries beyond the three buttons are ignored.
				if ((columns.size() > 0) && (columns.get(0)!=null) && (!columns.get(0).equals(""))) {
					for (int i = 0; i < columns.size(); i++) {
						if (i<views.size()) {
							String columnID = columns.get(i).split("_")[0];
							String columnName = columns.get(i).split("_")[1];
							columnIDs.add(columnID);
							Button button = (Button) views.get(i);
							ImageView imageView = (ImageView) ImgViews.get(i);
							button.setText(columnName);
							button.setVisibility(View.VISIBLE);
							imageView.setVisibility(View.VISIBLE);					
						}
					}
				}
				// Stored for LOAD_PHOTO, which runs later when the photo page is first shown, or
				// immediately in the zero-follower branch.
				imageUrls = new ArrayList<String>();
				imageUrls = hostDetailObj.getImage();
				titleName = hostDetailObj.getPresenterName();
				jieshao = hostDetailObj.getIntroduction();
				title.setText(titleName);
				presenter_jieshao_lay3.setText(jieshao);
				// Defaults to 0, so a missing or empty follower count is handled like an account
				// with no followers.
				fensi = 0;
				if (hostDetailObj.getPresenterImage() != null) {
					//加载网络图片
					ApplicationHelper.imageLoader.displayImage("http://static.app.example/" + hostDetailObj.getPresenterImage(), presenter_photo, options, animateFirstListener);
				}
				weiboAccount = hostDetailObj.getWeiboAccount();
				
				if ((hostDetailObj.getFollowersCount() != null)&&(!hostDetailObj.getFollowersCount().equals(""))){
					fensi = Integer.parseInt(hostDetailObj.getFollowersCount());
				}
				String fensiCount = null;
				// Counts above 10000 are shown in units of ten thousand with one decimal: 123456
				// becomes 123 after the division, t = 3 and s = 12, giving "12.3万". Exactly 10000
				// is shown as plain digits.
				if (fensi > 10000) {
					fensi = fensi / 1000;
					int t = fensi % 10;
					int s = fensi / 10;
					fensiCount = s + "." + t + "万";
				} else {
					fensiCount = String.valueOf(fensi);
				}
				// A zero count hides the follower and follow controls and the post tab, removes
				// the post page and rebuilds the adapter so the photo page becomes page 0. No post
				// request follows, so the dialog is cancelled here and the photos are loaded
				// directly.
				if (fensi == 0) {
					presenter_fensi.setVisibility(View.INVISIBLE);
					presenter_fensishu.setVisibility(View.INVISIBLE);
					guanzhu.setVisibility(View.GONE);
					presenter_weidongtai_btn.setVisibility(View.GONE);
					mPullDownView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					WEIBO_EXIST = false;
					presenter_zhubofengcai_btn.setTextColor(getResources().getColor(R.color.tab_green));
					listViews.remove(0);
					mPager.setAdapter(new MyPagerAdapter(listViews));
					mPager.setCurrentItem(0);
					mPager.setOnPageChangeListener(new MyOnpageChangeListener());
					progressDialog.cancel();
					if (FIRST_LOAD) {
						FIRST_LOAD = false;
						LOAD_PHOTO();
					}
				} else{
					// The account from the detail response becomes the target of the follow-state
					// query and of the follow and unfollow requests in onClick.
					UID = hostDetailObj.getWeiboAccount();
					presenter_fensi.setText(fensiCount);
					// The follow state is queried only for a logged-in customer with an access
					// token; the URL carries the token, the customer's uid as source and UID as
					// target.
					if (CommonDoBack.checkNowIsLogin()&&(ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken()!=null)) {
						FollowURL = "https://api.weibo.com/2/friendships/show.json?access_token=" + ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken() + "&&source_id=" + ApplicationHelper.getApplicationHelper().getCustomer().getUid() + "&&target_id=" + UID;
						// 在线程池中查询关注状态，结果回到主线程显示
						ThreadPoolUtils.execute(new Runnable() {
							public void run() {
								// The blocking GET runs on the pool thread; parsing and the button
								// change run on the UI thread. On any parsing error Followed keeps
								// its previous value and only the stack trace is printed.
								String results = SynDoHttpRequest.doGet(FollowURL);
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											Followed = JsonUtil.getFollowedBy(results);
											if (Followed) {
												guanzhu.setBackgroundResource(R.drawable.weibo_attentioned);
											} else {
												guanzhu.setBackgroundResource(R.drawable.weibo_attention);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						});
					}
					// Starts the first post page; PAGE is still 1 from findInit, and the dialog is
					// cancelled in WeiboAccountListener.
					LoadDonttai();
				}															
			} else {
				// Reached when the detail could not be accepted: the screen cannot be built
				// without it, so the activity closes.
				Toast.makeText(StarHostDetailActivity.this, "服务错误",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	/**
	 * Form fields for the detail request; the presenter is chosen by PresenterID and the remaining
	 * values are fixed.
	 */
	private List<BasicNameValuePair> HostDetailPostData() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Host"));
		postData.add(new BasicNameValuePair("method", "detail"));
		postData.add(new BasicNameValuePair("presenterID", PresenterID));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd_sdnkpd-nst_sdnkpd-nzt_sdnkpd-xccp"));
		return postData;
	}
	
	/**
	 * Depends on weiboAccount, which is set only in the detail callback, so post requests must
	 * follow a successful detail response. PAGE is post-incremented after it is added: the first
	 * request sends "1" and the next sends "2".
	 */
	private List<BasicNameValuePair> WeiboListPostData() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "PresenterWeibo"));
		postData.add(new BasicNameValuePair("method", "list"));
		postData.add(new BasicNameValuePair("weiboAccount", weiboAccount));
		postData.add(new BasicNameValuePair("page", PAGE + ""));
		PAGE ++;
		return postData;
	}

	/**
	 * Recolours the tab buttons when the pager moves: the new tab turns green and the tab for
	 * currIndex turns grey.
	 */
	public class MyOnpageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// With WEIBO_EXIST false only positions 0 (photos) and 1 (introduction) exist, so case
			// 2 is reached only while the post page is present.
			switch (position) {
			case 0:
				if (WEIBO_EXIST) {
					if (currIndex == 1) {
						presenter_weidongtai_btn.setTextColor(getResources().getColor(R.color.tab_green));
						presenter_zhubofengcai_btn.setTextColor(getResources().getColor(R.color.tab_grey));
					}else if (currIndex == 2) {
						presenter_weidongtai_btn.setTextColor(getResources().getColor(R.color.tab_green));
						presenter_zhubojieshao_btn.setTextColor(getResources().getColor(R.color.tab_grey));
					}	
				}else {
					if (currIndex == 1) {
						// Position 0 is the photo page when no post page exists, so the photos are
						// loaded the first time it is selected.
						if (FIRST_LOAD) {
							FIRST_LOAD = false;
							LOAD_PHOTO();
						}
						presenter_zhubojieshao_btn.setTextColor(getResources().getColor(R.color.tab_grey));
						presenter_zhubofengcai_btn.setTextColor(getResources().getColor(R.color.tab_green));
					}
				}
				break;
			case 1:
				if (WEIBO_EXIST) {
					if (currIndex == 0) {
						// Selecting the photo page from either neighbour loads the photos once.
						if (FIRST_LOAD) {
							FIRST_LOAD = false;
							LOAD_PHOTO();
						}
						presenter_weidongtai_btn.setTextColor(getResources().getColor(R.color.tab_grey));
						presenter_zhubofengcai_btn.setTextColor(getResources().getColor(R.color.tab_green));
					} else if (currIndex == 2) {
						if (FIRST_LOAD) {
							FIRST_LOAD = false;
							LOAD_PHOTO();
						}
						presenter_zhubofengcai_btn.setTextColor(getResources().getColor(R.color.tab_green));
						presenter_zhubojieshao_btn.setTextColor(getResources().getColor(R.color.tab_grey));
					}
				}else {
					if (currIndex == 0) {
						// In the two-page layout this runs when moving from the photo page to the
						// introduction; the FIRST_LOAD guard makes it a no-op after the first
						// load.
						if (FIRST_LOAD) {
							FIRST_LOAD = false;
							LOAD_PHOTO();
						}
						presenter_zhubofengcai_btn.setTextColor(getResources().getColor(R.color.tab_grey));
						presenter_zhubojieshao_btn.setTextColor(getResources().getColor(R.color.tab_green));
					}
				}
				break;
			case 2:
				if (currIndex == 0) {
					presenter_weidongtai_btn.setTextColor(getResources().getColor(R.color.tab_grey));
					presenter_zhubojieshao_btn.setTextColor(getResources().getColor(R.color.tab_green));
				} else if (currIndex == 1) {
					presenter_zhubofengcai_btn.setTextColor(getResources().getColor(R.color.tab_grey));
					presenter_zhubojieshao_btn.setTextColor(getResources().getColor(R.color.tab_green));
				}
				break;
			}
			// Updated last so that every branch above still sees the page that was shown before
			// this selection.
			currIndex = position; 
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// One intent is prepared up front and retargeted with setClass for the column pages, the
		// Weibo binding screen and the login screen.
		Intent intent = new Intent();
		intent.setClass(this, ColumnIDActivity.class);
		switch (v.getId()) {
			case R.id.star_presenter_detail_back:
				StarHostDetailActivity.this.finish();
				break;
			case R.id.star_presenter_detail_weidongtai_Btn:
				mPager.setCurrentItem(0);
				break;	
			case R.id.star_presenter_detail_zhubofengcai_Btn:
				// Tab buttons map to pager indices that shift down by one once the post page has
				// been removed.
				if (WEIBO_EXIST) {
					mPager.setCurrentItem(1);
				} else {
					mPager.setCurrentItem(0);
				}
				break;
			case R.id.star_presenter_detail_zhubojieshao_Btn:
				if (WEIBO_EXIST) {
					mPager.setCurrentItem(2);
				} else {
					mPager.setCurrentItem(1);
				}
				break;
			case R.id.star_presenter_detail_column_btn1:
				// columnIDs index i matches column button i; a button is visible only after its ID
				// has been added in the detail callback.
				intent.putExtra("columnID", columnIDs.get(0));
				startActivity(intent);
				break;
			case R.id.star_presenter_detail_column_btn2:
				intent.putExtra("columnID", columnIDs.get(1));
				startActivity(intent);
				break;
			case R.id.star_presenter_detail_column_btn3:
				intent.putExtra("columnID", columnIDs.get(2));
				startActivity(intent);
				break;
			// Toggles following UID. Without a login it opens LoginActivity; with a login but no
			// access token it opens Weibo authorisation; otherwise it posts unfollow when Followed
			// is true and follow when it is false.
			case R.id.star_presenter_detail_guanzhu:
				if (CommonDoBack.checkNowIsLogin()) {
					if (ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken()!=null) {
						if (Followed) {
							String urlFollow = "https://api.weibo.com/2/friendships/destroy.json";
							List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
							postData.add(new BasicNameValuePair("access_token", ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken()));
							postData.add(new BasicNameValuePair("uid", UID));
							// 在线程池中请求新浪微博，结果回到主线程处理
							ThreadPoolUtils.execute(new Runnable() {
								public void run() {
									// The POST runs on the pool thread and the result is handled
									// on the UI thread; urlFollow and postData are captured by the
									// runnables.
									String result = SynDoHttpRequest.doPost(urlFollow,postData);
									runOnUiThread(new Runnable() {
										public void run() {
											try {
												error = new ErrorCodeBean();
												try {
													error = JsonUtil.getError(result);
												} catch (Exception e) {
													error = null;
												}
											} catch (Exception e) {
												error = null;
												Toast.makeText(StarHostDetailActivity.this, "新浪服务错误", Toast.LENGTH_SHORT).show();
											}
											// A null parsed error counts as failure, a missing
											// error code as success, and code "20506" is also
											// treated as success; only success updates Followed
											// and the button image.
											if (error == null) {
												Toast.makeText(StarHostDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
											} else if (error.getError_code() == null) {
												Followed = false;
												guanzhu.setBackgroundResource(R.drawable.weibo_attention);
												Toast.makeText(StarHostDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
											} else if (error.getError_code().equals("20506")){
												Followed = false;
												guanzhu.setBackgroundResource(R.drawable.weibo_attention);
												Toast.makeText(StarHostDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
												// In the unfollow path attentionWeibo is called only
												// for the "20506" result, while the follow path
												// below calls it for both success outcomes.
												CommonDoBack.attentionWeibo(ApplicationHelper.getApplicationHelper().getCustomer().getUid());
											} else {
												Toast.makeText(StarHostDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							});
						} else {
							String urlFollow = "https://api.weibo.com/2/friendships/create.json";
							List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
							postData.add(new BasicNameValuePair("access_token", ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken()));
							postData.add(new BasicNameValuePair("uid", UID));

							// 在线程池中请求新浪微博，结果回到主线程处理
							ThreadPoolUtils.execute(new Runnable() {
								public void run() {
									String result = SynDoHttpRequest.doPost(urlFollow,postData);
									runOnUiThread(new Runnable() {
										public void run() {
											try {
												error = new ErrorCodeBean();
												try {
													error = JsonUtil.getError(result);
												} catch (Exception e) {
													error = null;
												}
											} catch (Exception e) {
												error = null;
												Toast.makeText(StarHostDetailActivity.this, "新浪服务错误", Toast.LENGTH_SHORT).show();
											}

											if (error == null) {
												Toast.makeText(StarHostDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
											} else if (error.getError_code() == null) {
												Followed = true;
												guanzhu.setBackgroundResource(R.drawable.weibo_attentioned);
												Toast.makeText(StarHostDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
												CommonDoBack.attentionWeibo(ApplicationHelper.getApplicationHelper().getCustomer().getUid());
											} else if (error.getError_code().equals("20506")){
												Followed = true;
												guanzhu.setBackgroundResource(R.drawable.weibo_attentioned);
												Toast.makeText(StarHostDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
												CommonDoBack.attentionWeibo(ApplicationHelper.getApplicationHelper().getCustomer().getUid());
											} else {
												Toast.makeText(StarHostDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							});
						}
					}else {
						//授权新浪微博重新登录
						WeiboParameters parameters = new WeiboParameters();
						parameters.add("client_id", "YOUR_WEIBO_APP_KEY");
						parameters.add("forcelogin", "true");
						parameters.add("redirect_uri", "http://static.app.example/sdnkpd/liveVideo.jsp");
						parameters.add("display", "mobile"); //参数   默认页面
						String url = Weibo.URL_OAUTH2_ACCESS_AUTHORIZE + "?" + Utility.encodeUrl(parameters);
						intent.setClass(this, BindSinaWeiboActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent.putExtra("customerId", ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID());
						intent.putExtra("programName", "掌上农科");
						intent.putExtra("fxType", "liveVideo");
						intent.putExtra("url", url);
						startActivityForResult(intent, 1);
					} 
				}else {
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window when the screen
		// closes while it is still shown.
		progressDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		// The row position indexes list_obj directly and the selected post's weiboID is passed to
		// HostWeiboDetailActivity.
		String weiboID = list_obj.get(position).getWeiboID();
		intent.putExtra("weiboID", weiboID);
		intent.setClass(this, HostWeiboDetailActivity.class);
		startActivity(intent);
	}
	

	// 上拉加载更多
	@Override
	public void onMore() {
		// Marks the next post callback as a load-more result, so that it also calls notifyDidMore
		// to end the footer loading state.
		CHOICE_DATA = WHAT_DID_MORE;
		LoadDonttai();													//加载LISTVIEW方法
	}
	
	/**
	 * Renders list_obj, so it reflects any page appended by WeiboAccountListener once
	 * notifyDataSetChanged is called.
	 */
	class StarHostDetailAdapter extends BaseAdapter { 
		private LayoutInflater mInflater;
		public StarHostDetailAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list_obj.size();
		}

		public Object getItem(int position) {
			return list_obj.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HostWeiboAccountBean obj = list_obj.get(position);
			ViewHolder holder;
			// A recycled row is reused only when its id equals R.layout.recommend_item; otherwise
			// a new row is inflated and its holder stored as the view tag.
			if (convertView != null && convertView.getId() == R.layout.recommend_item) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.star_presenter_detail_item, parent, false);
				holder = new ViewHolder();  
				holder.presenter_name = (TextView) convertView.findViewById(R.id.weibo_presenter_name);
				holder.creatTime = (TextView) convertView.findViewById(R.id.weibo_createdTime);
				holder.content = (TextView) convertView.findViewById(R.id.weibo_content);
				holder.pic = (ImageView) convertView.findViewById(R.id.weibo_pic);
				holder.comefrom = (TextView) convertView.findViewById(R.id.weibo_comefrom);
				convertView.setTag(holder); 
			}
			// Every row shows the presenter name from the detail response rather than a per-post
			// value.
			holder.presenter_name.setText(titleName);
			holder.creatTime.setText(obj.getCreatedTime());
			holder.content.setText(obj.getWeiboText());
			holder.comefrom.setText("来自：" + obj.getA());
			// The literal text "null" marks a post without a thumbnail, and its image view is
			// hidden; otherwise the URL is stored as the view tag and the image is loaded with
			// options.
			if (!(obj.getThumbnailPic().equals("null"))) {
				holder.pic.setTag(obj.getThumbnailPic());
				//加载网络图片
				ApplicationHelper.imageLoader.displayImage(obj.getThumbnailPic(), holder.pic, options, animateFirstListener);
			}else {
				holder.pic.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so that getView need not look them up again on a recycled row.
	 */
	class ViewHolder {  
		TextView presenter_name; 
		TextView creatTime; 
		TextView content;
		ImageView pic;
		TextView comefrom;
	}
	/**
	 * Left empty; automatic refresh is disabled in findInit.
	 */
	@Override
	public void onRefresh() {
	}
	
	private class WeiboAccountListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// Same parse and validation pattern as the detail callback: a missing code, any code
			// other than 100, or a parse failure sets list to null, which toasts and finishes the
			// activity.
			list = new ArrayList<HostWeiboAccountBean>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			list = ParseXMLTools.TNTResolveXML(xmlHeaderBean,HostWeiboAccountBean.class,
					result);
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(StarHostDetailActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
			if (list != null && list.size() > 0) {
				String resultCode = xmlHeaderBean.getCode();
				try {
					if (resultCode == null) {
						Toast.makeText(StarHostDetailActivity.this,"服务器连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
						list = null;
					} else if (Integer.parseInt(resultCode) != 100) {
						list = null;
					}
				} catch (Exception e) {
					list = null;
				}
			} else {
				// An empty list starts ErrorActivity but stays non-null, so it still reaches the
				// branch below, which shows the finished toast and appends nothing.
				startActivity(new Intent(StarHostDetailActivity.this, ErrorActivity.class));
			}	
			if (list!=null) {
				if (list.size()>=1) {
					// The last item carries the end flag; when it is "true" that item is dropped
					// and both automatic and manual fetch-more are disabled, so no further pages
					// are requested.
					if (list.get(list.size()-1).getEnd().equals("true")) {
						list.remove(list.size()-1);
						mPullDownView.enableAutoFetchMore(false, 1);
						mPullDownView.enableFetchMore(false);
					}
				}else {
					Toast.makeText(StarHostDetailActivity.this, "已刷新完毕", Toast.LENGTH_SHORT).show();
				}
				progressDialog.cancel();
				// Both paths append to list_obj; only a load-more result also calls notifyDidMore,
				// so the footer stops showing its loading state.
				if (CHOICE_DATA == WHAT_DID_LOAD_DATA) {
					list_obj.addAll(list);
					adapter.notifyDataSetChanged();
				}else if (CHOICE_DATA == WHAT_DID_MORE) {
					list_obj.addAll(list);
					adapter.notifyDataSetChanged();
					mPullDownView.notifyDidMore();
				}
			}else {
				Toast.makeText(StarHostDetailActivity.this, "服务错误", Toast.LENGTH_SHORT).show();
				finish();
			}
		}		
	}
}
