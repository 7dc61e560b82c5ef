/*
 * Shows two swipeable lists, a presenter list built from HostListBean entries on page 0 and an
 * official weibo list on page 1. Each list is first filled from a cached XML file and then from a
 * paged POST request run through ThreadPoolUtils. Each first-load callback compares a saved
 * timestamp with the current time. Within five minutes and with a cache present, it keeps the
 * cached list and only advances the page counter; otherwise it parses the network XML, rebuilds
 * the adapter and may rewrite the cache. Pull-up loads go through timer tasks that wait for a
 * first-load flag and then post parsed pages to microHandler or weboHandler, which append entries
 * and update the footer. The weibo page starts loading only when it is first selected.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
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
import com.ixtalor.sdnkpd.adapter.MyPagerAdapter;
import com.ixtalor.sdnkpd.pojo.HostListBean;
import com.ixtalor.sdnkpd.pojo.OfficialWeiboBean;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * 编排微新闻、微博
 *
 * */
public class MicroprocessorActivity extends Activity implements PullToRefreshListView.OnPullDownListener, View.OnClickListener  {

    private String Tag = "MicroprocessorActivity";   //标识
	
	/**
	 * Collects the entries whose end flag is "false" during createMicro. Its size is the count
	 * passed to enableAutoFetchMore, while StarHostAdapter reads list_Obj, not this list.
	 */
	private LinkedList<HostListBean> microWeiboList;	//储存微新闻ListView数据集合
	
	private PullToRefreshListView mPullDownView;		//自定义类ListView
	private ListView mListView;							//微新闻列表
	private RelativeLayout mPullDownLoadView;	//顶部下拉，显示加载数据
	private PullToRefreshListView wPullDownView;		//自定义类ListView
	private ListView wListView;							//微博列表
	private RelativeLayout wPullDownLoadView;	//顶部下拉，显示加载数据
	
	private StarHostAdapter microprocessorAdapter;		//适配器
	
	private TextView weiboButton;           //“微博”栏
	private TextView microButton;			//微新闻栏
	
	private TextView weiboButtons;           //“微博”栏
	private TextView microButtons;			//微新闻栏
	
    private RelativeLayout microImgLine;	//微新闻栏下的指示线
    private RelativeLayout weiboImgLine;	//微博栏下的指示线
    private int offset = 0;     //动画图片偏移量
    private int currIndex = 0;	//当前页卡编号
    private int bmpW;	        //动画图片宽度

	private ViewPager mPager;	//页卡内容

    private String Tag_Micro = "Micro";     //微新闻标识
    private String Tag_Weibo = "Weibo";     //微博标识
    /**
     * Holds either the Tag_Micro or the Tag_Weibo reference, because every assignment in this
     * class uses one of those two fields. That is why onRefresh and onMore can compare it with ==.
     */
    private String Tag_State;
	
	private List<View> listViews;
	
	private List<String> mStrings = new ArrayList<String>();
	
	/**
	 * Paths of the cached XML files, placed under the external cache directory when one exists and
	 * under the internal cache directory otherwise. An empty read from them means there is no
	 * cache.
	 */
	private String fileURL_Dynamic = null; 	//本地话题缓存文件
    private String fileURL_Microblog = null; 	//本地微博缓存文件
		
	/**
	 * Receives the page parsed by the load-more and pull-down callbacks before it is handed to
	 * microHandler inside a Message.
	 */
	private List<HostListBean> list;//主持人列表缓存
	/**
	 * Backing list of StarHostAdapter and of the news item click handler. createMicro replaces it,
	 * and microHandler appends load-more entries to it.
	 */
	private List<HostListBean> list_Obj;//主持人列表


	/**
	 * Set once a cached list is on screen. When a later network parse yields nothing, the flag
	 * chooses a toast (cache shown) over finishing into ErrorActivity (nothing shown).
	 * dyisshowlocal serves the news page and microisshowlocal the weibo page.
	 */
	private boolean dyisshowlocal = false;//判断话题是否显示本地数据
	private boolean microisshowlocal = false;//判断微博是否显示本地数据
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private DisplayImageOptions optionsWeiboPic; // 微博图片显示的类
	private ImageLoadingListener animateFirstListener = new ApplicationHelper.AnimateFirstDisplayListener();

    /**
     * Next page to request. A network first load sets it to 1 and adds 1 when the last entry's end
     * flag is "false"; each appended page that ends the same way adds 1 again. The fresh-cache
     * branch of the first-load callbacks adds 1 without parsing.
     */
    private int microCurPage = 1;    //微新闻当前请求的页数
    private int weiboCurPage = 1;    //微博当前请求的页数
	
	//Handler消息类型
	private static final int WHAT_DID_LOAD_DATA = 0;	//用来设置顶部已经显示出加载数据
	private static final int WHAT_DID_REFRESH = 1;		//用来判断顶部下拉刷新是否完成
	private static final int WHAT_DID_MORE = 2;			//用来设置是否还有更多的数据
	
	/**
	 * Weibo entries with end flag "false"; WeiboAdapter and the weibo click handler read this
	 * list.
	 */
	private LinkedList<OfficialWeiboBean> weiboList = null; 	//微博List
	private List<OfficialWeiboBean> offwbList;		//微博List缓存
    private List<OfficialWeiboBean> offwbmoreList;	//微博List缓存


    /**
     * Lets onPageSelected start the weibo page's loading only on its first selection.
     */
    private boolean FirstLoad;

