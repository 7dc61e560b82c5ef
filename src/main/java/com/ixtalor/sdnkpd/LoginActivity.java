/*
 * Logs a user in and keeps the result in the app-wide session. onClick routes four controls: back
 * closes the screen, register and reset-password open the shared web view with a fromPage key, and
 * the login button runs doLogin. doLogin rejects empty fields, builds the form with the stored
 * virtualID or "0", and queues the request. LoginCallBackListener then copies the returned IDs
 * into ApplicationHelper's customer, marks the session entered, saves the credentials in
 * CustomerLoginInfo preferences and finishes; MywsActivity reads and clears that same file.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.zsnk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 登录页面类
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * A static field set in every onCreate and never cleared here, so it keeps pointing at the
	 * last login page created, even after that page finishes.
	 */
	public static LoginActivity LoginInstance;// 当前登录页，注册、找回密码成功后关闭它
	private EditText usernameEdit;// 用户名
	private EditText passEdit;// 密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		LoginInstance = this;
		usernameEdit = (EditText) findViewById(R.id.login_username_edit_text);
		passEdit = (EditText) findViewById(R.id.login_pass_edit_text);
		findViewById(R.id.login_title_back).setOnClickListener(this);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.login_title_register).setOnClickListener(this);
		findViewById(R.id.login_resetpass_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_title_back:
			finish();
			break;
		case R.id.login_button:
			doLogin();
			break;
		case R.id.login_title_register:
			openWebPage("RegisterPage");// 注册
			break;
		case R.id.login_resetpass_text:
			openWebPage("GetpassPage");// 找回密码
			break;
		}
	}

	private void openWebPage(String fromPage) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("fromPage", fromPage);
		startActivity(intent);
	}

	/**
	 * 登录
	 */
	private void doLogin() {
		String username = usernameEdit.getText().toString();
		String password = passEdit.getText().toString();
		// Only empty strings are rejected; whitespace-only input is sent as typed.
		if (username.length() == 0 || password.length() == 0) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Customer"));
		postData.add(new BasicNameValuePair("method", "login"));
		postData.add(new BasicNameValuePair("customer", username));
		postData.add(new BasicNameValuePair("password", password));
		// virtualID is always sent: the stored value when present, otherwise the string "0".
		if (ApplicationHelper.getApplicationHelper().getVirtualID() != null)
			postData.add(new BasicNameValuePair("virtualID", ApplicationHelper.getApplicationHelper().getVirtualID()));
		else
			postData.add(new BasicNameValuePair("virtualID", "0"));

		// The typed values are captured now and handed to the callback, which saves them only if
		// the login succeeds.
		DoHttpRequest loginRequest = new DoHttpRequest(1, "http://api.portal.example/ajax/DealRequest.do",
				postData, new LoginCallBackListener(username, password));
		ThreadPoolUtils.execute(loginRequest);
	}

	/**
	 * 登录回调：成功时保存会话和账户（自动登录用）并关闭页面
	 */
	private class LoginCallBackListener implements DoHttpRequest.CallbackListener {
		private String username;
		private String password;

		LoginCallBackListener(String username, String password) {
			this.username = username;
			this.password = password;
		}

		public void callBack(String result) {
			// The header map and customerID both come from the raw reply. A reply of "fail" also
			// reaches this point, and the toast text tells it apart from a rejected login.
			Map<String, String> header = ParseXMLTools.getResultCode(result);
			String customerID = ParseXMLTools.getAppointParam(result, "customerID").get("customerID");
			// Success needs both the code "100" and a present customerID. Any other reply shows a
			// toast and changes no session state.
			if (!"100".equals(header.get("code")) || customerID == null) {
				Toast.makeText(LoginActivity.this, "fail".equals(result) ? "服务器连接超时，请稍后再试" : "用户名或密码错误",
						Toast.LENGTH_SHORT).show();
				return;
			}
			ApplicationHelper app = ApplicationHelper.getApplicationHelper();
			// platformRecordId comes from the header map; customerID, weiboShareId, accessToken
			// and uid come from named parameters in the body.
			app.setPlatformRecordId(header.get("platformRecordId"));
			app.getCustomer().setCustomerID(customerID);
			app.getCustomer().setWeiboShareId(ParseXMLTools.getAppointParam(result, "weiboShareId").get("weiboShareId"));
			app.getCustomer().setAccessToken(ParseXMLTools.getAppointParam(result, "accessToken").get("accessToken"));
			app.getCustomer().setUid(ParseXMLTools.getAppointParam(result, "uid").get("uid"));
			// These four customer fields and this flag are exactly what MywsActivity resets on
			// logout.
			app.setSession_enter(true);
			// commit writes synchronously before finish, so the saved username is in place when
			// the account page next reads it.
			getSharedPreferences("CustomerLoginInfo", Context.MODE_PRIVATE).edit().putString("username", username)
					.putString("password", password).commit();
			finish();
		}
	}
}
