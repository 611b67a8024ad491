/*
 * Shows the three fixed setting names in list rows, each with the same two bitmaps from the
 * constructor. Rows are inflated once and their views kept in a ViewHolder tag, so a recycled row
 * only has its text and images set again.
 */
package com.raltenex.haier.tvrc.ui.activity.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.haier.tvrc.R;

/**
 * 旧版主界面的设置列表：电视连接, 遥控模式, 系统信息, in the order SettingListener opens their
 * drawers. Each row shows its name, the first icon (the enter arrow) and the second icon as its
 * line (the caller gives none).
 */
public class SettingAdapter extends BaseAdapter {
	/**
	 * Row order here is the position SettingListener switches on; inserting an item would shift
	 * what each later row opens.
	 */
	private static final int[] ITEMS = { R.string.remote_control_tvconnect, R.string.remote_mode,
			R.string.remote_control_systeminfo };

	private LayoutInflater mInflater;
	private Bitmap mIcon1;
	private Bitmap mIcon2;

	public SettingAdapter(LayoutInflater mInflater, Bitmap Icon1, Bitmap Icon2) {
		this.mInflater = mInflater;
		this.mIcon1 = Icon1;
		this.mIcon2 = Icon2;
	}

	@Override
	public int getCount() {
		return ITEMS.length;
	}

	@Override
	public Object getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.list_item_icon_text, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.line = (ImageView) convertView.findViewById(R.id.setting_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setText with a resource id looks up the string for each row as it is bound.
		holder.text.setText(ITEMS[position]);
		holder.icon.setImageBitmap(mIcon1);
		// A null second icon leaves the line image empty.
		holder.line.setImageBitmap(mIcon2);
		return convertView;
	}

	static class ViewHolder {
		TextView text;
		ImageView icon;
		ImageView line;
	}
}