    /**
     * Set by a successful network parse or by the fresh-cache branch of the first-load callbacks.
     * The timer tasks send load-more requests only after it is true.
     */
    private boolean firstMicroIsComplete = false;   //是否第一次下载数据完成>1
    private boolean firstWeiboIsComplete = false;   //是否第一次下载数据完成>1
    private Timer mTimer = new Timer(true);     //上拉加载更多共用的定时器（守护线程），页面销毁时取消


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.microprocessor_page);

        // The cache paths are fixed here, and every later read and write of the cached XML uses
        // them.
        if (getExternalCacheDir() != null) {
            fileURL_Dynamic = getExternalCacheDir().toString() + "/" + "sdnkpdmicroprocessor";
            fileURL_Microblog = getExternalCacheDir().toString() + "/" + "sdnkpdmicroprocessorweibo";
        }
        else {  //没sd卡
            fileURL_Dynamic = getCacheDir().toString() + "/" + "sdnkpdmicroprocessor";
            fileURL_Microblog = getCacheDir().toString() + "/" + "sdnkpdmicroprocessorweibo";
        }

        FirstLoad = true;

		ImageButton back = (ImageButton)findViewById(R.id.micro_processor_title_back);
		back.setOnClickListener(this);

		
		// Page 0 holds the news list layout and page 1 the weibo list layout, in the order they
		// are added to listViews.
		mPager = (ViewPager) findViewById(R.id.Recommend_vPager);
		listViews = new ArrayList<View>();	
		
		LayoutInflater mInflater = getLayoutInflater();
        View v1 = mInflater.inflate(R.layout.microprocessor_tag_one, null);
        View v2 = mInflater.inflate(R.layout.microprocessor_tag_two, null);
      
        listViews.add(v1);
        listViews.add(v2);
		
		microButton = (TextView) findViewById(R.id.micro_page_content_header_text_one);
		weiboButton = (TextView) findViewById(R.id.micro_page_content_header_text_two);
		
		microButtons = (TextView) findViewById(R.id.micro_page_content_header_text_ones);
		weiboButtons = (TextView) findViewById(R.id.micro_page_content_header_text_twos);
		
		microButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		microButtons.setOnClickListener(this);
		weiboButtons.setOnClickListener(this);
		
		
		mPager.setAdapter(new MyPagerAdapter(listViews));
		// The page-change listener is attached after this call, so this selection does not reach
		// it. Tag_State for page 0 is set by initMicroprocessorData instead.
		mPager.setCurrentItem(0);	//设置页卡 调用onPageSelected
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());  

        microImgLine = (RelativeLayout)findViewById(R.id.micro_page_content_header_layout_one);
        weiboImgLine = (RelativeLayout)findViewById(R.id.micro_page_content_header_layout_two);

		
		mPullDownView =(PullToRefreshListView)v1.findViewById(R.id.micro_page_pulldown_list);
        mPullDownLoadView = (RelativeLayout)v1.findViewById(R.id.microprocessor_tag_one_load_header);

        // The saved value is read as epoch milliseconds. Example: a save made 120000 ms ago gives
        // 120000 < 300000, so the loading header is hidden; one made 400000 ms ago leaves it
        // visible until the first-load callback moves it away.
        String res = SharedPreferencesUtil.get(this,"sdnkpdmicroprocessor", "time");
        Date now = new Date();
        long Difference = now.getTime() - Long.parseLong(res);
        if (Difference < 300000L) {        //如果上次下载数据不超过5分钟
            mPullDownLoadView.setVisibility(View.GONE);
        }

		mPullDownView.setOnPullDownListener(this);
		
		mListView = mPullDownView.getListView(); 
		mListView.setDivider(this.getResources().getDrawable(R.color.login_input_divide_line_color));
		mListView.setDividerHeight(1);
		
		mListView.setOnItemClickListener(new MicroProcessorListItemClick());
	       Drawable drawable = this.getResources().getDrawable(R.drawable.listselect);	//自定义按下样式
	       mListView.setSelector(drawable);
		
	       wPullDownView =(PullToRefreshListView)v2.findViewById(R.id.weibo_page_pulldown_list);
           wPullDownLoadView = (RelativeLayout)v2.findViewById(R.id.microprocessor_tag_two_load_header);
	       
           String res_wb = SharedPreferencesUtil.get(this,"sdnkpdmicroprocessorweibo", "time");
           long Difference_wb = now.getTime() - Long.parseLong(res_wb);
           if (Difference_wb < 300000L) {        //如果上次下载数据不超过5分钟
               wPullDownLoadView.setVisibility(View.GONE);
           }

		wPullDownView.setOnPullDownListener(this);

		wListView = wPullDownView.getListView();
		wListView.setDivider(this.getResources().getDrawable(R.color.login_input_divide_line_color));
		wListView.setDividerHeight(1);

		// The weibo list starts with its pull-down header hidden.
		wPullDownView.setHideHeader();
		
		wListView.setOnItemClickListener(new WeiboListItemClick());

        Dom4jResolveXML d4jXML = new Dom4jResolveXML();
       	// A non-empty cache is shown at once through a local parse and marked as displayed, so an
       	// empty network answer later only shows a toast. With no cache, the loading header is
       	// forced visible even if the five-minute check hid it.
       	String cachedXml = d4jXML.readFileByChars(fileURL_Dynamic);

        if (cachedXml.length() > 0) {
            createMicro(cachedXml, true);
            dyisshowlocal = true;
        }
        else {
            mPullDownLoadView.setVisibility(View.VISIBLE);
        }

	    // Requests page microCurPage, which is 1 at this point; the reply arrives in
	    // FirstMicroCallBackListener.
	    initMicroprocessorData();
		
		   // options may be built after the adapter is already set, but it is read only in
		   // getView, which runs when the list is drawn after onCreate returns.
		   options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.avatar_weiboliebiao72)			//设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.avatar_weiboliebiao72)	//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.avatar_weiboliebiao72)			//设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory()											//设置下载的图片是否缓存在内存中
			.cacheOnDisc()												//设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(0))						//设置成圆角图片
			.build();
		   
		   optionsWeiboPic = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.bg_lanmu174x114)			//设置图片在下载期间显示的图片
			.showImageOnFail(R.drawable.bg_lanmu174x114)			//设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory()											//设置下载的图片是否缓存在内存中
			.cacheOnDisc()												//设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(0))						//设置成圆角图片
			.build();
	}

    /**
     * Moves a page's loading header out of view: what 1 targets the news header and list, and what
     * 2 the weibo ones, each only while that header is not GONE. The first-load callbacks post
     * these messages 500 ms after a network result is used.
     */
    Handler loadingNetDataHeader = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:     //话题加载进度
                    if (mPullDownLoadView.getVisibility() != View.GONE){
                        MobileAnimation.mobileAnimation(0.0F, 0.0F, 0.0F, -100.0F, 1, 300, mPullDownLoadView, mPullDownView);
                    }
                    break;
                case 2:     //微博加载进度
                    if (wPullDownLoadView.getVisibility() != View.GONE){
                        MobileAnimation.mobileAnimation(0.0F, 0.0F, 0.0F, -100.0F, 1, 300, wPullDownLoadView, wPullDownView);
                    }
                    break;
            }

        }
    };

	@Override
	public void onRefresh() {
        CommonDoBack.print(Log.DEBUG, Tag, "刷新数据" + Tag_State);
        // On the news page, a pull-down restarts from page 1 and reruns the first-load request, so
        // FirstMicroCallBackListener chooses again between cache and network. On the weibo page it
        // only hides the header and sends nothing.
        if (Tag_State == Tag_Micro){     //当前为话题界面
            // Reset before makeMicroPostData runs, so the request asks for page 1.
            microCurPage = 1;

            Tag_State = Tag_Micro;
            DoHttpRequest microRequest = new DoHttpRequest(1, "http://mbp.media-host.example/ajax/DealRequest.do", makeMicroPostData(), new FirstMicroCallBackListener());
            ThreadPoolUtils.execute(microRequest);

        }
        else if (Tag_State == Tag_Weibo){
            wPullDownView.setHideHeader();
        }
	}

	@SuppressWarnings("unused")
	@Override
	public void onMore() {
        CommonDoBack.print(Log.DEBUG, Tag, "更多数据" + Tag_State);
        // Each pull-up adds a new polling task. Several pulls made before the first load ends can
        // therefore each send a request once the flag turns true.
        if (Tag_State == Tag_Micro) {
            MicroTimerTask timerTask = new MicroTimerTask();
            // Each pull-up schedules its own task on the activity's one timer. It checks every 100
            // ms, starting at once, until the first news load has finished, and then sends exactly
            // one request.
            mTimer.schedule(timerTask, 0, 100);
        }
        else if (Tag_State == Tag_Weibo){
            WeiboTimerTask timerTask = new WeiboTimerTask();
            mTimer.schedule(timerTask, 0, 100);
        }
	}
	

	/*等待首次加载完成后再请求更多微新闻*/
	class MicroTimerTask extends TimerTask {  
		@Override
		public void run() {  
            // The post data is built when the task fires, so the page number is the counter as the
            // first load left it, e.g. 2 after a first page whose last entry says more follows.
            if (firstMicroIsComplete) {
                DoHttpRequest microMoreRequest = new DoHttpRequest(1, "http://mbp.media-host.example/ajax/DealRequest.do", makeMicroPostData(), new GetMoreMicroListCallBackListener());
                ThreadPoolUtils.execute(microMoreRequest);
                // cancel() stops only this task; the shared timer keeps running for later pull-ups
                // until onDestroy.
                cancel();
            }
		}  
	}  

    /*等待首次加载完成后再请求更多微博*/
    class WeiboTimerTask extends TimerTask {
        @Override
        public void run() {
            // firstWeiboIsComplete is set only by a successful network parse in createWeibo or by
            // the fresh-cache branch of FirstWeiboBackListener. Until then this keeps polling, at
            // most until the page is destroyed.
            if (firstWeiboIsComplete) {
                DoHttpRequest weiboMoreRequest = new DoHttpRequest(1, "http://mbp.media-host.example/ajax/DealRequest.do", makeWeiboPostData(), new GetMoreWeiboCallBackListener());
                ThreadPoolUtils.execute(weiboMoreRequest);
                cancel();
            }
        }
    }


    /*本地加载数据，之后在加载网络数据*/
    private void initMicroprocessorData() {
        // Tag_State is set here as well as by page changes and header taps.
        Tag_State = Tag_Micro;
        DoHttpRequest microRequest = new DoHttpRequest(1, "http://mbp.media-host.example/ajax/DealRequest.do", makeMicroPostData(), new FirstMicroCallBackListener());
        ThreadPoolUtils.execute(microRequest);
	}

    class FirstMicroCallBackListener implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String result) {
            // The network result is used when the saved time is "0" or at least 300000 ms old,
            // when the page counter is past 2, or when the cache file is empty. Otherwise the
            // cached list shown by onCreate stays and the network result is dropped.
            String res = SharedPreferencesUtil.get(MicroprocessorActivity.this,"sdnkpdmicroprocessor", "time");
            Date now = new Date();
            long Difference = now.getTime() - Long.parseLong(res);
            Dom4jResolveXML d4jXML = new Dom4jResolveXML();
            if (res.equals("0") || Difference >= 300000L || microCurPage > 2 || d4jXML.readFileByChars(fileURL_Dynamic).length() <= 0) { //判断是否5分钟重新下载数据
                // A daemon timer, so it cannot keep the process alive, cancelled once it has fired.
                // The 500 ms delay runs before the loading header is told to move.
                Timer timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        loadingNetDataHeader.sendEmptyMessage(1);
                        timer.cancel();
                    }
                }, 500);
                // createMicro resets microCurPage to 1 and raises it to 2 only when the last
                // entry's end flag is "false". So after a successful parse, the cache and its
                // timestamp are written only for a first page that says more follows.
                createMicro(result, false);
                if(microCurPage==2){
                    d4jXML.createXML(fileURL_Dynamic , result);
                    Date date = new Date();
                    SharedPreferencesUtil.save(MicroprocessorActivity.this, "sdnkpdmicroprocessor", "time", String.valueOf(date.getTime()));
                }
            }
            else {
                // Fresh cache: the page goes from 1 to 2, so the next load-more asks for the page
                // after the cached one, and the waiting timer tasks may fire.
                microCurPage ++;
                firstMicroIsComplete = true;
            }
        }
    }

    /**
     * Parses a news XML string and rebuilds the list. Local input is parsed without a header and
     * treated as code 100. Network input must carry code 100 in its header, and it also resets the
     * page counter and marks the first load complete. A non-numeric code throws inside the try and
     * is only logged.
     */
    public void createMicro(String result, boolean islocal){
        list_Obj = new ArrayList<HostListBean>();
        XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();

        if (islocal) {
            list_Obj = ParseXMLTools.TNTOBJResolveXML(HostListBean.class, result);
        }
        else {
            list_Obj = ParseXMLTools.TNTResolveXML(xmlHeaderBean, HostListBean.class, result);
            // ParseXMLTools reports through its static resultSet field, which is read right after
            // the parse.
            if (ParseXMLTools.resultSet.equals("no_code")) {
                Toast.makeText(this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
        // Null or empty result: with no cached list shown, the activity finishes and opens
        // ErrorActivity; otherwise the cached list stays and a toast is shown.
        if (list_Obj == null || list_Obj.size() <= 0) {
            if (!dyisshowlocal) {
                finish();
                startActivity(new Intent(this, ErrorActivity.class));
            }
            else {
                Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String resultCode = null;
        if (islocal) {
            resultCode = "100";
        }
        else {
            resultCode = xmlHeaderBean.getCode();
        }
        try {
            if (resultCode != null && Integer.parseInt(resultCode) == 100){
                if (!islocal){
                    microCurPage = 1;
                    firstMicroIsComplete = true;
                }
                microWeiboList = new LinkedList<HostListBean>();
                List<HostListBean> tempMicroList = list_Obj;
                if (tempMicroList != null) {
                    // Example with four entries flagged false, false, false, true: three go into
                    // microWeiboList, the last is removed from list_Obj and auto-fetch is turned
                    // off. With flags false, false, false on a network parse, the page counter
                    // goes from 1 to 2 instead.
                    for (int i = 0; i < tempMicroList.size(); i++) {
                        if (tempMicroList.get(i).getEnd().equals("false")) {
                            microWeiboList.add(tempMicroList.get(i));
                        }
                        if (tempMicroList.get(i).getEnd().equals("false") && i == tempMicroList.size() - 1 && !islocal) {
                            microCurPage = microCurPage + 1;
                        }
                        if (i == tempMicroList.size() - 1 && tempMicroList.get(i).getEnd().equals("true")) {
                            // Removing at the last index ends the loop, so no entry is skipped.
                            // list_Obj and tempMicroList are the same list, so the adapter does
                            // not see this closing entry.
                            list_Obj.remove(i);
                            mPullDownView.enableAutoFetchMore(false, microWeiboList.size());
                        }
                    }

                    // A new adapter is set on each successful parse, and it reads list_Obj
                    // directly.
                    microprocessorAdapter = new StarHostAdapter(MicroprocessorActivity.this);

                    mListView.setAdapter(microprocessorAdapter);

                    mPullDownView.setHideHeader();
                    microprocessorAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            CommonDoBack.print(Log.DEBUG, Tag, "解析登陆XML异常" + e.getMessage());
        }
    }

	/**
	 * Load-more result for the news list: only a non-empty parse with code 100 is handed to
	 * microHandler as WHAT_DID_MORE. Any other outcome sends nothing, so the footer and page
	 * counter stay as they are.
	 */
	class GetMoreMicroListCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			list = new ArrayList<HostListBean>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			list = ParseXMLTools.TNTResolveXML(xmlHeaderBean, HostListBean.class, result);
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(MicroprocessorActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			if (list != null && list.size() > 0) {
				String resultCode = xmlHeaderBean.getCode();
				try {
					if (resultCode != null && Integer.parseInt(resultCode) == 100){
						Message msg = microHandler.obtainMessage(WHAT_DID_MORE);
						msg.obj = list;
						msg.sendToTarget();
					}
				} catch (Exception e) {
					CommonDoBack.print(Log.DEBUG, Tag, "解析登陆XML异常" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Load-more result for the weibo list, handled the same way but posted to weboHandler. The
	 * Message carries the offwbmoreList field itself, which the next load-more replaces.
	 */
	class GetMoreWeiboCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			offwbmoreList = new ArrayList<OfficialWeiboBean>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			offwbmoreList = ParseXMLTools.TNTResolveXML(xmlHeaderBean, OfficialWeiboBean.class, result);
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(MicroprocessorActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			if (offwbmoreList != null && offwbmoreList.size() > 0) {
				String resultCode = xmlHeaderBean.getCode();
				try {
					if (resultCode != null && Integer.parseInt(resultCode) == 100){
						Message msg = weboHandler.obtainMessage(WHAT_DID_MORE);
						msg.obj = offwbmoreList;
						msg.sendToTarget();
					}
				} catch (Exception e) {
					CommonDoBack.print(Log.DEBUG, Tag, "解析加载更多微博XML异常" + e.getMessage());
				}
			}
		}
	}


	/**
	 * Pull-down result for the news list. A non-empty parse with a code and no "empty" substring
	 * in the raw XML is posted as WHAT_DID_REFRESH when the code is 100. A missing code, an
	 * "empty" answer or an exception posts that message with a null list, and a non-100 code sends
	 * nothing.
	 */
	class GetPreMicroListCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			list = new ArrayList<HostListBean>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			list = ParseXMLTools.TNTResolveXML(xmlHeaderBean, HostListBean.class, result);
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(MicroprocessorActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			if (list != null && list.size() > 0) {
				try{
					String resultCode = xmlHeaderBean.getCode();
					if (resultCode != null &&  !result.contains("empty")){
						if (Integer.parseInt(resultCode) == 100){
							Message msg = microHandler.obtainMessage(WHAT_DID_REFRESH);
							msg.obj = list;
							msg.sendToTarget();
						}
					}
					else {
						Message msg = microHandler.obtainMessage(WHAT_DID_REFRESH);
						msg.obj = null;
						msg.sendToTarget();
					}
				}catch (Exception e) {
					CommonDoBack.print(Log.DEBUG, Tag, "解析登陆XML异常" + e.getMessage());
					Message msg = microHandler.obtainMessage(WHAT_DID_REFRESH);
					msg.obj = null;
					msg.sendToTarget();
				}
			
			}
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.micro_processor_title_back:finish();break;
			case R.id.micro_page_content_header_text_one:
            case R.id.micro_page_content_header_text_ones:
                mPager.setCurrentItem(0);
				Tag_State = Tag_Micro;
				break;
			case R.id.micro_page_content_header_text_two:
            case R.id.micro_page_content_header_text_twos:
                mPager.setCurrentItem(1);
				Tag_State = Tag_Weibo;
				break;
		}
	}
	  
    /**
     * Switches Tag_State and the indicator lines when a page is selected, and starts the weibo
     * page's loading on its first selection.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    	int one = offset + bmpW/2;	//页卡1 -> 页卡2 偏移量 
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }  
  
        public void onPageSelected(int arg0) {
            switch (arg0) {
            	case 0:    		//移动到第一个项卡
            		if (currIndex ==1)
                	new TranslateAnimation(one,0,0,0);		//平移动画。相对于自己或其父容器移动某一距离的动画
            		Tag_State = Tag_Micro;
                    microImgLine.setVisibility(View.VISIBLE);
                    weiboImgLine.setVisibility(View.GONE);
                    break;  
                case 1:		//移动到第二个项卡
                	if (currIndex ==0)
                	new TranslateAnimation(offset, one,0,0);  
                    Tag_State = Tag_Weibo;
                    microImgLine.setVisibility(View.GONE);
                    weiboImgLine.setVisibility(View.VISIBLE);

                    // FirstLoad makes this block run once. A non-empty cached weibo XML is shown
                    // and flagged, otherwise the loading header is made visible; then the network
                    // first load starts.
                    if (FirstLoad){
                        FirstLoad = false;
                        Dom4jResolveXML d4jXML = new Dom4jResolveXML();
                        String cachedXml = d4jXML.readFileByChars(fileURL_Microblog);
                        if (cachedXml.length() > 0) {
                            createWeibo(cachedXml, true);
                            microisshowlocal = true;
                        } else {
                            wPullDownLoadView.setVisibility(View.VISIBLE);
                        }
                        initWeiboData();
                    }

                    break;  
            }  
            // Records the page just selected, for comparison on the next selection.
            currIndex = arg0;
        }
  
        public void onPageScrollStateChanged(int arg0) {  
            
        }  
    }

	/**
	 * Reads list_Obj on every call, so changes to that list appear after notifyDataSetChanged.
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
            ViewHolder holder;
            // Rows are recycled through the ViewHolder kept in the view's tag; a new row is
            // inflated only when no old one is offered.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.star_presenter_list_item,parent,false);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.star_Presenter_List_Item_iv);
                holder.iv_photo = (ImageView) convertView.findViewById(R.id.star_Presenter_List_Item_photo);
                holder.presenterName = (TextView) convertView.findViewById(R.id.star_Presenter_List_Item_Presenter);
                holder.fensi = (TextView) convertView.findViewById(R.id.star_Presenter_List_Item_fensi);
                holder.column = (TextView) convertView.findViewById(R.id.star_Presenter_List_Item_column);
                holder.dongtai = (TextView) convertView.findViewById(R.id.star_Presenter_List_Item_dongtai);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //setData

            HostListBean obj = list_Obj.get(position);

            // The image URL is stored as the image view's tag and passed to the shared image
            // loader with the avatar options.
            holder.iv_photo.setTag("http://s.media-host.example/" + obj.getPresenterImage());
            ApplicationHelper.imageLoader.displayImage("http://s.media-host.example/" + obj.getPresenterImage(), holder.iv_photo, options, animateFirstListener);
            // Both branches set visibility, because a recycled row may come from an entry of the
            // other kind. A count of "null" or "" hides the icon, fans and latest-update views.
            if (obj.getFollowersCount().equals("null") || obj.getFollowersCount().equals("")) {
                holder.iv.setVisibility(View.INVISIBLE);
                holder.fensi.setVisibility(View.INVISIBLE);
                holder.dongtai.setVisibility(View.INVISIBLE);
            }
            else {
                holder.iv.setVisibility(View.VISIBLE);
                holder.fensi.setVisibility(View.VISIBLE);
                holder.dongtai.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.VISIBLE);
                holder.fensi.setText("粉丝" + obj.getFollowersCount());
                holder.dongtai.setText("最新动态："+obj.getLastWeibo());
            }
            holder.presenterName.setText(obj.getPresenterName());

            holder.column.setText("主持节目："+obj.getColumNameList());

            return convertView;
        }
    }
    class ViewHolder{
        TextView presenterName;
        TextView fensi;
        TextView column;
        TextView dongtai;
        ImageView iv;
        ImageView iv_photo;
    }

	class MicroProcessorListItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent intent = new Intent();
			
			// The tapped position is lowered by one before indexing list_Obj, so position 1 opens
			// the first entry; the presenter ID is the only extra passed.
			String PresenterID = list_Obj.get(position-1).getPresenterID();
			
			intent.putExtra("PresenterID", PresenterID);
			intent.setClass(MicroprocessorActivity.this, StarHostDetailActivity.class);
			startActivity(intent);
		}		
	}

	/**
	 * 微新闻Handler,用于Get数据后填充页面UI
	 * */
    private Handler microHandler = new Handler() {
        // Bound to the main thread's looper, because the field is initialised while the activity
        // is constructed on that thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case WHAT_DID_REFRESH:		//刷新列表（下拉刷新）
            		// Waits one second on that thread before ending the refresh animation.
            		try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
            		mPullDownView.RefreshComplete();
            		
            		if (msg.obj != null) {
						List<HostListBean> tempPreMicroList = (List<HostListBean>) msg.obj;
						if (tempPreMicroList.size()>0) {
							// Calling addFirst in batch order puts the batch reversed at the head:
							// a, b, c end up as c, b, a ahead of the older entries.
							for (int i = 0; i < tempPreMicroList.size(); i++) {
		            			microWeiboList.addFirst(tempPreMicroList.get(i));
		            		}
							
							microprocessorAdapter.notifyDataSetChanged();	//调用UI 刷新函数
						}
						else {
							Toast.makeText(MicroprocessorActivity.this, "没有最新数据", Toast.LENGTH_SHORT).show();
						}
				} 
				else {
					Toast.makeText(MicroprocessorActivity.this, "没有最新数据", Toast.LENGTH_SHORT).show();
				}
					break;
            	// Appends only entries flagged "false" to list_Obj. A batch ending on "false"
            	// raises the page and shows the footer again; one ending on "true" turns
            	// auto-fetch off. Example: flags false, false, true add two entries and stop
            	// further loads.
            	case WHAT_DID_MORE:		//加载后的数据添加到list
            		if (msg.obj != null) {
						List<HostListBean> tempMicroList = (List<HostListBean>) msg.obj;
					for (int i = 0; i < tempMicroList.size(); i++) {
						if (tempMicroList.get(i).getEnd().equals("false")) {
							list_Obj.add(tempMicroList.get(i));
						}
						if (tempMicroList.get(i).getEnd().equals("false") && i == tempMicroList.size()-1) {
							microCurPage = microCurPage + 1;
							mPullDownView.notifyDidMore();		//通知上拉刷新完成
							mPullDownView.setShowFooter();			//不是最后一页设置上拉添加布局
						}
						if (i == tempMicroList.size()-1 && tempMicroList.get(i).getEnd().equals("true")) {
							mPullDownView.enableAutoFetchMore(false,microWeiboList.size());	//表明没有更多，过滤请求
						}
					}

					microprocessorAdapter.notifyDataSetChanged();
				}
            		break;
            	default:
            		break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the shared timer drops every waiting load-more task, so none fires after the
        // activity is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }

    private void initWeiboData() {
        // Called from the first selection of the weibo page; the reply is handled by
        // FirstWeiboBackListener.
        Tag_State = Tag_Weibo;
        DoHttpRequest weiboRequest = new DoHttpRequest(1, "http://mbp.media-host.example/ajax/DealRequest.do", makeWeiboPostData(), new FirstWeiboBackListener());
        ThreadPoolUtils.execute(weiboRequest);
    }

    /*在加载网络缓存数据后，在初始化数据*/
    class FirstWeiboBackListener implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String result) {
            // Makes the same choice as the news page, using the weibo cache file and its own
            // timestamp key. A fresh cache keeps the cached list; anything else parses the network
            // result and rewrites the cache when the parse leaves the page at 2.
            String res = SharedPreferencesUtil.get(MicroprocessorActivity.this,"sdnkpdmicroprocessorweibo", "time");
            Date now = new Date();
            long Difference = now.getTime() - Long.parseLong(res);
            Dom4jResolveXML d4jXML = new Dom4jResolveXML();
            if (res.equals("0") || Difference >= 300000L || weiboCurPage > 2 || d4jXML.readFileByChars(fileURL_Microblog).length() <= 0) { //判断是否5分钟重新下载数据
                Timer timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        loadingNetDataHeader.sendEmptyMessage(2);
                        timer.cancel();
                    }
                }, 500);
                createWeibo(result, false);
                if(weiboCurPage==2){
                    d4jXML.createXML(fileURL_Microblog , result);
                    Date date = new Date();
                    SharedPreferencesUtil.save(MicroprocessorActivity.this, "sdnkpdmicroprocessorweibo", "time", String.valueOf(date.getTime()));
                }
            }
            else {
                // Fresh cache: the page goes from 1 to 2, and the waiting weibo load-more tasks
                // may fire.
                weiboCurPage ++;
                firstWeiboIsComplete = true;
            }
        }
    }

    /**
     * Parses weibo XML into weiboList, which WeiboAdapter reads. Unlike createMicro, it keeps the
     * closing entry in offwbList and sets the footer and auto-fetch state for both outcomes.
     */
    public void createWeibo(String result, boolean islocal){
        offwbList = new ArrayList<OfficialWeiboBean>();
        XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();

        if (islocal) {
            offwbList = ParseXMLTools.TNTOBJResolveXML(OfficialWeiboBean.class, result);
        }
        else {
            offwbList = ParseXMLTools.TNTResolveXML(xmlHeaderBean, OfficialWeiboBean.class, result);
            if (ParseXMLTools.resultSet.equals("no_code")) {
                Toast.makeText(this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
        // Null or empty result: this follows the same error-screen or toast choice as the news
        // page, using microisshowlocal.
        if (offwbList == null || offwbList.size() <= 0) {
            if (!microisshowlocal) {
                finish();
                startActivity(new Intent(this, ErrorActivity.class));
            }
            else {
                Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String resultCode = null;
        if (islocal) {
            resultCode = "100";
        }
        else {
            resultCode = xmlHeaderBean.getCode();
        }
        try {
            if (resultCode != null && Integer.parseInt(resultCode) == 100){
                weiboList = new LinkedList<OfficialWeiboBean>();

                if (!islocal){
                    weiboCurPage = 1;
                    firstWeiboIsComplete = true;
                }

                List<OfficialWeiboBean> tempWeiboList = offwbList;
                if (tempWeiboList != null) {
                    for (int i = 0; i < tempWeiboList.size(); i++) {
                        if (tempWeiboList.get(i).getEnd().equals("false")) {
                            weiboList.add(tempWeiboList.get(i));
                        }
                        // Only a network parse raises the page counter; a cached list leaves it
                        // for FirstWeiboBackListener to advance.
                        if (tempWeiboList.get(i).getEnd().equals("false") && i == tempWeiboList.size() - 1) {
                            if (!islocal)
                                weiboCurPage = weiboCurPage + 1;
                        }
                    }
                    weiboAdapter = new WeiboAdapter(MicroprocessorActivity.this);
                    wListView.setAdapter(weiboAdapter);
                    // The last entry's end flag decides the footer. "true" turns auto-fetch off
                    // and hides the footer; otherwise auto-fetch is on with the footer shown, and
                    // the count passed is the number of kept entries.
                    if (tempWeiboList != null && tempWeiboList.size() != 0 && tempWeiboList.get(tempWeiboList.size() - 1).getEnd().equals("true")) {
                        wPullDownView.enableAutoFetchMore(false, weiboList.size());
                        wPullDownView.setHideFooter();
                    } else {
                        wPullDownView.enableAutoFetchMore(true, weiboList.size());
                        wPullDownView.setShowFooter();
                    }
                    weiboAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            CommonDoBack.print(Log.DEBUG, Tag, "解析微博XML异常" + e.getMessage());
        }
    }
	
	/**
	 * Replaced on each successful parse; weboHandler notifies it after appending.
	 */
	private WeiboAdapter weiboAdapter;
	
	/**
	 * 官方微博添加数据到页面
	 */
    class WeiboAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
         
        private WeiboAdapter(Context context){
                 this.mInflater = LayoutInflater.from(context);
        }
		@Override
		public int getCount() {
			return weiboList.size();
		}
		@Override
		public Object getItem(int position) {
			return weiboList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled through WeiboViewHolder. The default avatar is set only when a row
			// is first inflated, and the image loader's stub image covers later reuse.
			OfficialWeiboBean obj = weiboList.get(position);
			WeiboViewHolder holderWeibo;
			if(view == null){
			    view = mInflater.inflate(R.layout.officialweibo_list_item, null);

                holderWeibo = new WeiboViewHolder();
                
                holderWeibo.weiboHeader = (ImageView) view.findViewById(R.id.official_header_img);
                holderWeibo.weiboName = (TextView) view.findViewById(R.id.official_name_text);
                holderWeibo.weiboFollowers = (TextView) view.findViewById(R.id.official_followers_text);
                holderWeibo.lastWeibo = (TextView) view.findViewById(R.id.official_lastweibo);

                //设置默认图片
                holderWeibo.weiboHeader.setImageResource(R.drawable.avatar_weiboliebiao72);
                     
                view.setTag(holderWeibo);
            }
            else{
            	holderWeibo = (WeiboViewHolder) view.getTag();
            }

            String url = obj.getProfileImageURL();
            holderWeibo.weiboHeader.setTag(url);
            // Weibo avatars use the same display options as the news list.
            ApplicationHelper.imageLoader.displayImage(url, holderWeibo.weiboHeader,options,animateFirstListener);
			
            int fen = 0;
            // Only the empty string counts as zero; any other value must be a decimal integer for
            // parseInt.
            if (!obj.getFollowersCount().equals("")) {
            	fen = Integer.parseInt(obj.getFollowersCount());
			}
      
            String fensiCount = null;
            
            // Counts above 10000 become tens of thousands with one truncated decimal. Example:
            // 123456 becomes 123 after /1000, then t = 3 and s = 12, giving "12.3万". Exactly 10000
            // stays "10000".
            if (fen > 10000) {
    			fen = fen / 1000;
    			int t = fen % 10;
    			int s = fen / 10;
    			fensiCount = s + "."+t +"万";
    		}
    		else {
    			fensiCount = fen+ "";
    		}
            
            holderWeibo.weiboName.setText(obj.getBelongName());
            holderWeibo.weiboFollowers.setText("粉丝:"+fensiCount);
            holderWeibo.lastWeibo.setText("最新动态:"+obj.getLastWeibo());
			return view;
		}  
	}

	/**
	 * 微新闻请求参数
	 * */
    private List<BasicNameValuePair> makeMicroPostData() {
		// Builds the news request body at call time, so the page value is whatever microCurPage
		// holds when the request is created.
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Host"));
		postData.add(new BasicNameValuePair("method", "list"));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd_sdnkpd-xccp_sdnkpd-nst_sdnkpd-nzt"));
        postData.add(new BasicNameValuePair("page", String.valueOf(microCurPage)));
		return postData;
	}

	private List<BasicNameValuePair> makeWeiboPostData() {
        // Same shape for the weibo list, with its own class name, channel, weiboCurPage and a
        // fixed product value.
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("cls", "OfficialWeibo"));
        postData.add(new BasicNameValuePair("method", "list"));
        postData.add(new BasicNameValuePair("channelName", "sdnkpd"));
        postData.add(new BasicNameValuePair("page", String.valueOf(weiboCurPage)));
        postData.add(new BasicNameValuePair("product", "10"));
        return postData;
    }


	/**
	 * 
	 * 微博Handler,用于Get数据后填充页面UI
	 * */
    private Handler weboHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Appends kept entries to weiboList and rebuilds the adapter. It sets the footer
                // and auto-fetch from the last entry's end flag, passing microWeiboList's size as
                // the count.
                case WHAT_DID_LOAD_DATA:
                    if (msg.obj != null) {
                        List<OfficialWeiboBean> tempWeiboList = (List<OfficialWeiboBean>) msg.obj;
                        for (int i = 0; i < tempWeiboList.size(); i++) {
                            if (tempWeiboList.get(i).getEnd().equals("false")) {
                                weiboList.add(tempWeiboList.get(i));
                            }
                            if (tempWeiboList.get(i).getEnd().equals("false")
                                    && i == tempWeiboList.size() - 1) {
                                weiboCurPage = weiboCurPage + 1;
                            }
                        }
                        weiboAdapter = new WeiboAdapter(MicroprocessorActivity.this);
                        wListView.setAdapter(weiboAdapter);
                        if (tempWeiboList != null && tempWeiboList.size() != 0 && tempWeiboList.get(tempWeiboList.size() - 1).getEnd().equals("true")) {
                            wPullDownView.enableAutoFetchMore(false, microWeiboList.size());
                            wPullDownView.setHideFooter();
                        } else {
                            wPullDownView.enableAutoFetchMore(true, microWeiboList.size());
                            wPullDownView.setShowFooter();
                        }
                        weiboAdapter.notifyDataSetChanged();
                    }
                    break;
                // Appends like microHandler's load-more case, but into weiboList, and a closing
                // "true" entry also hides the footer.
                case WHAT_DID_MORE:		//加载后的数据添加到list
                    if (msg.obj != null) {
                        List<OfficialWeiboBean> tempWeiboList = (List<OfficialWeiboBean>) msg.obj;
                        for (int i = 0; i < tempWeiboList.size(); i++) {
                            if (tempWeiboList.get(i).getEnd().equals("false")) {
                                weiboList .add(tempWeiboList.get(i));
                            }
                            if (tempWeiboList.get(i).getEnd().equals("false") && i == tempWeiboList.size()-1) {
                                weiboCurPage = weiboCurPage + 1;
                                wPullDownView.notifyDidMore();		//通知上拉刷新完成
                                wPullDownView.setShowFooter();			//不是最后一页设置上拉添加布局
                            }
                            if (i == tempWeiboList.size()-1 && tempWeiboList.get(i).getEnd().equals("true")) {
                                wPullDownView.enableAutoFetchMore(false,weiboList.size());	//表明没有更多，过滤请求
                                wPullDownView.setHideFooter();	//最后一页隐藏上拉效果
                            }
                        }
                        weiboAdapter.notifyDataSetChanged();
                    }
                    break;
                // A weibo pull-down result is reported only as a no-new-data toast.
                case WHAT_DID_REFRESH:
                    Toast.makeText(MicroprocessorActivity.this, "没有最新数据", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };

	class WeiboViewHolder{
		public ImageView weiboHeader;
		public TextView weiboName;
		public TextView weiboFollowers;
		public TextView lastWeibo;
	}

	class WeiboListItemClick implements AdapterView.OnItemClickListener{

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position is lowered by one, as in the news list; the entry's name and ID are
			// passed to WeiboDetailActivity.
			OfficialWeiboBean obj = weiboList.get(position-1);

			Intent intent = new Intent(MicroprocessorActivity.this,WeiboDetailActivity.class);
			intent.putExtra("WeiboName", obj.getBelongName());
			intent.putExtra("WeiboID", obj.getOffcialID());

			startActivity(intent);
		}
		
	}
}
