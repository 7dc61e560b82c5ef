/*
 * Shows one column's videos in a paged pull-down list. onCreate reads the columnID extra, attaches
 * VideoAdapter and calls LoadData for page 1. LoadData posts a request for the current page, and
 * CalBackListener parses the reply into VideoBean rows, replaces or extends the shared list, sets
 * the title and refreshes the adapter. The page field is shared state: onRefresh resets it to 1,
 * and only a successful callback advances it, so onMore always asks for the page after the last
 * one received. A missing or rejected reply opens ErrorActivity and closes this screen.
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

import com.ixtalor.sdnkpd.pojo.VideoBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.pull.PullDownView;
import com.ixtalor.sdnkpd.utils.CommonDoBack;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.zsnk.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 栏目详情页面类
 */
public class ColumnIDActivity extends Activity implements PullDownView.OnPullDownListener {
	private ImageView Column_ID_back;
	private TextView Column_ID_Title;
	private PullDownView mPullDownView;
	private ListView listview;
	/**
	 * Backing data for both VideoAdapter and the item click handler; only CalBackListener changes
	 * it.
	 */
	private List<VideoBean> list = new ArrayList<VideoBean>();
	private VideoAdapter adapter;
	private String columnID;
	private int page = 1;// 下一次请求的页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colume_id);
		// Read once here; every later LoadData call sends this same value.
		columnID = getIntent().getStringExtra("columnID");
		Column_ID_back = (ImageView) findViewById(R.id.Column_ID_back);
		Column_ID_Title = (TextView) findViewById(R.id.Column_ID_Title);
		mPullDownView = (PullDownView) findViewById(R.id.column_id_lay1_eplv);
		mPullDownView.setOnPullDownListener(this);
		listview = mPullDownView.getListView();
		// The adapter keeps no copy and reads the outer list field, so changes appear only after
		// notifyDataSetChanged.
		listview.setAdapter(adapter = new VideoAdapter(this));
		Column_ID_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击视频：已登录时播放，否则去登录
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (CommonDoBack.checkNowIsLogin()) {
					// position indexes the list directly. A blank or whitespace-only videoUrl
					// shows the toast instead of playing; for example "  " trims to length 0.
					VideoBean video = list.get(position);
					if (video.getVideoUrl() != null && video.getVideoUrl().trim().length() > 0) {
						CommonDoBack.playVideo(ColumnIDActivity.this, "video", video);
					} else {
						Toast.makeText(ColumnIDActivity.this, "该视频暂时不能播放", Toast.LENGTH_SHORT).show();
					}
				} else {
					startActivity(new Intent(ColumnIDActivity.this, LoginActivity.class));
				}
			}
		});
		// page is still 1 here, so the first reply clears the list before filling it.
		LoadData();
	}

	// 下拉刷新：重新取第1页
	@Override
	public void onRefresh() {
		page = 1;
		LoadData();
	}

	// 加载更多：取下一页
	@Override
	public void onMore() {
		LoadData();
	}

	/**
	 * 请求栏目第page页的视频
	 */
	private void LoadData() {
		// The form fields cls, method, columnID and page go to ThreadPoolUtils.execute, and the
		// reply arrives later in CalBackListener.callBack. page is only read here and is advanced
		// there.
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Video"));
		postData.add(new BasicNameValuePair("method", "getColumnVideoList"));
		postData.add(new BasicNameValuePair("columnID", columnID));
		postData.add(new BasicNameValuePair("page", String.valueOf(page)));
		ThreadPoolUtils.execute(new DoHttpRequest(1, "http://api.video.example/ajax/DealRequest.do", postData,
				new CalBackListener()));
	}

	/**
	 * 回调监听类
	 */
	private class CalBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			// The header bean starts empty and is passed to the parser. Its code is read
			// afterwards, so the check below must follow this call.
			List<VideoBean> videos = ParseXMLTools.TNTResolveXML(xmlHeaderBean, VideoBean.class, result);
			// 请求失败或服务器拒绝时显示错误页面
			if (videos == null || !"100".equals(xmlHeaderBean.getCode())) {
				startActivity(new Intent(ColumnIDActivity.this, ErrorActivity.class));
				finish();
				return;
			}
			// 第1页(含下拉刷新)换掉列表，之后的页接在后面
			if (page++ == 1) {
				list.clear();
			}
			list.addAll(videos);
			// 最后一行 end 为 true 时没有更多
			boolean end = videos.isEmpty() || "true".equals(videos.get(videos.size() - 1).getEnd());
			mPullDownView.enableAutoFetchMore(!end, list.size());
			mPullDownView.enableFetchMore(!end);
			// 栏目名取自视频所属栏目
			if (list.size() > 0) {
				// The title comes from the first row, so an empty column keeps the layout's
				// default title.
				Column_ID_Title.setText(list.get(0).getColumnName());
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 栏目视频适配器
	 */
	private class VideoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public VideoAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when none is recycled. Both texts are set on every call, so a
			// reused row never shows the previous video.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.column_id_lay1_childitem, parent, false);
			}
			VideoBean obj = list.get(position);
			((TextView) convertView.findViewById(R.id.column_id_lay1_childitem_content)).setText(obj.getVideoName());
			((TextView) convertView.findViewById(R.id.column_id_lay1_childitem_date)).setText("播出时间：" + obj.getPlayTime());
			return convertView;
		}
	}
}
