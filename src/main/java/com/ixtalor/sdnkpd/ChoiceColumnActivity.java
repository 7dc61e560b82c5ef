/*
 * Lists the program columns for one of four section titles passed in the intent, showing a cached
 * copy first and then replacing it with a fresh server reply. The title picks both the cache file
 * name and the channel code sent to the server. createChoiceColumn is the shared path for cached
 * and network text: it parses, decides between showing rows, a toast or ErrorActivity, and leaves
 * its outcome in the list field, which callBack then reads to decide whether to overwrite the
 * cache. Each row shows a pending-update badge driven by the update_info preferences, and tapping
 * it clears that column's counts before opening ColumnIDActivity.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdnkpd.pojo.ChoiceCulumnBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.Constants;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.Dom4jResolveXML;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.zsnk.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 选择栏目
 */
public class ChoiceColumnActivity extends Activity {
	private ImageView column_list_back;

	private ListView listview;
	private List<ChoiceCulumnBean> list;
	private ProgressDialog progressDialog;
	private TextView column_list_title;
	/**
	 * File name of this title's cache copy inside the cache directory.
	 */
	private String CHOICECOLUMN;
	private String fileURL = null;
	/**
	 * Becomes true once a cached copy has been parsed; it decides whether a later failed reply
	 * opens ErrorActivity or only shows a toast.
	 */
	private boolean isshowlocal = false;

