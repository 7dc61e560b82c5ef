/*
 * Shows one Weibo account's posts in a paged list under a header with the account's name, follower
 * count and avatar, and lets a logged-in user follow or unfollow that account. onCreate reads the
 * WeiboID extra, builds the views and sends a page request to the app server on ThreadPoolUtils.
 * The callbacks parse the XML reply and pass the list to weiboDetailHandler, which appends rows to
 * weiboList, advances currPgae and fills the header. When the list reaches its end, onMore
 * requests the page held in currPgae the same way. The follow state comes from a Weibo friendships
 * query, and the attention button posts create or destroy requests whose replies come back through
 * the same handler.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixtalor.sdnkpd.pojo.ErrorCodeBean;
import com.ixtalor.sdnkpd.pojo.HostWeiboAccountBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.pull.PullToRefreshListView;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.AsyncImageLoader;
import com.ixtalor.sdnkpd.utils.CommonDoBack;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.JsonUtil;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.RemoteImageHelper;
import com.ixtalor.sdnkpd.utils.SynDoHttpRequest;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.sdnkpd.weibo.BindSinaWeiboActivity;
import com.ixtalor.zsnk.R;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboParameters;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implementing OnPullDownListener lets wdPullDownView call onRefresh and onMore, and onMore is
 * what loads the next page.
 */
public class WeiboDetailActivity extends Activity implements PullToRefreshListView.OnPullDownListener{
	
	private String Tag = "WeiboDetailActivity";
	
	private TextView weiboNameText;    
	private TextView weiboFollowerText;
	private ImageView weiboHeaderImage;
	private ImageView weiboAttentionImage;
	private ProgressDialog progressDialog;
	
	/**
	 * Each holds the list parsed from the latest reply (first page or later page) until the
	 * callback hands it to the handler as msg.obj.
	 */
	private List<HostWeiboAccountBean> firstMicroList;
	private List<HostWeiboAccountBean> moreWeiboList;
	/**
	 * Holds every row shown so far, in arrival order, and the adapter reads it directly. It is
	 * created in the first-page callback just before the load message is sent, so it exists by the
	 * time the handler or adapter touches it.
	 */
	private LinkedList<HostWeiboAccountBean> weiboList;
	private String weiboID;
	private String weiboName;
	/**
	 * The page number the next request will send. It starts at 1 and goes up by one only when a
	 * page's last item has end "false", meaning more pages exist.
	 */
	private int currPgae = 1;
	private RemoteImageHelper lazyWeiboImageHelper = new RemoteImageHelper();
	private AsyncImageLoader loader;
	private PullToRefreshListView wdPullDownView;
	private ListView wdlListView;
	private WeiboDetailListAdapter weiboDetailListAdapter;
	private DisplayImageOptions options;
	/**
	 * FollowURL, UID, Followed and error are written on the handler's thread and read both by pool
	 * tasks and by posted runnables. Followed stays false until the friendships answer arrives, so
	 * until then a tap on the attention button takes the follow path.
	 */
	private String FollowURL;
	private String UID;
	private boolean Followed;
	private ErrorCodeBean error;
	
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;

	private ImageLoadingListener animateFirstListener = new ApplicationHelper.AnimateFirstDisplayListener();
	
