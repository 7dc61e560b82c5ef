/*
 * Shows one weibo post, chosen by the weiboID extra. onCreate binds the views, builds the image
 * options and sends a single detail request. WeiboCallBackListener takes the first parsed
 * HostWeiboAccountBean and fills in the avatar, name, time, text, source and picture. If the reply
 * is missing, the list is empty or the header code is not "100", it only shows a toast and leaves
 * the views unfilled, and nothing retries.
 */
package com.ixtalor.sdnkpd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixtalor.sdnkpd.pojo.HostWeiboAccountBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.sdnkpd.utils.DoHttpRequest;
import com.ixtalor.sdnkpd.utils.ParseXMLTools;
import com.ixtalor.sdnkpd.utils.ThreadPoolUtils;
import com.ixtalor.zsnk.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 微博详情页面类
 */
public class HostWeiboDetailActivity extends Activity {

	private ImageView photoImage;		// 作者头像
	private TextView nameText;			// 作者
	private TextView timeText;			// 发表时间
	private TextView contentText;		// 正文
	private ImageView picImage;			// 配图
	private TextView comefromText;		// 来源
	private DisplayImageOptions options;
	/**
	 * One shared listener from ApplicationHelper, passed to both displayImage calls.
	 */
	private ImageLoadingListener animateFirstListener = new ApplicationHelper.AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.host_weibo_detail);
		photoImage = (ImageView) findViewById(R.id.host_weibo_detail_lay1_host_photo);
		nameText = (TextView) findViewById(R.id.host_weibo_detail_lay1_host_name);
		timeText = (TextView) findViewById(R.id.host_weibo_detail_weibo_updatetime);
		contentText = (TextView) findViewById(R.id.host_weibo_detail_lay1_weibo_content);
		picImage = (ImageView) findViewById(R.id.host_weibo_detail_lay1_weibo_pic);
		comefromText = (TextView) findViewById(R.id.weibo_comefrom);
		//返回按钮监听
		ImageButton back = (ImageButton) findViewById(R.id.host_weibo_detail_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The avatar and the post picture share this one option set. The same placeholder shows
		// while loading, for an empty URI and on failure, and images are cached in memory and on
		// disc. RoundedBitmapDisplayer(0) means a zero corner radius.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.avatar_weiboliebiao72)
		.showImageForEmptyUri(R.drawable.avatar_weiboliebiao72)
		.showImageOnFail(R.drawable.avatar_weiboliebiao72)
		.cacheInMemory().cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(0)).build();

		// 获取这条微博
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "PresenterWeibo"));
		postData.add(new BasicNameValuePair("method", "detail"));
		// The only input from the caller; it is read once and not kept in a field.
		postData.add(new BasicNameValuePair("weiboID", getIntent().getStringExtra("weiboID")));
		DoHttpRequest getWeibo = new DoHttpRequest(1, "http://mbp.example/ajax/DealRequest.do", postData, new WeiboCallBackListener());
		ThreadPoolUtils.execute(getWeibo);
	}

	/**
	 * 填充微博内容
	 */
	class WeiboCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			XMLHeaderBean xmlHeaderBean = new XMLHeaderBean();
			List<HostWeiboAccountBean> list = ParseXMLTools.TNTResolveXML(xmlHeaderBean, HostWeiboAccountBean.class, result);
			// The null test comes first, so size() is never called on a null list.
			if (list == null || list.size() <= 0 || !"100".equals(xmlHeaderBean.getCode())) {
				Toast.makeText(HostWeiboDetailActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the first parsed element is used; any further rows are ignored.
			HostWeiboAccountBean obj = list.get(0);
			ApplicationHelper.imageLoader.displayImage(obj.getProfileImageURL(), photoImage, options, animateFirstListener);
			nameText.setText(obj.getBelongName());
			timeText.setText(obj.getCreatedTime());
			contentText.setText(obj.getWeiboText());
			comefromText.setText("来自：" + obj.getSource());
			// 没有配图时为 "null"
			if (!obj.getThumbnailPic().equals("null")) {
				// Reached only when the thumbnail is not the literal text "null"; the picture then
				// gets the same placeholder handling as the avatar.
				ApplicationHelper.imageLoader.displayImage(obj.getThumbnailPic(), picImage, options, animateFirstListener);
			} else {
				// GONE removes the picture's space from the layout instead of leaving an empty
				// area.
				picImage.setVisibility(View.GONE);
			}
		}
	}
}
