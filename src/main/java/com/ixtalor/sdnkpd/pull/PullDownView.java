/*
 * Builds a ListView in code with a tappable footer row and reports pull-to-refresh and load-more
 * to OnPullDownListener. A refresh fires when a touch that starts at list position 0 lifts more
 * than mPullDistance lower. A load-more fires from a footer tap, or when a scrollable list stops
 * with its last row shown. mFetching blocks repeated onMore calls until notifyDidMore or
 * enableAutoFetchMore clears it.
 */
package com.ixtalor.sdnkpd.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

// 下拉刷新、上拉(点击底部)加载更多的列表，列表本身没有头部行
public class PullDownView extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		// 下拉刷新
		void onRefresh();

		// 加载更多
		void onMore();
	}

	protected ListView mListView;
	private TextView mFooterText;
	private OnPullDownListener mListener;
	private boolean mAutoFetchMore = true;	// 是否还可以加载更多
	private boolean mFetching = false;		// 正在加载更多
	private boolean mAutoRefresh = true;		// 是否可以下拉刷新
	private float mDownY = -1;
	private int mPullDistance;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels, e.g. 120 px at density 2. It is set before createRow runs below because
		// the row padding is a quarter of it.
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mListView = new ListView(context);
		mFooterText = createRow(context, "更多");
		mFooterText.setOnClickListener(this);
		// The wrapper row is the footer, added as not selectable, so only the TextView's own click
		// listener reacts to taps.
		mListView.addFooterView((View) mFooterText.getParent(), null, false);
		mListView.setOnScrollListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// 头部/底部行：外层包一层，里面的文字隐藏时整行高度为0
	protected TextView createRow(Context context, String text) {
		LinearLayout row = new LinearLayout(context);
		TextView textView = new TextView(context);
		int padding = mPullDistance / 4;
		textView.setPadding(0, padding, 0, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		row.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return textView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	// enable为false表明没有更多，不再请求(index为当前条数，不使用)
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetchMore = enable;
		// Clearing mFetching lets this call also end a pending load.
		mFetching = false;
		updateFooter();
	}

	public void enableAutoRefresh(boolean enable) {
		mAutoRefresh = enable;
	}

	// 显示或隐藏底部"更多"
	public void enableFetchMore(boolean enable) {
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	// 通知加载更多完成
	public void notifyDidMore() {
		mFetching = false;
		updateFooter();
	}

	private void updateFooter() {
		mFooterText.setText(!mAutoFetchMore ? "没有更多了" : mFetching ? "加载中..." : "更多");
	}

	private void fetchMore() {
		if (!mAutoFetchMore || mFetching)
			return;
		// Set before calling the listener, so a second trigger while onMore is running is ignored.
		mFetching = true;
		updateFooter();
		mListener.onMore();
	}

	protected void refresh() {
		mListener.onRefresh();
	}

	// 点击底部加载更多
	@Override
	public void onClick(View v) {
		fetchMore();
	}

	// 可滚动的列表向下滑到底部时加载更多(放得下的列表只能点击底部)
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// canScrollVertically(-1) is true only after the list has scrolled away from its top, so a
		// list that fits on screen never auto-loads; getCount includes the header and footer rows.
		if (scrollState == SCROLL_STATE_IDLE && view.canScrollVertically(-1) && view.getLastVisiblePosition() == view.getCount() - 1)
			fetchMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	// 在列表顶部向下拉过一定距离后松手则刷新(在这里看手势，按下落在自己处理点击的行上时也看得到)
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mListView.getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// At 120 px, a touch down at y 300 and up at y 450 moves 150, so refresh runs; -1
			// marks a gesture that did not start at position 0.
			if (mAutoRefresh && mDownY >= 0 && event.getY() - mDownY > mPullDistance)
				refresh();
			mDownY = -1;
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