	/**
	 * Sent to the server as channelName, choosing which section's columns come back.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_culumn);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// title.equals throws if the intent carries no title; a title outside the four leaves
		// CHOICECOLUMN and code null, so the cache path ends in "/null".
		if (title.equals("节目点播")) {
			CHOICECOLUMN = "sdnkpdchoicecolumnlanmu";
			code = "sdnkpd";
		} else if (title.equals("乡村出品")) {
			CHOICECOLUMN = "sdnkpdchoicecolumnchupin";
			code = "sdnkpd-xccp";
		} else if (title.equals("农事通")) {
			CHOICECOLUMN = "sdnkpdchoicecolumnshitong";
			code = "sdnkpd-nst";
		} else if (title.equals("农资通")) {
			CHOICECOLUMN = "sdnkpdchoicecolumnzitong";
			code = "sdnkpd-nzt";
		}

		// getExternalCacheDir returns null when shared storage is unavailable, so the internal
		// cache directory is used instead.
		if (getExternalCacheDir() != null) {// 判断是否有外部存储
			fileURL = getExternalCacheDir().toString() + "/" + CHOICECOLUMN;
		} else {
			fileURL = getCacheDir().toString() + "/" + CHOICECOLUMN;
		}
		column_list_back = (ImageView) findViewById(R.id.column_list_back);
		listview = (ListView) findViewById(R.id.column_list_listView);
		column_list_title = (TextView) findViewById(R.id.column_list_title);
		column_list_title.setText(title);
		// The dialog stays up until a usable list is displayed, or until the page gives way to
		// ErrorActivity.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍候");
		progressDialog.show();
		// The back key can dismiss the dialog, but touches outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Dom4jResolveXML d4jXML = new Dom4jResolveXML();
		// An empty string from readFileByChars means there is no cached copy; when there is one,
		// the file is read a second time to parse it.
		if (d4jXML.readFileByChars(fileURL).length() > 0) {
			// islocal true skips the header check and treats the cached text as code 100.
			createChoiceColumn(d4jXML.readFileByChars(fileURL), true);
			// The flag is set only after the call, so if the cached text yields no rows,
			// createChoiceColumn still sees no local copy and opens ErrorActivity.
			isshowlocal = true;
		}
		// The request is sent even when the cache was shown, so the cached rows are replaced once
		// a good reply arrives.
		LoadData();

		column_list_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void LoadData() {
		DoHttpRequest do_getColumnList = new DoHttpRequest(1,
				"http://api.example/ajax/DealRequest.do", doDemandList(), new CalBackListener());
		ThreadPoolUtils.execute(do_getColumnList);

	}

	/**
	 * 请求的参数
	 */
	private List<BasicNameValuePair> doDemandList() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Column"));
		postData.add(new BasicNameValuePair("type", "update"));
		postData.add(new BasicNameValuePair("method", "list"));
		postData.add(new BasicNameValuePair("channelName", code));
		// The date field carries the current time, so each request's parameters differ from the
		// previous one.
		postData.add(new BasicNameValuePair("date", createRandomString()));
		return postData;
	}

	/**
	 * 以当前时间毫秒数生成请求参数
	 */

	public String createRandomString() {
		// Returns milliseconds since the epoch as decimal text; nothing here is random.
		Date date = new Date();
		return date.getTime() + "";
	}

	/**
	 * 展示页面
	 */
	public void createChoiceColumn(String result, boolean islocal) {

		// The list field is reassigned on every call, and callBack reads it afterwards to decide
		// whether to write the cache.
		list = new ArrayList<ChoiceCulumnBean>();
		XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
		if (islocal) {
			list = ParseXMLTools.TNTOBJResolveXML(
					ChoiceCulumnBean.class, result);
		} else {
			// On the network path, parsing also fills xmlHeaderBean with the reply's code, which
			// is checked below.
			list = ParseXMLTools.TNTResolveXML(
					xmlHeaderBean, ChoiceCulumnBean.class, result);
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}

		// Rows from the network with no code produce a toast and a null list, so nothing is shown
		// and callBack skips the cache write. No rows at all open ErrorActivity if nothing cached
		// was shown; otherwise a toast appears and the cached rows stay on screen.
		if (list != null && list.size() > 0) {
			String resultCode = null;
			if (islocal) {
				resultCode = "100";
			} else {
				resultCode = xmlHeaderBean.getCode();
			}
			if (resultCode == null) {
				try {
					Toast.makeText(this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
					list = null;
				} catch (Exception e) {
					list = null;
				}

			}
		} else {
			if (!isshowlocal) {
				// The dialog is cancelled before finish, since this activity closes and
				// ErrorActivity takes its place.
				startActivity(new Intent(this, ErrorActivity.class));
				progressDialog.cancel();
				this.finish();
			} else {
				Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}

		if (list != null && list.size() > 0) {
			progressDialog.cancel();
			// A new adapter over the new list, so a network result replaces the cached rows
			// instead of adding to them.
			ChoiceAdapter adapter = new ChoiceAdapter(this, list);
			listview.setAdapter(adapter);
		}

	}

	/**
	 * 获取系统时间
	 */
	public String getTime() {
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		int month = time.month;
		int day = time.monthDay;
		return year + "年" + month + "月" + day;
	}

	/**
	 * 回调监听类
	 */
	private class CalBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			Toast.makeText(ChoiceColumnActivity.this, "result:" + result, 5000);
			// The reply is displayed first and then written to the cache file if it gave rows, so a
			// failed reply never replaces a good copy. The next open of this column reads it before
			// the network.
			createChoiceColumn(result, false);
			Dom4jResolveXML d4jXML = new Dom4jResolveXML();
			if (list != null && list.size() > 0)
				d4jXML.createXML(fileURL, result);
		}
	}

	/**
	 * 自定义的栏目适配器
	 */
	public class ChoiceAdapter extends BaseAdapter {
		/**
		 * Holds the list reference passed at construction, not the activity's list field, so later
		 * reassignments of that field do not change an attached adapter.
		 */
		private List<ChoiceCulumnBean> mlist;
		private LayoutInflater mInflater;

		public ChoiceAdapter(Context context, List<ChoiceCulumnBean> list) {
			mInflater = LayoutInflater.from(context);
			mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ChoiceCulumnBean obj = mlist.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.column_list_item,
						parent, false);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView
						.findViewById(R.id.column_list_item_List_Item_photo);
				holder.columnname = (TextView) convertView
						.findViewById(R.id.column_list_item_List_Item_Presenter);
				holder.time = (TextView) convertView
						.findViewById(R.id.column_list_item_List_Item_dongtai);
				holder.tvnumber = (TextView) convertView
						.findViewById(R.id.vedionumbertv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both badge views are looked up and hidden on every bind, recycled rows included, so
			// a badge left over from another column never shows on this row.
			holder.tvnumber = (TextView) convertView
					.findViewById(R.id.vedionumbertv);
			holder.tvnumber.setVisibility(View.INVISIBLE);
            holder.ivmumber=(ImageView) convertView
                .findViewById(R.id.vedionumberiv);
            holder.ivmumber.setVisibility(View.INVISIBLE);
			// The full image URL is stored in the view tag and then handed to the shared image
			// loader.
			holder.iv.setTag("http://img.example/"
					+ obj.getImgURL());
			ApplicationHelper.imageLoader.displayImage(
					"http://img.example/"
							+ obj.getImgURL(), holder.iv,
					Constants.DiOptionsTypeFive, Constants.animateFirstListener);
			holder.columnname.setText(obj.getColumnName());
			// The literal text "null" is treated the same as a missing or empty last-video value.
			if (obj.getLastVideo() != null && !obj.getLastVideo().equals("null") && !obj.getLastVideo().equals("")) {
				holder.time.setText("最近更新：" + obj.getLastVideo());
			} else {
				holder.time.setText("");
			}

			// Final copy of the holder so the click listener below can hide this row's badge.
			final ViewHolder holder1 = holder;

			// The click handler treats update_info as holding lanmunumber (columns with pending
			// updates), allcount (total pending) and one text entry per column ID with that
			// column's count; the badge shows only when lanmunumber is positive and this column
			// has an entry.
			SharedPreferences updatecount = getSharedPreferences("update_info",
					Context.MODE_PRIVATE);
			if (updatecount.getInt("lanmunumber", 0) > 0) {
				if (updatecount.getAll().containsKey(obj.getColumnID())) {
					holder.tvnumber.setText(updatecount.getString(
							obj.getColumnID(), ""));
					holder.tvnumber.setVisibility(View.VISIBLE);
			        holder.ivmumber.setVisibility(View.VISIBLE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SharedPreferences updatecount = getSharedPreferences(
							"update_info", Context.MODE_PRIVATE);
					// Example: lanmunumber 3, allcount 10 and this column's entry "4" become 2, 6
					// and no entry after the tap.
					if (updatecount.getAll().containsKey(obj.getColumnID())) {
						int lanmunumber = updatecount.getInt("lanmunumber", 0);
						int allcount = updatecount.getInt("allcount", 0);
						// Each change is committed separately, so lanmunumber is already
						// decremented before parseInt reads the column's entry; a non-numeric
						// entry throws at that point.
						updatecount.edit()
								.putInt("lanmunumber", lanmunumber - 1)
								.commit();
						updatecount
								.edit()
								.putInt("allcount",
										allcount
												- Integer
														.parseInt(updatecount
																.getString(
																		obj.getColumnID(),
																		"")))
								.commit();
						updatecount.edit().remove(obj.getColumnID()).commit();
					}
					holder1.ivmumber.setVisibility(View.INVISIBLE);
					holder1.tvnumber.setVisibility(View.INVISIBLE);
					Intent intent = new Intent();
					// mlist.get(position) is the same bean as obj, taken from the list this
					// adapter holds.
					intent.putExtra("columnID",
							mlist.get(position).getColumnID());
					intent.setClass(ChoiceColumnActivity.this,
							ColumnIDActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * viewholder
	 * 
	 */
	private static class ViewHolder {
		/**
		 * Static, so a holder keeps no reference to the activity; it only caches the row's child
		 * views.
		 */
		ImageView iv;
		TextView columnname, time;
		ImageView ivmumber;
		TextView tvnumber;
	}
}
