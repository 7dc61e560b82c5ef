/*
 * Drives LoginActivity under Robolectric against the server returned by TestSupport.server(). Each
 * test types into the two fields, clicks the login button, settles, and then checks three things:
 * the session in ApplicationHelper, the "CustomerLoginInfo" preferences, and whether the screen
 * finishes. A correct pair must log in, save both values and close. An empty field or a wrong
 * password must save nothing and leave the screen open. The last test follows the register and
 * get-password links into CommonWebViewActivity and feeds the page's WebViewClient an address,
 * showing how a registration result closes both screens.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.CommonDoBack;
import com.ixtalor.zsnk.R;

/** 登录：服务器核对用户名和密码，保存账户供自动登录 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity activity;

	@Before
	public void setUp() {
		TestSupport.server();
		// setup() runs create, start and resume, so the views exist and LoginInstance is set
		// before any test clicks.
		activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
	}

	private void login(String name, String password) {
		((EditText) activity.findViewById(R.id.login_username_edit_text)).setText(name);
		((EditText) activity.findViewById(R.id.login_pass_edit_text)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
		// Settling after the click lets the work the click started finish before the caller
		// asserts on session, preferences or toasts.
		TestSupport.settle();
	}

	private SharedPreferences saved() {
		return activity.getSharedPreferences("CustomerLoginInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void rightPasswordKeepsSessionAndAccountAndCloses() {
		// LoginInstance must already point at this activity once it is set up.
		assertSame(activity, LoginActivity.LoginInstance);
		login("farmer", "123456");
		assertTrue(CommonDoBack.checkNowIsLogin());
		assertEquals("1001", ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID());
		assertEquals("token-1001", ApplicationHelper.getApplicationHelper().getCustomer().getAccessToken());
		assertEquals("farmer", saved().getString("username", ""));
		assertEquals("123456", saved().getString("password", ""));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() {
		// The empty-password case and the wrong-password case each produce their own toast text,
		// and the second login reuses the same screen.
		login("farmer", "");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		login("farmer", "000000");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(CommonDoBack.checkNowIsLogin());
		// Neither refusal may write the account, so there is nothing for a later auto login to
		// reuse.
		assertFalse(saved().contains("username"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void linksOpenRegisterAndGetPassPagesWhichCloseLogin() {
		activity.findViewById(R.id.login_title_register).performClick();
		Intent register = shadowOf(activity).getNextStartedActivity();
		assertEquals("RegisterPage", register.getStringExtra("fromPage"));
		// 注册成功的地址带回客户ID：登录并关闭注册页和登录页
		CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, register).setup().get();
		WebView web = (WebView) page.findViewById(R.id.common_webview);
		// The page address carries customerID=77 followed by &a=1; the parsed ID must stop at the
		// ampersand and be exactly 77.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.portal.example/sdws/jsp/login/register.jsp?customerID=77&a=1", null);
		assertEquals("77", ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID());
		assertTrue(page.isFinishing() && activity.isFinishing());
		// The get-password link is clicked on the same login activity even though it is already
		// finishing.
		activity.findViewById(R.id.login_resetpass_text).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("GetpassPage", next.getStringExtra("fromPage"));
	}
}
