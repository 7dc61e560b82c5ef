/*
 * Shows a paged list of hosts fetched by POST from a server, using a local XML cache file and a
 * saved fetch time to show rows at once. onCreate parses the cache file if it has content, then
 * LoadData sends a page request on the thread pool; CallBackListener decides whether the reply is
 * shown, and creatConStarHost parses it, formats follower counts and merges the rows into
 * list_Obj, which backs StarHostAdapter. PAGE and CHOICE_DATA are shared by these steps: PostData
 * advances PAGE, onRefresh resets it to 1, and CHOICE_DATA picks whether new rows replace or
 * extend the list. The pull view drives onRefresh and onMore through OnPullDownListener.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixtalor.sdnkpd.pojo.HostListBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.pull.PullToRefreshListView;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.AsyncImageLoader;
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

public class StarHostsActivity extends Activity implements PullToRefreshListView.OnPullDownListener, AdapterView.OnItemClickListener{

	private static String Tag = "StarHostActivity";
	private AsyncImageLoader asyncImageLoader;
	private StarHostAdapter adapter;
	/**
	 * Rows parsed from the latest reply or cache read; replaced on each creatConStarHost call and
	 * checked by callBack afterwards to decide whether to write the cache.
	 */
	private List<HostListBean> list;
	/**
	 * Every row the adapter shows, built up page by page; a refresh or a page-1 reply outside
	 * refresh replaces it.
	 */
	private List<HostListBean> list_Obj;
	//上拉刷新
	private PullToRefreshListView mPullDownView;
	private ListView mListView;
	//加载标记 
	private final int WHAT_DID_LOAD_DATA = 0;
	private final int WHAT_DID_REFRESH = 1;
	private final int WHAT_DID_MORE = 2;
	private ImageButton StarHost_back;
	//标记是否还有下一页
	private boolean hasMore = true;
	/**
	 * Next page number to request; PostData sends it and then adds one, so once page 1 has been
	 * requested it reads 2.
	 */
	private int PAGE;
	/**
	 * Mode for the next result, one of the WHAT_DID constants; it starts at 0, WHAT_DID_LOAD_DATA,
	 * so rows read from the cache in onCreate are appended.
	 */
	private int CHOICE_DATA;
	private List<String> fensicount;
	//图片下载
	private ImageLoadingListener animateFirstListener = new ApplicationHelper.AnimateFirstDisplayListener();
	
	private RelativeLayout starLoadHeader;
	
	/**
	 * Path of the cached XML reply, in the external cache directory when one exists, else the
	 * internal one.
	 */
	private String fileURL = null;
	private boolean isshowlocal = false;
	private Timer mTimer = new Timer(true);// 加载更多共用的定时器（守护线程）
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_presenter_list);
		if(this.getExternalCacheDir() != null){
			fileURL = this.getExternalCacheDir().toString()+"/"+"sdnkpdstarhost";
		}else{
			fileURL = this.getCacheDir().toString()+"/"+"sdnkpdstarhost";
		}
		
		mPullDownView = (PullToRefreshListView) findViewById(R.id.Star_Presenter_listView);
		starLoadHeader = (RelativeLayout) findViewById(R.id.Star_Presenter_load_header);
		String res = SharedPreferencesUtil.get(this,"sdnkpdstarhost", "time");
		Date now = new Date();
		// Age in ms of the last saved fetch; under 30 minutes (1,800,000 ms) the loading header is
		// hidden, and it is shown again below if the cache file turns out empty.
		long Difference = (now.getTime() - Long.parseLong(res));
		if(Difference < 30 * 60 * 1000){
			starLoadHeader.setVisibility(View.GONE);
		}
		mPullDownView.setOnPullDownListener(this);
		mPullDownView.setHideFooter();
		mListView = mPullDownView.getListView();
		mListView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.divider)));
		mListView.setDividerHeight(1);
		list_Obj = new ArrayList<HostListBean>();
		
		adapter = new StarHostAdapter(this);
		fensicount = new ArrayList<String>();
		asyncImageLoader = new AsyncImageLoader();
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);
		
		init();
		Dom4jResolveXML d4jXML = new Dom4jResolveXML();
		// A non-empty cache file is parsed as local rows before any request; isshowlocal then
		// makes later network failures show a toast instead of opening ErrorActivity.
		if(d4jXML.readFileByChars(fileURL).length() > 0){
			creatConStarHost(d4jXML.readFileByChars(fileURL), true);
			isshowlocal =true;
		}else{
			starLoadHeader.setVisibility(View.VISIBLE);
		}
		LoadData();
		
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.avatar_weibo)
			.showImageForEmptyUri(R.drawable.avatar_weibo)
			.showImageOnFail(R.drawable.avatar_weibo)// 加载失败后的图片
			.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0))
			.build();
		
	}

	private DisplayImageOptions options;
	/**
	 * Sets PAGE back to 1 and wires the back button to finish; onRefresh calls it again to restart
	 * paging from the first page.
	 */
	private void init(){
		PAGE = 1;
		StarHost_back = (ImageButton) this.findViewById(R.id.Star_Presenter_back);
		
		StarHost_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * The request runs on the thread pool and its reply reaches CallBackListener.callBack; since
	 * PostData advances PAGE while building the body, each call moves on one page.
	 */
	private void LoadData(){
		DoHttpRequest do_getStarHost = new DoHttpRequest(
				1,"http://api.example/ajax/DealRequest.do",
				this.PostData(), new CallBackListener());
		ThreadPoolUtils.execute(do_getStarHost);
	}
	
	private List<BasicNameValuePair> PostData() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Host"));
		postData.add(new BasicNameValuePair("method", "list"));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd"));
		postData.add(new BasicNameValuePair("page", PAGE + ""));
		PAGE += 1;
		return postData;
	}

	private class CallBackListener implements DoHttpRequest.CallbackListener{

        /**
         * While the saved time is under 30 minutes old, the cache file has content and the reply
         * is for page 1 (PAGE at most 2), a plain load ignores the reply because the cache is
         * already shown; only a pull-down refresh parses it and rewrites the cache. In every other
         * case the reply is shown, and page 1 is cached.
         */
        @Override
        public void callBack(String result) {
        	
        	String res = SharedPreferencesUtil.get(StarHostsActivity.this,"sdnkpdstarhost", "time");
    		Date now = new Date();
    		long Difference = (now.getTime() - Long.parseLong(res));
    		Dom4jResolveXML d4jXML = new Dom4jResolveXML();
    		// 缓存未过期时只在下拉刷新时使用网络数据
    		if(!res.equals("0") && Difference < 30 * 60 * 1000&& PAGE <= 2 && d4jXML.readFileByChars(fileURL).length() > 0){
        		if(CHOICE_DATA == WHAT_DID_REFRESH){
        			creatConStarHost(result,false);
            		if(list != null && list.size() > 0) d4jXML.createXML(fileURL, result);
            		Date date = new Date();
            		SharedPreferencesUtil.save(StarHostsActivity.this,"sdnkpdstarhost", "time",date.getTime()+"");
        		}else{
        			// The ignored reply leaves the cached rows on screen, and the mode goes back
        			// to plain load.
        			CHOICE_DATA = WHAT_DID_LOAD_DATA;
        		}
    		}else{
    			// The Timer thread cannot touch views, so message 1 goes to the handler, which
    			// slides the loading header away about 500 ms later. The timer is then cancelled.
    			Timer timer = new Timer(true);
            	timer.schedule(new TimerTask(){
            		public void run(){
            			loadingNetDataHeader.sendEmptyMessage(1);
            			timer.cancel();
            		}
            	}, 500);
    			creatConStarHost(result,false);
    			// PAGE is already one past the requested page, so 2 means page 1 came back. Only
    			// that page, when it has rows, is written to the cache file and its time saved.
    			if(PAGE == 2 && list != null && list.size() > 0){
        			d4jXML.createXML(fileURL, result);
        			Date date = new Date();
            		SharedPreferencesUtil.save(StarHostsActivity.this,"sdnkpdstarhost", "time",date.getTime()+"");
        		}
    			
    		}
        }
	}

	/**
	 * Parses a network reply (islocal false) or the cache file text (islocal true) into list and
	 * merges it into list_Obj. A null result opens ErrorActivity and finishes unless cached rows
	 * are on screen, in which case only a toast appears. For a network reply, a missing header
	 * code discards the rows.
	 */
	public void creatConStarHost(String result,boolean islocal){
		// 填充数据
		list = new ArrayList<HostListBean>();
		
		XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
		if(islocal){
			list = ParseXMLTools.TNTOBJResolveXML(HostListBean.class, result);
		}else{
			list = ParseXMLTools.TNTResolveXML(xmlHeaderBean,
					HostListBean.class, result);
			if(ParseXMLTools.resultSet.equals("no_code")){
				Toast.makeText(this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
		
		if (list != null && list.size() > 0) {
			String resultCode = null;
			if(islocal){
				// Cached text has no header to read, so a non-null code is assumed.
				resultCode = "100";
			}else{
				resultCode = xmlHeaderBean.getCode();
			}
			if (resultCode == null) {
				try {
					Toast.makeText(this, "服务器连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
					list = null;
					
				} catch (Exception e) {
					list = null;
					
				}
			}
		} else if(list == null && !isshowlocal){
			startActivity(new Intent(StarHostsActivity.this,
					ErrorActivity.class));
			finish();
		}else if(list == null){
			Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
		}
		if (list != null) {
			if (list.size() >= 1) {
				// The last row is an end marker when its end field is "true": e.g. 11 rows ending
				// in such a marker leave 10 rows, hasMore false, the footer hidden and auto-fetch
				// off.
				if (list.get(list.size() - 1).getEnd().equals("true")) {
					list.remove(list.size() - 1);
					mPullDownView.enableAutoFetchMore(false, 1);
					hasMore = false;
					mPullDownView.setHideFooter();
					mPullDownView.enableAutoFetchMore(false, list.size());
				} else {
					mPullDownView.setShowFooter();
					mPullDownView.enableAutoFetchMore(true, list.size());
				}

			} else {
				if(!isshowlocal){
					Intent intent = new Intent();
					intent.setClass(StarHostsActivity.this, ErrorActivity.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
			
			for (int i = 0;i<list.size();i++) {
				// Missing counts become the string "null", which getView uses to hide the fans
				// row. Above 100000 the count is shown in units of 10000, e.g. 234567 gives 23万;
				// above 10000 with one decimal, e.g. 23456 / 1000 = 23, s = 2, t = 3, giving 2.3万;
				// smaller counts stay as they are. A non-numeric count makes parseInt throw.
				if (list.get(i).getFollowersCount() == null||list.get(i).getFollowersCount().equals("")) {
					list.get(i).setFollowersCount("null");
				}else{
					String fensi = list.get(i).getFollowersCount();
					int fen = Integer.parseInt(fensi);
					if (fen>100000) {
						int p = fen/10000;
						list.get(i).setFollowersCount(p+"万");
					}else if(fen>10000){
						fen =fen/1000;
						int t = fen%10;
						int s = fen/10;
						list.get(i).setFollowersCount(s+"."+t+"万");
					}else{
						list.get(i).setFollowersCount(fen+"");
					}
				}
				
			}
			
			
			// A page-1 network reply that is not a refresh starts a new list, so rows shown from
			// the cache are replaced instead of duplicated; later pages switch to appending.
			if (!islocal&& PAGE == 2 && CHOICE_DATA != WHAT_DID_REFRESH) {
				list_Obj = new ArrayList<HostListBean>();
				CHOICE_DATA = WHAT_DID_LOAD_DATA;
			}else if(!islocal&&PAGE>2){
				CHOICE_DATA = WHAT_DID_MORE;
			}
			if (CHOICE_DATA == WHAT_DID_LOAD_DATA) {
				list_Obj.addAll(list);
				mPullDownView.notifyDidMore();
				mPullDownView.setShowHeader();
				adapter.notifyDataSetChanged();
				
			}else if(CHOICE_DATA == WHAT_DID_MORE){
				list_Obj.addAll(list);
				mPullDownView.notifyDidMore();
				adapter.notifyDataSetChanged();
			}else if(CHOICE_DATA == WHAT_DID_REFRESH){
				list_Obj = new ArrayList<HostListBean>();
				list_Obj.addAll(list);
				adapter.notifyDataSetChanged();
				mPullDownView.RefreshComplete();
			}
		}
	}
	
	/**
	 * Adapter over list_Obj; getView reuses row views through a ViewHolder stored as each view's
	 * tag.
	 */
	public class StarHostAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public StarHostAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list_Obj.size();
		}

		@Override
		public Object getItem(int position) {
			return list_Obj.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 实例化item对应的UI界面类

			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.star_presenter_list_item, parent, false);

				holder = new ViewHolder();
				
				holder.iv = (ImageView) convertView.findViewById(R.id.star_Presenter_List_Item_iv);
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.star_Presenter_List_Item_photo);
				holder.presenterName = (TextView)convertView.findViewById(R.id.star_Presenter_List_Item_Presenter);
				holder.fensi = (TextView)convertView.findViewById(R.id.star_Presenter_List_Item_fensi);
				holder.column = (TextView)convertView.findViewById(R.id.star_Presenter_List_Item_column);
				holder.dongtai = (TextView)convertView.findViewById(R.id.star_Presenter_List_Item_dongtai);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			HostListBean obj = list_Obj.get(position);
			
			holder.iv_photo.setTag("http://images.example/"+obj.getPresenterImage());
			// The avatar URL is the image host plus the row's image name; the options show the
			// avatar_weibo drawable while loading, for an empty URL and on failure.
			ApplicationHelper.imageLoader.displayImage("http://images.example/"+obj.getPresenterImage(), holder.iv_photo,options,animateFirstListener);
			
			
			// The "null" marker hides icon, fans and latest post; the other branch must make them
			// visible again because row views are reused.
			if (obj.getFollowersCount().equals("null")) {
				holder.iv.setVisibility(View.INVISIBLE);
				holder.fensi.setVisibility(View.INVISIBLE);
				holder.dongtai.setVisibility(View.INVISIBLE);
			}else{
				holder.iv.setVisibility(View.VISIBLE);
				holder.fensi.setVisibility(View.VISIBLE);
				holder.dongtai.setVisibility(View.VISIBLE);
				
				holder.iv.setVisibility(View.VISIBLE);
				holder.fensi.setText("粉丝"+obj.getFollowersCount());
				holder.dongtai.setText("最新动态："+obj.getLastWeibo());
			}
			
			
			
			holder.presenterName.setText(obj.getPresenterName());
			holder.column.setText("主持节目："+obj.getColumNameList());

			return convertView;
		}

	}
	
	class ViewHolder {
		ImageView iv;
		ImageView iv_photo;
		TextView presenterName;
		TextView fensi;
		TextView column;
		TextView dongtai;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Positions run one ahead of list_Obj, so position 1 is the first host.
		String PresenterID = list_Obj.get(position - 1).getPresenterID();
		intent.putExtra("PresenterID", PresenterID);
		intent.setClass(StarHostsActivity.this, StarHostDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		this.init();
		CHOICE_DATA = WHAT_DID_REFRESH;
		LoadData();
	}


	@Override
	public void onMore() {
		mTimerTask timerTask = new mTimerTask();
		mTimer.schedule(timerTask, 0, 100);
	}
	class mTimerTask extends TimerTask {

		/**
		 * The task cancels itself on its first run, so the 100 ms period never repeats and each
		 * onMore makes one request, sent from the main thread, where PAGE changes.
		 */
		public void run() {

			if (hasMore || CHOICE_DATA == WHAT_DID_LOAD_DATA || CHOICE_DATA == WHAT_DID_MORE || CHOICE_DATA == WHAT_DID_REFRESH) {
				runOnUiThread(new Runnable() {
					public void run() {
						LoadData();
					}
				});
				this.cancel();
			} else {
				this.cancel();
			}
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Built with the activity, so it handles messages on the main thread; message 1 animates the
	 * loading header only while it is not GONE, so a header hidden in onCreate is left alone.
	 */
	Handler loadingNetDataHeader = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (starLoadHeader.getVisibility() != View.GONE){
					MobileAnimation.mobileAnimation(0,0,0,-50, 1,  300, starLoadHeader, mPullDownView);
				 }
				break;
			default:
				break;
			}
		}
	};
}