	/**
	 * Built as a field of the Activity, so the Handler binds to the main thread's Looper and
	 * handleMessage and every posted Runnable run on the UI thread.
	 */
	private Handler weiboDetailHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			List<HostWeiboAccountBean> tempMicroList;
			HostWeiboAccountBean tempBena;
			String fensiCount;
			switch(msg.what) {
			// First page. Items with end "true" are not added as rows and mark the last page. For
			// example, a reply of three items whose last has end "true" adds two rows, leaves
			// currPgae at 1 and stops auto fetch-more.
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					tempMicroList = (List<HostWeiboAccountBean>)msg.obj;
					// The header name comes from the first parsed item, even when that item is an
					// end marker and never becomes a row.
					weiboName = tempMicroList.get(0) == null ? "" : tempMicroList.get(0).getBelongName();
					weiboNameText.setText(weiboName);
					for (int i = 0 ; i < tempMicroList.size() ; i ++) {
						if (tempMicroList.get(i).getEnd().equals("false")) {
							weiboList.add(tempMicroList.get(i));
						}
						if (tempMicroList.get(i).getEnd().equals("false") && (i == (tempMicroList.size() - 1))) {
							currPgae ++;
						}
						if (i == (tempMicroList.size() - 1) && tempMicroList.get(i).getEnd().equals("true")) {
							wdPullDownView.enableAutoFetchMore(false, weiboList.size());
						}
					}
					// A new adapter is set on every first-page load, and it reads weiboList
					// through the outer instance.
					weiboDetailListAdapter = new WeiboDetailListAdapter(WeiboDetailActivity.this);
					wdlListView.setAdapter(weiboDetailListAdapter);
					// Enables fetch-more only if currPgae went past 1, meaning the first page's
					// last item had end "false". Otherwise it stays off, in agreement with the
					// call made inside the loop.
					wdPullDownView.enableAutoFetchMore(currPgae > 1, 1);
					wdPullDownView.setShowFooter();
					weiboDetailListAdapter.notifyDataSetChanged();
					//设置头部信息
					if (weiboList != null && weiboList.size() > 0) {
						// The header uses the first shown row, not the first parsed item, for
						// follower count, avatar and the UID used by the follow calls.
						tempBena = weiboList.get(0);
						// An empty or null follower count shows as 0. A non-numeric value makes
						// parseInt throw out of handleMessage.
						int fen = 0;
						if (tempBena.getFollowersCount() != null && !tempBena.getFollowersCount().equals(""))
							fen = Integer.parseInt(tempBena.getFollowersCount());
						// Counts above 10000 are shown in units of 万 with one decimal, truncated
						// rather than rounded. For 123456: fen becomes 123, t = 3 and s = 12,
						// giving "12.3万". A count of exactly 10000 is printed as "10000".
						if (fen > 10000) {
							fen = fen / 1000;
							int t = fen % 10;
							int s = fen / 10;
							fensiCount = s+"."+t+"万";
						}
						else
							fensiCount = fen+"";
						weiboFollowerText.setText(fensiCount);
						ApplicationHelper.imageLoader.displayImage(tempBena.getProfileImageURL(), weiboHeaderImage, options, animateFirstListener);
						UID = tempBena.getOffcialID();
						// The query runs only when a user is logged in and holds a Weibo access
						// token. Without one, Followed keeps its earlier value.
						if (CommonDoBack.checkNowIsLogin() && ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken() != null) {
							// Asks Weibo whether the logged-in account already follows UID. The
							// request runs on the thread pool, and its answer is applied on the
							// thread that owns weiboDetailHandler.
							FollowURL = "https://api.weibo.com/2/friendships/show.json?access_token="+ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken()+"&&source_id="+ApplicationHelper.getApplicationHelper().getCustomer().getUid()+"&&target_id="+UID;
							ThreadPoolUtils.execute(new Runnable() {
								public void run() {
									String results = SynDoHttpRequest.doGet(FollowURL);
									weiboDetailHandler.post(new Runnable() {
										public void run() {
											try {
												// If getFollowedBy throws, for example on a failed
												// request, the catch leaves Followed and the button
												// image unchanged.
												Followed = JsonUtil.getFollowedBy(results);
												if (Followed) {
													weiboAttentionImage.setBackgroundResource(R.drawable.weibo_attentioned);
												}else {
													weiboAttentionImage.setBackgroundResource(R.drawable.weibo_attention);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}
							});
						}
					}else{
						wdPullDownView.enableAutoFetchMore(false, weiboList.size());
					}
				}
				break;
				
			// Later page, with the same end-marker rules as the first page. A reply that is null
			// or empty turns fetch-more off.
			case WHAT_DID_MORE:
				if (msg.obj != null) {
					List<HostWeiboAccountBean> tempWeiboMoreList = (List<HostWeiboAccountBean>) msg.obj;
					if (tempWeiboMoreList.size() > 0) {
						for (int i = 0; i < tempWeiboMoreList.size(); i++) {
							if (tempWeiboMoreList.get(i).getEnd().equals("false")) {
								weiboList.add(tempWeiboMoreList.get(i));
							}
							// notifyDidMore and setShowFooter run only when this page promises
							// more pages. An end-marked page turns fetch-more off instead.
							if (tempWeiboMoreList.get(i).getEnd().equals("false")
									&& (i == (tempWeiboMoreList.size() - 1))) {
								currPgae ++;
								wdPullDownView.notifyDidMore();
								wdPullDownView.setShowFooter();
							}
							if (i == (tempWeiboMoreList.size() - 1)
									&& tempWeiboMoreList.get(i).getEnd().equals("true")) {
								wdPullDownView.enableAutoFetchMore(false, weiboList.size());
							}
						}
						// Rows were appended to the shared weiboList, so notifying the existing
						// adapter is enough to redraw.
						weiboDetailListAdapter.notifyDataSetChanged();
					}else{
						wdPullDownView.enableAutoFetchMore(false, weiboList.size());
					}
				}else {
					wdPullDownView.enableAutoFetchMore(false, weiboList.size());
				}
				break;
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_detail_page);
		// getExtras() must be non-null. The activity has to be started with a "WeiboID" extra,
		// which becomes the weiboAccount parameter of every page request.
		weiboID = getIntent().getExtras().getString("WeiboID");
		// initLayout must run before initData, because the callbacks and handler use the views and
		// options it sets up.
		initLayout();
		initData();
	}
	
	private void initLayout() {
		weiboNameText = (TextView) findViewById(R.id.weibo_detail_page_detail_name);
		weiboFollowerText = (TextView) findViewById(R.id.weibo_detail_page_detail_fensi);
		weiboHeaderImage = (ImageView) findViewById(R.id.weibo_detail_page_detail_photo);
		weiboAttentionImage = (ImageView) findViewById(R.id.weibo_detail_page_detail_attention);
		wdPullDownView = (PullToRefreshListView) findViewById(R.id.weibo_detail_list);
		wdPullDownView.setOnPullDownListener(this);
		// Rows and click listeners are attached to the inner ListView, and the pull view is asked
		// only for loading state.
		wdlListView = wdPullDownView.getListView();
		wdlListView.setOnItemClickListener(new WeiboDetailListItemClick());
		wdPullDownView.setHideHeader();
		
		Drawable drawable = getResources().getDrawable(R.drawable.listselect);
		wdlListView.setSelector(drawable);
		
		// The dialog stays up until the first-page callback gets a non-empty list.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍候");
		progressDialog.show();
		
		//返回按钮监听
		ImageButton back = (ImageButton) findViewById(R.id.weibo_detail_page_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//关注按钮监听
		weiboAttentionImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Three paths: not logged in opens LoginActivity; logged in without a Weibo access
				// token opens the bind screen; otherwise the tap unfollows or follows according to
				// Followed.
				Intent intent = new Intent();
				if (CommonDoBack.checkNowIsLogin()) {
					if (ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken() == null) {
				        WeiboParameters parameters = new WeiboParameters();
						parameters.add("client_id", "YOUR_WEIBO_APP_KEY");
						parameters.add("forcelogin","true");
						parameters.add("redirect_uri", "http://s.example/sdnkpd/liveVideo.jsp");
						parameters.add("display", "mobile");
						// Builds the OAuth2 authorize URL from the encoded parameters, and
						// BindSinaWeiboActivity opens it. It starts with request code 1 so a
						// result can be matched.
						String url = Weibo.URL_OAUTH2_ACCESS_AUTHORIZE + "?" + Utility.encodeUrl(parameters);
						intent.setClass(WeiboDetailActivity.this, BindSinaWeiboActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent.putExtra("customerId", ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID());
						intent.putExtra("programName", "掌上农科");
						intent.putExtra("fxType", "liveVideo");
						intent.putExtra("url", url);
						startActivityForResult(intent, 1);
					}
					else {
						// Followed picks the call: destroy.json when it is true, create.json when
						// it is false. Both post the access token and UID from the pool and apply
						// the reply on the UI thread.
						if (Followed) {
							List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
							postData.add(new BasicNameValuePair("access_token", ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken()));
							postData.add(new BasicNameValuePair("uid",UID));
							ThreadPoolUtils.execute(new Runnable() {
								public void run() {
									String result = SynDoHttpRequest.doPost("https://api.weibo.com/2/friendships/destroy.json",postData);
									weiboDetailHandler.post(new Runnable() {
										public void run() {
											try {
												// A reply that JsonUtil.getError cannot parse leaves
												// error null, and that is reported as a failure.
												error = new ErrorCodeBean();
												try {
													error = JsonUtil.getError(result);
												}catch(Exception e) {
													error = null;
												}
											}
											catch (Exception e) {
												Toast.makeText(WeiboDetailActivity.this, "新浪服务错误", Toast.LENGTH_SHORT).show();
											}
											// A parsed reply with no error code counts as success,
											// and so does error code 20506. Any other code shows
											// the failure toast and leaves Followed unchanged.
											if (error == null) {
												Toast.makeText(WeiboDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
											}
											else if (error.getError_code() == null) {
												Followed = false;
												weiboAttentionImage.setBackgroundResource(R.drawable.weibo_attention);
												Toast.makeText(WeiboDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
											}
											else if(error.getError_code().equals("20506")){
												Followed = false;
												weiboAttentionImage.setBackgroundResource(R.drawable.weibo_attention);
												Toast.makeText(WeiboDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
												// Only the 20506 branch of unfollow calls
												// attentionWeibo; the no-code success branch above
												// does not.
												CommonDoBack.attentionWeibo(ApplicationHelper.getApplicationHelper().getCustomer().getUid());
											}
											else{
												Toast.makeText(WeiboDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							});
						}
						else {
							List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
							postData.add(new BasicNameValuePair("access_token", ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken()));
							postData.add(new BasicNameValuePair("uid", UID));
							ThreadPoolUtils.execute(new Runnable() {
								public void run() {
									String result = SynDoHttpRequest.doPost("https://api.weibo.com/2/friendships/create.json",postData);
									weiboDetailHandler.post(new Runnable() {
										public void run() {
											try {
												error = new ErrorCodeBean();
												try {
													error = JsonUtil.getError(result);
												}catch(Exception e) {
													error = null;
												}
											}
											catch (Exception e) {
												Toast.makeText(WeiboDetailActivity.this, "新浪服务错误", Toast.LENGTH_SHORT).show();
											}
											if (error == null) {
												Toast.makeText(WeiboDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
											}
											else if (error.getError_code() == null) {
												// Success flips Followed and the button image
												// together, so the next tap takes the opposite call.
												Followed = true;
												weiboAttentionImage.setBackgroundResource(R.drawable.weibo_attentioned);
												Toast.makeText(WeiboDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
												CommonDoBack.attentionWeibo(ApplicationHelper.getApplicationHelper().getCustomer().getUid());
											}
											else if(error.getError_code().equals("20506")){
												Followed = true;
												weiboAttentionImage.setBackgroundResource(R.drawable.weibo_attentioned);
												Toast.makeText(WeiboDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
												CommonDoBack.attentionWeibo(ApplicationHelper.getApplicationHelper().getCustomer().getUid());
											}
											else{
												Toast.makeText(WeiboDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							});
						}
					}
				}
				else{
					// Without a login, no Weibo request is made and the tap only opens
					// LoginActivity.
					intent.setClass(WeiboDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// Built here, before initData starts the first request, because the header avatar and row
		// thumbnails pass these options to the shared image loader.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.avatar_weiboliebiao72)			// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.avatar_weiboliebiao72)	// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.avatar_weiboliebiao72)			// 设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory()										// 设置下载的图片是否缓存在内存中
		.cacheOnDisc()										// 设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
	}
	
	private void initData() {
		loader = new AsyncImageLoader();
		// Reads currPgae through makeWeiboDetailList when the request is built, so the first
		// request asks for page 1.
		DoHttpRequest getWeiboList = new DoHttpRequest(1,
				"http://mbp.example/ajax/DealRequest.do", makeWeiboDetailList(),
				new WeiboDetailListCallBackListener());
		ThreadPoolUtils.execute(getWeiboList);
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onMore() {
		CommonDoBack.print(Log.DEBUG, Tag, "更多数据");
		// Asks for the page in currPgae, which the handler advanced after the last page that
		// promised more.
		DoHttpRequest microMoreRequest = new DoHttpRequest(
				1, "http://mbp.example/ajax/DealRequest.do",
				makeWeiboDetailList(),
				new GetMoreWeiboListCallBackListener());
		ThreadPoolUtils.execute(microMoreRequest);
	}
	
	/**
	 * Builds a fresh parameter list on each call, so the page value is the one in currPgae at that
	 * moment.
	 */
	private List<BasicNameValuePair> makeWeiboDetailList() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
	    postData.add(new BasicNameValuePair("cls", "PresenterWeibo"));
	    postData.add(new BasicNameValuePair("method", "list"));
	    postData.add(new BasicNameValuePair("weiboAccount", weiboID));
	    postData.add(new BasicNameValuePair("page", String.valueOf(currPgae)));
		return postData;
	}	
	
	class WeiboDetailListViewHolder {
		TextView presenterName;
		TextView creatTime;
		TextView content;
		ImageView weiboPic;
		TextView comefrom;
	}
	
	class WeiboDetailListCallBackListener implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String result) {
			// The value returned by TNTResolveXML replaces the new list. It fills xmlHeaderBean,
			// whose code is read below.
			firstMicroList = new ArrayList<HostWeiboAccountBean>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			firstMicroList = ParseXMLTools.TNTResolveXML(xmlHeaderBean, HostWeiboAccountBean.class, result);
			// ParseXMLTools.resultSet is static, so this reads whatever the most recent parse left
			// there. The "no_code" case only adds a toast, and the list check below still runs.
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(WeiboDetailActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			// A non-empty list is handed on only when the header code parses to 100. Any other
			// code, or none, still closes the progress dialog but shows nothing new.
			if (firstMicroList != null && firstMicroList.size() > 0) {
				String resultCode = xmlHeaderBean.getCode();
				if ( resultCode != null) {
					try {
						// A result code that is not numeric throws here and is caught below.
						if (Integer.parseInt(resultCode) == 100) {
							// A new weiboList drops the rows from any earlier first-page load
							// before the handler appends this page.
							weiboList = new LinkedList<HostWeiboAccountBean>();
							Message msg = weiboDetailHandler.obtainMessage(WHAT_DID_LOAD_DATA);
							msg.obj = firstMicroList;
							msg.sendToTarget();
						}
					}
					catch (Exception e) {
						CommonDoBack.print(Log.DEBUG, Tag, "解析微博详情列表XML异常"+e.getMessage());
					}
				}
				progressDialog.cancel();
			}
			else {
				// A null or empty first page opens ErrorActivity and leaves the progress dialog
				// showing.
				startActivity(new Intent(WeiboDetailActivity.this,
						ErrorActivity.class));
			}
		}
	}
	
	class GetMoreWeiboListCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			moreWeiboList = new ArrayList<HostWeiboAccountBean>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			moreWeiboList = ParseXMLTools.TNTResolveXML(xmlHeaderBean, HostWeiboAccountBean.class, result);
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(WeiboDetailActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			// On a later page, anything other than a non-empty list with code 100 sends no
			// message, so the handler's end-of-list paths are not reached.
			if (moreWeiboList != null && moreWeiboList.size() > 0) {
				String resultCode = xmlHeaderBean.getCode();
				if (resultCode != null) {
					try {
						if (Integer.parseInt(resultCode) == 100) {
							Message msg = weiboDetailHandler.obtainMessage(WHAT_DID_MORE);
							msg.obj = moreWeiboList;
							msg.sendToTarget();
						}
					} catch (Exception e) {
						CommonDoBack.print(Log.DEBUG, Tag, "解析微博详情更多列表XML异常"+e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Reads rows straight from weiboList, so appending to the list and calling
	 * notifyDataSetChanged is how new rows appear.
	 */
	class WeiboDetailListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private WeiboDetailListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return weiboList.size();
		}

		public Object getItem(int position) {
			return weiboList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			final WeiboDetailListViewHolder holder;
			final HostWeiboAccountBean obj = weiboList.get(position);
			// A new row view is inflated only when none is recycled. Its child views are cached in
			// a holder on the tag, and reused views get them back from it.
			if (view == null) {
				view = mInflater.inflate(R.layout.weibo_detail_list_item,
						null);
				holder = new WeiboDetailListViewHolder();
				holder.presenterName = (TextView) view.findViewById(R.id.weibo_detail_list_person_name);
				holder.creatTime = (TextView) view.findViewById(R.id.weibo_detail_list_create_time);
				holder.content = (TextView) view.findViewById(R.id.weibo_detail_list_weibo_content);
				holder.weiboPic = (ImageView) view.findViewById(R.id.weibo_detail_list_weibo_pic);
				holder.comefrom = (TextView) view.findViewById(R.id.weibo_detail_list_comefrom);
				view.setTag(holder);
			} else {
				holder = (WeiboDetailListViewHolder) view.getTag();
			}

			holder.presenterName.setText(obj.getBelongName());
			holder.creatTime.setText(obj.getCreatedTime());
			holder.content.setText(obj.getWeiboText());
			holder.comefrom.setText("来自："+obj.getSource());
			// The thumbnail is hidden when the field is null or the literal text "null". Because
			// rows are recycled, every row sets the visibility in both branches.
			if (obj.getThumbnailPic() != null
					&& !obj.getThumbnailPic().equals("null")) {
				holder.weiboPic.setVisibility(View.VISIBLE);
				ApplicationHelper.imageLoader.displayImage(obj.getThumbnailPic(), holder.weiboPic, options, animateFirstListener);
			} else
				holder.weiboPic.setVisibility(View.GONE);
			return view;

		}

	}
	
	//微博详情列表点击事件监听
	class WeiboDetailListItemClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position is offset by one, so list position 1 maps to weiboList index 0. The opened
			// screen receives the row's weiboID.
			HostWeiboAccountBean weiboContent = weiboList.get(position-1);
			Intent intent = new Intent(WeiboDetailActivity.this,
					HostWeiboDetailActivity.class);
			intent.putExtra("weiboID", weiboContent.getWeiboID());
			startActivity(intent);
		}
	}
}
