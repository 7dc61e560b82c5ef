/*
 * Covers the Weibo screens against the stub server: the Weibo tab of MicroprocessorActivity,
 * account pages with paging, a single post, and following or unfollowing. Following includes the
 * Sina binding flow for a customer who has no token. login() writes straight into
 * ApplicationHelper's shared Customer, so it governs every screen opened after it in that test.
 * Follow state is checked independently by followed(), a direct friendships/show request. The list
 * helpers are imported from HostScreensTest.
 */
package com.ixtalor.sdnkpd;

import static com.ixtalor.sdnkpd.HostScreensTest.list;
import static com.ixtalor.sdnkpd.HostScreensTest.more;
import static com.ixtalor.sdnkpd.HostScreensTest.shown;
import static com.ixtalor.sdnkpd.HostScreensTest.tap;
import static com.ixtalor.sdnkpd.HostScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixtalor.sdnkpd.pojo.Customer;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.JsonUtil;
import com.ixtalor.sdnkpd.utils.SynDoHttpRequest;
import com.ixtalor.sdnkpd.weibo.BindSinaWeiboActivity;
import com.ixtalor.stub.BackEnd.Row;
import com.ixtalor.zsnk.R;

/** 微博：官方微博、微博账号页、一条微博、关注、绑定新浪微博 */
@RunWith(RobolectricTestRunner.class)
public class WeiboScreensTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Opens the account page for weiboID with "WeiboID" as the extra key and waits until its loads
	 * settle.
	 */
	static WeiboDetailActivity account(String weiboID) {
		WeiboDetailActivity a = Robolectric.buildActivity(WeiboDetailActivity.class, new Intent().putExtra("WeiboID", weiboID)).setup().get();
		TestSupport.settle();
		return a;
	}

	@Test
	public void weiboTabOnFirstShowingOpensAccount() {
		MicroprocessorActivity a = Robolectric.buildActivity(MicroprocessorActivity.class).setup().get();
		TestSupport.settle();
		a.findViewById(R.id.micro_page_content_header_text_two).performClick();
		TestSupport.settle();
		ListView lv = list(a, R.id.weibo_page_pulldown_list);
		// The count minus 2 leaves out the list's two extra non-data entries, so 2 accounts are
		// listed; index 1 is the first account and index 2 the second.
		assertEquals(2, lv.getCount() - 2);
		assertEquals("粉丝:12.3万", text(lv, 1, R.id.official_followers_text));
		Intent intent = tap(a, lv, 2);
		assertEquals("3001000002", intent.getStringExtra("WeiboID"));
		assertEquals("农事通", intent.getStringExtra("WeiboName"));
	}

	@Test
	public void weiboTabSwipedBackToPullsWeiboNotHosts() {
		MicroprocessorActivity a = Robolectric.buildActivity(MicroprocessorActivity.class).setup().get();
		TestSupport.settle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.Recommend_vPager);
		// setCurrentItem(…, false) switches pages with no animation, so each settle sees the page
		// already changed.
		pager.setCurrentItem(1, false);// 划到微博页，划回主持人页，再划到微博页
		TestSupport.settle();
		pager.setCurrentItem(0, false);
		pager.setCurrentItem(1, false);
		TestSupport.settle();
		// Counted after settling, so only requests caused by the drag can change it.
		int n = ChoiceColumnActivityTest.requests();
		TestSupport.drag(list(a, R.id.weibo_page_pulldown_list).getChildAt(1), 200);// 下拉微博列表只收起头部
		assertEquals(n, ChoiceColumnActivityTest.requests());
	}

	@Test
	public void accountPagePostsMoreAndLastPage() {
		WeiboDetailActivity a = account("3001000001");
		assertEquals("农业频道", shown(a, R.id.weibo_detail_page_detail_name));
		assertEquals("12.3万", shown(a, R.id.weibo_detail_page_detail_fensi));
		ListView lv = list(a, R.id.weibo_detail_list);
		// Account 3001000001 shows 3 posts on page 1; one "more" adds 1, making 4, and index 4 is
		// that last post.
		assertEquals(3, lv.getCount() - 2);
		more(lv);
		assertEquals(4, lv.getCount() - 2);
		assertEquals("农业频道手机客户端上线了", text(lv, 4, R.id.weibo_detail_list_weibo_content));
		assertEquals("41", tap(a, lv, 1).getStringExtra("weiboID"));

		// 只有一页时“更多”不再取同一页
		a = account("3001000002");
		lv = list(a, R.id.weibo_detail_list);
		more(lv);
		assertEquals(1, lv.getCount() - 2);
	}

	@Test
	public void postShowsAuthorTimeTextPictureAndSource() {
		HostWeiboDetailActivity a = Robolectric.buildActivity(HostWeiboDetailActivity.class, new Intent().putExtra("weiboID", "51")).setup().get();
		TestSupport.settle();
		assertEquals("王丽", shown(a, R.id.host_weibo_detail_lay1_host_name));
		assertEquals("2014-03-05 07:45", shown(a, R.id.host_weibo_detail_weibo_updatetime));
		assertEquals("今天在蔬菜大棚录节目", shown(a, R.id.host_weibo_detail_lay1_weibo_content));
		assertEquals("来自：Android客户端", shown(a, R.id.weibo_comefrom));
		assertEquals(View.VISIBLE, a.findViewById(R.id.host_weibo_detail_lay1_weibo_pic).getVisibility());
	}

	static Customer login(String customerID, String token, String uid) {
		// A null token stands for a customer who is logged in but not bound to Weibo; a null uid
		// goes with it.
		ApplicationHelper.getApplicationHelper().setSession_enter(true);
		Customer c = ApplicationHelper.getApplicationHelper().getCustomer();
		c.setCustomerID(customerID);
		c.setAccessToken(token);
		c.setUid(uid);
		return c;
	}

	static int button(View v) {
		// Tells the followed drawable (weibo_attentioned) from the not-followed one
		// (weibo_attention) by the resource the background was built from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static boolean followed(String token, String target) throws Exception {
		// Asks the friendships/show endpoint directly, so follow state is checked apart from what
		// any screen shows.
		return JsonUtil.getFollowedBy(SynDoHttpRequest.doGet("https://api.weibo.com/2/friendships/show.json?access_token=" + token + "&target_id=" + target));
	}

	@Test
	public void followThenUnfollowWithToken() throws Exception {
		login("1001", "token-1001", "5001");
		WeiboDetailActivity a = account("3001000002");
		// Two pages for the same account both load before any follow, so page b keeps the
		// not-followed state after page a follows.
		WeiboDetailActivity b = account("3001000002");
		View attention = a.findViewById(R.id.weibo_detail_page_detail_attention);
		assertEquals(R.drawable.weibo_attention, button(attention));
		attention.performClick();
		TestSupport.settle();
		assertEquals(R.drawable.weibo_attentioned, button(attention));
		assertTrue(followed("token-1001", "3001000002"));

		// 另一页还以为没关注：再关注时替身回答20506，按已关注显示
		View other = b.findViewById(R.id.weibo_detail_page_detail_attention);
		other.performClick();
		TestSupport.settle();
		assertEquals(R.drawable.weibo_attentioned, button(other));

		// The third click, on page a, unfollows, so both the button and the server state go back.
		attention.performClick();
		TestSupport.settle();
		assertEquals(R.drawable.weibo_attention, button(attention));
		assertFalse(followed("token-1001", "3001000002"));
	}

	@Test
	public void loggedOutLogsInWithoutTokenBindsThenFollows() throws Exception {
		StarHostDetailActivity host = HostScreensTest.detail("1");
		host.findViewById(R.id.star_presenter_detail_guanzhu).performClick();
		// Logged out, the follow button on the host page sends the user to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		Customer c = login("1002", null, null);
		// Logged in but with no token, the same button opens the binding screen with the
		// authorization URL in "url".
		host.findViewById(R.id.star_presenter_detail_guanzhu).performClick();
		Intent bind = shadowOf(host).getNextStartedActivity();
		assertEquals(BindSinaWeiboActivity.class.getName(), bind.getComponent().getClassName());

		// 授权页转到 redirect_uri?code=...，WebView 在这里不加载，直接交给它的 WebViewClient
		HttpURLConnection conn = (HttpURLConnection) new URL(bind.getStringExtra("url")).openConnection();
		// Redirects are not followed, so the Location header holds the redirect target with its
		// code, which is then handed to the WebViewClient.
		conn.setInstanceFollowRedirects(false);
		String redirect = conn.getHeaderField("Location");
		BindSinaWeiboActivity a = Robolectric.buildActivity(BindSinaWeiboActivity.class, bind).setup().get();
		WebView web = (WebView) a.findViewById(R.id.sina_bind_webview);
		shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
		TestSupport.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Binding stores the new uid and token on the shared Customer and in the server's row for
		// customer 1002.
		assertEquals("2100000001", c.getUid());
		Row row = TestSupport.server().backEnd.where("customers", "customerID", "1002").get(0);
		assertEquals(c.getAccessToken(), row.get("accessToken"));
		row.keySet().removeAll(Arrays.asList("accessToken", "uid", "weiboShareId"));// 还原

		// 绑定后关注主持人
		host.findViewById(R.id.star_presenter_detail_guanzhu).performClick();
		// With the token now bound, the same button follows the host, and Weibo account 2002000001
		// must then show as followed.
		TestSupport.settle();
		assertEquals(R.drawable.weibo_attentioned, button(host.findViewById(R.id.star_presenter_detail_guanzhu)));
		assertTrue(followed(c.getAccessToken(), "2002000001"));
	}

	/** 连不上微博时关注、取消关注都说失败，按钮不变 */
	@Test
	public void followAndUnfollowFailWhenWeiboIsUnreachable() {
		// Customer 1003 is used only here; the lambda clicks and then settles, so it can run
		// either online or inside offline().
		login("1003", "token-1003", "5003");
		View attention = account("3001000002").findViewById(R.id.weibo_detail_page_detail_attention);
		Runnable click = () -> {
			attention.performClick();
			TestSupport.settle();
		};
		TestSupport.offline(click);
		assertEquals("关注失败", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.weibo_attention, button(attention));
		// Run online, the click follows successfully, which sets up the failing unfollow that
		// comes next.
		click.run();// 关注成功后再连不上
		TestSupport.offline(click);
		assertEquals("取消关注失败", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.weibo_attentioned, button(attention));
	}
}
