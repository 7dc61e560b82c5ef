/*
 * Builds the settings screen: it wires the menu rows to other screens, shows the total size of the
 * app's cache directory and lets the user clear it, and shows a list of recommended apps. The list
 * is first drawn from an XML copy saved at fileURL, then requested from the server; the callback
 * redraws it and overwrites the saved copy. Tapping a list item either queues an APK download with
 * the system DownloadManager or opens the item's link in a browser. initLayout must run right
 * after setContentView, because it finds every view and sets fileURL before the saved list is
 * read.
 */
package com.ixtalor.sdnkpd;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdnkpd.adapter.ProgramListViewAdapter;
import com.ixtalor.sdnkpd.pojo.PersonalAppListBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.utils.BigListView;
import com.ixtalor.sdnkpd.utils.CommonDoBack;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.Dom4jResolveXML;
import com.ixtalor.sdnkpd.utils.DownLoadingUrl;
import com.ixtalor.sdnkpd.utils.GetCache;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.zsnk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every menu row and the back icon register this activity as their click listener, so all taps are
 * routed through onClick by view ID.
 */
@SuppressLint("NewApi")
@TargetApi(9)
public class PersonalSettingActivity extends Activity implements
		View.OnClickListener {
	private TextView cachesize;
	private RelativeLayout moreWdwsRelativeLayout;
	private RelativeLayout moreXtggRelativeLayout;
	private RelativeLayout moreBzzxRelativeLayout;
	private RelativeLayout moreYhfkRelativeLayout;
	private RelativeLayout moreGywoRelativeLayout;
	private RelativeLayout moreQchcRelativeLayout;
	private ImageView morePageRecommendImage;
	private ImageView personalSettingBack;
	private TextView notLoginText;
	private ImageView isLoginImage;
	private ListView list;
	/**
	 * Replaced on every createAppList call; the item click listener reads this field by position,
	 * so it must stay in step with the adapter last set on the list.
	 */
	private List<PersonalAppListBean> palList;
	private String Tag = "PersonalSettingActivity";
	private DownloadFileAsync download = null;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private DownloadManager downloadManager;
	/**
	 * Holds the DownloadManager ID of the most recently queued download, the same value stored in
	 * DownLoadingUrl.downloadingmap.
	 */
	private long id;
	private String loadUrl = "";
	/**
	 * Path of the saved recommended-list XML, placed in the same cache directory that count and
	 * deleteCache scan, so clearing the cache also removes the saved list.
	 */
	private String fileURL = null;
	private static final String ATTR_PACKAGE_STATS = "PackageStats";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_page);
		// initLayout must come before count, because count writes into the cachesize view that
		// initLayout looks up.
		initLayout();
		count();
		moreWdwsRelativeLayout.setFocusable(true);
		moreWdwsRelativeLayout.setFocusableInTouchMode(true);
		moreWdwsRelativeLayout.requestFocus();
	}

	/**
	 * Adds up the lengths of the direct entries of the external cache directory, or of the
	 * internal one when there is no external one, without descending into subfolders. For example,
	 * files of 1000 and 2048 bytes give 3048, which formatFileSize turns into the label text.
	 */
	private void count() {
		File[] allfiles;
		if (getExternalCacheDir() != null) {
			allfiles = new File(getExternalCacheDir().toString()).listFiles();
		} else {
			allfiles = new File(getCacheDir().toString()).listFiles();
		}
		long allcount = 0;
		for (int i = 0; i < allfiles.length; i++) {
			allcount += allfiles[i].length();
		}
		cachesize.setText(GetCache.formatFileSize(allcount));
	}

	/**
	 * Looks up PackageManager's getPackageSizeInfo by reflection and passes it a PkgSizeObserver.
	 * The sizes arrive later through that observer, and any failure is swallowed, so the cache
	 * label keeps its old text.
	 */
	public void getpkginfo(String pkg) {
		PackageManager pm = getPackageManager();
		Method getPackageSizeInfo;
		try {
			getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, pkg, new PkgSizeObserver());

		} catch (Exception e) {
		}
	}

	/**
	 * Receives the package sizes off the UI thread and forwards them as message 1 to mHandler,
	 * which updates the label on the thread that created the handler.
	 */
	class PkgSizeObserver extends IPackageStatsObserver.Stub {
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

			// The succeeded flag is not checked; the stats are forwarded either way.
			Message msg = mHandler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putParcelable(ATTR_PACKAGE_STATS, pStats);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PackageStats newPs = msg.getData().getParcelable(ATTR_PACKAGE_STATS);

				// Only the data size from the stats is shown, which replaces the total that count
				// wrote.
				cachesize.setText(GetCache.formatFileSize(newPs.dataSize));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent gotoNext = new Intent();
		switch (v.getId()) {
		case R.id.more_title_back:
			personalSettingBack();
			break;
		case R.id.more_wdws_layout_id:

			// Login state is checked at tap time, so a signed-out user is sent to LoginActivity
			// instead of MywsActivity.
			if (CommonDoBack.checkNowIsLogin()) {
				gotoNext.setClass(this, MywsActivity.class);
			} else {
				gotoNext.setClass(this, LoginActivity.class);
			}

			startActivity(gotoNext);
			break;
		case R.id.more_xtgg_layout_id:
			gotoNext.setClass(this, AnnouncementListActivity.class);
			gotoNext.putExtra("fromPage", "MoreAnnouncement");
			startActivity(gotoNext);
			break;
		case R.id.more_bzzx_layout_id:
			gotoNext.setClass(this, HelpActivity.class);
			startActivity(gotoNext);
			break;
		case R.id.more_yhfk_layout_id:
			gotoNext.setClass(this, FeedBackActivity.class);
			startActivity(gotoNext);
			break;
		case R.id.more_gywm_layout_id:
			gotoNext.setClass(this, AboutUsDetail.class);
			startActivity(gotoNext);
			break;
		case R.id.more_qchc_layout_id:
			deleteCache();
			// Recounting right after deletion makes the label show whatever could not be deleted.
			count();
			break;
		}
	}

	@Override
	protected void onResume() {
		// Refreshes the login indicator on every return to this screen, for example after coming
		// back from LoginActivity.
		changeLoginImage();
		super.onResume();

	}

	private void initLayout() {

		if (getExternalCacheDir() != null) {
			fileURL = getExternalCacheDir().toString() + "/"
					+ "sdnkpdapplicationabbr";
		} else {
			fileURL = getCacheDir().toString() + "/" + "sdnkpdapplicationabbr";
		}

		list = (ListView) findViewById(R.id.programslist);
		moreWdwsRelativeLayout = (RelativeLayout) findViewById(R.id.more_wdws_layout_id);
		moreXtggRelativeLayout = (RelativeLayout) findViewById(R.id.more_xtgg_layout_id);
		moreBzzxRelativeLayout = (RelativeLayout) findViewById(R.id.more_bzzx_layout_id);
		moreYhfkRelativeLayout = (RelativeLayout) findViewById(R.id.more_yhfk_layout_id);
		moreGywoRelativeLayout = (RelativeLayout) findViewById(R.id.more_gywm_layout_id);
		moreQchcRelativeLayout = (RelativeLayout) findViewById(R.id.more_qchc_layout_id);
		personalSettingBack = (ImageView) findViewById(R.id.more_title_back);
		cachesize = (TextView) findViewById(R.id.cachesize);
		notLoginText = (TextView) findViewById(R.id.notLogin);
		isLoginImage = (ImageView) findViewById(R.id.isLogin);
		morePageRecommendImage = (ImageView) findViewById(R.id.more_page_recommend_image);
		moreWdwsRelativeLayout.setOnClickListener(this);
		moreXtggRelativeLayout.setOnClickListener(this);
		moreBzzxRelativeLayout.setOnClickListener(this);
		moreYhfkRelativeLayout.setOnClickListener(this);
		moreGywoRelativeLayout.setOnClickListener(this);
		moreQchcRelativeLayout.setOnClickListener(this);
		personalSettingBack.setOnClickListener(this);

		changeLoginImage();
		Dom4jResolveXML d4jXML = new Dom4jResolveXML();
		// The saved copy is drawn only when it has content, and it is drawn before the request
		// starts, so the screen has a list while the server reply is pending.
		if (d4jXML.readFileByChars(fileURL).length() > 0) {
			createAppList(d4jXML.readFileByChars(fileURL), true);
		}

		// The reply arrives later through CallBackListener, which redraws the list and rewrites
		// the saved copy.
		getList();

	}

	private void personalSettingBack() {
		PersonalSettingActivity.this.finish();
	}

	/**
	 * Deletes only the direct entries of the cache directory; File.delete does not remove a folder
	 * that still has contents. The success toast is shown whether or not an exception was caught.
	 */
	private void deleteCache() {
		try {
			getPackageManager().clearPackagePreferredActivities(
					"com.ixtalor.zsnk");
			File[] allfiles;
			if (getExternalCacheDir() != null) {
				allfiles = new File(getExternalCacheDir().toString())
						.listFiles();
			} else {
				allfiles = new File(getCacheDir().toString()).listFiles();
			}
			for (File f : allfiles) {
				f.delete();
			}
		} catch (Exception e) {
			CommonDoBack.print(Log.DEBUG, Tag, "清除缓存异常" + e.getMessage());
		}
		Toast.makeText(this, "缓存数据清除成功", Toast.LENGTH_LONG).show();
	}

	/**
	 * Deletes a directory tree depth first after making sure the path ends with a separator. It
	 * returns false when the path is missing or not a directory, stops at the first subdirectory
	 * that fails, and otherwise returns whether the directory itself could be deleted.
	 */
	public boolean deleteDirectory(String sPath) {
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				files[i].delete();
				if (!flag)
					break;
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(9)
	private void startLoadAPK(String loadUrl) {

		// The key is always 0, so the map holds at most one download; while that key is present,
		// later taps queue nothing, and this code never removes the key.
		int caseid = 0;
		if (!DownLoadingUrl.downloadingmap.containsKey(caseid)) {

			// getSDPath returns null when external storage is not mounted, and then a toast is
			// shown instead of a download.
			if (getSDPath() == null) {
				Toast.makeText(this, R.string.nosdcard, Toast.LENGTH_LONG)
						.show();
			} else {
				downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(loadUrl);
				DownloadManager.Request request = new DownloadManager.Request(uri);
				// The name runs from the last slash up to ".apk" and keeps the slash. For example,
				// "x/y/app.apk" gives "/app", so the file is saved as "/app.apk" in the public
				// Downloads folder.
				String name = loadUrl.substring(loadUrl.lastIndexOf("/"),
						loadUrl.indexOf(".apk"));
				request.setDestinationInExternalPublicDir(
						Environment.DIRECTORY_DOWNLOADS, name + ".apk");
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE);
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(true);
				id = downloadManager.enqueue(request);
				// 将下载请求的ID放入downloadingmap中
				DownLoadingUrl.downloadingmap.put(caseid, id);
				Toast.makeText(this, "正在下载中，请稍后！", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // 我们用一个全局变量来保存这个ProgressDialog，
			mProgressDialog = new ProgressDialog(this); // 因为我们在下载中还要控制这个ProgressDialog
			mProgressDialog.setMessage("正在下载");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	/**
	 * Opens the system package installer for the file at the given path by sending ACTION_VIEW
	 * with the APK MIME type.
	 */
	private void installApk(String filename) {
		File apkfile = new File(filename);
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(apkfile), type);
		startActivity(intent);
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("application/vnd.android.package-archive");
		intent.setData(Uri.fromFile(file));
		// setDataAndType sets both the data and the type together, because setData and setType
		// each clear the other's value.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Shows the progress dialog, downloads the URL in params[0] to download_cache/integration.apk
	 * on external storage while publishing percent progress, opens the installer, and then
	 * dismisses the dialog.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			String filePath = Environment.getExternalStorageDirectory()
					+ "/download_cache";
			File tempf = new File(filePath);
			if (!tempf.exists()) {
				tempf.mkdir();
			}
			HttpGet get = new HttpGet(params[0]);
			try {
				HttpResponse response = new DefaultHttpClient().execute(get);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					InputStream inputStream = response.getEntity().getContent();
					// The content length is -1 when the server does not send one, and then
					// progress stays at 0.
					int lenghtOfFile = (int) response.getEntity().getContentLength();
					FileOutputStream fos = new FileOutputStream(filePath
							+ "/integration.apk");
					byte[] buf = new byte[8 * 1024];
					int ch = -1;
					long count = 0;
					int prg = 0;
					while ((ch = inputStream.read(buf)) != -1) {
						fos.write(buf, 0, ch);
						count += ch;
						// For example, 409600 bytes read out of 819200 gives 409600 * 100 / 819200
						// = 50.
						prg = lenghtOfFile > 0 ? (int) (count * 100 / lenghtOfFile) : 0;// 没有长度时不显示进度
						publishProgress("" + prg);
					}
					fos.close();
					inputStream.close();
					PersonalSettingActivity.this.installApk(filePath
							+ "/integration.apk");
					// The sleep holds back onPostExecute, so the dialog stays up for two seconds
					// after the installer is opened.
					SystemClock.sleep(2000);
					return null;
				}
			} catch (Exception e) {
				CommonDoBack.print(Log.DEBUG, Tag, "下载异常" + e.getMessage());
			}
			// A status other than 200, or any exception, also ends here, and onPostExecute still
			// dismisses the dialog.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Progress travels as a string because of the AsyncTask type parameters, so it is
			// parsed back to an int here.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

	}

	public String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}
	}

	/**
	 * Created in onCreateDialog and updated from onProgressUpdate, so it is non-null only after
	 * the download dialog has been shown once.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * 推荐应用列表请求回调，结果同时写入本地缓存
	 */
	class CallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			// The list is redrawn before the reply is saved, so the next launch starts from this
			// same reply.
			createAppList(result, false);
			Dom4jResolveXML d4jXML = new Dom4jResolveXML();
			d4jXML.createXML(fileURL, result);
		}
	}

	/**
	 * 获取推荐应用列表
	 */
	private void getList() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		// These two fields pick the recommended-app menu list on the server.
		postData.add(new BasicNameValuePair("cls", "WapMenu_list"));
		postData.add(new BasicNameValuePair("itemCode", "appRecommend"));
		DoHttpRequest Request = new DoHttpRequest(1, "http://mbp.example/ajax/DealRequest.do",
				postData, new CallBackListener());
		ThreadPoolUtils.execute(Request);
	}

	/**
	 * Parses the XML into PersonalAppListBean items. A saved copy is parsed without a header and
	 * treated as code "100"; a server reply is parsed with its header and uses the header's code.
	 * With code 100, an empty list hides the list and the recommend image, and a non-empty one
	 * fills the list. Any other code hides only the image, and a null list or null code leaves the
	 * views unchanged.
	 */
	public void createAppList(String result, boolean islocal) {
		palList = new ArrayList<PersonalAppListBean>();
		XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
		if (islocal) {
			palList = ParseXMLTools.TNTOBJResolveXML(
					PersonalAppListBean.class, result);
		} else {
			palList = ParseXMLTools.TNTResolveXML(xmlHeaderBean,
					PersonalAppListBean.class, result);
			// The parser reports "no_code" through its shared resultSet field; the toast is shown,
			// and the code then goes on with whatever list the parser returned.
			if (ParseXMLTools.resultSet.equals("no_code")) {
				Toast.makeText(PersonalSettingActivity.this, "服务器连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}
		if (palList != null) {
			String resultCode;
			if (islocal) {
				resultCode = "100";
			} else {
				resultCode = xmlHeaderBean.getCode();
			}
			if (resultCode != null) {

				if (Integer.parseInt(resultCode) == 100) {
					if (palList.size() == 0) {
						list.setVisibility(View.INVISIBLE);
						morePageRecommendImage.setVisibility(View.GONE);
					} else {
						list.setAdapter(new ProgramListViewAdapter(this, palList));
						BigListView.setListViewHeightBasedOnChildren(list);
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								String url = palList.get(arg2).getAndroidUrl();
								if (url.substring(url.length() - 4).equals(
										".apk")) {
									startLoadAPK(palList.get(arg2)
											.getAndroidUrl());
								} else if (url.contains("http://") || url.contains("https://")) {
									Uri content_url = Uri.parse(url);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, content_url);
									startActivity(intent);
								} else {
									Uri content_url = Uri.parse("http://"+url);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, content_url);
									startActivity(intent);
								}
							}
						});
					}
				} else {
					morePageRecommendImage.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Shows either the signed-out text or the signed-in icon, never both.
	 */
	private void changeLoginImage() {
		if (CommonDoBack.checkNowIsLogin()) {
			notLoginText.setVisibility(View.GONE);
			isLoginImage.setVisibility(View.VISIBLE);
		} else {
			notLoginText.setVisibility(View.VISIBLE);
			isLoginImage.setVisibility(View.GONE);
		}
	}
}
