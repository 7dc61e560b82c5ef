/*
 * Lists recommended apps, one row per PersonalAppListBean with its icon, name and description.
 * getView inflates a row only when none is recycled and stores its three views in a ViewHolder set
 * as the row's tag, so a reused row skips the findViewById lookups.
 */
package com.ixtalor.sdnkpd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.sdnkpd.pojo.PersonalAppListBean;
import com.ixtalor.sdnkpd.utils.ApplicationHelper;
import com.ixtalor.zsnk.R;

import java.util.List;

// 推荐应用列表
public class ProgramListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Kept by reference, not copied; the caller's later changes show only after
	 * notifyDataSetChanged.
	 */
	private List<PersonalAppListBean> list;

	public ProgramListViewAdapter(Context context, List<PersonalAppListBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// When a row is recycled, its tag already holds the ViewHolder set here, so the cast below
		// depends on this branch running first.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.programlistiterm, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.programimage);
			holder.name = (TextView) convertView.findViewById(R.id.programname);
			holder.content = (TextView) convertView.findViewById(R.id.programcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonalAppListBean bean = list.get(position);
		holder.name.setText(bean.getAppName());
		holder.content.setText(bean.getAppDescription());
		// The shared image loader is called on every bind, so a recycled row always gets its new
		// icon requested.
		ApplicationHelper.imageLoader.displayImage(bean.getAppIcon(), holder.image);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView content;
	}
}
