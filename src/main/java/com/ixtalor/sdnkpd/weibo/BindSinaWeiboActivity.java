/*
 * Links the logged-in customer to a Weibo account. The authorization page loads in a WebView until
 * it redirects to redirect_uri carrying a code. That code is exchanged for an access token and uid
 * through a blocking POST. The token, uid and "customerId" extra are then posted to the portal
 * backend on the shared pool. The callback records the token and uid on the session customer and
 * finishes, setting RESULT_OK only when the backend answers code "100".
 */
package com.ixtalor.sdnkpd.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.SynDoHttpRequest;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.zsnk.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定新浪微博页面类
 */
public class BindSinaWeiboActivity extends Activity {

	private WebView webView;
	private Uri authorizeUri;	// 授权页地址（带 client_id、redirect_uri）
	private String accessToken;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_bind_page);
		// The "url" extra must carry client_id and redirect_uri query parameters. Both are read
		// back from authorizeUri to match the redirect and to build the token request.
		authorizeUri = Uri.parse(getIntent().getStringExtra("url"));
		webView = (WebView) findViewById(R.id.sina_bind_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BindWebViewClient());
		webView.loadUrl(authorizeUri.toString());
	}

	private class BindWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// 授权后转到 redirect_uri?code=...
			if (url.startsWith(authorizeUri.getQueryParameter("redirect_uri"))) {
				// Stops the WebView from actually loading the redirect target; only its code query
				// parameter is needed.
				view.stopLoading();
				getAccessToken(Uri.parse(url).getQueryParameter("code"));
			}
		}
	}

	/**
	 * 用授权码换 access_token，再绑定到客户
	 */
	private void getAccessToken(String code) {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("client_id", authorizeUri.getQueryParameter("client_id")));
		postData.add(new BasicNameValuePair("client_secret", "YOUR_WEIBO_APP_SECRET"));
		postData.add(new BasicNameValuePair("grant_type", "authorization_code"));
		postData.add(new BasicNameValuePair("code", code));
		postData.add(new BasicNameValuePair("redirect_uri", authorizeUri.getQueryParameter("redirect_uri")));
		try {
			// getString throws JSONException when access_token or uid is missing, so a Weibo error
			// body takes the same toast-and-finish path as unparsable text.
			JSONObject json = new JSONObject(SynDoHttpRequest.doPost("https://api.weibo.com/oauth2/access_token", postData));
			accessToken = json.getString("access_token");
			uid = json.getString("uid");
		} catch (JSONException e) {
			Toast.makeText(this, "新浪服务错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// accessToken and uid are stored in fields before the bind request goes out, because
		// BindCallBackListener reads them later to update the session.
		List<BasicNameValuePair> bindData = new ArrayList<BasicNameValuePair>();
		bindData.add(new BasicNameValuePair("cls", "Weibo"));
		bindData.add(new BasicNameValuePair("method", "bind"));
		bindData.add(new BasicNameValuePair("customerID", getIntent().getStringExtra("customerId")));
		bindData.add(new BasicNameValuePair("weiboType", "sina"));
		bindData.add(new BasicNameValuePair("accessToken", accessToken));
		bindData.add(new BasicNameValuePair("uid", uid));
		DoHttpRequest bindRequest = new DoHttpRequest(1, "http://api.portal.example/ajax/DealRequest.do", bindData, new BindCallBackListener());
		// The bind request runs on the shared pool, and its reply arrives through
		// BindCallBackListener.callBack.
		ThreadPoolUtils.execute(bindRequest);
	}

	/**
	 * 绑定成功后授权记在会话里
	 */
	class BindCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// Only code "100" counts as success. Any other code shows the failure toast and leaves
			// the result unset, so the caller sees the default cancelled result.
			if ("100".equals(ParseXMLTools.getResultCode(result).get("code"))) {
				ApplicationHelper.getApplicationHelper().getCustomer().setAccessToken(accessToken);
				ApplicationHelper.getApplicationHelper().getCustomer().setUid(uid);
				Toast.makeText(BindSinaWeiboActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
			} else {
				Toast.makeText(BindSinaWeiboActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}
}
