/*
 * Hosts one WebView screen whose title, start page and callbacks are chosen from the "fromPage"
 * intent extra, which checkFromPage maps to a case from 1 to 8 (0 for unknown text, -1 for none).
 * initLayout has to run before the switch because every case uses the views and WebView settings
 * it prepares. Each WebViewClient shows the shared progressDialog when a page starts and dismisses
 * it when the page finishes. Several clients also watch page-start URLs for a result page; on a
 * match they update customer state and finish this activity, and sometimes LoginActivity too. For
 * announcements, page-finish starts a background request whose callback fills the loaded template
 * through JavaScript calls.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdnkpd.pojo.AnnouncementBean;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.CommonDoBack;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.zsnk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 公共的webview
 * 
 */
public class CommonWebViewActivity extends Activity {
	/**
	 * Shared by every WebViewClient below: onPageStarted replaces it and onPageFinished dismisses
	 * it, so it holds the dialog shown last; it stays null until the first page start.
	 */
	private ProgressDialog progressDialog;
	private WebView commonWebview;
	private TextView showTitle;
	private ImageView commonExitButton;
	private String Tag = "CommonWebViewActivity";
	/**
	 * Set once in onCreate and read again by CommonWebViewClient.onPageFinished through
	 * checkFromPage, so the announcement fetch depends on this value.
	 */
	String fromPage;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview_page);
		// A missing or unrecognised value reaches the default branch, which loads nothing and
		// leaves only the title bar's back button working.
		fromPage = getIntent().getExtras().getString("fromPage");

		initLayout();

		switch (checkFromPage(fromPage)) {
		case 1:
			/**
			 * 点击附有验证码的注册页面
			 */
			showTitle.setText(getResources().getText(R.string.common_title_register));
			// 内容区域获取焦点
			commonWebview.setFocusable(true);
			// 请求获得焦点
			commonWebview.requestFocus();

			// RegisterWebViewClient watches later page starts for the success page that carries
			// the new customerID.
			commonWebview.loadUrl("http://www.portal.example/sdnkpd/jsp/login/registerImgCode.jsp?virtualID=" + ApplicationHelper.getApplicationHelper().getVirtualID());
			commonWebview.setWebViewClient(new RegisterWebViewClient());
			commonWebview.setWebChromeClient(new RegisterWebViewChromeClient());
			break;

		case 2:
			/**
			 * 点击帮助中心
			 */

			showTitle.setText(getResources().getText(R.string.common_title_helpcenter));
			// The help asset gets no WebViewClient, so no progress dialog is shown for it; only
			// the clients below create one.
			commonWebview.loadUrl("file:///android_asset/sdws/help.html");
			commonWebview.setWebChromeClient(new CommonWebViewChromeClient());
			break;

		case 3:
			/**
			 * 点击意见反馈
			 */

			ImageView feendBackButton = (ImageView) this.findViewById(R.id.common_webview_title_click);
			// The title-bar button is shown only on this screen. Clicking it calls the page's
			// more_backBk() rather than closing the activity, so the page decides how to go back.
			feendBackButton.setVisibility(View.VISIBLE);
			showTitle.setText(getResources().getText(R.string.common_title_feedback));
			String feedBackUrl = "file:///android_asset/sdws/feedback.html";
			commonWebview.loadUrl(feedBackUrl);
			commonWebview.setWebViewClient(new FeedBackWebViewClient());
			commonWebview.setWebChromeClient(new FeedBackWebViewChromeClient());
			// Exposed to page JavaScript as FeedBack.finishBack(), letting the feedback page close
			// this activity itself.
			commonWebview.addJavascriptInterface(new Object() {
				@SuppressWarnings("unused")
				@JavascriptInterface
				public void finishBack() {
					CommonWebViewActivity.this.finish();
				}
			}, "FeedBack");

			feendBackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					commonWebview.loadUrl("javascript:more_backBk()");
				}
			});

			break;

		case 4:
			/**
			 * 点击重置密码
			 */

			showTitle.setText(getResources().getText(R.string.common_title_resetpass));
			String resetPassUrl = "http://www.portal.example/sdnkpd/jsp/login/resetPass.jsp";
			// The query string is added only when a customer ID is set; otherwise the page loads
			// with no parameters.
			if (ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID() != null) {
				resetPassUrl += "?CustomerID=" + ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID() + "&virtualID="
						+ ApplicationHelper.getApplicationHelper().getVirtualID();
			}
			commonWebview.loadUrl(resetPassUrl);
			commonWebview.setWebViewClient(new ResetPassWebViewClient());
			commonWebview.setWebChromeClient(new CommonWebViewChromeClient());
			break;

		case 5:
			/**
			 * 点击找回密码
			 */

			showTitle.setText(getResources().getText(R.string.common_title_getpass));
			// GetPassWebViewClient closes the screen once a later URL contains "finish=true".
			String getPassUrl = "http://www.portal.example/sdws/jsp/login/getPass.jsp?virtualID=" + ApplicationHelper.getApplicationHelper().getVirtualID();
			commonWebview.loadUrl(getPassUrl);
			commonWebview.setWebViewClient(new GetPassWebViewClient());
			commonWebview.setWebChromeClient(new GetPassWebViewChromeClient());
			break;
		case 6:
			/**
			 * 点击公告中心
			 */

			showTitle.setText(getResources().getText(R.string.common_title_announ));
			String announUrl = "file:///android_asset/sdws/annDetail.html";
			// A local template whose title, time and content are filled after load, through
			// CommonWebViewClient.onPageFinished and startDoAnnounWork.
			commonWebview.loadUrl(announUrl);
			commonWebview.setWebViewClient(new CommonWebViewClient());
			commonWebview.setWebChromeClient(new CommonWebViewChromeClient());
			break;

		case 7:
			/**
			 * 点击外联的URL
			 */

			showTitle.setText(getResources().getText(R.string.common_title_outlink));
			// Loads whatever address the caller passed in the "url" extra.
			String outUrl = getIntent().getExtras().getString("url");
			commonWebview.loadUrl(outUrl);
			commonWebview.setWebViewClient(new CommonWebViewClient());
			commonWebview.setWebChromeClient(new CommonWebViewChromeClient());
			break;

            case 8:
                /**
                 * 点击更多-关于我们
                 */

                showTitle.setText(getResources().getText(R.string.more_gywm_textlable));
                String aboutURL = "file:///android_asset/sdws/about.html";
                commonWebview.loadUrl(aboutURL);
                commonWebview.setWebViewClient(new CommonWebViewClient());
                commonWebview.setWebChromeClient(new CommonWebViewChromeClient());
                break;

		default:
			break;
		}

	}

	/**
	 * 初始化本地控件
	 */
	private void initLayout() {
		showTitle = (TextView) findViewById(R.id.common_webview_title_text);
		commonWebview = (WebView) findViewById(R.id.common_webview);
		commonExitButton = (ImageView) findViewById(R.id.common_webview_title_back);

		// The database path points to the app-private "database" directory. LOAD_NO_CACHE makes
		// every load skip the cache. JavaScript must stay on because the feedback and announcement
		// pages are driven by javascript: URLs and the FeedBack interface.
		commonWebview.getSettings().setDatabaseEnabled(true);
		commonWebview.getSettings().setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
		commonWebview.getSettings().setDomStorageEnabled(true);
		commonWebview.getSettings().setDefaultTextEncodingName("UTF-8");
		commonWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		commonWebview.getSettings().setSupportZoom(true);
		commonWebview.getSettings().setJavaScriptEnabled(true);

		commonExitButton.setOnClickListener(new CommonWebViewExitOnclickListener());
	}

	/**
	 * 判断来自哪个页面
	 * 
	 * @param fromPage
	 */
	private int checkFromPage(String fromPage) {
		// Comparisons are exact and case-sensitive, so "about" gives 0 and falls to the default
		// branch in onCreate.
		if (fromPage == null) {
			return -1;
		} else if ("RegisterPage".equals(fromPage)) {
			return 1;
		} else if ("MoreHelpcenter".equals(fromPage)) {
			return 2;
		} else if ("MoreFeedback".equals(fromPage)) {
			return 3;
		} else if ("ResetPass".equals(fromPage)) {
			return 4;
		} else if ("GetpassPage".equals(fromPage)) {
			return 5;
		} else if ("Announcement".equals(fromPage)) {
			return 6;
		} else if ("OutJumpUrl".equals(fromPage)) {
			return 7;
		} else if ("About".equals(fromPage)) {
		    return 8;
        }
		return 0;

	}

	private class FeedBackWebViewClient extends WebViewClient {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// show(..., cancelable false) followed by setCancelable(true) lets the back key close
			// the dialog.
			progressDialog = ProgressDialog.show(CommonWebViewActivity.this, "加载", "页面加载中，请稍后", true, false);
			progressDialog.setCancelable(true);
			CommonDoBack.print(Log.VERBOSE, Tag, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading each navigated URL in this same WebView and returning true keeps navigation
			// inside this activity.
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			try {
				// progressDialog is null if a finish arrives before any start, so the catch logs
				// instead of crashing.
				progressDialog.dismiss();
			} catch (Exception e) {
				CommonDoBack.print(Log.DEBUG, Tag, "加载控件 null");
			}

			// Runs only after the feedback asset itself loads. It passes customerID, virtualID and
			// platformRecordId as double-quoted arguments; for example "12", "v1", "p9" gives
			// get_userInfo("12","v1","p9").
			if (url.equals("file:///android_asset/sdws/feedback.html")) {
				commonWebview.loadUrl("javascript: get_userInfo(" + "\"" + ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID() + "\"" + ","
						+ "\"" + ApplicationHelper.getApplicationHelper().getVirtualID() + "\"," + "\"" + ApplicationHelper.getApplicationHelper().getPlatformRecordId() + "\")");
			}
			super.onPageFinished(view, url);
		};

	};

	/**
	 * Reads the "annouonID" extra and posts it with cls=Announcement_view. The request runs on
	 * ThreadPoolUtils, and AnnounDetailCallBackListener receives the result.
	 */
	private void startDoAnnounWork() {

		String announID = getIntent().getExtras().getString("annouonID");
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();

		postData.add(new BasicNameValuePair("cls", "Announcement_view"));
		postData.add(new BasicNameValuePair("announcementID", announID));

		DoHttpRequest announDetailRequest = new DoHttpRequest(1, "http://api.portal.example/ajax/DealRequest.do", postData, new AnnounDetailCallBackListener());
		ThreadPoolUtils.execute(announDetailRequest);
	}

	class AnnounDetailCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {

			// The literal "fail" marks a failed request; any other text is parsed as an XML
			// response.
			if (!"fail".equals(result)) {

				try {
					String resultCode = ParseXMLTools.getResultCode(result).get("code").toString();
					// platformRecordId is stored before the code is checked, so it is kept even
					// when the code is not 100.
					String platformRecordId = ParseXMLTools.getResultCode(result).get("platformRecordId").toString();
					ApplicationHelper.getApplicationHelper().setPlatformRecordId(platformRecordId);

					if (resultCode != null) {
						// Content is applied only when the response lacks the text "empty" and the
						// code parses to 100. A non-numeric code throws NumberFormatException,
						// which the catch below handles.
						if (!result.contains("empty") && Integer.parseInt(resultCode) == 100) {
							AnnouncementBean newAnnounBean = null;
							List<AnnouncementBean> announsList = ParseXMLTools.getAnnounLists(result);
							// Only the first announcement in the list is shown.
							if (announsList.size() > 0) {
								newAnnounBean = announsList.get(0);
								newAnnounBean.setContent(newAnnounBean.getContent().trim());
								// Entities are decoded in this order, so &lt; is replaced before
								// &amp;. For example, "&amp;lt;" has no "&lt;" at first and
								// becomes "&lt;" after the &amp; step, so it is not decoded twice.
								newAnnounBean.setContent(newAnnounBean.getContent().replaceAll("&lt;", "<"));
								newAnnounBean.setContent(newAnnounBean.getContent().replaceAll("&quot;", "\""));
								newAnnounBean.setContent(newAnnounBean.getContent().replaceAll("&amp;", "&"));
								newAnnounBean.setContent(newAnnounBean.getContent().replaceAll("&gt;", ">"));
								newAnnounBean.setContent(newAnnounBean.getContent().replaceAll("\r", ""));
								newAnnounBean.setContent(newAnnounBean.getContent().replaceAll("\n", ""));
								newAnnounBean.setContent(newAnnounBean.getContent().replaceAll("&nbsp;", " "));
								// This runs after &quot; is decoded, so decoded double quotes also
								// become single quotes.
								newAnnounBean.setContent(newAnnounBean.getContent().replaceAll("\"", "'"));
								// Relative upload paths are prefixed with the site address so
								// images resolve from the local asset page.
								newAnnounBean.setContent(newAnnounBean.getContent().replaceAll("/uploadFile/attached", "http://www.portal.example/uploadFile/attached"));
								// JSONObject.quote escapes each value into a JavaScript string
								// literal. The page's $ selectors fill the title, time and
								// ann_content_id elements.
								commonWebview.loadUrl("javascript:$(\"#title\").text(" + JSONObject.quote(newAnnounBean.getTitle()) + ")");
								commonWebview.loadUrl("javascript:$(\"#time\").text(" + JSONObject.quote("发布时间：" + newAnnounBean.getBeginTime()) + ")");
								commonWebview.loadUrl("javascript:$(\"#ann_content_id\").html(" + JSONObject.quote(newAnnounBean.getContent()) + ")");
							}
						}
					}
				} catch (Exception e) {
					// Any exception, including a missing map key whose get(...) returns null, ends
					// the fill with only a debug log.
					CommonDoBack.print(Log.DEBUG, Tag, "解析公告详情异常" + e.getMessage());
				}

			}
		}
	}

	/**
	 * Used by the announcement, external link and about screens.
	 */
	class CommonWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (progressDialog != null) {// 重定向时上一个加载框还在
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(CommonWebViewActivity.this, "加载", "页面加载中，请稍后", true, false);
			progressDialog.setCancelable(true);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Starts the announcement fetch on every page finish while fromPage is "Announcement".
			if (checkFromPage(fromPage) == 6) {
				startDoAnnounWork();
			}

			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				CommonDoBack.print(Log.DEBUG, Tag, "加载控件 null");
			}
			super.onPageFinished(view, url);
		}
	}

	private class RegisterWebViewClient extends WebViewClient {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (progressDialog != null) {// 重定向时上一个加载框还在
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(CommonWebViewActivity.this, "加载", "页面加载中，请稍后", true, false);
			progressDialog.setCancelable(true);
			CommonDoBack.print(Log.VERBOSE, Tag, url);
			// Registration counts as successful when a page starts loading the register page with
			// a customerID query.
			if (url.startsWith("http://www.portal.example/sdws/jsp/login/register.jsp?customerID=")) {
				String customerID = "";
				// The lazy group takes the text between "customerID=" and the next "&", and the
				// loop keeps the last match. For example, "?customerID=42&x=1" gives "42"; with no
				// following "&" nothing matches and the ID stays "".
				Pattern p = Pattern.compile("customerID\\=(.+?)\\&");
				Matcher m = p.matcher(url);
				while (m.find()) {
					customerID = m.group(1);
				}
				ApplicationHelper.getApplicationHelper().getCustomer().setCustomerID(customerID);
				ApplicationHelper.getApplicationHelper().setSession_enter(true);
				Toast toast = Toast.makeText(CommonWebViewActivity.this, "注册成功", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();

				// Closes both this screen and the login screen, when one exists, so the user
				// returns past login with the session flag set.
				progressDialog.dismiss();
				CommonWebViewActivity.this.finish();
				if (LoginActivity.LoginInstance != null) {
					LoginActivity.LoginInstance.finish();
				}

			}
		};

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				CommonDoBack.print(Log.DEBUG, Tag, "加载控件 null");
			}
		};

	};

	private class GetPassWebViewClient extends WebViewClient {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (progressDialog != null) {// 重定向时上一个加载框还在
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(CommonWebViewActivity.this, "加载", "页面加载中，请稍后", true, false);
			progressDialog.setCancelable(true);
			CommonDoBack.print(Log.VERBOSE, Tag, url);

			// Any URL containing "finish=true" closes this screen and the login screen.
			if (url.contains("finish=true")) {
				progressDialog.dismiss();
				CommonWebViewActivity.this.finish();
				if (LoginActivity.LoginInstance != null) {
					LoginActivity.LoginInstance.finish();
				}
			}
		};

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				CommonDoBack.print(Log.DEBUG, Tag, "加载控件 null");
			}
		};

	};

	class ResetPassWebViewClient extends WebViewClient {

		/**
		 * super.onPageStarted is called last here, after the success check.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (progressDialog != null) {// 重定向时上一个加载框还在
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(CommonWebViewActivity.this, "加载", "页面加载中，请稍后", true, false);
			progressDialog.setCancelable(true);

			// Password reset counts as done when the reset page starts loading with a password
			// parameter.
			if (url.startsWith("http://www.portal.example/sdws/jsp/login/resetPass.jsp?password=")) {
				// Takes the text after the first "password=" up to any second occurrence. For
				// example, "?password=abc&x=1" gives "abc&x=1".
				String newPass = url.split("password\\=")[1];
				// getSharedPreferences文件名不存在时则创建，存在时获取
				SharedPreferences sharedPreferences = CommonWebViewActivity.this.getSharedPreferences("CustomerLoginInfo", Context.MODE_PRIVATE);

				Editor editor = sharedPreferences.edit();
				editor.putString("password", newPass);
				// commit writes synchronously, so the value is stored before finish() runs.
				editor.commit();

				progressDialog.dismiss();
				CommonWebViewActivity.this.finish();
			}

			super.onPageStarted(view, url, favicon);
		};

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				CommonDoBack.print(Log.DEBUG, Tag, "加载控件 null");
			}
		};

	};

	/**
	 * An alert is shown as a short toast. confirm() releases the page script waiting on alert(),
	 * and returning true stops the WebView from showing its own dialog.
	 */
	class CommonWebViewChromeClient extends WebChromeClient {
		/**
		 * WebChromeClient 主要用来处理图片、视频等资源和JavaScript中的alert()、
		 * confirm()、prompt()等函数。
		 */
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Toast.makeText(CommonWebViewActivity.this, message, Toast.LENGTH_SHORT).show();
			result.confirm();// 处理confirm事件
			return true;
		};

	};

	/**
	 * Same handling as CommonWebViewChromeClient, but the toast is centred vertically.
	 */
	class RegisterWebViewChromeClient extends WebChromeClient {
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Toast toast = Toast.makeText(CommonWebViewActivity.this, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			result.confirm();// 处理confirm事件
			return true;
		};

	};

	/**
	 * Identical to RegisterWebViewChromeClient.
	 */
	class GetPassWebViewChromeClient extends WebChromeClient {
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Toast toast = Toast.makeText(CommonWebViewActivity.this, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			result.confirm();// 处理confirm事件
			return true;
		};

	};

	/**
	 * Identical to RegisterWebViewChromeClient.
	 */
	class FeedBackWebViewChromeClient extends WebChromeClient {
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Toast toast = Toast.makeText(CommonWebViewActivity.this, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			result.confirm();// 处理confirm事件
			return true;
		};
	};

	/**
	 * Finishes the activity directly without stepping back through the WebView's history.
	 */
	class CommonWebViewExitOnclickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			CommonWebViewActivity.this.finish();
		}

	}

}
