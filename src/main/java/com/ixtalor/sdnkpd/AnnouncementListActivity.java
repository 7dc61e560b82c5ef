/*
 * Fetches the announcement list from the server and shows it, or a placeholder image when there is
 * nothing to show; tapping a row opens the shared web page screen for that announcement. onCreate
 * binds the views, then posts the query on the shared thread pool, and the reply comes back
 * through AnnounListCallBackListener. That callback fills the announsList field, which both the
 * adapter and the item click listener read by position, so they only work once a reply with code
 * 100 has been parsed. Replies with no code, empty text or other codes leave the list unattached.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdnkpd.pojo.AnnouncementBean;
import com.ixtalor.sdnkpd.pojo.EmptyContentsBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.zsnk.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 公告列表页面
 */
public class AnnouncementListActivity extends Activity implements
		View.OnClickListener {
	private String Tag = "AnnouncementListActivity";
	
	private ImageView announBack;//返回按钮
	
	private ListView announList;//公告列表
	private AnnouncementListAdapter annonAdapter;//公告适配器
	private ImageView announNoList;//没有公告列表页面
	
	private List<AnnouncementBean> announsList;//公告列表
	private List<EmptyContentsBean> ectList;//判断是否查询列表为空
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_list_page);
		initLayout();//初始化布局
		initData();//初始化数据
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		announBack = (ImageView) findViewById(R.id.announcement_title_back);
		announList = (ListView) findViewById(R.id.announcement_list);
		announNoList = (ImageView) findViewById(R.id.announcement_no_list);
		announBack.setOnClickListener(this);
	}

	/**
	 * 设置监听事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.announcement_title_back:
			announPageBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回按钮实现
	 */
	private void announPageBack() {
		finish();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The adapter reads the activity's announsList field directly, so it is built here but
		// attached to the ListView only in the callback, after that field holds parsed rows.
		annonAdapter = new AnnouncementListAdapter(AnnouncementListActivity.this);
		
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Announcement_queryNewAnnouncementList"));
		postData.add(new BasicNameValuePair("type", "announcement"));
		postData.add(new BasicNameValuePair("channelName", "sdnkpd"));
		DoHttpRequest announListRequest = new DoHttpRequest(1,
				"http://api.example/ajax/DealRequest.do", postData,
				new AnnounListCallBackListener());
		
		// The request runs on the shared thread pool rather than the calling thread; its result
		// arrives later through AnnounListCallBackListener.callBack.
		ThreadPoolUtils.execute(announListRequest);
	}

	/**
	 * 没有公告列表时处理
	 */
	private void doNoAnnounWork() {
		announNoList.setVisibility(View.VISIBLE);
		announList.setVisibility(View.GONE);
	}
	
	/**
	 * 有公告列表时处理
	 */
	private void doAnnounWork() {
		announNoList.setVisibility(View.GONE);
		announList.setVisibility(View.VISIBLE);
	}
	
	class AnnounListCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// The returned list is only kept in ectList; what decides the outcome below is the
			// code written into xmlHeaderBean and the raw reply text.
			ectList = new ArrayList<EmptyContentsBean>();
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			ectList = ParseXMLTools
					.TNTResolveXML(xmlHeaderBean, EmptyContentsBean.class,
							result);
			// resultSet is read through the class, so it is one value shared by all callers of
			// ParseXMLTools; the toast does not stop processing, and the code check below still
			// runs.
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(AnnouncementListActivity.this,
						"服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			try {
				String resultCode = xmlHeaderBean.getCode();
				// Placeholder case: a missing code, an empty reply, or any reply whose text
				// contains "empty" at all; any code other than 100 falls through and leaves both
				// views as they were.
				if (resultCode == null || result.length() == 0 || result.contains("empty")) {
					doNoAnnounWork();// 没有公告列表时处理
				} else {
					// parseInt throws NumberFormatException for a non-numeric code, which the
					// catch below swallows, again leaving the views unchanged.
					if (Integer.parseInt(resultCode) == 100) {// resultCode=="100"
						announsList = ParseXMLTools.getAnnounLists(result);
						if (announsList.size() == 0) {
							doNoAnnounWork();// 没有公告列表时处理
						} else {
							doAnnounWork();// 有公告列表时处理
							// The adapter is attached only after announsList has been assigned, so
							// getCount and getView never run against the null field.
							announList.setAdapter(annonAdapter);
							announList
									.setOnItemClickListener(new AnnounItemClickListener());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class AnnounItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes announsList directly because the adapter's rows are that same list
			// in the same order.
			AnnouncementBean annouonBean = announsList.get(position);
			
			Intent intent = new Intent(AnnouncementListActivity.this, CommonWebViewActivity.class);
			intent.putExtra("fromPage", "Announcement");
			// The next page gets its source through fromPage and only the announcement ID, not the
			// bean itself.
			intent.putExtra("annouonID", annouonBean.getAnnouncementID());
			startActivity(intent);
		}
	}
	
	/**
	 * 列表适配器
	 */
	class AnnouncementListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private AnnouncementListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity field on every call rather than a copy, so the rows always
			// reflect whatever list the callback last stored.
			return announsList.size();
		}

		@Override
		public Object getItem(int position) {
			return announsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			AnnouncementBean annonBean = announsList.get(position);
			AnnouncementHolder holder;
			// A recycled row keeps its holder in the view tag, so the two findViewById lookups run
			// only when a row is first inflated.
			if (view == null) {
				view = mInflater.inflate(R.layout.announcement_list_item, null);
				holder = new AnnouncementHolder();
				holder.annoTitle = (TextView) view
						.findViewById(R.id.announcement_list_title);
				holder.annoTime = (TextView) view
						.findViewById(R.id.announcement_list_time);

				view.setTag(holder);
			} else {
				holder = (AnnouncementHolder) view.getTag();
			}

			holder.annoTitle.setText(annonBean.getTitle());
			holder.annoTime.setText(annonBean.getBeginTime());
			return view;
		}
	}

	class AnnouncementHolder {
		TextView annoTitle;// 标题
		TextView annoTime;// 发布时间
	}
}
