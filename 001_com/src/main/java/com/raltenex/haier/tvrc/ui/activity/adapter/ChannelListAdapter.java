/*
 * Feeds a list with exactly one row, whose two image views get the bitmaps given at construction.
 * The row is inflated once and its ImageViews are kept in a ViewHolder stored as the view's tag,
 * so a recycled row only has its images set again.
 */
package com.raltenex.haier.tvrc.ui.activity.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raltenex.haier.tvrc.R;

/**
 * 频道列表（旧版主界面频道抽屉的顶层列表）. Like its detail list (ChannelListDetailAdapter) it
 * shows one row: the first icon (play) and the second as the row's line; the texts are what the
 * layout gives them.
 */
public class ChannelListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Bitmap mIcon1;
	private Bitmap mIcon2;

	public ChannelListAdapter(LayoutInflater mInflater, Bitmap Icon1, Bitmap Icon2) {
		this.mInflater = mInflater;
		this.mIcon1 = Icon1;
		this.mIcon2 = Icon2;
	}

	@Override
	public int getCount() {
		// Always one row, whatever channels exist.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// The item and its id are both just the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.setting_channel_list, null);
			holder = new ViewHolder();
			holder.icon_play = (ImageView) convertView.findViewById(R.id.icon_play);
			holder.line = (ImageView) convertView.findViewById(R.id.line1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bitmaps are set on every call, so a recycled row always shows the constructor's
		// images.
		holder.icon_play.setImageBitmap(mIcon1);
		holder.line.setImageBitmap(mIcon2);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon_play;
		ImageView line;
	}
}
