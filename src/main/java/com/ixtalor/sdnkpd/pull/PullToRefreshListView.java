/*
 * Adds a status header row to PullDownView and uses mRefreshing to drop refresh gestures until
 * RefreshComplete or setHideHeader is called.
 */
package com.ixtalor.sdnkpd.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

// 带头部行的下拉刷新列表：列表第0行是刷新提示，数据从第1行开始
public class PullToRefreshListView extends PullDownView {
	private TextView mHeaderText;
	private boolean mRefreshing = false;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderText = createRow(context, "下拉刷新");
		mHeaderText.setVisibility(View.GONE);
		// Added in the constructor, before any adapter can be set, so the header sits at list
		// position 0 and data starts at 1.
		mListView.addHeaderView((View) mHeaderText.getParent(), null, false);
	}

	@Override
	protected void refresh() {
		if (mRefreshing)
			return;
		mRefreshing = true;
		mHeaderText.setText("正在刷新...");
		mHeaderText.setVisibility(View.VISIBLE);
		super.refresh();
	}

	// 刷新完成
	public void RefreshComplete() {
		// Resets the state and the text but leaves the header shown; setHideHeader also hides it.
		mRefreshing = false;
		mHeaderText.setText("下拉刷新");
	}

	public void setShowHeader() {
		mHeaderText.setVisibility(View.VISIBLE);
	}

	public void setHideHeader() {
		RefreshComplete();
		mHeaderText.setVisibility(View.GONE);
	}

	public void setShowFooter() {
		enableFetchMore(true);
	}

	public void setHideFooter() {
		enableFetchMore(false);
	}
}
