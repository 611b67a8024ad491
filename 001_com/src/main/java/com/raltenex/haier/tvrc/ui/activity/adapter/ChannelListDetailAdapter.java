/*
 * Gives a list exactly one detail row, whose play icon and divider line show the two bitmaps
 * passed to the constructor. getView inflates the row once and keeps its views in a ViewHolder
 * stored as the view's tag. Later calls read that holder back before setting both images.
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

public class ChannelListDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Bitmap mIcon1; 
	private Bitmap mIcon2;  
	
	public  ChannelListDetailAdapter(LayoutInflater mInflater,Bitmap Icon1,Bitmap Icon2) {
		this.mInflater=mInflater;
		this.mIcon1=Icon1;
		this.mIcon2=Icon2;

	}
	//长度，多少个
	@Override
	public int getCount() {
	
		// There is always one row, so getView is only ever asked for position 0.
		return 1;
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
		//判断界面是否缓存过来
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse. Otherwise the tag set when
		// the row was first inflated supplies the holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.setting_channel_list_detail,
					null);
			holder = new ViewHolder();
			holder.detail_text = (TextView) convertView.findViewById(R.id.detail_text);
			holder.detail_icon_play = (ImageView) convertView.findViewById(R.id.detail_icon_play);
			holder.detail_title_text = (TextView) convertView.findViewById(R.id.detail_title_text);
			holder.detail_content_text = (TextView) convertView.findViewById(R.id.detail_content_text);
			holder.detail_line=(ImageView) convertView.findViewById(R.id.detail_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//更新界面的信息
		holder.detail_icon_play.setImageBitmap(mIcon1);		
		// Both bitmaps are set on every bind, so a recycled row always shows this adapter's icons.
		holder.detail_line.setImageBitmap(mIcon2);
		holder.detail_text=(TextView) convertView.findViewById(R.id.detail_text);
		holder.detail_icon_play = (ImageView) convertView.findViewById(R.id.detail_icon_play);
		holder.detail_title_text = (TextView) convertView.findViewById(R.id.detail_title_text);
		holder.detail_content_text = (TextView) convertView.findViewById(R.id.detail_content_text);	
	
		return convertView;
	}

	static class ViewHolder {
		TextView detail_text;
		ImageView detail_icon_play;
		TextView detail_title_text;
		TextView detail_content_text;	
		ImageView detail_line;
	}

}
