/*
 * Checks the pages built on WebView: announcement detail, help, feedback, about, user agreement
 * and outer links. Robolectric's WebView does not run the pages. So each test reads the loaded URL
 * from the shadow, opens the matching asset file to check its content, and calls the WebViewClient
 * callbacks by hand to see what JavaScript the activity sends back. RecordingWebView is installed
 * only where every loadUrl call must be seen, because the shadow reports only the last one.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.stub.BackEnd;
import com.ixtalor.zsnk.R;

/** 公告详情、帮助、反馈、关于简介、用户协议、外链：各页的标题和内容 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.common_webview_title_text)).getText().toString();
	}

	private static WebView web(Activity a, int id) {
		return (WebView) a.findViewById(id);
	}

	/** 页面的资源文件（WebView 在这里不加载，只读出它的内容） */
	private static String asset(Activity a, String url) throws Exception {
		// Strips the android_asset prefix so the rest is a path inside the app's assets.
		InputStream in = a.getAssets().open(url.replace("file:///android_asset/", ""));
		// The \A delimiter makes Scanner return the whole stream as a single token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** 记下 WebView 载入的每个地址 */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * A static list shared by every instance and never cleared in this class, so it is checked
		 * for containment rather than for exact contents.
		 */
		static final List<String> urls = new ArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			// Records the URL before delegating, so getLastLoadedUrl still works as usual.
			urls.add(url);
			super.loadUrl(url);
		}
	}

	@Test
	@Config(shadows = RecordingWebView.class)
	public void announcementPageInjectsTitleTimeAndContent() throws Exception {
		BackEnd.Row announcement = TestSupport.server().backEnd.where("announcements", "announcementID", "2").get(0);
		String title = announcement.get("title");
		// A title containing quotes and an HTML tag checks how the injected script escapes them;
		// the original title is put back in finally.
		announcement.set("title", "关于\"三夏\"<b>农机</b>补贴");
		Intent intent = new Intent().putExtra("fromPage", "Announcement").putExtra("annouonID", "2");
		CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
		WebView web = web(activity, R.id.common_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/sdws/annDetail.html", url);
		assertTrue(asset(activity, url).contains("id=\"ann_content_id\""));
		assertEquals("公告详情", title(activity));
		try {
			// Calling onPageFinished makes the activity fill in the page by loading javascript:
			// URLs.
			shadowOf(web).getWebViewClient().onPageFinished(web, url);
			TestSupport.settle();
		} finally {
			announcement.set("title", title);
		}
		// The last load fills the content element with .html(). The title was loaded earlier with
		// .text(), its quotes escaped as \" and </ as <\/, which is why the recorder is needed to
		// see it.
		assertEquals("javascript:$(\"#ann_content_id\").html(\"欢迎各地农户报名，展示家乡的优质农产品。\")", shadowOf(web).getLastLoadedUrl());
		// 标题里的引号和标签照原样显示为文字
		assertTrue(RecordingWebView.urls.contains("javascript:$(\"#title\").text(\"关于\\\"三夏\\\"<b>农机<\\/b>补贴\")"));
	}

	@Test
	public void helpAndFeedbackOpenWithTitleAndPage() throws Exception {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent()).setup().get();
		assertEquals("帮助中心", title(help));
		String url = shadowOf(web(help, R.id.common_webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/sdws/help.html", url);
		assertTrue(asset(help, url).contains("如何观看直播"));

		// The feedback page passes the customer ID into the page, so it is set before the activity
		// is built.
		ApplicationHelper.getApplicationHelper().getCustomer().setCustomerID("1001");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, new Intent()).setup().get();
		WebView web = web(feedback, R.id.common_webview);
		assertEquals("意见反馈", title(feedback));
		url = shadowOf(web).getLastLoadedUrl();
		assertTrue(asset(feedback, url).contains("function get_userInfo(customerID, virtualID, platformRecordId)"));
		// 页面加载完后把用户信息交给页面
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// The customer ID 1001 must be the first argument of get_userInfo.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript: get_userInfo(\"1001\","));
		View submit = feedback.findViewById(R.id.common_webview_title_click);
		assertEquals(View.VISIBLE, submit.getVisibility());
		submit.performClick();
		// The visible title-bar button asks the page to submit by calling more_backBk.
		assertEquals("javascript:more_backBk()", shadowOf(web).getLastLoadedUrl());
		// 页面提交后调用 FeedBack.finishBack()：须对 JS 公开
		Object bridge = shadowOf(web).getJavascriptInterface("FeedBack");
		// On current Android versions a bridge method without @JavascriptInterface cannot be
		// called from the page, so the annotation is checked by reflection before finishBack is
		// invoked.
		assertTrue(bridge.getClass().getMethod("finishBack").isAnnotationPresent(JavascriptInterface.class));
		bridge.getClass().getMethod("finishBack").invoke(bridge);
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutIntroductionAgreementAndOutLinkOpen() throws Exception {
		AboutIntroductionActivity intro = Robolectric.buildActivity(AboutIntroductionActivity.class, new Intent()).setup().get();
		// The back control on the introduction screen finishes it.
		intro.findViewById(R.id.about_us_title_introduction_back).performClick();
		assertTrue(intro.isFinishing());

		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, new Intent()).setup().get();
		assertEquals("用户服务协议", ((TextView) agreement.findViewById(R.id.registration_agreement_text)).getText().toString());
		String url = shadowOf(web(agreement, R.id.registration_agreement_web)).getLastLoadedUrl();
		assertTrue(asset(agreement, url).contains("用户服务协议"));

		Intent intent = new Intent().putExtra("fromPage", "OutJumpUrl").putExtra("url", "http://www.portal.example/news.html");
		CommonWebViewActivity out = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
		assertEquals("详情", title(out));
		// An OutJumpUrl page loads the given address itself rather than an asset.
		assertEquals("http://www.portal.example/news.html", shadowOf(web(out, R.id.common_webview)).getLastLoadedUrl());
	}
}
