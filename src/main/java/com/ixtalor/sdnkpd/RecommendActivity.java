/*
 * Shows two pull-to-refresh video lists on a two-page ViewPager, one sorted by play count (Hot)
 * and one by play time (New), each fed by paged POST requests to the same endpoint. Each list has
 * a page counter that the request builder reads and then increments, and a mode field (load, more,
 * refresh) that the result handler uses to decide whether rows replace or extend the list. Page 1
 * of each list is cached to a file, with its save time in shared preferences. A page-1 network
 * reply is applied only when that cache is empty, when the stored time is "0", when it is at least
 * 20 minutes old, or when the user pulled to refresh. The Hot list loads in onCreate and the New
 * list on the first switch to its page; "more" requests go through a shared daemon timer, and a
 * handler animates the loading headers away.
 */
package com.ixtalor.sdnkpd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixtalor.sdnkpd.adapter.MyPagerAdapter;
import com.ixtalor.sdnkpd.pojo.VideoBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.pull.PullToRefreshListView;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.CommonDoBack;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.Dom4jResolveXML;
import com.ixtalor.sdnkpd.utils.MobileAnimation;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.SharedPreferencesUtil;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.zsnk.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

public class RecommendActivity extends Activity implements
		PullToRefreshListView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private static String Tag = "Recommend_Activity";
	private ImageButton Recommend_back;
	private Button Hot, New;
	private ImageView New_iv, Hot_iv;
	/**
	 * Rows the adapters read on every call. They are replaced on a first load or refresh and
	 * extended when more rows arrive.
	 */
	private List<VideoBean> listHot;
	private List<VideoBean> listNew;
	private PullToRefreshListView mPullDownView_Hot;
	private ListView mListView_Hot;
	private PullToRefreshListView mPullDownView_New;
	private ListView mListView_New;
	private ViewPager mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	private int currIndex = 0;// 当前页卡编号
	private String CHOICE_WHAT;// 加载什么数据
	private Adapter_Hot adapterHot;
	private Adapter_New adapterNew;
	/**
	 * Rows parsed from the latest reply or cache file. The callbacks read them after
	 * creatConHOT/creatConNEW to decide whether to write the cache; they are null when the reply
	 * has no result code.
	 */
	private List<VideoBean> hlist;
	private List<VideoBean> nlist;
	/**
	 * Current mode of each list, one of the WHAT_DID_* values. The default 0 equals
	 * WHAT_DID_LOAD_DATA_HOT, so the Hot list starts in load mode without an assignment.
	 */
	private int CHOICE_DATA_HOT;
	private int CHOICE_DATA_NEW;
	private final String CHOICE_HOT = "HOT";
	private final String CHOICE_NEW = "NEW";
	private final int WHAT_DID_LOAD_DATA_HOT = 0;// 加载刷新数据
	private final int WHAT_DID_LOAD_DATA_NEW = 1;
	private final int WHAT_DID_MORE_HOT = 2;// 加载更多数据
	private final int WHAT_DID_MORE_NEW = 3;
	private final int WHAT_DID_REFRESH_HOT = 4;// 刷新数据
	private final int WHAT_DID_REFRESH_NEW = 5;
	/**
	 * Next page to request. The post-data builders send this value and then add one, so right
	 * after the page-1 request the counter reads 2.
	 */
	private int HOTPAGE = 1;
	private int NEWPAGE = 1;
	/**
	 * Cleared on the first selection of the New page, so the New cache is read and its first
	 * request sent only once.
	 */
	private boolean FIRST_LOAD;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new ApplicationHelper.AnimateFirstDisplayListener();
	private RelativeLayout mPullDownLoadView_Hot;
	private RelativeLayout mPullDownLoadView_New;
	/**
	 * Cache files holding page 1 of each list; onCreate places them under the external cache dir,
	 * or the internal one when that is unavailable.
	 */
	private String fileURL = null;
	private String fileURL_NEW = null;
	/**
	 * Set once cached rows for that list are on screen. An empty or failed reply then shows a
	 * toast instead of leaving for ErrorActivity.
	 */
	private boolean hotisshowlocal = false;
	private boolean newisshowlocal = false;
	private Timer mTimer = new Timer(true);// 加载更多共用的定时器（守护线程）

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.recommend);
		// getExternalCacheDir returns null when shared storage is not available, hence the
		// fallback.
		if(this.getExternalCacheDir()!=null){
			fileURL = getExternalCacheDir().toString() + "/" + "sdnkpdrecommendhot";
			fileURL_NEW = getExternalCacheDir().toString() + "/" + "sdnkpdrecommendnew";
		}else{
			fileURL = getCacheDir().toString() + "/" + "sdnkpdrecommendhot";
			fileURL_NEW = getCacheDir().toString() + "/" + "sdnkpdrecommendnew";
		}
		NEWPAGE = 1;
		HOTPAGE = 1;
		CHOICE_WHAT = CHOICE_HOT;
		FIRST_LOAD = true;
		mPager = (ViewPager) findViewById(R.id.Recommend_vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		View v1 = mInflater.inflate(R.layout.recommend_lay1, null);
		View v2 = mInflater.inflate(R.layout.recommend_lay2, null);
		listViews.add(v1);
		listViews.add(v2);
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		New_iv = (ImageView) findViewById(R.id.Recommend_New_Btn_iv);
		Hot_iv = (ImageView) findViewById(R.id.Recommend_Hot_Btn_iv);
		New_iv.setVisibility(View.INVISIBLE);
		
		mPullDownView_Hot = (PullToRefreshListView) v1
				.findViewById(R.id.Recommend_Hot_lv);
		mPullDownLoadView_Hot = (RelativeLayout) v1
				.findViewById(R.id.Recommend_Hot_load_header);
		// The stored time is parsed as epoch milliseconds. If the last page-1 save is less than
		// 1,200,000 ms (20 minutes) old, the loading header is hidden. Example: a save 10 minutes
		// ago gives 600,000 < 1,200,000, so the header becomes GONE.
		String res =SharedPreferencesUtil.get(RecommendActivity.this,"sdnkpdrecommendhot","time") ;
		Date now = new Date();
		if((now.getTime() - Long.parseLong(res))<1200000){
			mPullDownLoadView_Hot.setVisibility(View.GONE);
		}
		mPullDownView_New = (PullToRefreshListView) v2
				.findViewById(R.id.Recommend_New_lv);
		mPullDownLoadView_New = (RelativeLayout) v2
				.findViewById(R.id.Recommend_New_load_header);
		String res_new =SharedPreferencesUtil.get(RecommendActivity.this,"sdnkpdrecommendnew","time") ;
		if((now.getTime() - Long.parseLong(res_new))<1200000){
			mPullDownLoadView_New.setVisibility(View.GONE);
		}
		// Footers start hidden; creatConHOT/creatConNEW show them only when the last row's end
		// flag is not "true".
		mPullDownView_Hot.setOnPullDownListener(this);
		mPullDownView_Hot.setHideFooter();
		mPullDownView_New.setOnPullDownListener(this);
		mPullDownView_New.setHideFooter();
		mListView_Hot = mPullDownView_Hot.getListView();
		mListView_New = mPullDownView_New.getListView();
		mListView_Hot.setDivider(new ColorDrawable(getResources().getColor(
				R.color.divider)));
		mListView_New.setDivider(new ColorDrawable(getResources().getColor(
				R.color.divider)));
		mListView_Hot.setDividerHeight(1);
		mListView_New.setDividerHeight(1);
		listHot = new ArrayList<VideoBean>();
		listNew = new ArrayList<VideoBean>();
		adapterHot = new Adapter_Hot(this);
		adapterNew = new Adapter_New(this);
		mListView_Hot.setAdapter(adapterHot);
		mListView_New.setAdapter(adapterNew);
		// Auto-fetch starts with an argument of 1; each reply resets it to the row count of that
		// reply.
		mPullDownView_Hot.enableAutoFetchMore(true, 1);
		mPullDownView_New.enableAutoFetchMore(true, 1);

		// The New list starts in load mode. CHOICE_DATA_HOT already holds 0, which is the Hot load
		// value.
		CHOICE_DATA_NEW = WHAT_DID_LOAD_DATA_NEW;
		findViewById();

		// Cached Hot XML is parsed before the request so rows appear at once. The flag is set only
		// after that parse, so a failure inside the parse itself still leads to ErrorActivity.
		Dom4jResolveXML d4jXML = new Dom4jResolveXML();
		if(d4jXML.readFileByChars(fileURL).length()>0){
			creatConHOT(d4jXML.readFileByChars(fileURL),true);
			hotisshowlocal = true;
		}else{
			// 完全无数据情况显示加载中
			mPullDownLoadView_Hot.setVisibility(View.VISIBLE);
		}
		// Sends page 1 and moves HOTPAGE to 2, which HotCallBackListener uses to recognise a
		// first-page reply.
		Hot();//直接调用热点
		// Thumbnail options: the same drawable is used while loading, for an empty URI and on
		// failure. Images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.bg_lanmu174x114)
		.showImageForEmptyUri(R.drawable.bg_lanmu174x114)
		.showImageOnFail(R.drawable.bg_lanmu174x114).cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
	}

	/**
	 * Binds the title-bar buttons to onClick and keeps the screen on while this window shows. It
	 * must run after New_iv is assigned, because it hides that indicator.
	 */
	private void findViewById() {
		Recommend_back = (ImageButton) findViewById(R.id.Recommend_back);
		Hot = (Button) findViewById(R.id.Recommend_Hot_Button);
		New = (Button) findViewById(R.id.Recommend_New_Button);

		New_iv.setVisibility(View.INVISIBLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Recommend_back.setOnClickListener(this);	
		Hot.setOnClickListener(this);	
		New.setOnClickListener(this);	
	}

	/**
	 * 设置新鲜热门数据
	 */
	public void New() {
		// newPostData is evaluated here on the calling thread, so NEWPAGE has already advanced
		// before the pooled request runs.
		DoHttpRequest do_new = new DoHttpRequest(1,"http://api.video.example/ajax/DealRequest.do", newPostData(), new NewCallBackListener());	
		ThreadPoolUtils.execute(do_new);	
	}
	/**
	 * 设置精彩推荐数据
	 */
	public void Hot() {
		// Same as New() for the Hot list, with the reply going to HotCallBackListener.
		DoHttpRequest do_hot = new DoHttpRequest(1,"http://api.video.example/ajax/DealRequest.do", hotPostData(), new HotCallBackListener());	
		ThreadPoolUtils.execute(do_hot);
	}
	
	/**
	 * Builds the form fields for one page of the channel's videos sorted by playTime. It sends
	 * NEWPAGE before the increment: for example, 1 sends page=1 and leaves NEWPAGE at 2.
	 */
	private List<BasicNameValuePair> newPostData(){
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls","Video"));
		postData.add(new BasicNameValuePair("method", "getChannelVideoList"));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd"));//频道
		postData.add(new BasicNameValuePair("page", NEWPAGE + ""));//分页
		postData.add(new BasicNameValuePair("sort","playTime"));
		NEWPAGE++;
		return postData;
	}
	/**
	 * Same fields as newPostData, but sorted by playCounts and paged by HOTPAGE.
	 */
	private List<BasicNameValuePair> hotPostData(){
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls","Video"));
		postData.add(new BasicNameValuePair("method", "getChannelVideoList"));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd"));//频道
		postData.add(new BasicNameValuePair("page", HOTPAGE + ""));//分页
		postData.add(new BasicNameValuePair("sort","playCounts"));
		HOTPAGE++;
		return postData;
	}
	
	/**
	 * Parses Hot XML from the cache (islocal) or from a reply, checks it, then merges it into
	 * listHot according to CHOICE_DATA_HOT.
	 */
	private void creatConHOT(String result,boolean islocal){
		hlist = new ArrayList<VideoBean>();
		XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
		if(islocal){
			hlist = ParseXMLTools.TNTOBJResolveXML(VideoBean.class,result);
		}else{
			hlist = ParseXMLTools.TNTResolveXML(xmlHeaderBean, VideoBean.class,result);
			// A resultSet of "no_code" only raises a toast; the parsed list is still used below.
			if(ParseXMLTools.resultSet.equals("no_code")){
				Toast.makeText(RecommendActivity.this,"服务器连接超时，请稍后再试",Toast.LENGTH_SHORT).show();
			}
		}	
		if(hlist!=null && hlist.size()>0 ){
			String resultCode;
			// Cached XML has no header, so its code is taken as "100". A reply whose header code
			// is null is discarded by nulling hlist, so nothing is merged.
			if(islocal){
				resultCode = "100";
			}else{
				resultCode = xmlHeaderBean.getCode();
			}
			if(resultCode == null){
				try {
					Toast.makeText(RecommendActivity.this,"服务器连接超时，请稍后再试",Toast.LENGTH_SHORT).show();
					hlist = null;
				} catch (Exception e) {
					e.printStackTrace();
					hlist = null;
				}
			}
		}else if(CHOICE_DATA_HOT == WHAT_DID_LOAD_DATA_HOT){
			if(hotisshowlocal == false){
				finish();
				startActivity(new Intent(RecommendActivity.this, ErrorActivity.class));
			}else{
				Toast.makeText(RecommendActivity.this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
			}
		}
		if(hlist!=null){
			if(hlist.size()>=1){
				// The last row's end flag marks the final page: auto-fetch is switched off and the
				// footer hidden. Otherwise the footer is shown and fetching continues with the row
				// count.
				if (hlist.get(hlist.size()-1).getEnd().equals("true")) {
					mPullDownView_Hot.enableAutoFetchMore(false, 1);
					mPullDownView_Hot.setHideFooter();
					mPullDownView_Hot.enableAutoFetchMore(false, hlist.size());
				} else {
					mPullDownView_Hot.setShowFooter();
					mPullDownView_Hot.enableAutoFetchMore(true, hlist.size());
				}
			}else{
				if(hotisshowlocal == false){
					Intent intent = new Intent();
					intent.setClass(RecommendActivity.this, ErrorActivity.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(RecommendActivity.this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
				}
			}
			// The mode comes from the page counter. For a network reply, HOTPAGE 2 means page 1,
			// so listHot is replaced, unless a refresh is pending, which replaces it below.
			// HOTPAGE above 2 means a later page to append. Example: the first onMore sends page=2
			// and leaves HOTPAGE at 3, so that reply is appended. Cached input keeps the current
			// mode.
			if(!islocal && HOTPAGE == 2 && CHOICE_DATA_HOT != WHAT_DID_REFRESH_HOT){
				listHot = new ArrayList<VideoBean>();
				CHOICE_DATA_HOT = WHAT_DID_LOAD_DATA_HOT;
			}else if(!islocal && HOTPAGE > 2){
				CHOICE_DATA_HOT = WHAT_DID_MORE_HOT;
			}
			
			// Replacing the list object is enough, because the adapter reads listHot on each call.
			// Refresh also ends the pull animation with RefreshComplete.
			if (CHOICE_DATA_HOT == WHAT_DID_LOAD_DATA_HOT) {
				listHot.addAll(hlist);
				mPullDownView_Hot.notifyDidMore();
				mPullDownView_Hot.setShowHeader();
				adapterHot.notifyDataSetChanged();
			} else if (CHOICE_DATA_HOT == WHAT_DID_MORE_HOT) {
				listHot.addAll(hlist);
				adapterHot.notifyDataSetChanged();
				mPullDownView_Hot.notifyDidMore();
			} else if (CHOICE_DATA_HOT == WHAT_DID_REFRESH_HOT) {
				listHot = new ArrayList<VideoBean>();
				listHot.addAll(hlist);
				adapterHot.notifyDataSetChanged();
				mPullDownView_Hot.RefreshComplete();
			}//end refresh
		}//end hlist

	}
	
	/**
	 * Same flow as creatConHOT for the New list. Unlike it, an empty reply goes to ErrorActivity
	 * (or a toast) in every mode, and the end flag is compared null-safely.
	 */
	public void creatConNEW(String result,boolean islocal){
		nlist = new ArrayList<VideoBean>();
		XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
		if(islocal){
			nlist = ParseXMLTools.TNTOBJResolveXML(VideoBean.class,result);
		}else{
			nlist = ParseXMLTools.TNTResolveXML(xmlHeaderBean, VideoBean.class,result);
			if(ParseXMLTools.resultSet.equals("no_code")){
				Toast.makeText(RecommendActivity.this,"服务器连接超时，请稍后再试",Toast.LENGTH_SHORT).show();
			}
		}		
		if(nlist!=null && nlist.size()>0 ){
			String resultCode;
			if(islocal){
				resultCode = "100";
			}else{
				resultCode = xmlHeaderBean.getCode();
			}
			if(resultCode == null){
				try {
					Toast.makeText(RecommendActivity.this,"服务器连接超时，请稍后再试",Toast.LENGTH_SHORT).show();
					nlist = null;
				} catch (Exception e) {
					nlist = null;
				}
			}
		}else{
			if(newisshowlocal == false){
				Intent intent = new Intent();
				intent.setClass(RecommendActivity.this, ErrorActivity.class);
				startActivity(intent);
				finish();
			}else{
				Toast.makeText(RecommendActivity.this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
			}
		}
		if(nlist!=null){
			if(nlist.size()>=1){
				if ("true".equals(nlist.get(nlist.size()-1).getEnd())) {
					mPullDownView_New.enableAutoFetchMore(false, 1);
					mPullDownView_New.setHideFooter();
					mPullDownView_New.enableAutoFetchMore(false, nlist.size());
				} else {
					mPullDownView_New.setShowFooter();
					mPullDownView_New.enableAutoFetchMore(true, nlist.size());
				}
			}else{
				if(newisshowlocal == false){
					Intent intent = new Intent();
					intent.setClass(RecommendActivity.this, ErrorActivity.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(RecommendActivity.this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
				}
			}
			// As in creatConHOT, NEWPAGE 2 marks a page-1 reply and a larger value marks an
			// appended page.
			if(!islocal && NEWPAGE == 2 && CHOICE_DATA_NEW != WHAT_DID_REFRESH_NEW){
				listNew = new ArrayList<VideoBean>();
				CHOICE_DATA_NEW = WHAT_DID_LOAD_DATA_NEW;
			}else if(!islocal && NEWPAGE > 2){
				CHOICE_DATA_NEW = WHAT_DID_MORE_NEW;
			}
			if (CHOICE_DATA_NEW == WHAT_DID_LOAD_DATA_NEW) {
				listNew.addAll(nlist);
				mPullDownView_New.notifyDidMore();
				mPullDownView_New.setShowHeader();
				adapterNew.notifyDataSetChanged();
			} else if (CHOICE_DATA_NEW == WHAT_DID_MORE_NEW) {
				listNew.addAll(nlist);
				adapterNew.notifyDataSetChanged();
				mPullDownView_New.notifyDidMore();
			} else if (CHOICE_DATA_NEW == WHAT_DID_REFRESH_NEW) {
				listNew = new ArrayList<VideoBean>();
				listNew.addAll(nlist);
				adapterNew.notifyDataSetChanged();
				mPullDownView_New.RefreshComplete();
			}
		}
	}

	/**
	 * Handles each New reply. Pages after the first (NEWPAGE above 2) always pass the freshness
	 * test and are applied.
	 */
	private class NewCallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			String res =SharedPreferencesUtil.get(RecommendActivity.this,"sdnkpdrecommendnew","time") ;
			Date now = new Date();
			// Milliseconds since the New cache was last written; 1,200,000 equals 20 minutes.
			long Difference =  now.getTime() - Long.parseLong(res);
			Dom4jResolveXML d4jXML = new Dom4jResolveXML();
			if(res.equals("0") || Difference >= 1200000 || NEWPAGE > 2 || d4jXML.readFileByChars(fileURL_NEW).length() <= 0){
				// This is a daemon timer, cancelled once it has fired. After 500 ms the handler
				// receives message 2 and hides the New loading header. Message 1 is used for the Hot
				// header.
				Timer timer = new Timer(true);
	            timer.schedule(new TimerTask()  
	            {  
	                public void run()  
	                {  
	                	loadingNetDataHeader.sendEmptyMessage(2);
	                	timer.cancel();
	                }  
	            }, 500);
				creatConNEW(result,false);
				// As for Hot, the cache file and time are written only for a page-1 reply that
				// produced rows.
				if(NEWPAGE == 2 && nlist!=null && nlist.size()>0){
					d4jXML.createXML(fileURL_NEW, result);
					Date date = new Date();
					SharedPreferencesUtil.save(RecommendActivity.this,"sdnkpdrecommendnew","time",String.valueOf(date.getTime()));
				}
			}else{
				// With a fresh cache, only a pull-to-refresh reply is applied. Its time is renewed
				// even when the refresh gave no rows, while the file is rewritten only when there
				// are rows.
				if(CHOICE_DATA_NEW == WHAT_DID_REFRESH_NEW){
					creatConNEW(result,false);
					
					if(nlist!=null && nlist.size()>0) d4jXML.createXML(fileURL_NEW, result);
					Date date = new Date();
					SharedPreferencesUtil.save(RecommendActivity.this,"sdnkpdrecommendnew","time",String.valueOf(date.getTime()));
				}else{
					// The unused page-1 reply leaves the mode at load, so cached rows stay as they
					// are.
					CHOICE_DATA_NEW = WHAT_DID_LOAD_DATA_NEW;
				}
			}
		}
	}
			
			
	private class HotCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// Same freshness test as NewCallBackListener, on the Hot cache file and time key.
			String res =SharedPreferencesUtil.get(RecommendActivity.this,"sdnkpdrecommendhot","time") ;
			Date now = new Date();
			long Difference =  now.getTime() - Long.parseLong(res);
			Dom4jResolveXML d4jXML = new Dom4jResolveXML();
			if(res.equals("0") || Difference >= 1200000 || HOTPAGE > 2 || d4jXML.readFileByChars(fileURL).length() <= 0){
				// Daemon timer that sends message 1 after 500 ms to animate the Hot loading header
				// away, then cancels itself.
				Timer timer = new Timer(true);
	            timer.schedule(new TimerTask()  
	            {  
	                public void run()  
	                {  
	                	loadingNetDataHeader.sendEmptyMessage(1);	
	                	timer.cancel();
	                }  
	            }, 500);
				creatConHOT(result,false);
				// Only page 1 with rows goes to the cache file and gets a timestamp, so the file never
				// holds later pages or a failed reply.
				if(HOTPAGE == 2 && hlist!=null && hlist.size()>0){
					d4jXML.createXML(fileURL, result);
					Date date = new Date();
					SharedPreferencesUtil.save(RecommendActivity.this,"sdnkpdrecommendhot","time",String.valueOf(date.getTime()));
				}
			}else{
				// While the cache is fresh, a page-1 answer is dropped unless the user pulled to
				// refresh. A refresh result is shown and also rewrites the cache (if it has rows) and its
				// time.
				if(CHOICE_DATA_HOT == WHAT_DID_REFRESH_HOT){
					creatConHOT(result,false);	
					if(hlist!=null && hlist.size()>0) d4jXML.createXML(fileURL, result);
					Date date = new Date();
					SharedPreferencesUtil.save(RecommendActivity.this,"sdnkpdrecommendhot","time",String.valueOf(date.getTime()));
				}else{
					CHOICE_DATA_HOT = WHAT_DID_LOAD_DATA_HOT;
				}
			}
		}
	}

/*
 * ListView的Picture Adapter
 */
	public class Adapter_Hot extends BaseAdapter {
		private LayoutInflater mInflater;

		public Adapter_Hot(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Reads listHot at call time, so the count follows whichever list object creatConHOT last
		 * assigned.
		 */
		public int getCount() {
			return listHot.size();
		}

		public Object getItem(int position) {
			return listHot.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through its ViewHolder tag. The click listener is set again on
		 * every call so it uses this row's position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			VideoBean obj = listHot.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.recommend_item,
						parent, false);
				holder = new ViewHolder();
				holder.columnName = (TextView) convertView.findViewById(R.id.recommend_item_columnName);
				holder.imageview = (ImageView) convertView.findViewById(R.id.Recommend_item_pic);
				holder.videoName = (TextView) convertView.findViewById(R.id.recommend_item_videoName);
				holder.playTime = (TextView) convertView.findViewById(R.id.recommend_item_playtime);
				// 最后用setTag
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.videoName.setText(obj.getVideoName());
			holder.columnName.setText("所属栏目：" + obj.getColumnName());
			holder.playTime.setText("播出时间：" + obj.getPlayTime());
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					// Playback needs a login and a non-blank video URL. Without a login
					// LoginActivity opens; without a URL a toast is shown.
					if (CommonDoBack.checkNowIsLogin()) {
						VideoBean recommendBean = listHot.get(position);
						if(recommendBean.getVideoUrl()!=null && recommendBean.getVideoUrl().trim().length()>0){
							CommonDoBack.playVideo(RecommendActivity.this,"video", recommendBean);
						}else{
							Toast.makeText(RecommendActivity.this, "该视频暂时不能播放", Toast.LENGTH_SHORT).show();
						}
					} else {
						intent.setClass(RecommendActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}
			});
			// The thumbnail URL is the image host followed by the row's image path, loaded with
			// the options built in onCreate.
			ApplicationHelper.imageLoader.displayImage(
					"http://img.video.example/" + obj.getVideoImage(), holder.imageview,
					options, animateFirstListener);
			return convertView;
		}
	}

	public class Adapter_New extends BaseAdapter {
		private LayoutInflater mInflater;

		public Adapter_New(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Mirrors Adapter_Hot over listNew.
		 */
		public int getCount() {
			return listNew.size();
		}

		public Object getItem(int position) {
			return listNew.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			VideoBean obj = listNew.get(position);
			// Unlike Adapter_Hot, a new row is also inflated when the recycled view's id differs
			// from the layout's resource id.
			if (convertView == null||convertView.getId()!=R.layout.recommend_item) {
				convertView = mInflater.inflate(R.layout.recommend_item,
						parent, false);
				holder = new ViewHolder();
				holder.columnName = (TextView) convertView.findViewById(R.id.recommend_item_columnName);
				holder.imageview = (ImageView) convertView.findViewById(R.id.Recommend_item_pic);
				holder.videoName = (TextView) convertView.findViewById(R.id.recommend_item_videoName);
				holder.playTime = (TextView) convertView.findViewById(R.id.recommend_item_playtime);
				// 最后用setTag
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.videoName.setText(obj.getVideoName());
			holder.columnName.setText("所属栏目：" + obj.getColumnName());
			holder.playTime.setText("播出时间：" + obj.getPlayTime());
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					if (CommonDoBack.checkNowIsLogin()) {
						VideoBean recommendBean = listNew.get(position);
						if(recommendBean.getVideoUrl()!=null && recommendBean.getVideoUrl().trim().length()>0){
							CommonDoBack.playVideo(RecommendActivity.this,"video", recommendBean);
						}else{
							Toast.makeText(RecommendActivity.this, "该视频暂时不能播放", Toast.LENGTH_SHORT).show();
						}
					} else {
						intent.setClass(RecommendActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}
			});
			ApplicationHelper.imageLoader.displayImage(
					"http://img.video.example/" + obj.getVideoImage(), holder.imageview,
					options, animateFirstListener);
			return convertView;
		}
	}
	
/*
 * 滑动监听事件
 */	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		int one = offset + bmpW / 2;// 两个相邻页面的偏移量
		/**
		 * Updates the tab colours, the indicators and CHOICE_WHAT, which onRefresh and onMore use
		 * to pick the list.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					new TranslateAnimation(one, 0, 0, 0);
				}
				Hot.setTextColor(RecommendActivity.this.getResources().getColor(R.color.darkpurple));
				New.setTextColor(RecommendActivity.this.getResources().getColor(R.color.lightpurple));
				CHOICE_WHAT = CHOICE_HOT;
				Hot_iv.setVisibility(View.VISIBLE);
				New_iv.setVisibility(View.INVISIBLE);			
				break;
			case 1:
				// Selecting the New page sets the lanmunumber and allcount values in the
				// update_info preferences to 0.
				SharedPreferences updatecount = getSharedPreferences("update_info", Activity.MODE_PRIVATE);
		    	updatecount.edit().putInt("lanmunumber", 0).commit();
		    	updatecount.edit().putInt("allcount", 0).commit();
				if (currIndex == 0) {
					new TranslateAnimation(offset, one, 0, 0);
				}
				Hot.setTextColor(RecommendActivity.this.getResources().getColor(R.color.lightpurple));
				New.setTextColor(RecommendActivity.this.getResources().getColor(R.color.darkpurple));
				CHOICE_WHAT = CHOICE_NEW;
				New_iv.setVisibility(View.VISIBLE);
				Hot_iv.setVisibility(View.INVISIBLE);	
				//第一次加载数据
				if(FIRST_LOAD){
					FIRST_LOAD = false;
					CHOICE_DATA_NEW = WHAT_DID_LOAD_DATA_NEW;
					Dom4jResolveXML d4jXML = new Dom4jResolveXML();
					if(d4jXML.readFileByChars(fileURL_NEW).length()>0){
						newisshowlocal = true;
						creatConNEW(d4jXML.readFileByChars(fileURL_NEW),true);
					}else{
						// 完全无数据情况显示加载中
						mPullDownLoadView_New.setVisibility(View.VISIBLE);
					}
					New();
				}
				break;
			default:
				break;
			}
			// Remembers the selected page for the next change.
			currIndex = arg0;
		}
		public void onPageScrolled(int arg0, float arg1, int arg2){	
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	}

class mTimerTask extends TimerTask {
	public void run() {
		// CHOICE_DATA_HOT is only ever assigned these three values here, so the first run of this
		// task has the main thread request the next page (HOTPAGE changes there only) and then
		// cancels itself.
		if (CHOICE_DATA_HOT == WHAT_DID_LOAD_DATA_HOT || CHOICE_DATA_HOT == WHAT_DID_MORE_HOT || CHOICE_DATA_HOT == WHAT_DID_REFRESH_HOT) {
			runOnUiThread(new Runnable() {
				public void run() {
					Hot();
				}
			});
			this.cancel();
		}
	}
}

class yTimerTask extends TimerTask {
	public void run() {
		// New-list counterpart of mTimerTask: on its first run it has the main thread send the
		// next New page, then cancels itself.
		if (CHOICE_DATA_NEW == WHAT_DID_LOAD_DATA_NEW || CHOICE_DATA_NEW == WHAT_DID_MORE_NEW || CHOICE_DATA_NEW == WHAT_DID_REFRESH_NEW) {
			runOnUiThread(new Runnable() {
				public void run() {
					New();
				}
			});
			this.cancel();
		}
	}
}
	
	/* 列表项的控件 */
	class ViewHolder {
		/**
		 * Row views cached on each recycled convertView through setTag.
		 */
		ImageView imageview;
		TextView videoName;
		TextView columnName;
		TextView playTime;
	}

	/**
	 * Pull-to-refresh puts the visible list in refresh mode and restarts it at page 1. Refresh
	 * mode lets the callback apply the reply even when the cache is fresh.
	 */
	@Override
	public void onRefresh() {
		if (CHOICE_WHAT == CHOICE_HOT) {
			CHOICE_DATA_HOT = WHAT_DID_REFRESH_HOT;
			HOTPAGE = 1 ;//每次都从第一页开始
			Hot();
		} else  if (CHOICE_WHAT == CHOICE_NEW){
			CHOICE_DATA_NEW = WHAT_DID_REFRESH_NEW;
			NEWPAGE=1;//每次都从第一页开始
			New();
		}
	}
	/**
	 * Load-more for the visible list. The page counter already points past the last page sent;
	 * after page 1 it holds 2, so page 2 is requested.
	 */
	@Override
	public void onMore() {
		if (CHOICE_WHAT == CHOICE_HOT) {
			// "More" is not requested directly. A task on the activity's one timer is polled every
			// 100 ms from time 0 and has the main thread send the request once its mode check
			// passes.
			mTimerTask mTimerTask = new mTimerTask();
			mTimer.schedule(mTimerTask, 0, 100);
		}  else  if (CHOICE_WHAT == CHOICE_NEW){
			yTimerTask yTimerTask = new yTimerTask();
			mTimer.schedule(yTimerTask, 0, 100);
		}
	}

	/*
	 * Handler:处理由用户子线程发送过来的消息，更新UI。
	 */
	@SuppressLint("HandlerLeak")
	Handler loadingNetDataHeader = new Handler() {
		// The handler belongs to the main thread because the activity creates it there. Message 1
		// or 2 runs MobileAnimation on the Hot or New header and its list, unless that header was
		// already set GONE in onCreate.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(mPullDownLoadView_Hot.getVisibility() != View.GONE)
					MobileAnimation.mobileAnimation(0, 0, 0, -100, 1, 300,mPullDownLoadView_Hot, mPullDownView_Hot);
				break;
			case 2:
				if(mPullDownLoadView_New.getVisibility() != View.GONE)
					MobileAnimation.mobileAnimation(0, 0, 0, -100, 1, 300,mPullDownLoadView_New, mPullDownView_New);
				break;
			default:
				break;
			}

		}
	};


	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * Row taps are handled by the listeners each adapter sets in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
/**
 * Back closes the activity. The tab buttons move the pager; when the page changes, its listener
 * also sets CHOICE_WHAT and, for New, starts the first load.
 */
@Override
/* 标题栏的监听事件 */
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.Recommend_back:{
		finish();
		break;
	}
	case R.id.Recommend_Hot_Button:{
		mPager.setCurrentItem(0);
		CHOICE_WHAT = CHOICE_HOT;
		break;
	}
	case R.id.Recommend_New_Button:{
		mPager.setCurrentItem(1);
		CHOICE_WHAT = CHOICE_NEW;
		break;
	}
	default:
		break;
	}
}

}
