/*
 * Feeds a ViewPager an effectively endless sequence that cycles through a fixed list of views.
 */
package com.ixtalor.sdnkpd.utils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

// 广告轮播，无限循环
public class AdvAdapter extends PagerAdapter {
	private List<View> views;

	public AdvAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 views, position 7 maps to index 1. The parent check stops a view that is still
		// attached from being added twice, because destroyItem never detaches it.
		View view = views.get(position % views.size());
		if (view.getParent() == null)
			container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 广告图循环使用，不移除
	}
}
