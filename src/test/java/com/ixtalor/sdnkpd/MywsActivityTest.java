/*
 * Tests MywsActivity, the account screen, with a session built by hand in setUp: customer 1001,
 * its token, the session flag and the saved username and password. Logging out must clear the
 * session, the token and both saved fields, and close the screen. Changing the password opens
 * CommonWebViewActivity on the reset page for the current customer. A page start on an address
 * with a password parameter must then store that password and close the page.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.CommonDoBack;
import com.ixtalor.zsnk.R;

/** 我的账户：当前用户、修改密码、退出登录 */
@RunWith(RobolectricTestRunner.class)
public class MywsActivityTest {

	private MywsActivity activity;
	private SharedPreferences saved;

	@Before
	public void setUp() {
		ApplicationHelper app = ApplicationHelper.getApplicationHelper();
		app.getCustomer().setCustomerID("1001");
		app.getCustomer().setAccessToken("token-1001");
		app.setSession_enter(true);
		saved = app.getSharedPreferences("CustomerLoginInfo", Context.MODE_PRIVATE);
		// The screen shows the saved username, so the account must be written before the activity
		// is built.
		saved.edit().putString("username", "farmer").putString("password", "123456").commit();
		activity = Robolectric.buildActivity(MywsActivity.class, new Intent()).setup().get();
	}

	@Test
	public void showsUserAndLogOutClearsSessionAndAccount() {
		// The displayed name comes from the saved username, not from the customer ID.
		assertEquals("farmer", ((TextView) activity.findViewById(R.id.myws_yhnc_right)).getText().toString());
		activity.findViewById(R.id.tcdl_layout_id).performClick();
		assertFalse(CommonDoBack.checkNowIsLogin());
		assertEquals(null, ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken());
		assertFalse(saved.contains("username"));
		assertFalse(saved.contains("password"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changePasswordOpensResetPassAndKeepsTheNewPassword() {
		activity.findViewById(R.id.xgmm_layout_id).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("ResetPass", next.getStringExtra("fromPage"));
		CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, next).setup().get();
		WebView web = (WebView) page.findViewById(R.id.common_webview);
		assertEquals("修改密码", ((TextView) page.findViewById(R.id.common_webview_title_text)).getText().toString());
		// The reset page URL must begin with the current customer's ID, 1001.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://www.portal.example/sdnkpd/jsp/login/resetPass.jsp?CustomerID=1001"));
		// 页面改好密码后转到带新密码的地址
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.portal.example/sdws/jsp/login/resetPass.jsp?password=654321", null);
		assertEquals("654321", saved.getString("password", ""));
		assertTrue(page.isFinishing());
	}
}
