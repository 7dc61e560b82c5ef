/*
 * The account screen shows the username saved by LoginActivity, opens the shared web view on its
 * ResetPass page, and logs out. Logout undoes a successful login: it sets the customer's four IDs
 * to null, clears the session flag, empties the CustomerLoginInfo preferences and closes.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.sdnkpd.pojo.Customer;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.zsnk.R;

/**
 * 我的账户页面类
 */
public class MywsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myws_page);
		// 当前登录的用户名
		TextView username = (TextView) findViewById(R.id.myws_yhnc_right);
		// Falls back to an empty string when nothing is saved, for example after logout.
		username.setText(getSharedPreferences("CustomerLoginInfo", Context.MODE_PRIVATE).getString("username", ""));
		findViewById(R.id.myws_title_back).setOnClickListener(this);
		findViewById(R.id.xgmm_layout_id).setOnClickListener(this);
		findViewById(R.id.tcdl_layout_id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myws_title_back:
			finish();
			break;
		case R.id.xgmm_layout_id:// 修改密码
			Intent intent = new Intent(this, CommonWebViewActivity.class);
			intent.putExtra("fromPage", "ResetPass");
			startActivity(intent);
			break;
		case R.id.tcdl_layout_id:// 退出登录：清除会话和保存的账户
			Customer customer = ApplicationHelper.getApplicationHelper().getCustomer();
			customer.setCustomerID(null);
			customer.setWeiboShareId(null);
			customer.setAccessToken(null);
			customer.setUid(null);
			ApplicationHelper.getApplicationHelper().setSession_enter(false);
			// clear removes every key in this preferences file, not only username and password.
			getSharedPreferences("CustomerLoginInfo", Context.MODE_PRIVATE).edit().clear().commit();
			finish();
			break;
		}
	}
}
