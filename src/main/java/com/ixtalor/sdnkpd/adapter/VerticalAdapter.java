/*
 * Adds nothing to MyPagerAdapter and pages the given views in the same way.
 */
package com.ixtalor.sdnkpd.adapter;

import android.view.View;

import java.util.List;

// 公告上下翻页适配器
public class VerticalAdapter extends MyPagerAdapter {

	public VerticalAdapter(List<View> views) {
		super(views);
	}
}
