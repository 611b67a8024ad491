/*
 * Fills a menu list from maps: each row shows an image from the "pic" key (a resource id stored as
 * a decimal string), the "name" text, and the "device" text in a marquee view. The row whose name
 * equals the status set by setClickStatus gets the selector image and highlight colour. Before any
 * status is set, row 0 is marked. Views are reused through a ViewHolder kept in each row's tag.
 */
package com.raltenex.haier.tvrc.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.main.TextViewMarquee;

import java.util.List;
import java.util.Map;

public class SidPicAdapter extends BaseAdapter {
	Context context;
	LayoutInflater mInflater;
	List<Map<String, String>> list;
	private String status;

	public SidPicAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Expects a row's name, because getView compares it with each map's "name" value.
	 */
	public void setClickStatus(String posstion) {
		status = posstion;
		notifyDataSetChanged();
	}
	
	public String getStatus() {
		return status;
	}

	/**
	 * Replaces the list reference instead of copying into it, so later changes to the old list no
	 * longer show.
	 */
	public void UpdateDeviceList(List<Map<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View contextView, ViewGroup parent) {
		ViewHolder holder;
		if (contextView == null) {
			holder = new ViewHolder();
			contextView = mInflater.inflate(R.layout.main_menu_item_layout,
					null);
			holder.selecterstatus = (ImageView) contextView
					.findViewById(R.id.image1);
			holder.sidPic = (ImageView) contextView
					.findViewById(R.id.sidePic);
			holder.text1 = (TextView) contextView.findViewById(R.id.text1);
			holder.text2 = (TextViewMarquee) contextView
					.findViewById(R.id.text2);
			contextView.setTag(holder);
		} else {
			holder = (ViewHolder) contextView.getTag();
		}
		Map<String, String> map;
		// A position beyond the list falls back to the first map.
		if (position < list.size()) {
			map = list.get(position);
		} else {
			map = list.get(0);
		}

		// Integer.parseInt throws NumberFormatException if "pic" is missing or not numeric; "name"
		// must also be present, since equals is called on it.
		holder.sidPic.setBackgroundResource(Integer.parseInt(map.get("pic")));
		holder.text1.setText(map.get("name"));
		holder.text2.setText(map.get("device"));

		if (map.get("name").equals(status)|| (status == null && position == 0)) {
			holder.selecterstatus.setVisibility(View.VISIBLE);
			holder.text1.setTextColor(parent.getContext().getResources().getColor(R.color.d1ca));
		} else {
			holder.selecterstatus.setVisibility(View.INVISIBLE);
			holder.text1.setTextColor(parent.getContext().getResources().getColor(R.color.f0f0f0));
		}
		return contextView;
	}

	class ViewHolder {
		ImageView selecterstatus;
		ImageView sidPic;
		TextView text1;
		TextViewMarquee text2;
	}
}
